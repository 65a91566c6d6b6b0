package net.elvador.jackpot;

import net.elvador.jackpot.entity.model.DealerModel;
import net.elvador.jackpot.entity.renderer.ContractHorseRenderer;
import net.elvador.jackpot.entity.renderer.DealerRenderer;
import net.elvador.jackpot.gui.screen.SlotMachineScreen;
import net.elvador.jackpot.registry.JackpotEntityTypes;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * The client's part of the start: the screen of each menu, the entity renderers and their model layers.
 */
@Mod(value = Jackpot.MOD_ID, dist = Dist.CLIENT)
public class JackpotClient {

    public JackpotClient(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(JackpotClient::registerScreens);
        modEventBus.addListener(JackpotClient::registerRenderers);
        modEventBus.addListener(JackpotClient::registerLayerDefinitions);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(JackpotMenuTypes.SLOT_MACHINE_MENU.get(), SlotMachineScreen::new);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(JackpotEntityTypes.DEALER.get(), DealerRenderer::new);
        event.registerEntityRenderer(JackpotEntityTypes.CONTRACT_HORSE.get(), ContractHorseRenderer::new);
    }

    private static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(DealerModel.LAYER_LOCATION, DealerModel::createBodyLayer);
    }
}
