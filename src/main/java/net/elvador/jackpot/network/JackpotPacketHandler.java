/*
 * Declares the mod's custom payloads, each with a type id and a stream codec, and registers each
 * one with a direction and a handler. Every handler defers its body with enqueueWork and then
 * finds its target through the player in the context. Serverbound handlers look up the block
 * entity at the packet's position in the sender's level and call into it. Clientbound handlers
 * change the player's open menu only when it has the right type and the same position. requestLink
 * parks a game's position in that game's PENDING_LINKS map, keyed by player.
 */
package net.elvador.jackpot.network;

import java.util.List;
import java.util.function.Consumer;

import io.netty.buffer.ByteBuf;
import net.elvador.jackpot.Jackpot;
import net.elvador.jackpot.block.entity.CardDeckBlockEntity;
import net.elvador.jackpot.block.entity.PlinkoBlockEntity;
import net.elvador.jackpot.block.entity.PoolTableBlockEntity;
import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.elvador.jackpot.gui.menu.BlackjackMenu;
import net.elvador.jackpot.gui.menu.CardTableMenu;
import net.elvador.jackpot.gui.menu.PlinkoMenu;
import net.elvador.jackpot.gui.menu.PoolMenu;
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
 * The mod's payloads. Serverbound ones act on the block entity at their position (config and link
 * requests only for the game's owner), except the deck sync, which acts on the card deck the
 * sender holds.
 */
public class JackpotPacketHandler {

    /**
     * Called with the NeoForge registration event. Each line pairs a payload type with its codec
     * and handler: playToServer for messages the client sends, playToClient for syncs the server
     * pushes.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar's version string is compared between client and server when they connect.
        // Any change to a wire layout below goes with a new string, so mismatched sides are
        // refused instead of misreading bytes.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(ServerboundSlotMachineSaveConfigPacket.TYPE, ServerboundSlotMachineSaveConfigPacket.STREAM_CODEC, ServerboundSlotMachineSaveConfigPacket::handle);
        registrar.playToServer(ServerboundSlotMachineLinkPacket.TYPE, ServerboundSlotMachineLinkPacket.STREAM_CODEC, ServerboundSlotMachineLinkPacket::handle);
        registrar.playToClient(ClientboundPlinkoSyncPacket.TYPE, ClientboundPlinkoSyncPacket.STREAM_CODEC, ClientboundPlinkoSyncPacket::handle);
        registrar.playToServer(ServerboundPlinkoClickPacket.TYPE, ServerboundPlinkoClickPacket.STREAM_CODEC, ServerboundPlinkoClickPacket::handle);
        registrar.playToServer(ServerboundPlinkoSaveConfigPacket.TYPE, ServerboundPlinkoSaveConfigPacket.STREAM_CODEC, ServerboundPlinkoSaveConfigPacket::handle);
        registrar.playToServer(ServerboundPlinkoLinkPacket.TYPE, ServerboundPlinkoLinkPacket.STREAM_CODEC, ServerboundPlinkoLinkPacket::handle);
        registrar.playToClient(ClientboundPoolSyncPacket.TYPE, ClientboundPoolSyncPacket.STREAM_CODEC, ClientboundPoolSyncPacket::handle);
        registrar.playToServer(ServerboundPoolAimPacket.TYPE, ServerboundPoolAimPacket.STREAM_CODEC, ServerboundPoolAimPacket::handle);
        registrar.playToServer(ServerboundPoolShotPacket.TYPE, ServerboundPoolShotPacket.STREAM_CODEC, ServerboundPoolShotPacket::handle);
        registrar.playToServer(ServerboundPoolPlaceBallPacket.TYPE, ServerboundPoolPlaceBallPacket.STREAM_CODEC, ServerboundPoolPlaceBallPacket::handle);
        registrar.playToServer(ServerboundPoolPlaceSpecificPacket.TYPE, ServerboundPoolPlaceSpecificPacket.STREAM_CODEC, ServerboundPoolPlaceSpecificPacket::handle);
        registrar.playToServer(ServerboundPoolResetPacket.TYPE, ServerboundPoolResetPacket.STREAM_CODEC, ServerboundPoolResetPacket::handle);
        registrar.playToServer(ServerboundPoolSaveConfigPacket.TYPE, ServerboundPoolSaveConfigPacket.STREAM_CODEC, ServerboundPoolSaveConfigPacket::handle);
        registrar.playToServer(ServerboundPoolLinkPacket.TYPE, ServerboundPoolLinkPacket.STREAM_CODEC, ServerboundPoolLinkPacket::handle);
        registrar.playToServer(ServerboundSyncDeckPacket.TYPE, ServerboundSyncDeckPacket.STREAM_CODEC, ServerboundSyncDeckPacket::handle);
        registrar.playToServer(ServerboundCardDeckSaveConfigPacket.TYPE, ServerboundCardDeckSaveConfigPacket.STREAM_CODEC, ServerboundCardDeckSaveConfigPacket::handle);
        registrar.playToServer(ServerboundCardDeckLinkPacket.TYPE, ServerboundCardDeckLinkPacket.STREAM_CODEC, ServerboundCardDeckLinkPacket::handle);
        registrar.playToServer(ServerboundBlackjackActionPacket.TYPE, ServerboundBlackjackActionPacket.STREAM_CODEC, ServerboundBlackjackActionPacket::handle);
        registrar.playToServer(ServerboundCardTableActionPacket.TYPE, ServerboundCardTableActionPacket.STREAM_CODEC, ServerboundCardTableActionPacket::handle);
        registrar.playToClient(ClientboundTableSyncPacket.TYPE, ClientboundTableSyncPacket.STREAM_CODEC, ClientboundTableSyncPacket::handle);
        registrar.playToClient(ClientboundBlackjackSyncPacket.TYPE, ClientboundBlackjackSyncPacket.STREAM_CODEC, ClientboundBlackjackSyncPacket::handle);
    }

    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> createType(String name) {
        // Every id lives under the mod's namespace, so each name passed in must differ from all
        // the others.
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(Jackpot.MOD_ID, name));
    }

    /**
     * Asks the player to use the container the game should be linked to; see ContainerLinkHandler.
     */
    private static void requestLink(Player player, java.util.Map<java.util.UUID, BlockPos> pendingLinks, BlockPos gamePos) {
        // Keyed by UUID, so a second request from the same player replaces the earlier position in
        // that map. The true flag shows the message above the hotbar rather than in chat.
        pendingLinks.put(player.getUUID(), gamePos);
        player.displayClientMessage(Component.translatable("message.jackpot.link.use_container"), true);
    }

    public record ServerboundSlotMachineSaveConfigPacket(BlockPos pos, int winChance, int twoMatchChance, int threeMatchChance, int jackpotChance, boolean infiniteRewards) implements CustomPacketPayload {
        public static final Type<ServerboundSlotMachineSaveConfigPacket> TYPE = createType("slot_machine_save_config");
        /**
         * Wire order is pos, then the win, two-match, three-match and jackpot chances as ints,
         * then infiniteRewards. The codec checks only types, so the sender must fill the fields in
         * this same meaning.
         */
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
            // enqueueWork runs the body on the main game thread, where the level and block
            // entities may be read and changed; handle itself is not called there.
            context.enqueueWork(() -> {
                // The pattern match drops the packet when the position holds no slot machine, and
                // isOwnedBy drops it for anyone but the owner. Nothing is sent back in either
                // case, and the chances reach setConfig exactly as received.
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
                // Ownership is checked before anything is stored, so a player who does not own the
                // machine gets no prompt and no pending entry.
                if (context.player().level().getBlockEntity(packet.pos()) instanceof SlotMachineBlockEntity machine && machine.isOwnedBy(context.player())) {
                    requestLink(context.player(), SlotMachineBlockEntity.PENDING_LINKS, packet.pos());
                }
            });
        }
    }

    /**
     * A VarInt count, then each card name as a length-prefixed UTF-8 string. The table sync, the
     * blackjack sync and the deck sync all use it, so hands share one layout.
     */
    private static final StreamCodec<ByteBuf, List<String>> CARDS = ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list());

    /**
     * A card lying on the sandbox table, at (x, y) on the table's area.
     */
    public record TableCard(String card, float x, float y, boolean faceUp) {
        /**
         * Fields go as card name, x, y, faceUp. x and y are offsets that CardTableScreen adds to
         * its table corner when it draws and hit-tests cards.
         */
        public static final StreamCodec<ByteBuf, TableCard> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, TableCard::card,
                ByteBufCodecs.FLOAT, TableCard::x,
                ByteBufCodecs.FLOAT, TableCard::y,
                ByteBufCodecs.BOOL, TableCard::faceUp,
                TableCard::new);
    }

    public record ServerboundCardDeckSaveConfigPacket(BlockPos pos, int mode, int blackjackMode, int difficulty, boolean infiniteRewards) implements CustomPacketPayload {
        public static final Type<ServerboundCardDeckSaveConfigPacket> TYPE = createType("card_deck_save_config");
        /**
         * Wire order is pos, mode, blackjackMode, difficulty, then infiniteRewards.
         */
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
                // As with the slot machine, a packet for a missing block, a different block or a
                // non-owner is dropped without reply.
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
                // The owner check comes first, so only the deck's owner gets a pending link entry
                // and the prompt.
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
        /**
         * Wire order is pos, then the action number.
         */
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
                // This handler has no owner check. Any sender whose position holds a card deck
                // reaches handleBlackjackAction, and the cast to ServerPlayer holds because
                // playToServer handlers run with the server-side player.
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
        /**
         * Wire order is pos, action, card, x, y, tableIndex. Every field is always sent:
         * CardTableScreen fills the ones an action does not use with an empty card, zero
         * coordinates or -1 as the index.
         */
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
                // No owner check here either. The action number, card name, point and index pass
                // through untouched, and handleTableAction decides what they mean.
                if (context.player().level().getBlockEntity(packet.pos()) instanceof CardDeckBlockEntity deck) {
                    deck.handleTableAction((ServerPlayer) context.player(), packet.action(), packet.card(), packet.x(), packet.y(), packet.tableIndex());
                }
            });
        }
    }

    public record ClientboundTableSyncPacket(BlockPos pos, int deckSize, List<TableCard> tableCards, List<String> hand) implements CustomPacketPayload {
        public static final Type<ClientboundTableSyncPacket> TYPE = createType("table_sync");
        /**
         * Wire order is pos, deckSize, the table cards as a VarInt count then each TableCard, then
         * the hand through CARDS.
         */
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
                // A sync that arrives after the menu closed, or while another table's menu is
                // open, fails this test and is dropped.
                if (context.player().containerMenu instanceof CardTableMenu menu && menu.getBlockPos().equals(packet.pos())) {
                    menu.deckSize = packet.deckSize();
                    // The menu takes the packet's lists as they are, replacing its references, so
                    // an index the screen still holds may now name a different card.
                    menu.tableCards = packet.tableCards();
                    menu.hand = packet.hand();
                }
            });
        }
    }

    public record ClientboundBlackjackSyncPacket(BlockPos pos, List<String> playerHand, List<String> dealerHand, int gameState, String message, int role,
                                                 int blackjackMode, boolean wantsHit, boolean stood) implements CustomPacketPayload {
        public static final Type<ClientboundBlackjackSyncPacket> TYPE = createType("blackjack_sync");
        /**
         * Hand-written codec: write and the private constructor must handle the same nine fields
         * in the same order, and neither checks the other.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundBlackjackSyncPacket> STREAM_CODEC = StreamCodec.ofMember(ClientboundBlackjackSyncPacket::write, ClientboundBlackjackSyncPacket::new);

        private ClientboundBlackjackSyncPacket(RegistryFriendlyByteBuf buf) {
            // Arguments are evaluated left to right, so the reads follow write exactly: pos,
            // player hand, dealer hand, gameState, message, role, blackjackMode, wantsHit, stood.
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
                // The same guard as the table sync: only a BlackjackMenu open at this position
                // takes the values. The hands replace the menu's lists by reference.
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
        /**
         * Wire order is the card list through CARDS, then the selected card name.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundSyncDeckPacket> STREAM_CODEC = StreamCodec.composite(
                CARDS, ServerboundSyncDeckPacket::cards,
                ByteBufCodecs.STRING_UTF8, ServerboundSyncDeckPacket::selectedCard,
                ServerboundSyncDeckPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundSyncDeckPacket packet, IPayloadContext context) {
            // The main hand is tried first, and the off hand only when the main hand holds no
            // deck. With a deck in neither hand the packet changes nothing.
            context.enqueueWork(() -> {
                ItemStack deck = context.player().getMainHandItem();
                if (!deck.is(JackpotItems.CARD_DECK.get())) deck = context.player().getItemInHand(InteractionHand.OFF_HAND);
                if (deck.is(JackpotItems.CARD_DECK.get())) {
                    // List.copyOf stores an unmodifiable list, so the component does not hold the
                    // decoded packet's list. Cards and selection are set together, so both come
                    // from the same packet.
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
        /**
         * Wire order is x, y, scaleX, scaleY, rotation, then flipped.
         */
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
        /**
         * Wire order is pos, the chips as a VarInt count then each ChipData, then scoreSpotIndex.
         */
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
                    // The list is cleared and refilled in place, unlike the pool and table syncs
                    // that swap list references, so any other holder of clientChips sees the new
                    // chips. Each ChipData becomes a PlinkoBlockEntity.Chip with the same six
                    // values in the same order.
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
                // No owner check. Any sender can try to drop a chip on a board at that position,
                // and the sender and the packet's x go to attemptSpawnChip.
                if (context.player().level().getBlockEntity(packet.pos()) instanceof PlinkoBlockEntity plinko) {
                    plinko.attemptSpawnChip(context.player(), packet.x());
                }
            });
        }
    }

    public record ServerboundPlinkoSaveConfigPacket(BlockPos pos, int texture, boolean allowMultipleChips, boolean loop, boolean infiniteRewards) implements CustomPacketPayload {
        public static final Type<ServerboundPlinkoSaveConfigPacket> TYPE = createType("plinko_save_config");
        /**
         * Wire order is pos, texture, then allowMultipleChips, loop and infiniteRewards.
         */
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
                // Only the board's owner reaches setConfig. Other senders, or positions without a
                // plinko board, are dropped silently.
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
                // Only the owner gets a pending link in the plinko map.
                if (context.player().level().getBlockEntity(packet.pos()) instanceof PlinkoBlockEntity plinko && plinko.isOwnedBy(context.player())) {
                    requestLink(context.player(), PlinkoBlockEntity.PENDING_LINKS, packet.pos());
                }
            });
        }
    }

    /** Runs the action on the pool table at pos in the sender's level, if one is there. */
    private static void withPoolTable(IPayloadContext context, BlockPos pos, Consumer<PoolTableBlockEntity> action) {
        // A missing or different block entity drops the action silently. No owner check is made
        // here; the config and link handlers put theirs inside the action they pass.
        context.enqueueWork(() -> {
            if (context.player().level().getBlockEntity(pos) instanceof PoolTableBlockEntity table) action.accept(table);
        });
    }

    /** The table's state for the open PoolMenu at pos; balls go as x, y, type, falling, scale, as in writeClientSideData. */
    public record ClientboundPoolSyncPacket(BlockPos pos, List<PoolTableBlockEntity.PoolBall> balls, List<Integer> pocketedBalls, boolean cueBallPocketed,
                                            boolean isAiming, double aimAngle, double aimPower, boolean ballsMoving, int tableMode, int difficulty, int aiStyle,
                                            int currentPlayer, int player1Team, int player2Team, String gameMessage, boolean lowFriction) implements CustomPacketPayload {
        public static final Type<ClientboundPoolSyncPacket> TYPE = createType("pool_sync");
        /**
         * Hand-written codec: write and the private constructor must keep one field order. The
         * same order, with two item stacks added at the end, is what PoolMenu's buffer constructor
         * reads at opening.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundPoolSyncPacket> STREAM_CODEC = StreamCodec.ofMember(ClientboundPoolSyncPacket::write, ClientboundPoolSyncPacket::new);

        private ClientboundPoolSyncPacket(RegistryFriendlyByteBuf buf) {
            // Reads run left to right in the order write uses, sharing readBalls and readPocketed
            // with PoolMenu so ball layout is defined once on the reading side.
            this(buf.readBlockPos(), PoolMenu.readBalls(buf), PoolMenu.readPocketed(buf), buf.readBoolean(), buf.readBoolean(), buf.readDouble(), buf.readDouble(),
                    buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readUtf(), buf.readBoolean());
        }

        private void write(RegistryFriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            // The ball count is a plain int to match readBalls. Sixteen balls, for example, take 4
            // + 16 × 29 = 468 bytes.
            buf.writeInt(balls.size());
            for (PoolTableBlockEntity.PoolBall b : balls) { buf.writeDouble(b.x); buf.writeDouble(b.y); buf.writeInt(b.type); buf.writeBoolean(b.falling); buf.writeDouble(b.scale); }
            buf.writeInt(pocketedBalls.size());
            for (int type : pocketedBalls) buf.writeInt(type);
            // Each scalar keeps the order in which the private constructor and PoolMenu read it.
            // Moving a write without moving its read misaligns every value after it.
            buf.writeBoolean(cueBallPocketed); buf.writeBoolean(isAiming); buf.writeDouble(aimAngle); buf.writeDouble(aimPower); buf.writeBoolean(ballsMoving);
            buf.writeInt(tableMode); buf.writeInt(difficulty); buf.writeInt(aiStyle); buf.writeInt(currentPlayer); buf.writeInt(player1Team); buf.writeInt(player2Team);
            buf.writeUtf(gameMessage); buf.writeBoolean(lowFriction);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ClientboundPoolSyncPacket packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player().containerMenu instanceof PoolMenu menu && menu.getBlockPos().equals(packet.pos())) {
                    // The packet's lists replace the menu's outright. playCost and reward are not
                    // in this packet, so they stay as read when the menu opened.
                    menu.clientBalls = packet.balls(); menu.pocketedBalls = packet.pocketedBalls(); menu.cueBallPocketed = packet.cueBallPocketed();
                    menu.isAiming = packet.isAiming(); menu.aimAngle = packet.aimAngle(); menu.aimPower = packet.aimPower(); menu.ballsMoving = packet.ballsMoving();
                    menu.tableMode = packet.tableMode(); menu.difficulty = packet.difficulty(); menu.aiStyle = packet.aiStyle(); menu.currentPlayer = packet.currentPlayer();
                    menu.player1Team = packet.player1Team(); menu.player2Team = packet.player2Team(); menu.gameMessage = packet.gameMessage(); menu.lowFriction = packet.lowFriction();
                }
            });
        }
    }

    public record ServerboundPoolAimPacket(BlockPos pos, boolean aiming, double angle, double power) implements CustomPacketPayload {
        public static final Type<ServerboundPoolAimPacket> TYPE = createType("pool_aim");
        /**
         * Wire order is pos, aiming, angle, then power.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundPoolAimPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundPoolAimPacket::pos,
                ByteBufCodecs.BOOL, ServerboundPoolAimPacket::aiming,
                ByteBufCodecs.DOUBLE, ServerboundPoolAimPacket::angle,
                ByteBufCodecs.DOUBLE, ServerboundPoolAimPacket::power,
                ServerboundPoolAimPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundPoolAimPacket packet, IPayloadContext context) {
            // Beyond finding a pool table at the position, this handler checks nothing. The aim
            // values go straight to updateAimState.
            withPoolTable(context, packet.pos(), table -> table.updateAimState(packet.aiming(), packet.angle(), packet.power()));
        }
    }

    public record ServerboundPoolShotPacket(BlockPos pos, double angle, double power) implements CustomPacketPayload {
        public static final Type<ServerboundPoolShotPacket> TYPE = createType("pool_shot");
        /**
         * Wire order is pos, angle, then power.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundPoolShotPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundPoolShotPacket::pos,
                ByteBufCodecs.DOUBLE, ServerboundPoolShotPacket::angle,
                ByteBufCodecs.DOUBLE, ServerboundPoolShotPacket::power,
                ServerboundPoolShotPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundPoolShotPacket packet, IPayloadContext context) {
            // The sender goes along with angle and power, so shootCueBall knows who shot.
            withPoolTable(context, packet.pos(), table -> table.shootCueBall(packet.angle(), packet.power(), context.player()));
        }
    }

    public record ServerboundPoolPlaceBallPacket(BlockPos pos, double x, double y) implements CustomPacketPayload {
        public static final Type<ServerboundPoolPlaceBallPacket> TYPE = createType("pool_place_ball");
        /**
         * Wire order is pos, x, then y.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundPoolPlaceBallPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundPoolPlaceBallPacket::pos,
                ByteBufCodecs.DOUBLE, ServerboundPoolPlaceBallPacket::x,
                ByteBufCodecs.DOUBLE, ServerboundPoolPlaceBallPacket::y,
                ServerboundPoolPlaceBallPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundPoolPlaceBallPacket packet, IPayloadContext context) {
            // The coordinates pass through unchanged; placeCueBall receives them exactly as the
            // client sent them.
            withPoolTable(context, packet.pos(), table -> table.placeCueBall(packet.x(), packet.y()));
        }
    }

    public record ServerboundPoolPlaceSpecificPacket(BlockPos pos, double x, double y, int ballType) implements CustomPacketPayload {
        public static final Type<ServerboundPoolPlaceSpecificPacket> TYPE = createType("pool_place_specific");
        /**
         * Wire order is pos, x, y, then ballType.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundPoolPlaceSpecificPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundPoolPlaceSpecificPacket::pos,
                ByteBufCodecs.DOUBLE, ServerboundPoolPlaceSpecificPacket::x,
                ByteBufCodecs.DOUBLE, ServerboundPoolPlaceSpecificPacket::y,
                ByteBufCodecs.INT, ServerboundPoolPlaceSpecificPacket::ballType,
                ServerboundPoolPlaceSpecificPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundPoolPlaceSpecificPacket packet, IPayloadContext context) {
            // Like placeCueBall, but with the ball type the client chose passed through as an int.
            withPoolTable(context, packet.pos(), table -> table.placeSpecificBall(packet.x(), packet.y(), packet.ballType()));
        }
    }

    public record ServerboundPoolResetPacket(BlockPos pos) implements CustomPacketPayload {
        public static final Type<ServerboundPoolResetPacket> TYPE = createType("pool_reset");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundPoolResetPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundPoolResetPacket::pos, ServerboundPoolResetPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundPoolResetPacket packet, IPayloadContext context) {
            // Any sender at a pool table's position can reset it; no owner check is made here.
            withPoolTable(context, packet.pos(), PoolTableBlockEntity::resetGame);
        }
    }

    public record ServerboundPoolSaveConfigPacket(BlockPos pos, int mode, int difficulty, int style, boolean lowFriction, boolean infiniteRewards) implements CustomPacketPayload {
        public static final Type<ServerboundPoolSaveConfigPacket> TYPE = createType("pool_save_config");
        /**
         * Wire order is pos, mode, difficulty, style, lowFriction, then infiniteRewards.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundPoolSaveConfigPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundPoolSaveConfigPacket::pos,
                ByteBufCodecs.INT, ServerboundPoolSaveConfigPacket::mode,
                ByteBufCodecs.INT, ServerboundPoolSaveConfigPacket::difficulty,
                ByteBufCodecs.INT, ServerboundPoolSaveConfigPacket::style,
                ByteBufCodecs.BOOL, ServerboundPoolSaveConfigPacket::lowFriction,
                ByteBufCodecs.BOOL, ServerboundPoolSaveConfigPacket::infiniteRewards,
                ServerboundPoolSaveConfigPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundPoolSaveConfigPacket packet, IPayloadContext context) {
            withPoolTable(context, packet.pos(), table -> {
                // The owner check sits inside the action, so it runs on the main thread after the
                // table was found. A non-owner's settings are dropped without reply.
                if (table.isOwnedBy(context.player())) table.setConfig(packet.mode(), packet.difficulty(), packet.style(), packet.lowFriction(), packet.infiniteRewards());
            });
        }
    }

    public record ServerboundPoolLinkPacket(BlockPos pos) implements CustomPacketPayload {
        public static final Type<ServerboundPoolLinkPacket> TYPE = createType("pool_link");
        public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundPoolLinkPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ServerboundPoolLinkPacket::pos, ServerboundPoolLinkPacket::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(ServerboundPoolLinkPacket packet, IPayloadContext context) {
            withPoolTable(context, packet.pos(), table -> {
                // As with config, only the table's owner gets a pending link in the pool map.
                if (table.isOwnedBy(context.player())) requestLink(context.player(), PoolTableBlockEntity.PENDING_LINKS, packet.pos());
            });
        }
    }
}
