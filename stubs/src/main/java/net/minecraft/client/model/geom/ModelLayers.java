// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation HORSE = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("horse"), "main");
    public static final ModelLayerLocation HORSE_ARMOR = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("horse"), "armor");

    private ModelLayers() {
    }
}
