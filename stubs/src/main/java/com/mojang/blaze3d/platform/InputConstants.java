// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    /** The key code the window reports for the space bar. */
    public static final int KEY_SPACE = 32;

    private InputConstants() {
    }
}
