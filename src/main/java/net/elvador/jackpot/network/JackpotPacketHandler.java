package net.elvador.jackpot.network;

import java.util.List;
import net.elvador.jackpot.Jackpot;
import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
        registrar.playToServer(ServerboundSyncDeckPacket.TYPE, ServerboundSyncDeckPacket.STREAM_CODEC, ServerboundSyncDeckPacket::handle);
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

    /** The hand screen's cards and selection, stored on the card deck the player holds (main hand, else off hand). */
    public record ServerboundSyncDeckPacket(List<String> cards, String selectedCard) implements CustomPacketPayload {
        public static final Type<ServerboundSyncDeckPacket> TYPE = createType("sync_deck");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundSyncDeckPacket> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ServerboundSyncDeckPacket::cards,
                ByteBufCodecs.STRING_UTF8, ServerboundSyncDeckPacket::selectedCard,
                ServerboundSyncDeckPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundSyncDeckPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                ItemStack deck = context.player().getMainHandItem();
                if (!deck.is(JackpotItems.CARD_DECK.get())) deck = context.player().getItemInHand(InteractionHand.OFF_HAND);
                if (deck.is(JackpotItems.CARD_DECK.get())) {
                    deck.set(JackpotDataComponents.DECK_CARDS, List.copyOf(packet.cards()));
                    deck.set(JackpotDataComponents.SELECTED_CARD, packet.selectedCard());
                }
            });
        }
    }
}
