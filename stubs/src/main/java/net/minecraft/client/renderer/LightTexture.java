// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.renderer;

public final class LightTexture {
    /** Sky and block light both at 15, packed as the renderer takes them. */
    public static final int FULL_BRIGHT = 15728880;

    private LightTexture() {
    }
}
