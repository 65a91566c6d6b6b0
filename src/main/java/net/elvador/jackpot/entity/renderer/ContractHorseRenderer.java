/*
 * Renders the contract horse with the vanilla horse model and puts the armor layer on top. Its
 * skin switches between a custom texture and the vanilla white horse texture, depending on whether
 * the entity reports that it was fed a stogie.
 */
package net.elvador.jackpot.entity.renderer;

import net.elvador.jackpot.entity.custom.ContractHorseEntity;
import net.minecraft.client.model.HorseModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.AbstractHorseRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class ContractHorseRenderer extends AbstractHorseRenderer<ContractHorseEntity, HorseModel<ContractHorseEntity>> {


    private static final ResourceLocation STOGIE_TEXTURE = ResourceLocation.fromNamespaceAndPath("jackpot","textures/entity/contract_horse.png");
    private static final ResourceLocation HORSE_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/horse/horse_white.png");


    public ContractHorseRenderer(EntityRendererProvider.Context pContext) {
        // 1.1F is the shadow radius passed to the base horse renderer.
        super(pContext, new HorseModel<>(pContext.bakeLayer(ModelLayers.HORSE)), 1.1F);
        // The armor layer gets the model set so it can bake its own armor model.
        this.addLayer(new ContractHorseArmorLayer(this, pContext.getModelSet()));

    }

    @Override
    public ResourceLocation getTextureLocation(ContractHorseEntity contractHorseEntity) {
        // Checked on every texture lookup, so the skin changes as soon as the entity's flag flips.
        if(contractHorseEntity.isFedStogie()){
            return STOGIE_TEXTURE;
        } else {
            return HORSE_TEXTURE;
        }
    }
}
