// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client;

/** The client's options; a GUI scale of 0 is the automatic one. */
public class Options {
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }
}
