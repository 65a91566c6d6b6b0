/*
 * Registers the mod's items: the chip, four block items that place blocks from JackpotBlocks, the
 * cue stick, the mulligan ticket and the card deck. The block items call get() on block holders
 * inside their suppliers, which works because the game registers blocks before items.
 */
package net.elvador.jackpot.registry;

import net.elvador.jackpot.Jackpot;
import net.elvador.jackpot.item.CardDeckItem;
import net.elvador.jackpot.item.ChipItem;
import net.elvador.jackpot.item.MulliganTicketItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class JackpotItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, Jackpot.MOD_ID);

    /** One item for every colour; the colour is its CHIP_COLOR component. */
    public static final DeferredHolder<Item, ChipItem> CHIP = ITEMS.register("chip", () -> new ChipItem(new Item.Properties()));
    /**
     * A BlockItem places its block when used against a block, so each of these four depends on the
     * matching entry in JackpotBlocks.
     */
    public static final DeferredHolder<Item, BlockItem> SLOT_MACHINE = ITEMS.register("slot_machine", () -> new BlockItem(JackpotBlocks.SLOT_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> CARD_TABLE = ITEMS.register("card_table", () -> new BlockItem(JackpotBlocks.CARD_TABLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> PLINKO = ITEMS.register("plinko", () -> new BlockItem(JackpotBlocks.PLINKO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> POOL_TABLE = ITEMS.register("pool_table", () -> new BlockItem(JackpotBlocks.POOL_TABLE.get(), new Item.Properties()));
    /** The pool screen only lets a player aim while one is in their main inventory. */
    public static final DeferredHolder<Item, Item> CUE_STICK = ITEMS.register("cue_stick", () -> new Item(new Item.Properties()));
    /**
     * Uses the default stack size of 64, unlike the card deck.
     */
    public static final DeferredHolder<Item, MulliganTicketItem> MULLIGAN_TICKET = ITEMS.register("mulligan_ticket", () -> new MulliganTicketItem(new Item.Properties()));
    /**
     * stacksTo(1) keeps each deck in its own slot, so its DECK_CARDS and SELECTED_CARD components
     * belong to exactly one deck.
     */
    public static final DeferredHolder<Item, CardDeckItem> CARD_DECK = ITEMS.register("card_deck", () -> new CardDeckItem(new Item.Properties().stacksTo(1)));
}
