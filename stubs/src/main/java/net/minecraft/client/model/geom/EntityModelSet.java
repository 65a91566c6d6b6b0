// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/** Bakes model layers into parts: the game's own (placeholder meshes here: missing art) and those mods registered. */
public class EntityModelSet {
    /** Filled while mods load (EntityRenderersEvent.RegisterLayerDefinitions). */
    public static final Map<ModelLayerLocation, LayerDefinition> ROOTS = new HashMap<>(Map.of(
            ModelLayers.HORSE, LayerDefinition.create(new MeshDefinition(), 64, 64),
            ModelLayers.HORSE_ARMOR, LayerDefinition.create(new MeshDefinition(), 64, 64)));

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition definition = ROOTS.get(layer);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + layer);
        return definition.bakeRoot();
    }
}
