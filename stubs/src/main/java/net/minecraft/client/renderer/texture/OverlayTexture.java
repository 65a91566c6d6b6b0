// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** The packed overlay coordinates of an entity drawn without the hurt or white flash. */
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {
    }
}
