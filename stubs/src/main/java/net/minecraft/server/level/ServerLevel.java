// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ClientLevel clientMirror;
    final List<ServerPlayer> players = new ArrayList<>();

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
