// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

/**
 * A flat world: stone below y 0, air above, unless set. Keeps block states, block entities and
 * entities in memory; the sounds played are kept in a list a run can read.
 */
public abstract class Level implements BlockGetter {
    public final boolean isClientSide;
    public final RandomSource random;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    public final List<SoundEvent> playedSounds = new ArrayList<>();
    private long gameTime;

    protected Level(boolean isClientSide, RandomSource random) {
        this.isClientSide = isClientSide;
        this.random = random;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.BUILT_IN;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : (pos.getY() < 0 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** As a chunk does: the old block's onRemove on the server, then the new block entity if it has one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        states.put(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, false);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
        BlockEntity be = blockEntities.get(pos);
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) setBlockEntity(created);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
    }

    /**
     * As when the chunk is saved, unloaded and loaded again: the block entity at pos is written,
     * and its block makes a new one that reads the tag back.
     */
    public void reloadBlockEntity(BlockPos pos) {
        BlockEntity loaded = ((EntityBlock) getBlockState(pos).getBlock()).newBlockEntity(pos, getBlockState(pos));
        loaded.loadWithComponents(blockEntities.get(pos).saveWithoutMetadata(registryAccess()), registryAccess());
        setBlockEntity(loaded);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) old.setRemoved();
    }

    /** Neighbours would react to a change here; the stand-in simulates no redstone, so none do. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
    }

    /** The redstone signal the block at pos sends towards the given side. */
    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    /** NeoForge: what the block at pos exposes; no block in the stand-in world exposes anything. */
    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, @Nullable C context) {
        return null;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound);
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : entities) if (entity.getId() == id) return entity;
        return null;
    }

    public boolean hasNearbyAlivePlayer(double x, double y, double z, double distance) {
        for (Player player : players()) if (player.distanceToSqr(x, y, z) < distance * distance) return true;
        return false;
    }

    public abstract List<? extends Player> players();

    @Nullable
    public Player getPlayerByUUID(UUID id) {
        for (Player player : players()) if (player.getUUID().equals(id)) return player;
        return null;
    }

    /** One game tick: every block entity's ticker, then every entity. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.getTicker(this, be.getBlockState(), be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) entities.remove(entity);
            else entity.tick();
        }
    }
}
