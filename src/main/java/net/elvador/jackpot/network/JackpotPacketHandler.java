package net.elvador.jackpot.network;

import java.util.List;

import io.netty.buffer.ByteBuf;
import net.elvador.jackpot.Jackpot;
import net.elvador.jackpot.block.entity.CardDeckBlockEntity;
import net.elvador.jackpot.block.entity.PlinkoBlockEntity;
import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.elvador.jackpot.gui.menu.BlackjackMenu;
import net.elvador.jackpot.gui.menu.CardTableMenu;
import net.elvador.jackpot.gui.menu.PlinkoMenu;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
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
        registrar.playToClient(ClientboundPlinkoSyncPacket.TYPE, ClientboundPlinkoSyncPacket.STREAM_CODEC, ClientboundPlinkoSyncPacket::handle);
        registrar.playToServer(ServerboundPlinkoClickPacket.TYPE, ServerboundPlinkoClickPacket.STREAM_CODEC, ServerboundPlinkoClickPacket::handle);
        registrar.playToServer(ServerboundPlinkoSaveConfigPacket.TYPE, ServerboundPlinkoSaveConfigPacket.STREAM_CODEC, ServerboundPlinkoSaveConfigPacket::handle);
        registrar.playToServer(ServerboundPlinkoLinkPacket.TYPE, ServerboundPlinkoLinkPacket.STREAM_CODEC, ServerboundPlinkoLinkPacket::handle);
        registrar.playToServer(ServerboundSyncDeckPacket.TYPE, ServerboundSyncDeckPacket.STREAM_CODEC, ServerboundSyncDeckPacket::handle);
        registrar.playToServer(ServerboundCardDeckSaveConfigPacket.TYPE, ServerboundCardDeckSaveConfigPacket.STREAM_CODEC, ServerboundCardDeckSaveConfigPacket::handle);
        registrar.playToServer(ServerboundCardDeckLinkPacket.TYPE, ServerboundCardDeckLinkPacket.STREAM_CODEC, ServerboundCardDeckLinkPacket::handle);
        registrar.playToServer(ServerboundBlackjackActionPacket.TYPE, ServerboundBlackjackActionPacket.STREAM_CODEC, ServerboundBlackjackActionPacket::handle);
        registrar.playToServer(ServerboundCardTableActionPacket.TYPE, ServerboundCardTableActionPacket.STREAM_CODEC, ServerboundCardTableActionPacket::handle);
        registrar.playToClient(ClientboundTableSyncPacket.TYPE, ClientboundTableSyncPacket.STREAM_CODEC, ClientboundTableSyncPacket::handle);
        registrar.playToClient(ClientboundBlackjackSyncPacket.TYPE, ClientboundBlackjackSyncPacket.STREAM_CODEC, ClientboundBlackjackSyncPacket::handle);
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

    private static final StreamCodec<ByteBuf, List<String>> CARDS = ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list());

    /**
     * A card lying on the sandbox table, at (x, y) on the table's area.
     */
    public record TableCard(String card, float x, float y, boolean faceUp) {
        public static final StreamCodec<ByteBuf, TableCard> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, TableCard::card,
                ByteBufCodecs.FLOAT, TableCard::x,
                ByteBufCodecs.FLOAT, TableCard::y,
                ByteBufCodecs.BOOL, TableCard::faceUp,
                TableCard::new);
    }

    public record ServerboundCardDeckSaveConfigPacket(BlockPos pos, int mode, int blackjackMode, int difficulty, boolean infiniteRewards) implements CustomPacketPayload {
        public static final Type<ServerboundCardDeckSaveConfigPacket> TYPE = createType("card_deck_save_config");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundCardDeckSaveConfigPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundCardDeckSaveConfigPacket::pos,
                ByteBufCodecs.INT, ServerboundCardDeckSaveConfigPacket::mode,
                ByteBufCodecs.INT, ServerboundCardDeckSaveConfigPacket::blackjackMode,
                ByteBufCodecs.INT, ServerboundCardDeckSaveConfigPacket::difficulty,
                ByteBufCodecs.BOOL, ServerboundCardDeckSaveConfigPacket::infiniteRewards,
                ServerboundCardDeckSaveConfigPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundCardDeckSaveConfigPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().level().getBlockEntity(packet.pos()) instanceof CardDeckBlockEntity deck && deck.isOwnedBy(context.player())) {
                    deck.setConfig(packet.mode(), packet.blackjackMode(), packet.difficulty(), packet.infiniteRewards());
                }
            });
        }
    }

    public record ServerboundCardDeckLinkPacket(BlockPos pos) implements CustomPacketPayload {
        public static final Type<ServerboundCardDeckLinkPacket> TYPE = createType("card_deck_link");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundCardDeckLinkPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundCardDeckLinkPacket::pos, ServerboundCardDeckLinkPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundCardDeckLinkPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().level().getBlockEntity(packet.pos()) instanceof CardDeckBlockEntity deck && deck.isOwnedBy(context.player())) {
                    requestLink(context.player(), CardDeckBlockEntity.PENDING_LINKS, packet.pos());
                }
            });
        }
    }

    /**
     * A blackjack action; CardDeckBlockEntity.handleBlackjackAction tells what each number does.
     */
    public record ServerboundBlackjackActionPacket(BlockPos pos, int action) implements CustomPacketPayload {
        public static final Type<ServerboundBlackjackActionPacket> TYPE = createType("blackjack_action");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundBlackjackActionPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundBlackjackActionPacket::pos,
                ByteBufCodecs.INT, ServerboundBlackjackActionPacket::action,
                ServerboundBlackjackActionPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundBlackjackActionPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().level().getBlockEntity(packet.pos()) instanceof CardDeckBlockEntity deck) {
                    deck.handleBlackjackAction((ServerPlayer) context.player(), packet.action());
                }
            });
        }
    }

    /**
     * A sandbox table action; CardDeckBlockEntity.handleTableAction tells what each number does.
     */
    public record ServerboundCardTableActionPacket(BlockPos pos, int action, String card, float x, float y, int tableIndex) implements CustomPacketPayload {
        public static final Type<ServerboundCardTableActionPacket> TYPE = createType("card_table_action");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundCardTableActionPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundCardTableActionPacket::pos,
                ByteBufCodecs.INT, ServerboundCardTableActionPacket::action,
                ByteBufCodecs.STRING_UTF8, ServerboundCardTableActionPacket::card,
                ByteBufCodecs.FLOAT, ServerboundCardTableActionPacket::x,
                ByteBufCodecs.FLOAT, ServerboundCardTableActionPacket::y,
                ByteBufCodecs.INT, ServerboundCardTableActionPacket::tableIndex,
                ServerboundCardTableActionPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundCardTableActionPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().level().getBlockEntity(packet.pos()) instanceof CardDeckBlockEntity deck) {
                    deck.handleTableAction((ServerPlayer) context.player(), packet.action(), packet.card(), packet.x(), packet.y(), packet.tableIndex());
                }
            });
        }
    }

    public record ClientboundTableSyncPacket(BlockPos pos, int deckSize, List<TableCard> tableCards, List<String> hand) implements CustomPacketPayload {
        public static final Type<ClientboundTableSyncPacket> TYPE = createType("table_sync");
        public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundTableSyncPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ClientboundTableSyncPacket::pos,
                ByteBufCodecs.INT, ClientboundTableSyncPacket::deckSize,
                TableCard.STREAM_CODEC.apply(ByteBufCodecs.list()), ClientboundTableSyncPacket::tableCards,
                CARDS, ClientboundTableSyncPacket::hand,
                ClientboundTableSyncPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ClientboundTableSyncPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().containerMenu instanceof CardTableMenu menu && menu.getBlockPos().equals(packet.pos())) {
                    menu.deckSize = packet.deckSize();
                    menu.tableCards = packet.tableCards();
                    menu.hand = packet.hand();
                }
            });
        }
    }

    public record ClientboundBlackjackSyncPacket(BlockPos pos, List<String> playerHand, List<String> dealerHand, int gameState, String message, int role,
                                                 int blackjackMode, boolean wantsHit, boolean stood) implements CustomPacketPayload {
        public static final Type<ClientboundBlackjackSyncPacket> TYPE = createType("blackjack_sync");
        public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundBlackjackSyncPacket> STREAM_CODEC = StreamCodec.ofMember(ClientboundBlackjackSyncPacket::write, ClientboundBlackjackSyncPacket::new);

        private ClientboundBlackjackSyncPacket(RegistryFriendlyByteBuf buf) {
            this(buf.readBlockPos(), CARDS.decode(buf), CARDS.decode(buf), buf.readInt(), buf.readUtf(), buf.readInt(), buf.readInt(), buf.readBoolean(), buf.readBoolean());
        }

        private void write(RegistryFriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            CARDS.encode(buf, playerHand);
            CARDS.encode(buf, dealerHand);
            buf.writeInt(gameState);
            buf.writeUtf(message);
            buf.writeInt(role);
            buf.writeInt(blackjackMode);
            buf.writeBoolean(wantsHit);
            buf.writeBoolean(stood);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ClientboundBlackjackSyncPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().containerMenu instanceof BlackjackMenu menu && menu.getBlockPos().equals(packet.pos())) {
                    menu.playerHand = packet.playerHand();
                    menu.dealerHand = packet.dealerHand();
                    menu.gameState = packet.gameState();
                    menu.message = packet.message();
                    menu.role = packet.role();
                    menu.blackjackMode = packet.blackjackMode();
                    menu.playerWantsHit = packet.wantsHit();
                    menu.playerStood = packet.stood();
                }
            });
        }
    }

    /** The hand screen's cards and selection, stored on the card deck the player holds (main hand, else off hand). */
    public record ServerboundSyncDeckPacket(List<String> cards, String selectedCard) implements CustomPacketPayload {
        public static final Type<ServerboundSyncDeckPacket> TYPE = createType("sync_deck");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundSyncDeckPacket> STREAM_CODEC = StreamCodec.composite(
                CARDS, ServerboundSyncDeckPacket::cards,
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
        public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundPlinkoSyncPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ClientboundPlinkoSyncPacket::pos,
                ChipData.STREAM_CODEC.apply(ByteBufCodecs.list()), ClientboundPlinkoSyncPacket::chips,
                ByteBufCodecs.INT, ClientboundPlinkoSyncPacket::scoreSpotIndex,
                ClientboundPlinkoSyncPacket::new);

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
