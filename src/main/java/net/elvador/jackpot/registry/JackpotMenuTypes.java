/*
 * Registers eight menu types for the slot machine, card deck, card table, plinko and pool screens.
 * Each is built with IMenuTypeExtension.create, whose factory receives a window id, the player's
 * inventory and a buffer. The client constructor must read that buffer in the same order the
 * server wrote it when opening the menu, so a change to what one side writes must be matched on
 * the other.
 */
package net.elvador.jackpot.registry;

import net.elvador.jackpot.Jackpot;
import net.elvador.jackpot.gui.menu.BlackjackMenu;
import net.elvador.jackpot.gui.menu.CardDeckConfigMenu;
import net.elvador.jackpot.gui.menu.CardTableMenu;
import net.elvador.jackpot.gui.menu.PlinkoConfigMenu;
import net.elvador.jackpot.gui.menu.PlinkoMenu;
import net.elvador.jackpot.gui.menu.PoolConfigMenu;
import net.elvador.jackpot.gui.menu.PoolMenu;
import net.elvador.jackpot.gui.menu.SlotMachineMenu;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every menu is built on the client from the extra data the server wrote when it opened it.
 */
public class JackpotMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, Jackpot.MOD_ID);

    /**
     * The constructor reference must fit the three-argument factory: window id, inventory, buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<SlotMachineMenu>> SLOT_MACHINE_MENU = MENUS.register("slot_machine",
            () -> IMenuTypeExtension.create(SlotMachineMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<CardDeckConfigMenu>> CARD_DECK_CONFIG_MENU = MENUS.register("card_deck_config",
            () -> IMenuTypeExtension.create(CardDeckConfigMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<BlackjackMenu>> BLACKJACK_MENU = MENUS.register("blackjack",
            () -> IMenuTypeExtension.create(BlackjackMenu::new));
    /**
     * Card table and blackjack have separate types, so a client screen can be registered for each
     * on its own.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CardTableMenu>> CARD_TABLE_MENU = MENUS.register("card_table",
            () -> IMenuTypeExtension.create(CardTableMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<PlinkoMenu>> PLINKO_MENU = MENUS.register("plinko",
            () -> IMenuTypeExtension.create(PlinkoMenu::new));
    /**
     * The config menus for plinko and pool are types of their own beside the play menus, so
     * settings and play open as distinct screens.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PlinkoConfigMenu>> PLINKO_CONFIG_MENU = MENUS.register("plinko_config",
            () -> IMenuTypeExtension.create(PlinkoConfigMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<PoolMenu>> POOL_MENU = MENUS.register("pool",
            () -> IMenuTypeExtension.create(PoolMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<PoolConfigMenu>> POOL_CONFIG_MENU = MENUS.register("pool_config",
            () -> IMenuTypeExtension.create(PoolConfigMenu::new));
}
