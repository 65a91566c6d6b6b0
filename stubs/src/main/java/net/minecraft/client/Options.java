// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client;

/** The client's settings: the key bindings, with the game's default keys, and the GUI scale. */
public class Options {
    /** Left Shift. */
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    /** 0 is the automatic scale, the largest that fits the window. */
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }
}
