// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package com.mojang.blaze3d.platform;

/** The light directions models are shaded with; the stand-in shades nothing. */
public final class Lighting {
    private Lighting() {
    }

    public static void setupForEntityInInventory() {
    }

    public static void setupFor3DItems() {
    }
}
