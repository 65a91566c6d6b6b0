/*
 * The card table's configuration menu is built around one CardDeckBlockEntity. Its table mode,
 * blackjack mode, difficulty and infinite-rewards flag are copied into public fields when the menu
 * is built. Two config slots read and write the table's play cost and reward through its own
 * getter and setter, so a change in a slot goes straight to the table.
 */
package net.elvador.jackpot.gui.menu;

import net.elvador.jackpot.block.entity.CardDeckBlockEntity;
import net.elvador.jackpot.registry.JackpotBlocks;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;

/**
 * The card table's configuration: its modes, then the cost and reward slots under their labels
 * and the player's inventory under the 176x210 background.
 */
public class CardDeckConfigMenu extends ConfigMenu {
    private final CardDeckBlockEntity blockEntity;
    public int currentMode;
    public int currentBlackjackMode;
    public int currentDifficulty;
    public boolean infiniteRewards;

    /**
     * The client's menu: the extra data is the table's position in the client's level.
     */
    public CardDeckConfigMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        // The position must already hold a CardDeckBlockEntity in the client's level, because the
        // constructor below reads from it at once.
        this(containerId, inventory, (CardDeckBlockEntity) inventory.player.level().getBlockEntity(extraData.readBlockPos()));
    }

    public CardDeckConfigMenu(int containerId, Inventory inventory, CardDeckBlockEntity blockEntity) {
        super(JackpotMenuTypes.CARD_DECK_CONFIG_MENU.get(), containerId);
        this.blockEntity = blockEntity;
        // These four values are snapshots taken at construction and do not follow later changes to
        // the table.
        this.currentMode = blockEntity.getTableMode();
        this.currentBlackjackMode = blockEntity.getBlackjackMode();
        this.currentDifficulty = blockEntity.getDifficultyMode();
        this.infiniteRewards = blockEntity.isInfiniteRewards();
        // The cost becomes slot 0 and the reward slot 1, so ConfigMenu's shift-click treats
        // indices 0 and 1 as the table's and 2 onward as the inventory.
        addConfigSlot(blockEntity::getPlayCost, blockEntity::setPlayCost, 128, 28);
        addConfigSlot(blockEntity::getReward, blockEntity::setReward, 128, 60);
        addPlayerInventory(inventory, 8, 128);
    }

    public BlockPos getBlockPos() {
        return blockEntity.getBlockPos();
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays valid only while the card table block stands at the table's position in
        // its own level.
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()), player, JackpotBlocks.CARD_TABLE.get());
    }
}
