/*
 * Tests the mulligan ticket on loot chests. Each test starts a server with Alex and a chest at the
 * origin, given the cellar loot table with seed 42. A plain right click opens the chest, which
 * rolls its loot and records the table id and the rolled items in the chest's CHEST_LOOT_DATA
 * attachment. A right click with tickets rerolls the chest at most three times, removing more
 * items each time, and is refused when the contents differ from the record or when no roll was
 * recorded. contents() and recorded() turn stacks into strings in slot order, so comparing them
 * checks each item and count.
 */
package net.elvador.jackpot;

import static net.elvador.jackpot.PlayerActions.useOnTop;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import net.elvador.jackpot.registry.JackpotAttachments;
import net.elvador.jackpot.registry.JackpotItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.LootTable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MulliganTicketTest {
    private static final BlockPos CHEST = new BlockPos(0, 0, 0);
    /** src/test/resources/data/jackpot_test/loot_table/chests/cellar.json: 8 rolls of chips and tickets. */
    private static final ResourceKey<LootTable> CELLAR = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath("jackpot_test", "chests/cellar"));
    private ServerLevel level;
    private ServerPlayer player;
    private ChestBlockEntity chest;

    @BeforeEach
    void joinGameNextToALootChest() {
        MinecraftServer server = new MinecraftServer();
        level = server.overworld();
        player = server.joinPlayer("Alex");
        chest = placeChest(CHEST);
        // A fixed seed makes the roll the same on every run.
        chest.setLootTable(CELLAR, 42L);
    }

    private ChestBlockEntity placeChest(BlockPos pos) {
        level.setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        return (ChestBlockEntity) level.getBlockEntity(pos);
    }

    private ItemStack holdTickets(int count) {
        ItemStack tickets = new ItemStack(JackpotItems.MULLIGAN_TICKET.get(), count);
        player.getInventory().items.set(0, tickets);
        return tickets;
    }

    private List<String> contents() {
        List<String> items = new ArrayList<>();
        // Only non-empty slots are listed, in slot order.
        for (int i = 0; i < chest.getContainerSize(); i++) if (!chest.getItem(i).isEmpty()) items.add(chest.getItem(i).toString());
        return items;
    }

    private List<String> recorded() {
        List<String> items = new ArrayList<>();
        // OriginalItems is a list of compound tags, and each one is parsed back into a stack with
        // the level's registry access.
        ListTag tag = chest.getData(JackpotAttachments.CHEST_LOOT_DATA).getList("OriginalItems", Tag.TAG_COMPOUND);
        for (int i = 0; i < tag.size(); i++) items.add(ItemStack.parseOptional(level.registryAccess(), tag.getCompound(i)).toString());
        return items;
    }

    private String lastMessage() {
        // The newest chat message sent to Alex.
        return player.clientMessages.get(player.clientMessages.size() - 1);
    }

    @Test
    void openingALootChestRollsItAndRecordsItsTableAndItems() {
        useOnTop(player, CHEST, 0.5, 0.5);

        // The table is cleared once the chest has rolled.
        assertNull(chest.getLootTable());
        assertEquals(8, contents().size());
        CompoundTag data = chest.getData(JackpotAttachments.CHEST_LOOT_DATA);
        // The record keeps the table's id as a string.
        assertEquals("jackpot_test:chests/cellar", data.getString("SavedLootTable"));
        assertEquals(contents(), recorded());
    }

    @Test
    void ticketsRerollRemoving1Then3Then5ItemsAndAFourthIsRefused() {
        useOnTop(player, CHEST, 0.5, 0.5);
        ItemStack tickets = holdTickets(4);
        for (int reroll = 1; reroll <= 3; reroll++) {
            // The first reroll is made in creative, which keeps the ticket.
            player.setGameMode(reroll == 1 ? GameType.CREATIVE : GameType.SURVIVAL);
            assertEquals(InteractionResult.SUCCESS, useOnTop(player, CHEST, 0.5, 0.5));
            // The penalty grows by two with each reroll: 1, 3, then 5 items.
            int removed = 2 * reroll - 1;
            // A fresh roll of 8 less the penalty: without the new roll the second would leave 4.
            assertEquals(8 - removed, contents().size());
            assertEquals(contents(), recorded());
            assertEquals("Mulligan " + reroll + "/3: the loot was rerolled, " + removed + " item(s) removed.", lastMessage());
        }
        // Four tickets, none taken in creative and one taken by each survival reroll: 4 - 2 = 2.
        assertEquals(2, tickets.getCount());

        // The fourth reroll fails, takes no ticket and leaves the 8 - 5 = 3 items.
        assertEquals(InteractionResult.FAIL, useOnTop(player, CHEST, 0.5, 0.5));
        assertEquals("This chest has used all 3 mulligans.", lastMessage());
        assertEquals(2, tickets.getCount());
        assertEquals(3, contents().size());
    }

    @Test
    void aChestWithAnItemTakenOutOrANeverOpenedLootChestIsRefused() {
        useOnTop(player, CHEST, 0.5, 0.5);
        for (int i = 0; i < chest.getContainerSize(); i++) {
            if (!chest.getItem(i).isEmpty()) {
                chest.setItem(i, ItemStack.EMPTY); // the player takes one item out
                break;
            }
        }
        ItemStack ticket = holdTickets(1);

        // The contents no longer match the record, so the reroll is refused and the 7 items stay.
        assertEquals(InteractionResult.FAIL, useOnTop(player, CHEST, 0.5, 0.5));
        assertEquals("The chest's loot has been changed since it was rolled.", lastMessage());
        assertEquals(7, contents().size());

        // A second chest two blocks east gets the same table but is never opened, so it has no
        // recorded roll.
        BlockPos unopened = CHEST.offset(2, 0, 0);
        chest = placeChest(unopened);
        chest.setLootTable(CELLAR, 42L);
        assertEquals(InteractionResult.FAIL, useOnTop(player, unopened, 0.5, 0.5));
        assertEquals("Only a loot chest whose first roll was recorded can be rerolled.", lastMessage());
        // The refusal takes no ticket and leaves the table pending.
        assertEquals(1, ticket.getCount());
        assertEquals(CELLAR, chest.getLootTable());

        // With an empty hand, the click just opens the chest, which rolls and records its 8 items.
        player.getInventory().items.set(0, ItemStack.EMPTY);
        useOnTop(player, unopened, 0.5, 0.5);
        assertEquals(8, recorded().size());
        assertEquals(contents(), recorded());
    }
}
