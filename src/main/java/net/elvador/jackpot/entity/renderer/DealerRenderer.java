/*
 * Renders the dealer mob with its own model. It swaps between a normal and a happy texture,
 * depending on whether the entity reports that it is looking at a player.
 */
package net.elvador.jackpot.entity.renderer;

import net.elvador.jackpot.entity.custom.DealerEntity;
import net.elvador.jackpot.entity.model.DealerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class DealerRenderer extends MobRenderer<DealerEntity, DealerModel<DealerEntity>> {
    private static final ResourceLocation DEALER_TEXTURE = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/entity/dealer.png");
    private static final ResourceLocation DEALER_HAPPY_TEXTURE = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/entity/dealer_happy.png");

    public DealerRenderer(EntityRendererProvider.Context context) {
        // The model is baked from the dealer model's own layer location; 0.3f is the shadow
        // radius.
        super(context, new DealerModel<>(context.bakeLayer(DealerModel.LAYER_LOCATION)), 0.3f);
    }

    @Override
    public ResourceLocation getTextureLocation(DealerEntity dealerEntity) {
        // Evaluated on each lookup, so the happy texture shows only while the flag holds.
        if (dealerEntity.isLookingAtPlayer()) {
            return DEALER_HAPPY_TEXTURE;
        }
        return DEALER_TEXTURE;
    }
}
