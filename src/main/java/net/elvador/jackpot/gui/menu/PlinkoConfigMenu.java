/*
 * The plinko configuration menu is built around one PlinkoBlockEntity: its play cost and reward
 * are edited through two config slots wired to its getter and setter. The texture and mode fields
 * come from the block entity. On the client, the values read from the buffer then replace them.
 */
package net.elvador.jackpot.gui.menu;

import net.elvador.jackpot.block.entity.PlinkoBlockEntity;
import net.elvador.jackpot.registry.JackpotBlocks;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;

/**
 * Plinko's configuration: the chip texture, the modes, the cost and reward slots, then the
 * player's inventory under the 176x210 background.
 */
public class PlinkoConfigMenu extends ConfigMenu {
    private final PlinkoBlockEntity blockEntity;
    public int currentTexture;
    public boolean allowMultipleChips;
    public boolean loop;
    public boolean infiniteRewards;

    /**
     * The client's menu: the board's position in the client's level, then the texture and the
     * three modes as PlinkoBlock wrote them.
     */
    public PlinkoConfigMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        // The delegated constructor first fills the fields from the client's copy of the board,
        // and the buffer values then overwrite them. The reads must follow the writer's order:
        // position, texture int, then the multiple-chips, loop and infinite-rewards booleans.
        this(containerId, inventory, (PlinkoBlockEntity) inventory.player.level().getBlockEntity(extraData.readBlockPos()));
        this.currentTexture = extraData.readInt();
        this.allowMultipleChips = extraData.readBoolean();
        this.loop = extraData.readBoolean();
        this.infiniteRewards = extraData.readBoolean();
    }

    public PlinkoConfigMenu(int containerId, Inventory inventory, PlinkoBlockEntity blockEntity) {
        super(JackpotMenuTypes.PLINKO_CONFIG_MENU.get(), containerId);
        this.blockEntity = blockEntity;
        this.currentTexture = blockEntity.getChipTexture();
        this.allowMultipleChips = blockEntity.allowMultipleChips;
        this.loop = blockEntity.loop;
        this.infiniteRewards = blockEntity.isInfiniteRewards();
        // The cost and reward sit side by side on row y 28 as slots 0 and 1, so inventory slots
        // begin at index 2.
        addConfigSlot(blockEntity::getPlayCost, blockEntity::setPlayCost, 44, 28);
        addConfigSlot(blockEntity::getReward, blockEntity::setReward, 116, 28);
        // The inventory's three rows start at y 129 and the hotbar at y 187.
        addPlayerInventory(inventory, 8, 129);
    }

    public BlockPos getBlockPos() {
        return blockEntity.getBlockPos();
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays valid only while a plinko block stands at the board's position.
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()), player, JackpotBlocks.PLINKO.get());
    }
}
