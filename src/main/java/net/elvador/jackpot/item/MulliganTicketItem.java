/*
 * Rerolls the contents of a loot container on the server, using the container's CHEST_LOOT_DATA
 * attachment: SavedLootTable names the loot table, OriginalItems lists the recorded contents and
 * MulliganRerolls counts rerolls so far. A reroll needs a saved table, fewer than three earlier
 * rerolls, and current contents that match the recorded ones by item and total count, whatever
 * their slots. It then clears the container and refills it from the same table with a new seed. As
 * a penalty it empties a growing number of random filled slots, then stores the result as the new
 * recorded contents, bumps the counter and uses up one ticket. Each refusal reports its reason in
 * the action bar.
 */
package net.elvador.jackpot.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.elvador.jackpot.registry.JackpotAttachments;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public class MulliganTicketItem extends Item {

    public MulliganTicketItem(Properties properties) {
        super(properties);
    }

    /**
     * Merges stacks of the same item and components into one entry per kind, in order of first
     * appearance, and drops empty stacks. It grows copies, so the caller's stacks are never
     * changed, and totals may exceed a normal stack size since they serve only for comparison.
     */
    private static List<ItemStack> compactItems(List<ItemStack> items) {
        List<ItemStack> compacted = new ArrayList<>();
        for (ItemStack stack : items) {
            if (stack.isEmpty()) continue;
            boolean found = false;
            for (ItemStack compactStack : compacted) {
                if (ItemStack.isSameItemSameComponents(stack, compactStack)) {
                    compactStack.grow(stack.getCount());
                    found = true;
                    break;
                }
            }
            if (!found) {
                compacted.add(stack.copy());
            }
        }
        return compacted;
    }

    private static boolean isLooseMatch(List<ItemStack> list1, List<ItemStack> list2) {
        List<ItemStack> compact1 = compactItems(list1);
        List<ItemStack> compact2 = compactItems(list2);

        // Entries in each compacted list are distinct kinds, so equal sizes plus every kind of
        // list1 being found with the same total in list2 means both hold exactly the same items.
        // Two stacks of 32 arrows match one stack of 64; taking out one arrow breaks the match.
        if (compact1.size() != compact2.size()) return false;

        for (ItemStack stack1 : compact1) {
            boolean found = false;
            for (ItemStack stack2 : compact2) {
                if (ItemStack.isSameItemSameComponents(stack1, stack2) && stack1.getCount() == stack2.getCount()) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Level level = context.getLevel();
        // The client only predicts the outcome: any loot-capable container gets SUCCESS, which
        // stops the block from being used and so keeps the container from opening, while other
        // blocks PASS.
        if (level.isClientSide) {
            BlockEntity be = level.getBlockEntity(context.getClickedPos());
            if (be instanceof RandomizableContainerBlockEntity) {
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }
        if (level instanceof ServerLevel serverLevel) {
            Player player = context.getPlayer();
            BlockPos pos = context.getClickedPos();
            BlockEntity be = level.getBlockEntity(pos);

            if (be instanceof RandomizableContainerBlockEntity container) {
                CompoundTag customData = be.getData(JackpotAttachments.CHEST_LOOT_DATA);
                if (customData.contains("SavedLootTable")) {
                    // getInt gives 0 when the key is absent, so the first reroll starts from 0.
                    int mulliganRerolls = customData.getInt("MulliganRerolls");
                    // Counter values 0, 1 and 2 are allowed, so each container can be rerolled at
                    // most three times.
                    if (mulliganRerolls >= 3) {
                        if (player != null)
                            player.displayClientMessage(Component.translatable("message.jackpot.mulligan.max_reached"), true);
                        return InteractionResult.FAIL;
                    }
                    // Only non-empty stacks are compared, and they are copied so the comparison
                    // cannot affect the container.
                    List<ItemStack> currentItems = new ArrayList<>();
                    for (int i = 0; i < container.getContainerSize(); i++) {
                        ItemStack item = container.getItem(i);
                        if (!item.isEmpty()) currentItems.add(item.copy());
                    }
                    List<ItemStack> originalItems = new ArrayList<>();
                    // getList gives an empty list when the key is absent, and entries that fail to
                    // parse become empty stacks, which compactItems drops.
                    ListTag itemsTag = customData.getList("OriginalItems", Tag.TAG_COMPOUND);
                    for (int i = 0; i < itemsTag.size(); i++) {
                        originalItems.add(ItemStack.parseOptional(serverLevel.registryAccess(), itemsTag.getCompound(i)));
                    }
                    if (!isLooseMatch(currentItems, originalItems)) {
                        if (player != null)
                            player.displayClientMessage(Component.translatable("message.jackpot.mulligan.modified"), true);
                        return InteractionResult.FAIL;
                    }
                    // The penalty grows by two with each earlier reroll: 1, 3 and 5 slots for the
                    // first, second and third reroll.
                    int penalty = 1 + mulliganRerolls * 2;
                    // Cleared first so the refill does not mix with the old items.
                    container.clearContent();
                    String lootTableStr = customData.getString("SavedLootTable");
                    ResourceLocation rl = ResourceLocation.parse(lootTableStr);
                    ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, rl);
                    LootTable table = serverLevel.getServer().reloadableRegistries().getLootTable(key);
                    // Loot is generated at the container's centre, with the player as THIS_ENTITY
                    // when present, under the chest parameter set.
                    LootParams params = new LootParams.Builder(serverLevel).withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos)).withOptionalParameter(LootContextParams.THIS_ENTITY, player).create(LootContextParamSets.CHEST);
                    // A new seed is drawn from the level's random each time, so the refill is not
                    // tied to the earlier roll.
                    table.fill(container, params, serverLevel.getRandom().nextLong());
                    List<Integer> filledSlots = new ArrayList<>();
                    for (int i = 0; i < container.getContainerSize(); i++) {
                        if (!container.getItem(i).isEmpty()) filledSlots.add(i);
                    }
                    // Shuffling picks which filled slots lose their whole stack; with fewer filled
                    // slots than the penalty, all of them are emptied, and removed records how
                    // many actually were.
                    Collections.shuffle(filledSlots);
                    int removed = 0;
                    for (int i = 0; i < penalty && i < filledSlots.size(); i++) {
                        container.setItem(filledSlots.get(i), ItemStack.EMPTY);
                        removed++;
                    }
                    // The next ticket compares against these post-penalty contents, so the player
                    // must leave exactly this set in place to reroll again.
                    ListTag newItemsTag = new ListTag();
                    for (int i = 0; i < container.getContainerSize(); i++) {
                        ItemStack item = container.getItem(i);
                        if (!item.isEmpty()) {
                            newItemsTag.add(item.saveOptional(serverLevel.registryAccess()));
                        }
                    }
                    customData.put("OriginalItems", newItemsTag);
                    customData.putInt("MulliganRerolls", mulliganRerolls + 1);
                    be.setData(JackpotAttachments.CHEST_LOOT_DATA, customData);
                    // setData stores the changed tag back, and setChanged marks the block entity
                    // for saving.
                    be.setChanged();
                    // Players with infinite materials, such as in creative mode, keep the ticket.
                    if (player != null && !player.hasInfiniteMaterials()) {
                        stack.shrink(1);
                    }
                    level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 1.0f, 1.0f);
                    if (player != null) {
                        if (removed > 0) {
                            // The arguments are the number of emptied slots and the new reroll
                            // count.
                            player.displayClientMessage(Component.translatable("message.jackpot.mulligan.success_penalty", removed, mulliganRerolls + 1), true);
                        } else {
                            player.displayClientMessage(Component.translatable("message.jackpot.mulligan.success", mulliganRerolls + 1), true);
                        }
                    }
                    return InteractionResult.SUCCESS;
                } else {
                    // Reached when the container has no saved loot table.
                    if (player != null)
                        player.displayClientMessage(Component.translatable("message.jackpot.mulligan.not_eligible"), true);
                    return InteractionResult.FAIL;
                }
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        // Five translated pieces are joined into a single tooltip line, alternating white text
        // with gold and red highlights.
        tooltipComponents.add(
                Component.translatable("item.jackpot.mulligan_ticket.desc1").withStyle(ChatFormatting.WHITE)
                        .append(Component.translatable("item.jackpot.mulligan_ticket.desc2").withStyle(ChatFormatting.GOLD))
                        .append(Component.translatable("item.jackpot.mulligan_ticket.desc3").withStyle(ChatFormatting.WHITE))
                        .append(Component.translatable("item.jackpot.mulligan_ticket.desc4").withStyle(ChatFormatting.RED))
                        .append(Component.translatable("item.jackpot.mulligan_ticket.desc5").withStyle(ChatFormatting.WHITE))
        );
    }
}
