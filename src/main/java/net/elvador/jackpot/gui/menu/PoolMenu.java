/*
 * Keeps the client's copy of one pool table game for the screen to draw, above the player's
 * inventory slots. The buffer constructors fill every field once when the menu opens. After that,
 * ClientboundPoolSyncPacket.handle overwrites the public game fields whenever the open menu's
 * position equals the packet's, so getBlockPos is the key that joins menu and sync. playCost and
 * reward are not part of that sync and keep the values read at opening. The level access is used
 * only by stillValid.
 */
package net.elvador.jackpot.gui.menu;

import java.util.ArrayList;
import java.util.List;

import net.elvador.jackpot.block.entity.PoolTableBlockEntity;
import net.elvador.jackpot.registry.JackpotBlocks;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/**
 * The pool table as a player sees it: the table's state as the server last sent it (filled again
 * by each ClientboundPoolSyncPacket), and the player's inventory under the 176x222 table. It has no
 * config slots, so shift-clicking moves nothing.
 */
public class PoolMenu extends ConfigMenu {
    private final ContainerLevelAccess access;
    /**
     * The pool sync handler compares this with each packet's position, and a sync for any other
     * table leaves this menu untouched.
     */
    private final BlockPos blockPos;
    public List<PoolTableBlockEntity.PoolBall> clientBalls;
    public List<Integer> pocketedBalls;
    public boolean cueBallPocketed, isAiming, ballsMoving, lowFriction;
    public double aimAngle, aimPower;
    public int tableMode, difficulty, aiStyle, currentPlayer, player1Team, player2Team;
    public String gameMessage;
    public ItemStack playCost, reward;

    /**
     * The client's menu: the extra data is what PoolTableBlockEntity.writeClientSideData wrote, read
     * in its order.
     */
    public PoolMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // The position is read first because the private constructor needs it twice, for the level
        // access and as the sync key; every later read depends on this one having consumed its
        // bytes.
        this(containerId, inventory, buf.readBlockPos(), buf);
    }

    private PoolMenu(int containerId, Inventory inventory, BlockPos pos, RegistryFriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads run in parameter order: balls,
        // pocketed types, cueBallPocketed, isAiming, aimAngle, aimPower, ballsMoving, six ints,
        // the message, lowFriction, then the two item stacks. Swapping two arguments here shifts
        // every read after them.
        this(containerId, inventory, ContainerLevelAccess.create(inventory.player.level(), pos), pos, readBalls(buf), readPocketed(buf),
                buf.readBoolean(), buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt(),
                buf.readInt(), buf.readInt(), buf.readInt(), buf.readUtf(), buf.readBoolean(),
                ItemStack.OPTIONAL_STREAM_CODEC.decode(buf), ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
    }

    public PoolMenu(int containerId, Inventory inventory, ContainerLevelAccess access, BlockPos pos, List<PoolTableBlockEntity.PoolBall> balls, List<Integer> pocketedBalls,
                    boolean cueBallPocketed, boolean isAiming, double aimAngle, double aimPower, boolean ballsMoving, int tableMode, int difficulty, int aiStyle,
                    int currentPlayer, int player1Team, int player2Team, String gameMessage, boolean lowFriction, ItemStack playCost, ItemStack reward) {
        super(JackpotMenuTypes.POOL_MENU.get(), containerId);
        this.access = access;
        this.blockPos = pos;
        // Both lists are copied into fresh ArrayLists, but later syncs replace them with the
        // packet's own lists rather than copying again.
        this.clientBalls = new ArrayList<>(balls);
        this.pocketedBalls = new ArrayList<>(pocketedBalls);
        this.cueBallPocketed = cueBallPocketed;
        this.isAiming = isAiming;
        this.aimAngle = aimAngle;
        this.aimPower = aimPower;
        this.ballsMoving = ballsMoving;
        this.tableMode = tableMode;
        this.difficulty = difficulty;
        this.aiStyle = aiStyle;
        this.currentPlayer = currentPlayer;
        this.player1Team = player1Team;
        this.player2Team = player2Team;
        this.gameMessage = gameMessage;
        this.lowFriction = lowFriction;
        this.playCost = playCost;
        this.reward = reward;
        addPlayerInventory(inventory, 8, 140);
    }

    /** A ball as the wire carries it: x, y, type, falling, scale. */
    public static List<PoolTableBlockEntity.PoolBall> readBalls(RegistryFriendlyByteBuf buf) {
        List<PoolTableBlockEntity.PoolBall> balls = new ArrayList<>();
        // The count is a plain int and counts down, so zero or a negative count gives an empty
        // list. Each ball takes 29 bytes (8+8+4+1+8), so a count of 3 consumes 4 + 87 bytes.
        for (int i = buf.readInt(); i > 0; i--) {
            balls.add(new PoolTableBlockEntity.PoolBall(buf.readDouble(), buf.readDouble(), buf.readInt(), buf.readBoolean(), buf.readDouble()));
        }
        return balls;
    }

    /**
     * ClientboundPoolSyncPacket's decoder shares this method, so both readers stay in step with
     * one layout.
     */
    public static List<Integer> readPocketed(RegistryFriendlyByteBuf buf) {
        List<Integer> pocketed = new ArrayList<>();
        // Each entry is one int ball type, so a count of 2 consumes 4 + 8 bytes.
        for (int i = buf.readInt(); i > 0; i--) pocketed.add(buf.readInt());
        return pocketed;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    /**
     * The inherited helper fails once the block at the stored position is no longer the pool table
     * or the player is out of reach, and that closes the menu.
     */
    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, JackpotBlocks.POOL_TABLE.get());
    }
}
