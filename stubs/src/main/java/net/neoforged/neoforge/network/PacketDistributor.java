// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Sends payloads: each is written with its codec and read back, as the other side would, then handled. */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Entry entry = entry(payload);
        handle(entry.serverHandler(), transfer(entry, payload), Minecraft.getInstance().player.serverPlayer());
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Entry entry = entry(payload);
        CustomPacketPayload received = transfer(entry, payload);
        if (player.isLocalPlayer()) handle(entry.clientHandler(), received, Minecraft.getInstance().player);
        else player.receivedPayloads.add(received);
    }

    /** To every player in the level within the radius of the point, but the excluded one. */
    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y, double z, double radius, CustomPacketPayload payload) {
        for (ServerPlayer player : List.copyOf(level.players())) {
            if (player != excluded && player.distanceToSqr(x, y, z) < radius * radius) sendToPlayer(player, payload);
        }
    }

    private static PayloadRegistrar.Entry entry(CustomPacketPayload payload) {
        PayloadRegistrar.Entry entry = PayloadRegistrar.PAYLOADS.get(payload.type());
        if (entry == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        return entry;
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload transfer(PayloadRegistrar.Entry entry, CustomPacketPayload payload) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) entry.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), HolderLookup.Provider.BUILT_IN);
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    @SuppressWarnings("unchecked")
    private static void handle(IPayloadHandler<? extends CustomPacketPayload> handler, CustomPacketPayload payload, Player player) {
        if (handler == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not handled on that side");
        ((IPayloadHandler<CustomPacketPayload>) handler).handle(payload, () -> player);
    }
}
