/*
 * Runs a server-side Plinko board. Its configuration (owner, chip texture, multi-chip, loop,
 * infinite rewards, cost, reward, linked container) is saved to NBT and pushed to clients through
 * block updates. A play goes through attemptSpawnChip, which posts a PlinkoPlayEvent, takes
 * payment through processPaymentAndRewards, and then adds a Chip. The static tick steps every
 * chip's physics and broadcasts chip states to nearby players. A chip landing in the current score
 * slot posts a payout event, pays out through score and starts a redstone pulse, while chips past
 * the finish line are removed. currentActivePlayer locks the board to one player until no chips
 * remain.
 */
package net.elvador.jackpot.block.entity;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.elvador.jackpot.block.PlinkoBlock;
import net.elvador.jackpot.event.custom.PlinkoPayoutEvent;
import net.elvador.jackpot.event.custom.PlinkoPlayEvent;
import net.elvador.jackpot.gui.menu.PlinkoMenu;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.elvador.jackpot.registry.JackpotBlockEntities;
import net.elvador.jackpot.registry.JackpotSoundEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.network.PacketDistributor;

public class PlinkoBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Static, so one map keyed by player UUID is shared by every Plinko block entity.
     */
    public static final Map<UUID, BlockPos> PENDING_LINKS = new HashMap<>();

    /**
     * When false only one chip may be on the board; when true attemptSpawnChip caps the board at
     * 32 chips.
     */
    public boolean allowMultipleChips = false;
    /**
     * When true, a chip that scores is sent back to the top by loopChip instead of being removed.
     */
    public boolean loop = false;
    /**
     * updatePhysics removes chips while iterating this list, which works because a
     * CopyOnWriteArrayList iterator walks a snapshot.
     */
    public final List<Chip> activeChips = new CopyOnWriteArrayList<>();

    /**
     * Peg centres in board pixel coordinates, filled once by setupPegs from the constructor.
     */
    private final List<Point> pegs = new ArrayList<>();
    /**
     * The player whose chips are in play; others are turned away until tick finds no chips and
     * clears it.
     */
    private UUID currentActivePlayer = null;
    private final Random random = new Random();
    /**
     * score sets redstoneTimer to redstoneDurationTicks, and getRedstoneOutput gives this strength
     * while the timer is positive, so one win is a 20-tick pulse of 15.
     */
    private final int redstoneSignalStrength = 15;
    private final int redstoneDurationTicks = 20;
    private int redstoneTimer = 0;

    /**
     * Board coordinates grow downward, since GRAVITY is added to vy each tick; a chip below
     * FINISH_LINE_Y is finished.
     */
    private static final float FINISH_LINE_Y = 135f, GRAVITY = 0.3f, BOUNCE_DAMPING = 0.73f;
    private static final float HORIZONTAL_RANDOMNESS = 0.6f;
    private static final float WALL_BOUNCE_FORCE = 1.5f;
    /**
     * With CHIP_RADIUS 3 the wall checks keep a chip's centre between 46 and 130.
     */
    private static final float WALL_LEFT = 43f, WALL_RIGHT = 133f;
    private static final int CHIP_RADIUS = 3;
    /**
     * Always 0 to 5; the paying slot is centred at x = 48 + 16 * index, so 48 to 128, and it is
     * rerolled after each chip ends.
     */
    public int scoreSpotIndex = 0;
    private UUID ownerId = null;
    /**
     * The value 1 switches updatePhysics to softer bounces with squash, spin and flipping; any
     * other value gives plain rigid chips.
     */
    private int chipTexture = 0;
    /**
     * When true, rewards are made from nothing and dropped, and the cost is taken from the player
     * without being stored anywhere.
     */
    public boolean infiniteRewards = false;
    /**
     * An empty stack means no cost or no item reward respectively.
     */
    private ItemStack playCost = ItemStack.EMPTY, reward = ItemStack.EMPTY;
    @Nullable private BlockPos linkedContainerPos = null;

    public boolean isInfiniteRewards() {
        return this.infiniteRewards;
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
        setChanged();
    }
    /**
     * Returns false when no owner has been set, so an unowned board counts as owned by nobody.
     */
    public boolean isOwnedBy(Player player) {
        if (this.ownerId == null) return false;
        return this.ownerId.equals(player.getUUID());
    }
    public int getChipTexture() { return this.chipTexture; }

    /**
     * setChanged marks the entity for saving, and sync sends a block update so clients receive the
     * new values through getUpdateTag.
     */
    public void setConfig(int chipTexture, boolean allowMultipleChips, boolean loop, boolean infiniteRewards) {
        this.chipTexture = chipTexture;
        this.allowMultipleChips = allowMultipleChips;
        this.loop = loop;
        this.infiniteRewards = infiniteRewards;
        setChanged();
        sync();
    }

    public ItemStack getPlayCost() { return playCost; }
    public void setPlayCost(ItemStack stack) { this.playCost = stack; setChanged(); sync(); }
    public ItemStack getReward() { return reward; }
    public void setReward(ItemStack stack) { this.reward = stack; setChanged(); sync(); }

    /**
     * Unlike the config setters this sends no block update, so clients see the new position only
     * when a later sync or update tag carries it.
     */
    public void setLinkedContainerPos(@Nullable BlockPos pos) {
        this.linkedContainerPos = pos;
        setChanged();
    }

    @Nullable
    public BlockPos getLinkedContainerPos() {
        return this.linkedContainerPos;
    }

    /**
     * Tries, in order, a vanilla Container wrapped fresh in InvWrapper, the item-handler
     * capability with no side, then each Direction in turn; the first non-null handler wins.
     * Returns null when no link is set, the level is absent, or the position has no block entity
     * or handler.
     */
    public IItemHandler getLinkedInventory() {
        if (this.linkedContainerPos == null || this.level == null) return null;
        BlockEntity be = this.level.getBlockEntity(this.linkedContainerPos);
        if (be == null) return null;
        if (be instanceof Container container) return new InvWrapper(container);

        IItemHandler handler = this.level.getCapability(Capabilities.ItemHandler.BLOCK, this.linkedContainerPos, this.level.getBlockState(this.linkedContainerPos), be, null);
        if (handler != null) return handler;

        for (Direction dir : Direction.values()) {
            handler = this.level.getCapability(Capabilities.ItemHandler.BLOCK, this.linkedContainerPos, this.level.getBlockState(this.linkedContainerPos), be, dir);
            if (handler != null) return handler;
        }

        return null;
    }

    /**
     * Server only; passing the same old and new state still makes the level send the packet from
     * getUpdatePacket, which carries getUpdateTag.
     */
    private void sync() {
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * A null owner or link and an empty cost or reward are left out of the tag, which
     * loadAdditional relies on.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (ownerId != null) tag.putUUID("Owner", ownerId);
        tag.putInt("ChipTexture", chipTexture);
        tag.putBoolean("AllowMultipleChips", allowMultipleChips);
        tag.putBoolean("Loop", loop);
        tag.putBoolean("InfiniteRewards", infiniteRewards);
        if (!playCost.isEmpty()) tag.put("PlayCost", playCost.saveOptional(registries));
        if (!reward.isEmpty()) tag.put("Reward", reward.saveOptional(registries));
        if (linkedContainerPos != null) tag.put("LinkedContainerPos", NbtUtils.writeBlockPos(linkedContainerPos));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Keys missing from the tag leave the current values in place, but for the cost and reward:
        // an empty one is not written, so a missing key clears it.
        if (tag.hasUUID("Owner")) ownerId = tag.getUUID("Owner");
        if (tag.contains("ChipTexture")) chipTexture = tag.getInt("ChipTexture");
        if (tag.contains("AllowMultipleChips")) allowMultipleChips = tag.getBoolean("AllowMultipleChips");
        if (tag.contains("Loop")) loop = tag.getBoolean("Loop");
        if (tag.contains("InfiniteRewards")) infiniteRewards = tag.getBoolean("InfiniteRewards");
        if (tag.contains("PlayCost")) playCost = ItemStack.parseOptional(registries, tag.getCompound("PlayCost")); else playCost = ItemStack.EMPTY;
        if (tag.contains("Reward")) reward = ItemStack.parseOptional(registries, tag.getCompound("Reward")); else reward = ItemStack.EMPTY;
        // A missing key keeps the current link, while a present but unreadable position sets it to
        // null.
        if (tag.contains("LinkedContainerPos")) {
            this.linkedContainerPos = NbtUtils.readBlockPos(tag, "LinkedContainerPos").orElse(null);
        }
    }

    /**
     * Reuses saveAdditional, so clients receive the full configuration, including owner and linked
     * position.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from this entity's getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public PlinkoBlockEntity(BlockPos pos, BlockState blockState) {
        super(JackpotBlockEntities.PLINKO_BE.get(), pos, blockState);
        setupPegs();
        // The first paying slot is random from 0 to 5.
        this.scoreSpotIndex = random.nextInt(6);
    }

    /**
     * Builds 7 rows at y = 24 to 120, step 16, centred on x 88: even rows hold 5 pegs and odd rows
     * 6, giving 38 pegs. For 5 pegs startX = 88 - 4*16/2 = 56 (pegs 56 to 120); for 6 pegs startX
     * = 88 - 5*16/2 = 48 (pegs 48 to 128).
     */
    private void setupPegs() {
        pegs.clear();
        int centerX = 88;
        for (int row = 0; row < 7; row++) {
            int pegCount = ((row + 1) % 2 == 0) ? 6 : 5;
            int startX = centerX - ((pegCount - 1) * 16 / 2);
            for (int i = 0; i < pegCount; i++) {
                pegs.add(new Point(startX + i * 16, 24 + row * 16));
            }
        }
    }

    /**
     * Does nothing on the client; all physics and payouts run on the server.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, PlinkoBlockEntity be) {
        if (level.isClientSide) return;
        if (be.redstoneTimer > 0) {
            be.redstoneTimer--;
            // Neighbours are notified again when the pulse ends, so they re-read
            // getRedstoneOutput, which now returns 0.
            if (be.redstoneTimer == 0) {
                level.updateNeighborsAt(pos, state.getBlock());
            }
        }
        if (!be.activeChips.isEmpty()) {
            be.updatePhysics();
            be.setChanged();

            // Every tick with chips in play, each chip's position and cosmetic state is sent with
            // the current slot index to players within 32 blocks.
            List<JackpotPacketHandler.ChipData> data = new ArrayList<>();
            for (Chip c : be.activeChips) {
                data.add(new JackpotPacketHandler.ChipData(c.x, c.y, c.scaleX, c.scaleY, c.rotation, c.flipped));
            }
            JackpotPacketHandler.ClientboundPlinkoSyncPacket packet = new JackpotPacketHandler.ClientboundPlinkoSyncPacket(pos, data, be.scoreSpotIndex);
            PacketDistributor.sendToPlayersNear((ServerLevel) level, null, pos.getX(), pos.getY(), pos.getZ(), 32, packet);
        } else {
            // With the board empty, the player lock is released so anyone can play.
            be.currentActivePlayer = null;
        }
    }

    /**
     * Simulates insertion slot by slot, carrying the remainder forward, and is true once the whole
     * stack would fit. A handler with no slots gives false for a non-empty stack.
     */
    private boolean canInsertItem(IItemHandler handler, ItemStack required) {
        ItemStack remainder = required.copy();
        for (int i = 0; i < handler.getSlots(); i++) {
            remainder = handler.insertItem(i, remainder, true);
            if (remainder.isEmpty()) return true;
        }
        return remainder.isEmpty();
    }

    /**
     * Sums matching stacks with the same components across all slots. Example: a reward of 5 with
     * matching slots of 3 and 4 gives found = 7, so true.
     */
    private boolean hasEnoughItems(IItemHandler handler, ItemStack required) {
        int found = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack inSlot = handler.getStackInSlot(i);
            if (ItemStack.isSameItemSameComponents(inSlot, required)) found += inSlot.getCount();
        }
        return found >= required.getCount();
    }

    /**
     * Returns true to let the play go ahead. Creative players, and boards with neither cost nor
     * reward, skip every check. Otherwise the link, the handler, room for the cost and stock for
     * the reward are checked in that order before anything is taken. The reward stock is only
     * checked here; it is taken later in score.
     */
    private boolean processPaymentAndRewards(Player player) {
        ItemStack cost = this.playCost;
        ItemStack reward = this.reward;
        boolean hasCost = !cost.isEmpty(), hasReward = !reward.isEmpty();
        if ((hasCost || hasReward) && !player.isCreative()) {
            if (!this.infiniteRewards) {
                if (this.linkedContainerPos == null) {
                    player.displayClientMessage(Component.translatable("message.jackpot.plinko.game_not_linked"), true);
                    return false;
                }
                IItemHandler handler = getLinkedInventory();
                if (handler == null) {
                    player.displayClientMessage(Component.translatable("message.jackpot.plinko.game_link_missing"), true);
                    return false;
                }
                if (hasCost && !canInsertItem(handler, cost)) {
                    player.displayClientMessage(Component.translatable("message.jackpot.plinko.game_link_full"), true);
                    return false;
                }
                if (hasReward && !hasEnoughItems(handler, reward)) {
                    player.displayClientMessage(Component.translatable("message.jackpot.plinko.game_out_rewards"), true);
                    return false;
                }
            }

            // The player's matching items are counted first, so a player who is short loses
            // nothing.
            if (hasCost) {
                int needed = cost.getCount();
                int found = 0;
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                    ItemStack invStack = player.getInventory().getItem(i);
                    if (ItemStack.isSameItemSameComponents(invStack, cost)) found += invStack.getCount();
                }
                if (found < needed) {
                    player.displayClientMessage(Component.translatable("message.jackpot.plinko.not_enough_items"), true);
                    return false;
                }

                // Removes across slots until the cost is met. Example: a cost of 10 with matching
                // slots of 4 and 8 removes 4, then 6.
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

                // Deposits a copy of the cost into the linked handler, filling slots in order
                // until the copy is used up.
                if (!this.infiniteRewards) {
                    IItemHandler handler = getLinkedInventory();
                    if (handler != null) {
                        ItemStack toInsert = cost.copy();
                        for (int i = 0; i < handler.getSlots(); i++) {
                            toInsert = handler.insertItem(i, toInsert, false);
                            if (toInsert.isEmpty()) break;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Gates run in order: chip limit, player lock, play event, then payment. relativeX is used as
     * the starting x as given, and every chip starts at y 5.
     */
    public void attemptSpawnChip(Player player, float relativeX) {
        if (!allowMultipleChips && !activeChips.isEmpty()) return;
        if (allowMultipleChips && activeChips.size() >= 32) return;
        // While one player's chips are in play, any other player is refused.
        if (currentActivePlayer != null && !currentActivePlayer.equals(player.getUUID())) return;

        PlinkoPlayEvent event = new PlinkoPlayEvent(this.level, this.worldPosition, player, this);
        NeoForge.EVENT_BUS.post(event);

        // ALLOW from an event handler skips payment, DENY stops the play, and any other status
        // takes the normal payment path.
        if (event.getStatus() == PlinkoPlayEvent.PlayStatus.ALLOW) {
            // An event handler allowed the play; no payment is taken
        } else if (event.getStatus() == PlinkoPlayEvent.PlayStatus.DENY) {
            return;
        } else {
            if (!processPaymentAndRewards(player)) {
                return;
            }
        }

        this.currentActivePlayer = player.getUUID();
        activeChips.add(new Chip(relativeX, 5));
        setChanged();
    }

    /**
     * Each tick, each chip gets gravity and movement, then cosmetic updates, wall clamping, peg
     * collisions and finally the scoring checks. Horse mode damps peg bounces to 0.55 instead of
     * 0.73, and the wall kick becomes 1.5 * 0.6 = 0.9.
     */
    private void updatePhysics() {
        final boolean isHorse = chipTexture == 1;
        final float currentBounceDamping = isHorse ? 0.55f : BOUNCE_DAMPING;
        final float currentWallBounce = WALL_BOUNCE_FORCE * (isHorse ? 0.6f : 1.0f);

        for (Chip chip : activeChips) {
            chip.vy += GRAVITY;
            chip.x += chip.vx;
            chip.y += chip.vy;

            // Spin decays by 10% per tick. Each scale acts as a spring toward 1, with stiffness
            // 0.3 and its velocity damped by 0.75 per tick.
            if (isHorse) {
                chip.rotation += chip.vr;
                chip.vr *= 0.90f;
                chip.svx += (1.0f - chip.scaleX) * 0.3f;
                chip.svy += (1.0f - chip.scaleY) * 0.3f;
                chip.svx *= 0.75f;
                chip.svy *= 0.75f;
                chip.scaleX += chip.svx;
                chip.scaleY += chip.svy;
            } else {
                chip.rotation = 0.0f;
                chip.scaleX = 1.0f;
                chip.scaleY = 1.0f;
            }

            boolean hitWall = false;
            // A wall hit moves the chip back inside and replaces vx with a fixed kick away from
            // the wall, whatever its previous speed.
            if (chip.x - CHIP_RADIUS < WALL_LEFT) { chip.x = WALL_LEFT + CHIP_RADIUS; chip.vx = currentWallBounce; hitWall = true; }
            if (chip.x + CHIP_RADIUS > WALL_RIGHT) { chip.x = WALL_RIGHT - CHIP_RADIUS; chip.vx = -currentWallBounce; hitWall = true; }

            if (hitWall && isHorse) {
                chip.scaleX = 0.6f;
                chip.scaleY = 1.4f;
                chip.vr += (chip.vx > 0 ? 15f : -15f) * random.nextFloat();

                if (random.nextFloat() < 0.3f) {
                    chip.flipped = !chip.flipped;
                }
            }

            // A hit is a centre distance under 6 (chip radius 3 plus peg radius 3). Velocity is
            // reflected with v - 2(v·n)n, given a horizontal jitter of up to ±0.3, and damped; the
            // chip is then pushed out to 6.1 from the peg. Example: a chip 4 above a peg falling
            // with vy 2 has n = (0, -1) and dot = -2, so vy becomes -2, is damped to -1.46, and
            // the chip moves up by 2.1.
            for (Point peg : pegs) {
                float dx = chip.x - peg.x, dy = chip.y - peg.y;
                if (dx * dx + dy * dy < (CHIP_RADIUS + 3f) * (CHIP_RADIUS + 3f)) {
                    double dist = Math.sqrt(dx * dx + dy * dy);
                    float nx = (float) (dx / dist), ny = (float) (dy / dist);
                    float dot = chip.vx * nx + chip.vy * ny;
                    chip.vx = chip.vx - 2 * dot * nx + (random.nextFloat() - 0.5f) * HORIZONTAL_RANDOMNESS;
                    chip.vy -= 2 * dot * ny;
                    chip.vx *= currentBounceDamping;
                    chip.vy *= currentBounceDamping;
                    chip.x += nx * (CHIP_RADIUS + 3.1f - (float) dist);
                    chip.y += ny * (CHIP_RADIUS + 3.1f - (float) dist);

                    // The hit sound plays once for every peg contact, so several pegs in one tick
                    // play several sounds.
                    level.playSound(null, worldPosition,
                            JackpotSoundEvents.PLINKO_CHIP_HIT.value(),
                            SoundSource.BLOCKS, 0.4f, 1.0f);

                    if (isHorse) {
                        chip.scaleX = 1.4f;
                        chip.scaleY = 0.6f;
                        chip.vr += (random.nextFloat() - 0.5f) * 40.0f;
                        if (random.nextFloat() < 0.2f) {
                            chip.flipped = !chip.flipped;
                        }

                        // Repeated bounces close to the last one mean the chip is stuck; push it loose
                        float distSqToLastBounce = (chip.x - chip.lastBounceX) * (chip.x - chip.lastBounceX) + (chip.y - chip.lastBounceY) * (chip.y - chip.lastBounceY);
                        // Within 5 units of the last bounce counts as stuck. From the second stuck
                        // bounce on, boost = stuckBounces * 0.5; for example, 2 gives vy -= 1 and
                        // vx ±0.8.
                        if (distSqToLastBounce < 25.0f) {
                            chip.stuckBounces++;
                        } else {
                            chip.stuckBounces = 0;
                        }

                        chip.lastBounceX = chip.x;
                        chip.lastBounceY = chip.y;

                        if (chip.stuckBounces > 1) {
                            float boost = chip.stuckBounces * 0.5f;
                            chip.vy -= boost;
                            chip.vx += (random.nextBoolean() ? 1 : -1) * boost * 0.8f;
                        }
                    }
                }
            }

            // A scoring hit needs y from 123 to under 128 and x within 7 of the slot centre. For
            // example, index 2 gives centre 80 and accepts x from just over 73 to just under 87.
            // The reward is paid only if the payout event is not cancelled and the active player
            // is found in this level.
            int slotXCenter = 48 + (scoreSpotIndex * 16), scoreYTop = 123;
            if (chip.y >= scoreYTop && chip.y < scoreYTop + 5 && Math.abs(chip.x - slotXCenter) < 7) {
                Player player = currentActivePlayer != null ? level.getPlayerByUUID(currentActivePlayer) : null;
                PlinkoPayoutEvent payoutEvent = new PlinkoPayoutEvent(this.level, this.worldPosition, player, this, true);
                if (!NeoForge.EVENT_BUS.post(payoutEvent).isCanceled() && player != null) {
                    score(player);
                }
                if (loop) {
                    loopChip(chip);
                } else {
                    activeChips.remove(chip);
                }
                // Each scored chip moves the paying slot to a new random index.
                scoreSpotIndex = random.nextInt(6);
                setChanged();
            } else if (chip.y > FINISH_LINE_Y) {
                Player player = currentActivePlayer != null ? level.getPlayerByUUID(currentActivePlayer) : null;
                PlinkoPayoutEvent payoutEvent = new PlinkoPayoutEvent(this.level, this.worldPosition, player, this, false);
                NeoForge.EVENT_BUS.post(payoutEvent);
                activeChips.remove(chip);
                scoreSpotIndex = random.nextInt(6);
                setChanged();
            }
        }
    }

    /**
     * Drops the chip back to the top at a random x from 48 to 128 with zero velocity. Its scale,
     * spin, flip and last-bounce point are kept, and only the stuck counter is reset.
     */
    private void loopChip(Chip chip) {
        chip.y = 5;
        chip.x = 48 + (random.nextFloat() * 80);
        chip.vx = 0;
        chip.vy = 0;
        chip.stuckBounces = 0;
    }

    /**
     * Starts the redstone pulse and notifies neighbours at once. With infinite rewards a copy of
     * the reward is dropped; otherwise the reward is taken from the linked container, whose stock
     * is checked again because it may have changed since the play began.
     */
    private void score(Player player) {
        redstoneTimer = redstoneDurationTicks;
        if (this.level != null) {
            level.updateNeighborsAt(this.worldPosition, this.getBlockState().getBlock());

            if (!this.reward.isEmpty()) {
                if (this.infiniteRewards) {
                    // The item spawns at the centre of the block in front of the board and is
                    // thrown outward and up at 0.2.
                    Direction facing = this.getBlockState().getValue(PlinkoBlock.FACING);
                    BlockPos dropPos = this.worldPosition.relative(facing);
                    ItemEntity drop = new ItemEntity(level, dropPos.getX() + 0.5, dropPos.getY() + 0.5, dropPos.getZ() + 0.5, this.reward.copy());
                    drop.setDeltaMovement(facing.getStepX() * 0.2, 0.2, facing.getStepZ() * 0.2);
                    level.addFreshEntity(drop);
                } else if (this.linkedContainerPos != null) {
                    IItemHandler handler = getLinkedInventory();
                    if (handler != null && hasEnoughItems(handler, this.reward)) {
                        int needed = this.reward.getCount();
                        ItemStack extractedTotal = ItemStack.EMPTY;

                        // Extracts from matching slots until the reward count is met, merging the
                        // results into one stack. Example: a reward of 5 from slots of 3 and 4
                        // extracts 3, then 2.
                        for (int i = 0; i < handler.getSlots(); i++) {
                            ItemStack inSlot = handler.getStackInSlot(i);
                            if (ItemStack.isSameItemSameComponents(inSlot, this.reward)) {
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
                            Direction facing = this.getBlockState().getValue(PlinkoBlock.FACING);
                            BlockPos dropPos = this.worldPosition.relative(facing);
                            ItemEntity drop = new ItemEntity(level, dropPos.getX() + 0.5, dropPos.getY() + 0.5, dropPos.getZ() + 0.5, extractedTotal);
                            drop.setDeltaMovement(facing.getStepX() * 0.2, 0.2, facing.getStepZ() * 0.2);
                            level.addFreshEntity(drop);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives 15 for the 20 ticks after a score, and 0 otherwise.
     */
    public int getRedstoneOutput() { return redstoneTimer > 0 ? redstoneSignalStrength : 0; }
    public int getScoreSpotIndex() { return scoreSpotIndex; }

    /**
     * The order of these writes must match the order in which the client reads this buffer. loop,
     * infinite rewards and the link are not sent.
     */
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(this.worldPosition);
        buffer.writeInt(this.scoreSpotIndex);
        buffer.writeInt(this.chipTexture);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, this.playCost);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, this.reward);
        buffer.writeBoolean(this.allowMultipleChips);
    }

    @Override public Component getDisplayName() { return Component.translatable("block.jackpot.plinko"); }
    /**
     * The menu receives the slot, texture, cost and reward as they stand when it opens.
     */
    @Nullable @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new PlinkoMenu(id, inv, ContainerLevelAccess.create(this.level, this.worldPosition), this.worldPosition, this.scoreSpotIndex, this.chipTexture, this.playCost, this.reward, this.allowMultipleChips);
    }

    /**
     * Mutable chip state in board coordinates. The second constructor rebuilds a chip from synced
     * data without velocities, leaving them at 0.
     */
    public static class Chip {
        // Physics properties
        public float x, y, vx, vy;

        // Cosmetic properties
        public float scaleX = 1.0f, scaleY = 1.0f;
        /**
         * Velocities of scaleX and scaleY, used by the horse-mode spring in updatePhysics.
         */
        public float svx = 0.0f, svy = 0.0f;
        /**
         * vr is added to rotation each tick in horse mode and decays there.
         */
        public float rotation = 0.0f, vr = 0.0f;

        // The visual flip state
        public boolean flipped;

        // --- Bounce detection properties ---
        public float lastBounceX = -1000, lastBounceY = -1000;
        public int stuckBounces = 0;

        public Chip(float x, float y) {
            this.x = x;
            this.y = y;
            // A new chip starts flipped or not at random.
            this.flipped = Math.random() > 0.5;
        }

        public Chip(float x, float y, float scaleX, float scaleY, float rotation, boolean flipped) {
            this.x = x;
            this.y = y;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotation = rotation;
            this.flipped = flipped;
        }
    }
}
