package net.elvador.jackpot.network;

import net.elvador.jackpot.Jackpot;
import java.util.List;
import java.util.function.Consumer;

import net.elvador.jackpot.block.entity.PoolTableBlockEntity;
import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.elvador.jackpot.gui.menu.PoolMenu;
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
        registrar.playToClient(ClientboundPoolSyncPacket.TYPE, ClientboundPoolSyncPacket.STREAM_CODEC, ClientboundPoolSyncPacket::handle);
        registrar.playToServer(ServerboundPoolAimPacket.TYPE, ServerboundPoolAimPacket.STREAM_CODEC, ServerboundPoolAimPacket::handle);
        registrar.playToServer(ServerboundPoolShotPacket.TYPE, ServerboundPoolShotPacket.STREAM_CODEC, ServerboundPoolShotPacket::handle);
        registrar.playToServer(ServerboundPoolPlaceBallPacket.TYPE, ServerboundPoolPlaceBallPacket.STREAM_CODEC, ServerboundPoolPlaceBallPacket::handle);
        registrar.playToServer(ServerboundPoolPlaceSpecificPacket.TYPE, ServerboundPoolPlaceSpecificPacket.STREAM_CODEC, ServerboundPoolPlaceSpecificPacket::handle);
        registrar.playToServer(ServerboundPoolResetPacket.TYPE, ServerboundPoolResetPacket.STREAM_CODEC, ServerboundPoolResetPacket::handle);
        registrar.playToServer(ServerboundPoolSaveConfigPacket.TYPE, ServerboundPoolSaveConfigPacket.STREAM_CODEC, ServerboundPoolSaveConfigPacket::handle);
        registrar.playToServer(ServerboundPoolLinkPacket.TYPE, ServerboundPoolLinkPacket.STREAM_CODEC, ServerboundPoolLinkPacket::handle);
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

    /** Runs the action on the pool table at pos in the sender's level, if one is there. */
    private static void withPoolTable(IPayloadContext context, BlockPos pos, Consumer<PoolTableBlockEntity> action) {
        context.enqueueWork(() -> {
            if (context.player().level().getBlockEntity(pos) instanceof PoolTableBlockEntity table) action.accept(table);
        });
    }

    /** The table's state for the open PoolMenu at pos; balls go as x, y, type, falling, scale, as in writeClientSideData. */
    public record ClientboundPoolSyncPacket(BlockPos pos, List<PoolTableBlockEntity.PoolBall> balls, List<Integer> pocketedBalls, boolean cueBallPocketed,
                                            boolean isAiming, double aimAngle, double aimPower, boolean ballsMoving, int tableMode, int difficulty, int aiStyle,
                                            int currentPlayer, int player1Team, int player2Team, String gameMessage, boolean lowFriction) implements CustomPacketPayload {
        public static final Type<ClientboundPoolSyncPacket> TYPE = createType("pool_sync");
        public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundPoolSyncPacket> STREAM_CODEC = StreamCodec.ofMember(ClientboundPoolSyncPacket::write, ClientboundPoolSyncPacket::new);

        private ClientboundPoolSyncPacket(RegistryFriendlyByteBuf buf) {
            this(buf.readBlockPos(), PoolMenu.readBalls(buf), PoolMenu.readPocketed(buf), buf.readBoolean(), buf.readBoolean(), buf.readDouble(), buf.readDouble(),
                    buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readUtf(), buf.readBoolean());
        }

        private void write(RegistryFriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeInt(balls.size());
            for (PoolTableBlockEntity.PoolBall b : balls) { buf.writeDouble(b.x); buf.writeDouble(b.y); buf.writeInt(b.type); buf.writeBoolean(b.falling); buf.writeDouble(b.scale); }
            buf.writeInt(pocketedBalls.size());
            for (int type : pocketedBalls) buf.writeInt(type);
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
            withPoolTable(context, packet.pos(), table -> table.updateAimState(packet.aiming(), packet.angle(), packet.power()));
        }
    }

    public record ServerboundPoolShotPacket(BlockPos pos, double angle, double power) implements CustomPacketPayload {
        public static final Type<ServerboundPoolShotPacket> TYPE = createType("pool_shot");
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
            withPoolTable(context, packet.pos(), table -> table.shootCueBall(packet.angle(), packet.power(), context.player()));
        }
    }

    public record ServerboundPoolPlaceBallPacket(BlockPos pos, double x, double y) implements CustomPacketPayload {
        public static final Type<ServerboundPoolPlaceBallPacket> TYPE = createType("pool_place_ball");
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
            withPoolTable(context, packet.pos(), table -> table.placeCueBall(packet.x(), packet.y()));
        }
    }

    public record ServerboundPoolPlaceSpecificPacket(BlockPos pos, double x, double y, int ballType) implements CustomPacketPayload {
        public static final Type<ServerboundPoolPlaceSpecificPacket> TYPE = createType("pool_place_specific");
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
            withPoolTable(context, packet.pos(), PoolTableBlockEntity::resetGame);
        }
    }

    public record ServerboundPoolSaveConfigPacket(BlockPos pos, int mode, int difficulty, int style, boolean lowFriction, boolean infiniteRewards) implements CustomPacketPayload {
        public static final Type<ServerboundPoolSaveConfigPacket> TYPE = createType("pool_save_config");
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
                if (table.isOwnedBy(context.player())) requestLink(context.player(), PoolTableBlockEntity.PENDING_LINKS, packet.pos());
            });
        }
    }
}
