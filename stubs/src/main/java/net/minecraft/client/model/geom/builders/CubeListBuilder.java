// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.model.geom.builders;

/** A part's cubes; the stand-in draws nothing, so it keeps none. */
public class CubeListBuilder {
    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }
}
