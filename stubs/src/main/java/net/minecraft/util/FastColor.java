// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {
    }

    public static final class ARGB32 {
        private ARGB32() {
        }

        /** The colour with its alpha set to fully opaque. */
        public static int opaque(int color) {
            return color | 0xFF000000;
        }
    }
}
