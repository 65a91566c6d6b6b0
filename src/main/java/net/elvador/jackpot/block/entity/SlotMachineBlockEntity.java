/*
 * Runs a three-reel slot machine block: a player pays a configured item cost, startRoll picks the
 * three symbols at once from the configured chances, and the static tick method later plays the
 * sounds, pays out and resets. Unless infiniteRewards is set, payment and payout both go through a
 * linked container: the cost is put into it and rewards are taken out of it, reached through
 * getLinkedInventory. The roll state, symbols, configuration, reward stacks, link and player ids
 * are all saved to NBT, and the same tag is sent to clients through getUpdateTag. startRoll must
 * run before tick has anything to do, because tick returns at once while rolling is false.
 */
package net.elvador.jackpot.block.entity;

import javax.annotation.Nullable;

import net.elvador.jackpot.block.SlotMachineBlock;
import net.elvador.jackpot.event.custom.SlotMachinePayoutEvent;
import net.elvador.jackpot.registry.JackpotBlockEntities;
import net.elvador.jackpot.registry.JackpotSoundEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;

public class SlotMachineBlockEntity extends BlockEntity {
    
    // Static map of pending links (UUID -> position)
    public static final java.util.Map<java.util.UUID, net.minecraft.core.BlockPos> PENDING_LINKS = new java.util.HashMap<>();

    /**
     * rolling is true from a successful startRoll until tick resets it at 140 ticks; while it is
     * true, startRoll refuses a new spin. ticksActive counts ticks since that start.
     */
    public boolean rolling = false;
    public int ticksActive = 0;

    // 0 to 9 represents the current active icon state
    public int slot1 = -1;
    /**
     * Each reel holds -1 while idle and a symbol index 0 to 9 during a spin; index 8 is the
     * jackpot symbol.
     */
    public int slot2 = -1;
    public int slot3 = -1;

    // Rewards
    private ItemStack twoMatchReward = ItemStack.EMPTY;
    /**
     * An empty stack means that tier pays nothing and is left out of the stock checks in
     * processPayment.
     */
    private ItemStack threeMatchReward = ItemStack.EMPTY;
    private ItemStack jackpotReward = ItemStack.EMPTY;

    // Play Cost
    private ItemStack playCost = ItemStack.EMPTY;

    // Probability Configuration
    public int winChance = 10; // Percent (0-100)
    /**
     * winChance is compared with nextInt(100), so 0 never wins and 100 always wins. The match
     * chances split a second roll of 0 to 99: with 75 and 20, rolls 0 to 74 give a two match, 75
     * to 94 a three match, and 95 to 99 the jackpot.
     */
    public int twoMatchChance = 75; // Percent of Wins
    public int threeMatchChance = 20; // Percent of Wins
    public int jackpotChance = 5; // Percent of Wins
    /**
     * When true, rewards are spawned from copies of the configured stacks and the linked container
     * is never read or filled.
     */
    public boolean infiniteRewards = false;

    // Links
    @Nullable
    private BlockPos linkedContainerPos = null;

    // State sync markers
    @Nullable
    public java.util.UUID lastPlayerId = null;
    @Nullable
    public java.util.UUID ownerId = null;

    /**
     * The block entity type comes from the mod's registry, so the registry must already be
     * populated when a slot machine is created.
     */
    public SlotMachineBlockEntity(BlockPos pos, BlockState state) {
        super(JackpotBlockEntities.SLOT_MACHINE_BE.get(), pos, state);
    }

    public boolean isInfiniteRewards() {
        return infiniteRewards;
    }

    public ItemStack getTwoMatchReward() {
        return twoMatchReward;
    }

    /**
     * These setters only mark the entity for saving; unlike setConfig they do not send a block
     * update to clients themselves.
     */
    public void setTwoMatchReward(ItemStack stack) {
        this.twoMatchReward = stack;
        setChanged();
    }

    public ItemStack getThreeMatchReward() {
        return threeMatchReward;
    }

    public void setThreeMatchReward(ItemStack stack) {
        this.threeMatchReward = stack;
        setChanged();
    }

    public ItemStack getJackpotReward() {
        return jackpotReward;
    }

    public void setJackpotReward(ItemStack stack) {
        this.jackpotReward = stack;
        setChanged();
    }

    public ItemStack getPlayCost() {
        return playCost;
    }

    public void setPlayCost(ItemStack stack) {
        this.playCost = stack;
        setChanged();
    }

    public void setLinkedContainerPos(@Nullable BlockPos pos) {
        this.linkedContainerPos = pos;
        setChanged();
    }

    @Nullable
    public BlockPos getLinkedContainerPos() {
        return linkedContainerPos;
    }

    public void setOwnerId(@Nullable java.util.UUID uuid) {
        this.ownerId = uuid;
        setChanged();
    }

    /**
     * Returns false for a machine that has no owner, so no player counts as its owner.
     */
    public boolean isOwnedBy(net.minecraft.world.entity.player.Player player) {
        if (ownerId == null) return false;
        return ownerId.equals(player.getUUID());
    }

    /**
     * The values are stored exactly as given; nothing checks their range or that the match chances
     * add up to 100.
     */
    public void setConfig(int winChance, int twoMatchChance, int threeMatchChance, int jackpotChance, boolean infiniteRewards) {
        this.winChance = winChance;
        this.twoMatchChance = twoMatchChance;
        this.threeMatchChance = threeMatchChance;
        this.jackpotChance = jackpotChance;
        this.infiniteRewards = infiniteRewards;
        setChanged();
        // UPDATE_ALL pushes the new config to clients through getUpdateTag().
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Nullable
    public net.neoforged.neoforge.items.IItemHandler getLinkedInventory() {
        // Returns null when there is no link, no level, no block entity at the linked spot, or no
        // item handler can be found.
        if (linkedContainerPos == null || level == null) return null;

        BlockEntity be = level.getBlockEntity(linkedContainerPos);
        if (be == null) return null;

        // If it's a vanilla container (like chest), wrap it
        if (be instanceof net.minecraft.world.Container container) {
            // A Container is wrapped before any capability lookup, so a vanilla chest is always
            // read through its whole inventory rather than through a sided view.
            return new net.neoforged.neoforge.items.wrapper.InvWrapper(container);
        }

        // Try Neoforge ItemHandler capability on the block/be (null side first, then each direction)
        var cap = level.getCapability(Capabilities.ItemHandler.BLOCK, linkedContainerPos, level.getBlockState(linkedContainerPos), be, null);
        if (cap != null) return cap;

        // If it still failed, iterate all directions until one returns non-null
        for (net.minecraft.core.Direction dir : net.minecraft.core.Direction.values()) {
            // Directions are tried in the order of Direction.values(), and the first non-null
            // handler wins.
            var tempCap = level.getCapability(Capabilities.ItemHandler.BLOCK, linkedContainerPos, level.getBlockState(linkedContainerPos), be, dir);
            if (tempCap != null) {
                return tempCap;
            }
        }

        return null;
    }

    /**
     * Simulated insertion only: the leftover from one slot is offered to the next. For example, a
     * cost of 10 where slot 0 accepts 6 leaves 4; slot 1 accepts 4, so the result is true. The
     * handler's contents never change.
     */
    private static boolean canInsertItem(net.neoforged.neoforge.items.IItemHandler handler, ItemStack required) {
        ItemStack remainder = required.copy();
        for (int i = 0; i < handler.getSlots(); i++) {
            remainder = handler.insertItem(i, remainder, true); // Insert simulate
            if (remainder.isEmpty()) {
                break;
            }
        }
        return remainder.isEmpty();
    }

    /**
     * Adds up every slot holding the same item with the same components. For example, stacks of 5
     * and 3 against a required 8 give true, while 7 in total would give false.
     */
    private static boolean hasEnoughItems(net.neoforged.neoforge.items.IItemHandler handler, ItemStack required) {
        int found = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack inSlot = handler.getStackInSlot(i);
            if (net.minecraft.world.item.ItemStack.isSameItemSameComponents(inSlot, required)) {
                found += inSlot.getCount();
            }
        }
        return found >= required.getCount();
    }

    /**
     * All checks run before anything is taken, so a refused play leaves both the player and the
     * container as they were. Returns true without charging when there is no cost and no reward,
     * or when the player is in creative mode.
     */
    private boolean processPayment(net.minecraft.world.entity.player.Player player) {
        ItemStack cost = this.playCost;
        boolean hasCost = !cost.isEmpty();
        boolean hasTwoMatch = !twoMatchReward.isEmpty();
        boolean hasThreeMatch = !threeMatchReward.isEmpty();
        boolean hasJackpot = !jackpotReward.isEmpty();
        boolean hasAnyReward = hasTwoMatch || hasThreeMatch || hasJackpot;

        if (!(hasCost || hasAnyReward) || player.isCreative()) {
            return true;
        }

        if (!infiniteRewards) {
            // The container checks apply only to finite rewards; with infiniteRewards the cost is
            // still taken but goes nowhere.
            if (this.linkedContainerPos == null) {
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.jackpot.slot_machine.game_not_linked"), true);
                return false;
            }

            net.neoforged.neoforge.items.IItemHandler handler = getLinkedInventory();
            if (handler == null) {
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.jackpot.slot_machine.game_link_missing"), true);
                return false;
            }

            // 1. Check if linked inventory has enough space for the play cost
            if (hasCost) {
                // Space for the cost is checked up front, so the later real insert is expected to
                // fit.
                if (!canInsertItem(handler, cost)) {
                    player.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.jackpot.slot_machine.game_link_full"), true);
                    return false;
                }
            }

            // 2. Check if linked inventory has enough rewards for ALL configured reward stacks
            if (hasAnyReward) {
                // Each configured reward is checked on its own against the container's full
                // contents. The first one that falls short stops the rest and is named in the
                // message.
                boolean hasAllRewards = true;
                net.minecraft.network.chat.Component missingReward = net.minecraft.network.chat.Component.empty();

                if (hasTwoMatch) {
                    if (!hasEnoughItems(handler, twoMatchReward)) {
                        hasAllRewards = false;
                        missingReward = net.minecraft.network.chat.Component.translatable("message.jackpot.slot_machine.reward.two_match");
                    }
                }
                if (hasAllRewards && hasThreeMatch) {
                    if (!hasEnoughItems(handler, threeMatchReward)) {
                        hasAllRewards = false;
                        missingReward = net.minecraft.network.chat.Component.translatable("message.jackpot.slot_machine.reward.three_match");
                    }
                }
                if (hasAllRewards && hasJackpot) {
                    if (!hasEnoughItems(handler, jackpotReward)) {
                        hasAllRewards = false;
                        missingReward = net.minecraft.network.chat.Component.translatable("message.jackpot.slot_machine.reward.jackpot");
                    }
                }

                if (!hasAllRewards) {
                    player.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.jackpot.slot_machine.out_of_rewards", missingReward), true);
                    return false;
                }
            }
        }

        // Take play cost from player's inventory if set, and add it to the linked inventory
        if (hasCost) {
            // The player's stock is counted across every inventory slot before anything is
            // removed, so a player who is short loses nothing.
            int needed = cost.getCount();
            int found = 0;
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack invStack = player.getInventory().getItem(i);
                if (ItemStack.isSameItemSameComponents(invStack, cost)) {
                    found += invStack.getCount();
                }
            }

            if (found < needed) {
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.jackpot.slot_machine.not_enough_items"), true);
                return false;
            }

            // Drain cost items from player inventory
            int toRemove = needed;
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack invStack = player.getInventory().getItem(i);
                if (ItemStack.isSameItemSameComponents(invStack, cost)) {
                    int shrink = Math.min(toRemove, invStack.getCount());
                    player.getInventory().removeItem(i, shrink);
                    toRemove -= shrink;
                    if (toRemove <= 0) break;
                }
            }

            // Insert cost items into linked inventory (if not infinite rewards)
            if (!infiniteRewards) {
                net.neoforged.neoforge.items.IItemHandler handler = getLinkedInventory();
                if (handler != null) {
                    // A copy is inserted, so the configured playCost stack itself keeps its count.
                    ItemStack toInsert = cost.copy();
                    for (int i = 0; i < handler.getSlots(); i++) {
                        toInsert = handler.insertItem(i, toInsert, false);
                        if (toInsert.isEmpty()) break;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns false if a spin is already running or the payment is refused. ignoreCost skips
     * processPayment entirely, charges and checks included. The outcome is fixed here, and tick
     * only reads the reels at tick 60 to decide the payout.
     */
    public boolean startRoll(net.minecraft.world.entity.player.Player player, boolean ignoreCost) {
        if (!rolling) {
            if (!ignoreCost && !processPayment(player)) {
                return false;
            }

            rolling = true;
            ticksActive = 0;
            // Stored so that tick can find the player for the jackpot advancement.
            this.lastPlayerId = player.getUUID();

            if (level != null) {
                // Determine outcome based on configurable probabilities
                boolean isWin = level.random.nextInt(100) < this.winChance;
                if (!isWin) {
                    // Generate a strictly different non-matching combination
                    slot1 = level.random.nextInt(10);
                    slot2 = level.random.nextInt(10);
                    while (slot2 == slot1) {
                        slot2 = level.random.nextInt(10);
                    }
                    slot3 = level.random.nextInt(10);
                    while (slot3 == slot1 || slot3 == slot2) {
                        slot3 = level.random.nextInt(10);
                    }
                } else {
                    int prizeRoll = level.random.nextInt(100);
                    if (prizeRoll < this.twoMatchChance) {
                        // Two match: Generate two slots matching, and one slot different
                        int match = level.random.nextInt(9); // 0 to 8
                        if (match >= 8) {
                            match++; // 0 to 7, 9
                        }
                        if (match == 10) {
                            match = 0;
                        }
                        int diff = level.random.nextInt(9); // 0 to 8 (Must be different from match!)
                        // Redrawn from 0 to 9 until it is neither the pair's symbol nor 8. For
                        // example, with match 3, a draw of 3 or 8 is drawn again.
                        while (diff == match || diff == 8) {
                            diff = level.random.nextInt(10);
                        }
                        
                        // The odd reel is placed at random on one of the three reels; tick treats
                        // every placement alike because it checks all three pairs.
                        int pos = level.random.nextInt(3);
                        if (pos == 0) {
                            slot1 = diff;
                            slot2 = match;
                            slot3 = match;
                        } else if (pos == 1) {
                            slot1 = match;
                            slot2 = diff;
                            slot3 = match;
                        } else {
                            slot1 = match;
                            slot2 = match;
                            slot3 = diff;
                        }
                    } else if (prizeRoll < this.twoMatchChance + this.threeMatchChance) {
                        // Three match
                        int match = level.random.nextInt(9); // 0 to 8
                        // The symbol never comes out as 8, so tick does not read a three match as
                        // a jackpot.
                        if (match >= 8) {
                            match++; // 0 to 7, 9
                        }
                        if (match == 10) {
                            match = 0;
                        }
                        slot1 = match;
                        slot2 = match;
                        slot3 = match;
                    } else {
                        // Jackpot is symbol index 8
                        slot1 = 8;
                        slot2 = 8;
                        slot3 = 8;
                    }
                }

                setChanged();
                if (!level.isClientSide) {
                    // Sends the chosen symbols and the rolling flag to clients right away through
                    // getUpdateTag.
                    level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Ticker for both sides. The counter goes up on both, but sounds, payout and reset run only on
     * the server; clients learn of the reset from the update it sends.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, SlotMachineBlockEntity entity) {
        if (!entity.rolling) return;

        entity.ticksActive++;

        if (!level.isClientSide) {
            // Play roll sound!
            if (entity.ticksActive == 20 || entity.ticksActive == 40 || entity.ticksActive == 60) {
                level.playSound(null, pos, JackpotSoundEvents.SLOT_MACHINE_SLOT.value(), net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.0f);
            }

            // Payout logic at 3 seconds (60 ticks)
            if (entity.ticksActive == 60) {
                int power = 0;
                SlotMachinePayoutEvent.PayoutTier tier = SlotMachinePayoutEvent.PayoutTier.NONE;
                
                // Tier and redstone strength come only from the reel symbols: three 8s give 15
                // (jackpot), any other three of a kind gives 12, any pair gives 9, and three
                // different symbols give 0 with no payout.
                if (entity.slot1 == entity.slot2 && entity.slot2 == entity.slot3) {
                    if (entity.slot1 == 8) {
                        power = 15;
                        tier = SlotMachinePayoutEvent.PayoutTier.JACKPOT;
                    } else {
                        power = 12;
                        tier = SlotMachinePayoutEvent.PayoutTier.THREE_MATCH;
                    }
                } else if (entity.slot1 == entity.slot2 || entity.slot2 == entity.slot3 || entity.slot1 == entity.slot3) {
                    power = 9;
                    tier = SlotMachinePayoutEvent.PayoutTier.TWO_MATCH;
                }

                if (power > 0) {
                    // Power is written into the block state before the event is posted, so a
                    // cancelled payout still leaves the redstone signal on until the reset.
                    level.setBlock(pos, state.setValue(SlotMachineBlock.POWER, power), Block.UPDATE_ALL);
                    if (state.getBlock() instanceof SlotMachineBlock smb) {
                        smb.updatePowerNeighbors(level, pos, state.getValue(SlotMachineBlock.FACING));
                    }
                }

                // 1. Post event to give listeners control over the payout
                SlotMachinePayoutEvent payoutEvent = new SlotMachinePayoutEvent(level, pos, entity, power, tier);
                // Cancelling the event skips only the reward for this spin; ticking continues, and
                // the reset still happens at 140.
                if (NeoForge.EVENT_BUS.post(payoutEvent).isCanceled()) {
                    return; // Stop execution if the payout was canceled
                }

                // Every reward stack is copied, so dropping or extracting never changes the
                // configured stacks.
                if (power > 0) {
                    // Trigger advancements for the player!
                    ItemStack reward = ItemStack.EMPTY;
                    if (tier == SlotMachinePayoutEvent.PayoutTier.JACKPOT) {
                        reward = entity.getJackpotReward().copy();
                        if (entity.lastPlayerId != null && level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                            // The advancement fires only when the last player is found in this
                            // server level, and only for a jackpot.
                            net.minecraft.world.entity.player.Player player = serverLevel.getPlayerByUUID(entity.lastPlayerId);
                            if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
                                net.elvador.jackpot.registry.JackpotCriteriaTriggers.HIT_JACKPOT.get().trigger(serverPlayer);
                            }
                        }
                    } else if (tier == SlotMachinePayoutEvent.PayoutTier.THREE_MATCH) {
                        reward = entity.getThreeMatchReward().copy();
                    } else if (tier == SlotMachinePayoutEvent.PayoutTier.TWO_MATCH) {
                        reward = entity.getTwoMatchReward().copy();
                    }

                    if (!reward.isEmpty()) {
                        if (entity.infiniteRewards) {
                            // Dispense item physically in world
                            Direction facing = state.getValue(SlotMachineBlock.FACING);
                            BlockPos dropPos = pos.relative(facing);
                            // Spawned at the centre of the block in front of the machine's facing
                            // and pushed 0.2 outward and 0.2 upward.
                            ItemEntity drop = new ItemEntity(level, dropPos.getX() + 0.5, dropPos.getY() + 0.5, dropPos.getZ() + 0.5, reward.copy());
                            drop.setDeltaMovement(facing.getStepX() * 0.2, 0.2, facing.getStepZ() * 0.2);
                            level.addFreshEntity(drop);
                        } else {
                            // Withdraw reward from linked inventory and throw in world
                            if (entity.linkedContainerPos != null) {
                                net.neoforged.neoforge.items.IItemHandler handler = entity.getLinkedInventory();
                                // Nothing is paid unless the container holds the full count, even
                                // though processPayment checked the stock earlier; something may
                                // have taken items from it during the spin.
                                if (handler != null && hasEnoughItems(handler, reward)) {
                                    int needed = reward.getCount();
                                    ItemStack extractedTotal = ItemStack.EMPTY;
                                    for (int i = 0; i < handler.getSlots(); i++) {
                                        ItemStack inSlot = handler.getStackInSlot(i);
                                        if (ItemStack.isSameItemSameComponents(inSlot, reward)) {
                                            // Extraction may come from several slots; the amounts
                                            // are added onto one stack whose item and components
                                            // come from the first slot that gave items.
                                            ItemStack extracted = handler.extractItem(i, needed, false);
                                            if (extractedTotal.isEmpty()) {
                                                extractedTotal = extracted.copy();
                                            } else {
                                                extractedTotal.grow(extracted.getCount());
                                            }
                                            needed -= extracted.getCount();
                                            if (needed <= 0) break;
                                        }
                                    }

                                    if (!extractedTotal.isEmpty()) {
                                        Direction facing = state.getValue(SlotMachineBlock.FACING);
                                        BlockPos dropPos = pos.relative(facing);
                                        ItemEntity drop = new ItemEntity(level, dropPos.getX() + 0.5, dropPos.getY() + 0.5, dropPos.getZ() + 0.5, extractedTotal);
                                        drop.setDeltaMovement(facing.getStepX() * 0.2, 0.2, facing.getStepZ() * 0.2);
                                        level.addFreshEntity(drop);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reset the machine after 140 ticks
            if (entity.ticksActive >= 140) {
                entity.rolling = false;
                entity.ticksActive = 0;
                entity.slot1 = -1;
                entity.slot2 = -1;
                entity.slot3 = -1;

                // Cut off redstone power
                BlockState currentState = level.getBlockState(pos);
                if (currentState.hasProperty(SlotMachineBlock.POWER) && currentState.getValue(SlotMachineBlock.POWER) > 0) {
                    level.setBlock(pos, currentState.setValue(SlotMachineBlock.POWER, 0), Block.UPDATE_ALL);
                    if (currentState.getBlock() instanceof SlotMachineBlock smb) {
                        smb.updatePowerNeighbors(level, pos, currentState.getValue(SlotMachineBlock.FACING));
                    }
                    // Read again so that the sync below carries the state with power cleared.
                    currentState = level.getBlockState(pos);
                }

                // Sends the idle reels and cleared rolling flag to clients, which never reset on
                // their own.
                level.sendBlockUpdated(pos, currentState, currentState, Block.UPDATE_ALL);
                entity.setChanged();
            }
        }
    }

    /**
     * Writes the spin state, configuration, and the optional stacks, link and ids; empty or null
     * values get no key at all.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Rolling", rolling);
        tag.putInt("TicksActive", ticksActive);
        tag.putInt("Slot1", slot1);
        tag.putInt("Slot2", slot2);
        tag.putInt("Slot3", slot3);

        tag.putInt("WinChance", this.winChance);
        tag.putInt("TwoMatchChance", this.twoMatchChance);
        tag.putInt("ThreeMatchChance", this.threeMatchChance);
        tag.putInt("JackpotChance", this.jackpotChance);
        tag.putBoolean("InfiniteRewards", this.infiniteRewards);

        if (!twoMatchReward.isEmpty()) {
            tag.put("TwoMatchReward", twoMatchReward.saveOptional(registries));
        }
        if (!threeMatchReward.isEmpty()) {
            tag.put("ThreeMatchReward", threeMatchReward.saveOptional(registries));
        }
        if (!jackpotReward.isEmpty()) {
            tag.put("JackpotReward", jackpotReward.saveOptional(registries));
        }
        if (!playCost.isEmpty()) {
            tag.put("PlayCost", playCost.saveOptional(registries));
        }

        if (linkedContainerPos != null) {
            tag.put("LinkedContainerPos", NbtUtils.writeBlockPos(linkedContainerPos));
        }
        
        if (lastPlayerId != null) {
            tag.putUUID("LastPlayerId", lastPlayerId);
        }
        if (ownerId != null) {
            tag.putUUID("OwnerId", ownerId);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.rolling = tag.getBoolean("Rolling");
        this.ticksActive = tag.getInt("TicksActive");
        this.slot1 = tag.getInt("Slot1");
        this.slot2 = tag.getInt("Slot2");
        this.slot3 = tag.getInt("Slot3");

        // The four chance keys are read together whenever WinChance is present; a tag without it
        // keeps the field defaults of 10, 75, 20 and 5.
        if (tag.contains("WinChance")) {
            this.winChance = tag.getInt("WinChance");
            this.twoMatchChance = tag.getInt("TwoMatchChance");
            this.threeMatchChance = tag.getInt("ThreeMatchChance");
            this.jackpotChance = tag.getInt("JackpotChance");
        }

        if (tag.contains("InfiniteRewards")) {
            this.infiniteRewards = tag.getBoolean("InfiniteRewards");
        }

        // An empty reward or cost is not written, so a missing key clears it.
        if (tag.contains("TwoMatchReward")) {
            this.twoMatchReward = ItemStack.parseOptional(registries, tag.getCompound("TwoMatchReward"));
        } else {
            this.twoMatchReward = ItemStack.EMPTY;
        }
        if (tag.contains("ThreeMatchReward")) {
            this.threeMatchReward = ItemStack.parseOptional(registries, tag.getCompound("ThreeMatchReward"));
        } else {
            this.threeMatchReward = ItemStack.EMPTY;
        }
        if (tag.contains("JackpotReward")) {
            this.jackpotReward = ItemStack.parseOptional(registries, tag.getCompound("JackpotReward"));
        } else {
            this.jackpotReward = ItemStack.EMPTY;
        }
        if (tag.contains("PlayCost")) {
            this.playCost = ItemStack.parseOptional(registries, tag.getCompound("PlayCost"));
        } else {
            this.playCost = ItemStack.EMPTY;
        }

        if (tag.contains("LinkedContainerPos")) {
            // readBlockPos returns an Optional, so an unreadable entry leaves the machine unlinked
            // instead of failing the load.
            this.linkedContainerPos = NbtUtils.readBlockPos(tag, "LinkedContainerPos").orElse(null);
        } else {
            this.linkedContainerPos = null;
        }

        // A missing id key clears the field, so a client update with no owner also clears any
        // owner the client held before.
        if (tag.hasUUID("LastPlayerId")) {
            this.lastPlayerId = tag.getUUID("LastPlayerId");
        } else {
            this.lastPlayerId = null;
        }

        if (tag.hasUUID("OwnerId")) {
            this.ownerId = tag.getUUID("OwnerId");
        } else {
            this.ownerId = null;
        }
    }

    /**
     * The full save data is sent, so clients receive the configuration, reward stacks, link and
     * ids as well as the reels.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * The packet built by create(this) carries the tag from getUpdateTag, which lets the
     * sendBlockUpdated calls reach clients.
     */
    @Override
    public net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }
}
