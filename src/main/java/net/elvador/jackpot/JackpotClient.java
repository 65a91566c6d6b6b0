package net.elvador.jackpot;

import net.elvador.jackpot.gui.screen.PoolConfigScreen;
import net.elvador.jackpot.gui.screen.PoolScreen;
import net.elvador.jackpot.gui.screen.SlotMachineScreen;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * The client's part of the start: the screen of each menu.
 */
@Mod(value = Jackpot.MOD_ID, dist = Dist.CLIENT)
public class JackpotClient {

    public JackpotClient(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(JackpotClient::registerScreens);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(JackpotMenuTypes.SLOT_MACHINE_MENU.get(), SlotMachineScreen::new);
        event.register(JackpotMenuTypes.POOL_MENU.get(), PoolScreen::new);
        event.register(JackpotMenuTypes.POOL_CONFIG_MENU.get(), PoolConfigScreen::new);
    }
}
