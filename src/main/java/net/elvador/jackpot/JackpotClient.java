package net.elvador.jackpot;

import java.util.List;

import net.elvador.jackpot.gui.screen.CardDeckConfigScreen;
import net.elvador.jackpot.gui.screen.CardHandScreen;
import net.elvador.jackpot.gui.screen.CardTableScreen;
import net.elvador.jackpot.gui.screen.PlinkoConfigScreen;
import net.elvador.jackpot.gui.screen.PlinkoScreen;
import net.elvador.jackpot.gui.screen.SlotMachineScreen;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * The client's part of the start: the screen of each menu. Also opens the client-only screens
 * that items ask for.
 */
@Mod(value = Jackpot.MOD_ID, dist = Dist.CLIENT)
public class JackpotClient {

    public JackpotClient(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(JackpotClient::registerScreens);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(JackpotMenuTypes.SLOT_MACHINE_MENU.get(), SlotMachineScreen::new);
        event.register(JackpotMenuTypes.CARD_DECK_CONFIG_MENU.get(), CardDeckConfigScreen::new);
        event.register(JackpotMenuTypes.CARD_TABLE_MENU.get(), CardTableScreen::new);
        event.register(JackpotMenuTypes.PLINKO_MENU.get(), PlinkoScreen::new);
        event.register(JackpotMenuTypes.PLINKO_CONFIG_MENU.get(), PlinkoConfigScreen::new);
    }

    /** Opens the hand screen for a card deck the player used. */
    public static void openCardHand(List<String> cards, String selectedCard) {
        Minecraft.getInstance().setScreen(new CardHandScreen(cards, selectedCard));
    }
}
