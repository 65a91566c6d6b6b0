// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.gui;

/** Measures text as six pixels a character; nothing is drawn. */
public class Font {
    public int width(String text) {
        return text.length() * 6;
    }
}
