// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ClientLevel clientMirror;
    final List<ServerPlayer> players = new ArrayList<>();
    /** Each entity with a type, and its copy in the client level. */
    private final Map<Entity, Entity> clientCopies = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ClientLevel clientMirror, long seed) {
        super(false, RandomSource.create(seed));
        this.server = server;
        this.clientMirror = clientMirror;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    /** The client level gets a copy of an entity with a type, made by that type, with the same id. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        if (entity.getType() != null) {
            Entity copy = entity.getType().create(clientMirror);
            copy.setId(entity.getId());
            clientCopies.put(entity, copy);
            clientMirror.addFreshEntity(copy);
            track(entity, copy);
        }
        return true;
    }

    /**
     * After the tick, each player's open menu closes if it is no longer valid, and the entity
     * tracker sends each entity's position, synced data and body armour, or its removal.
     */
    @Override
    public void tick() {
        super.tick();
        for (ServerPlayer player : players) {
            if (player.containerMenu != null && !player.containerMenu.stillValid(player)) player.closeContainer();
        }
        clientCopies.forEach(ServerLevel::track);
        clientCopies.keySet().removeIf(Entity::isRemoved);
    }

    private static void track(Entity entity, Entity copy) {
        if (entity.isRemoved()) {
            copy.discard();
            return;
        }
        copy.setPos(entity.getX(), entity.getY(), entity.getZ());
        copy.getEntityData().assignValues(entity.getEntityData().packAll());
        if (entity instanceof Mob mob) ((Mob) copy).setBodyArmorItem(mob.getBodyArmorItem().copy());
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        boolean changed = super.setBlock(pos, state, flags);
        if (changed && (flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        return changed;
    }

    /** What the chunk's watchers receive: the block state, then the block entity's update packet. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        clientMirror.setBlock(pos, getBlockState(pos), flags);
        BlockEntity be = getBlockEntity(pos);
        BlockEntity clientBe = clientMirror.getBlockEntity(pos);
        if (be == null || clientBe == null) return;
        Packet<?> packet = be.getUpdatePacket();
        if (packet instanceof ClientboundBlockEntityDataPacket data) {
            CompoundTag tag = data.getTag();
            if (!tag.isEmpty()) clientBe.loadWithComponents(tag, registryAccess());
        }
    }
}
