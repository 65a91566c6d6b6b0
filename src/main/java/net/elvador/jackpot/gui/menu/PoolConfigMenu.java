package net.elvador.jackpot.gui.menu;

import net.elvador.jackpot.block.entity.PoolTableBlockEntity;
import net.elvador.jackpot.registry.JackpotBlocks;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;

/**
 * The pool table's configuration: its cost and reward in slots under their labels (x 136, y 17 and
 * 49), then the player's inventory under the 176x210 background.
 */
public class PoolConfigMenu extends ConfigMenu {
    private final PoolTableBlockEntity blockEntity;
    public int currentTableMode;
    public int currentDifficulty;
    public int currentAiStyle;
    public boolean currentLowFriction;
    public boolean currentInfiniteRewards;

    /**
     * The client's menu: the table's position, then its settings as writeClientSideData wrote them.
     * The client's table only learns the settings when its chunk loads, so they come from here.
     */
    public PoolConfigMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, inventory, (PoolTableBlockEntity) inventory.player.level().getBlockEntity(extraData.readBlockPos()));
        currentTableMode = extraData.readInt();
        currentDifficulty = extraData.readInt();
        currentAiStyle = extraData.readInt();
        currentLowFriction = extraData.readBoolean();
        currentInfiniteRewards = extraData.readBoolean();
    }

    public PoolConfigMenu(int containerId, Inventory inventory, PoolTableBlockEntity blockEntity) {
        super(JackpotMenuTypes.POOL_CONFIG_MENU.get(), containerId);
        this.blockEntity = blockEntity;
        this.currentTableMode = blockEntity.getTableMode();
        this.currentDifficulty = blockEntity.getDifficulty();
        this.currentAiStyle = blockEntity.getAiStyle();
        this.currentLowFriction = blockEntity.isLowFriction();
        this.currentInfiniteRewards = blockEntity.isInfiniteRewards();
        addConfigSlot(blockEntity::getPlayCost, blockEntity::setPlayCost, 128, 28);
        addConfigSlot(blockEntity::getReward, blockEntity::setReward, 128, 60);
        addPlayerInventory(inventory, 8, 129);
    }

    /** The extra data the client's menu reads, in its order. */
    public static void writeClientSideData(PoolTableBlockEntity table, RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(table.getBlockPos());
        buf.writeInt(table.getTableMode());
        buf.writeInt(table.getDifficulty());
        buf.writeInt(table.getAiStyle());
        buf.writeBoolean(table.isLowFriction());
        buf.writeBoolean(table.isInfiniteRewards());
    }

    public BlockPos getBlockPos() {
        return blockEntity.getBlockPos();
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()), player, JackpotBlocks.POOL_TABLE.get());
    }
}
