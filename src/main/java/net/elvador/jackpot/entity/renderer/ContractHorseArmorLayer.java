/*
 * Draws horse body armor on a contract horse as a render layer. Each frame it reads the entity's
 * body-armor slot and acts only on equestrian animal armor. For that armor it copies the parent
 * horse model's pose onto a separately baked armor model, then renders the armor's texture. The
 * armor is tinted with its dye color, or left untinted if the item is not dyeable.
 */
package net.elvador.jackpot.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.elvador.jackpot.entity.custom.ContractHorseEntity;
import net.minecraft.client.model.HorseModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.FastColor;
import net.minecraft.world.item.AnimalArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ContractHorseArmorLayer extends RenderLayer<ContractHorseEntity, HorseModel<ContractHorseEntity>> {
    /**
     * Second horse model, baked from the horse armor layer definition; it holds no pose of its own
     * and is re-posed from the parent model on every render call.
     */
    private final HorseModel<ContractHorseEntity> model;

    public ContractHorseArmorLayer(RenderLayerParent<ContractHorseEntity, HorseModel<ContractHorseEntity>> renderer, EntityModelSet modelSet) {
        super(renderer);
        this.model = new HorseModel<>(modelSet.bakeLayer(ModelLayers.HORSE_ARMOR));
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, ContractHorseEntity livingEntity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack itemstack = livingEntity.getBodyArmorItem();
        Item item = itemstack.getItem();
        if (item instanceof AnimalArmorItem animalarmoritem) {
            // Animal armor of any other body type is skipped, so nothing is drawn for it.
            if (animalarmoritem.getBodyType() == AnimalArmorItem.BodyType.EQUESTRIAN) {
                // Copies shared flags such as attack time, riding and young state from the parent
                // model first; without this the armor would not match a foal's proportions or a
                // ridden pose.
                this.getParentModel().copyPropertiesTo(this.model);
                // Prepare, then set up the animation, in that order and with the same arguments as
                // the horse, so the armor's legs and head move exactly with the body underneath.
                this.model.prepareMobModel(livingEntity, limbSwing, limbSwingAmount, partialTicks);
                this.model.setupAnim(livingEntity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                // -1 is 0xFFFFFFFF, opaque white, which leaves the texture untinted.
                int color = -1;
                if (itemstack.is(ItemTags.DYEABLE)) {
                    // Dyeable armor uses its stored dye, falling back to the default leather
                    // color; opaque forces the alpha byte to 0xFF so the tint never makes the
                    // armor translucent.
                    color = FastColor.ARGB32.opaque(DyedItemColor.getOrDefault(itemstack, DyedItemColor.LEATHER_COLOR));
                }

                // Cutout render type without backface culling, using the texture supplied by the
                // armor item itself.
                VertexConsumer vertexconsumer = buffer.getBuffer(RenderType.entityCutoutNoCull(animalarmoritem.getTexture()));
                this.model.renderToBuffer(poseStack, vertexconsumer, packedLight, OverlayTexture.NO_OVERLAY, color);
            }
        }

    }
}
