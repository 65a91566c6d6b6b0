package net.elvador.jackpot.network;

import java.util.ArrayList;
import java.util.List;

import net.elvador.jackpot.Jackpot;
import net.elvador.jackpot.block.entity.PlinkoBlockEntity;
import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.elvador.jackpot.gui.menu.PlinkoMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The mod's payloads. Serverbound ones act on the block entity at their position; config and
 * link requests only for the game's owner.
 */
public class JackpotPacketHandler {

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(ServerboundSlotMachineSaveConfigPacket.TYPE, ServerboundSlotMachineSaveConfigPacket.STREAM_CODEC, ServerboundSlotMachineSaveConfigPacket::handle);
        registrar.playToServer(ServerboundSlotMachineLinkPacket.TYPE, ServerboundSlotMachineLinkPacket.STREAM_CODEC, ServerboundSlotMachineLinkPacket::handle);
        registrar.playToClient(ClientboundPlinkoSyncPacket.TYPE, ClientboundPlinkoSyncPacket.STREAM_CODEC, ClientboundPlinkoSyncPacket::handle);
        registrar.playToServer(ServerboundPlinkoClickPacket.TYPE, ServerboundPlinkoClickPacket.STREAM_CODEC, ServerboundPlinkoClickPacket::handle);
        registrar.playToServer(ServerboundPlinkoSaveConfigPacket.TYPE, ServerboundPlinkoSaveConfigPacket.STREAM_CODEC, ServerboundPlinkoSaveConfigPacket::handle);
        registrar.playToServer(ServerboundPlinkoLinkPacket.TYPE, ServerboundPlinkoLinkPacket.STREAM_CODEC, ServerboundPlinkoLinkPacket::handle);
    }

    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> createType(String name) {
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(Jackpot.MOD_ID, name));
    }

    /**
     * Asks the player to use the container the game should be linked to; see ContainerLinkHandler.
     */
    private static void requestLink(Player player, java.util.Map<java.util.UUID, BlockPos> pendingLinks, BlockPos gamePos) {
        pendingLinks.put(player.getUUID(), gamePos);
        player.displayClientMessage(Component.translatable("message.jackpot.link.use_container"), true);
    }

    public record ServerboundSlotMachineSaveConfigPacket(BlockPos pos, int winChance, int twoMatchChance, int threeMatchChance, int jackpotChance, boolean infiniteRewards) implements CustomPacketPayload {
        public static final Type<ServerboundSlotMachineSaveConfigPacket> TYPE = createType("slot_machine_save_config");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundSlotMachineSaveConfigPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundSlotMachineSaveConfigPacket::pos,
                ByteBufCodecs.INT, ServerboundSlotMachineSaveConfigPacket::winChance,
                ByteBufCodecs.INT, ServerboundSlotMachineSaveConfigPacket::twoMatchChance,
                ByteBufCodecs.INT, ServerboundSlotMachineSaveConfigPacket::threeMatchChance,
                ByteBufCodecs.INT, ServerboundSlotMachineSaveConfigPacket::jackpotChance,
                ByteBufCodecs.BOOL, ServerboundSlotMachineSaveConfigPacket::infiniteRewards,
                ServerboundSlotMachineSaveConfigPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundSlotMachineSaveConfigPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().level().getBlockEntity(packet.pos()) instanceof SlotMachineBlockEntity machine && machine.isOwnedBy(context.player())) {
                    machine.setConfig(packet.winChance(), packet.twoMatchChance(), packet.threeMatchChance(), packet.jackpotChance(), packet.infiniteRewards());
                }
            });
        }
    }

    public record ServerboundSlotMachineLinkPacket(BlockPos pos) implements CustomPacketPayload {
        public static final Type<ServerboundSlotMachineLinkPacket> TYPE = createType("slot_machine_link");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundSlotMachineLinkPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundSlotMachineLinkPacket::pos, ServerboundSlotMachineLinkPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundSlotMachineLinkPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().level().getBlockEntity(packet.pos()) instanceof SlotMachineBlockEntity machine && machine.isOwnedBy(context.player())) {
                    requestLink(context.player(), SlotMachineBlockEntity.PENDING_LINKS, packet.pos());
                }
            });
        }
    }

    /**
     * A plinko chip's position and pose, as the board's screen draws it.
     */
    public record ChipData(float x, float y, float scaleX, float scaleY, float rotation, boolean flipped) {
        public static final StreamCodec<RegistryFriendlyByteBuf, ChipData> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.FLOAT, ChipData::x,
                ByteBufCodecs.FLOAT, ChipData::y,
                ByteBufCodecs.FLOAT, ChipData::scaleX,
                ByteBufCodecs.FLOAT, ChipData::scaleY,
                ByteBufCodecs.FLOAT, ChipData::rotation,
                ByteBufCodecs.BOOL, ChipData::flipped,
                ChipData::new);
    }

    public record ClientboundPlinkoSyncPacket(BlockPos pos, List<ChipData> chips, int scoreSpotIndex) implements CustomPacketPayload {
        public static final Type<ClientboundPlinkoSyncPacket> TYPE = createType("plinko_sync");
        public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundPlinkoSyncPacket> STREAM_CODEC = StreamCodec.ofMember(ClientboundPlinkoSyncPacket::write, ClientboundPlinkoSyncPacket::new);

        private ClientboundPlinkoSyncPacket(RegistryFriendlyByteBuf buf) {
            this(buf.readBlockPos(), readChips(buf), buf.readInt());
        }

        private static List<ChipData> readChips(RegistryFriendlyByteBuf buf) {
            List<ChipData> chips = new ArrayList<>();
            for (int i = buf.readInt(); i > 0; i--) chips.add(ChipData.STREAM_CODEC.decode(buf));
            return chips;
        }

        private void write(RegistryFriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeInt(chips.size());
            for (ChipData chip : chips) ChipData.STREAM_CODEC.encode(buf, chip);
            buf.writeInt(scoreSpotIndex);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        /**
         * The board open at that position shows the chips where the server has them.
         */
        public static void handle(ClientboundPlinkoSyncPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().containerMenu instanceof PlinkoMenu menu && menu.getBlockPos().equals(packet.pos())) {
                    menu.clientChips.clear();
                    for (ChipData chip : packet.chips()) {
                        menu.clientChips.add(new PlinkoBlockEntity.Chip(chip.x(), chip.y(), chip.scaleX(), chip.scaleY(), chip.rotation(), chip.flipped()));
                    }
                    menu.scoreSpotIndex = packet.scoreSpotIndex();
                }
            });
        }
    }

    public record ServerboundPlinkoClickPacket(BlockPos pos, float x) implements CustomPacketPayload {
        public static final Type<ServerboundPlinkoClickPacket> TYPE = createType("plinko_click");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundPlinkoClickPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundPlinkoClickPacket::pos,
                ByteBufCodecs.FLOAT, ServerboundPlinkoClickPacket::x,
                ServerboundPlinkoClickPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundPlinkoClickPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().level().getBlockEntity(packet.pos()) instanceof PlinkoBlockEntity plinko) {
                    plinko.attemptSpawnChip(context.player(), packet.x());
                }
            });
        }
    }

    public record ServerboundPlinkoSaveConfigPacket(BlockPos pos, int texture, boolean allowMultipleChips, boolean loop, boolean infiniteRewards) implements CustomPacketPayload {
        public static final Type<ServerboundPlinkoSaveConfigPacket> TYPE = createType("plinko_save_config");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundPlinkoSaveConfigPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundPlinkoSaveConfigPacket::pos,
                ByteBufCodecs.INT, ServerboundPlinkoSaveConfigPacket::texture,
                ByteBufCodecs.BOOL, ServerboundPlinkoSaveConfigPacket::allowMultipleChips,
                ByteBufCodecs.BOOL, ServerboundPlinkoSaveConfigPacket::loop,
                ByteBufCodecs.BOOL, ServerboundPlinkoSaveConfigPacket::infiniteRewards,
                ServerboundPlinkoSaveConfigPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundPlinkoSaveConfigPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().level().getBlockEntity(packet.pos()) instanceof PlinkoBlockEntity plinko && plinko.isOwnedBy(context.player())) {
                    plinko.setConfig(packet.texture(), packet.allowMultipleChips(), packet.loop(), packet.infiniteRewards());
                }
            });
        }
    }

    public record ServerboundPlinkoLinkPacket(BlockPos pos) implements CustomPacketPayload {
        public static final Type<ServerboundPlinkoLinkPacket> TYPE = createType("plinko_link");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundPlinkoLinkPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundPlinkoLinkPacket::pos, ServerboundPlinkoLinkPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundPlinkoLinkPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().level().getBlockEntity(packet.pos()) instanceof PlinkoBlockEntity plinko && plinko.isOwnedBy(context.player())) {
                    requestLink(context.player(), PlinkoBlockEntity.PENDING_LINKS, packet.pos());
                }
            });
        }
    }
}
