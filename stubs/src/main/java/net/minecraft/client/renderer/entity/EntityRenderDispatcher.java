// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Draws each entity with the renderer built for its type from the registered providers. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers;

    public EntityRenderDispatcher(EntityModelSet modelSet) {
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(modelSet));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** The stand-in keeps no camera, so the position relative to it is not used. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        getRenderer(entity).render(entity, rotationYaw, partialTick, poseStack, buffer, packedLight);
    }
}
