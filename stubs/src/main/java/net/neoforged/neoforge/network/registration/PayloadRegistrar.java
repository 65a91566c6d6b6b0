// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Each payload type's codec and its handlers on the server (serverbound) and the client (clientbound). */
    public record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec,
                        IPayloadHandler<? extends CustomPacketPayload> serverHandler,
                        IPayloadHandler<? extends CustomPacketPayload> clientHandler) {
    }

    public static final Map<CustomPacketPayload.Type<?>, Entry> PAYLOADS = new HashMap<>();

    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Entry(codec, handler, null));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Entry(codec, null, handler));
    }

    private PayloadRegistrar add(CustomPacketPayload.Type<?> type, Entry entry) {
        if (PAYLOADS.put(type, entry) != null) throw new IllegalStateException("Payload " + type.id() + " registered twice");
        return this;
    }
}
