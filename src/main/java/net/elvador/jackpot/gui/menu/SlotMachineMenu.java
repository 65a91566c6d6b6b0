/*
 * Edits a slot machine's play cost and its two-match, three-match and jackpot rewards through four
 * config slots. Each slot is wired to a getter and setter pair on the block entity, so a slot
 * reads and writes the machine itself. The client constructor finds that block entity at the
 * position sent in the extra data.
 */
package net.elvador.jackpot.gui.menu;

import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.elvador.jackpot.registry.JackpotBlocks;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;

/**
 * The slot machine's configuration: its cost and its three rewards in slots, then the player's
 * inventory under the 176x179 background.
 */
public class SlotMachineMenu extends ConfigMenu {
    private final SlotMachineBlockEntity blockEntity;
    /**
     * Read once here. Later changes on the block entity do not update it.
     */
    public boolean infiniteRewards;

    /**
     * The client's menu: the extra data is the machine's position in the client's level.
     */
    public SlotMachineMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, inventory, (SlotMachineBlockEntity) inventory.player.level().getBlockEntity(extraData.readBlockPos()));
    }

    public SlotMachineMenu(int containerId, Inventory inventory, SlotMachineBlockEntity blockEntity) {
        super(JackpotMenuTypes.SLOT_MACHINE_MENU.get(), containerId);
        this.blockEntity = blockEntity;
        this.infiniteRewards = blockEntity.isInfiniteRewards();
        // The cost slot sits apart at x 144. The three reward slots stack at x 80, 22 pixels
        // apart.
        addConfigSlot(blockEntity::getPlayCost, blockEntity::setPlayCost, 144, 20);
        addConfigSlot(blockEntity::getTwoMatchReward, blockEntity::setTwoMatchReward, 80, 19);
        addConfigSlot(blockEntity::getThreeMatchReward, blockEntity::setThreeMatchReward, 80, 41);
        addConfigSlot(blockEntity::getJackpotReward, blockEntity::setJackpotReward, 80, 63);
        addPlayerInventory(inventory, 8, 97);
    }

    public SlotMachineBlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public boolean stillValid(Player player) {
        // The access is built anew on each call from the block entity's own level and position.
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()), player, JackpotBlocks.SLOT_MACHINE.get());
    }
}
