/*
 * Wires the client side of the mod, loaded only on the physical client because of dist = CLIENT.
 * The constructor adds three mod-bus listeners: one binds each menu type to its screen
 * constructor, one binds the two entity types to their renderers, and one supplies the dealer
 * model's mesh. openCardHand is a static entry that switches straight to a screen with no menu
 * behind it.
 */
package net.elvador.jackpot;

import java.util.List;

import net.elvador.jackpot.entity.model.DealerModel;
import net.elvador.jackpot.entity.renderer.ContractHorseRenderer;
import net.elvador.jackpot.entity.renderer.DealerRenderer;
import net.elvador.jackpot.gui.screen.BlackjackScreen;
import net.elvador.jackpot.gui.screen.CardDeckConfigScreen;
import net.elvador.jackpot.gui.screen.CardHandScreen;
import net.elvador.jackpot.gui.screen.CardTableScreen;
import net.elvador.jackpot.gui.screen.PlinkoConfigScreen;
import net.elvador.jackpot.gui.screen.PlinkoScreen;
import net.elvador.jackpot.gui.screen.PoolConfigScreen;
import net.elvador.jackpot.gui.screen.PoolScreen;
import net.elvador.jackpot.gui.screen.SlotMachineScreen;
import net.elvador.jackpot.registry.JackpotEntityTypes;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * The client's part of the start: the screen of each menu, the entity renderers and their model
 * layers. Also opens the client-only screens that items ask for.
 */
@Mod(value = Jackpot.MOD_ID, dist = Dist.CLIENT)
public class JackpotClient {

    /**
     * Nothing is created here; the listeners run later, when the mod bus fires the matching client
     * events.
     */
    public JackpotClient(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(JackpotClient::registerScreens);
        modEventBus.addListener(JackpotClient::registerRenderers);
        modEventBus.addListener(JackpotClient::registerLayerDefinitions);
    }

    /**
     * When the server opens one of these menu types, the client builds its screen through the
     * factory given here. The .get() calls are safe because registries are filled before this
     * event fires.
     */
    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(JackpotMenuTypes.SLOT_MACHINE_MENU.get(), SlotMachineScreen::new);
        event.register(JackpotMenuTypes.CARD_DECK_CONFIG_MENU.get(), CardDeckConfigScreen::new);
        event.register(JackpotMenuTypes.CARD_TABLE_MENU.get(), CardTableScreen::new);
        event.register(JackpotMenuTypes.PLINKO_MENU.get(), PlinkoScreen::new);
        event.register(JackpotMenuTypes.PLINKO_CONFIG_MENU.get(), PlinkoConfigScreen::new);
        event.register(JackpotMenuTypes.POOL_MENU.get(), PoolScreen::new);
        event.register(JackpotMenuTypes.POOL_CONFIG_MENU.get(), PoolConfigScreen::new);
        event.register(JackpotMenuTypes.BLACKJACK_MENU.get(), BlackjackScreen::new);
    }

    /** Opens the hand screen for a card deck the player used. */
    public static void openCardHand(List<String> cards, String selectedCard) {
        // This touches the Minecraft client singleton, so only client-side code may call it. The
        // card list and the selected card go to the screen unchanged, replacing whatever screen is
        // open.
        Minecraft.getInstance().setScreen(new CardHandScreen(cards, selectedCard));
    }

    /**
     * Each entity type needs a renderer registered here, or the client cannot draw it.
     */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(JackpotEntityTypes.DEALER.get(), DealerRenderer::new);
        event.registerEntityRenderer(JackpotEntityTypes.CONTRACT_HORSE.get(), ContractHorseRenderer::new);
    }

    private static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // DealerModel.LAYER_LOCATION gets its mesh from createBodyLayer; any renderer that bakes
        // that layer depends on this registration.
        event.registerLayerDefinition(DealerModel.LAYER_LOCATION, DealerModel::createBodyLayer);
    }
}
