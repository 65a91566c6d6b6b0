package net.elvador.jackpot.event;

import net.elvador.jackpot.registry.JackpotAttachments;
import net.elvador.jackpot.registry.JackpotItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * When a player first opens a loot container, records its table and the items rolled from it, so
 * that a mulligan ticket can reroll it later. A click with a ticket records nothing: the ticket
 * only rerolls loot the player has seen.
 */
public class ChestLootRecorder {
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.isClientSide || event.getItemStack().is(JackpotItems.MULLIGAN_TICKET.get()) || !(level.getBlockEntity(event.getPos()) instanceof RandomizableContainerBlockEntity container) || container.getLootTable() == null) return;
        CompoundTag data = new CompoundTag();
        data.putString("SavedLootTable", container.getLootTable().location().toString());
        container.unpackLootTable(event.getEntity());
        ListTag items = new ListTag();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack item = container.getItem(i);
            if (!item.isEmpty()) items.add(item.saveOptional(level.registryAccess()));
        }
        data.put("OriginalItems", items);
        container.setData(JackpotAttachments.CHEST_LOOT_DATA, data);
        container.setChanged();
    }
}
