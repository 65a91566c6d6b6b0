/*
 * The screen gets a fixed snapshot of a plinko board: score spot, chip texture, play cost, reward
 * and the multiple-chips flag, plus a clientChips list that starts empty. The client path reads
 * the position, then the other values from the buffer through a private constructor that chains
 * into the public one. Its only slots are the player's 36 inventory slots, and shift-click moves
 * nothing.
 */
package net.elvador.jackpot.gui.menu;

import java.util.ArrayList;
import java.util.List;

import net.elvador.jackpot.block.entity.PlinkoBlockEntity;
import net.elvador.jackpot.registry.JackpotBlocks;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The board: what the screen shows of the game, with the chips the server syncs into clientChips,
 * and the player's inventory under the board (its label is at y 130).
 */
public class PlinkoMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final BlockPos pos;
    /**
     * Unlike the other snapshot values, this field is not final, so it can be changed after the
     * menu is built.
     */
    public int scoreSpotIndex;
    public final int chipTexture;
    public final List<PlinkoBlockEntity.Chip> clientChips = new ArrayList<>();
    public final ItemStack playCost, reward;
    public final boolean allowMultipleChips;

    /**
     * The client's menu, read in the order PlinkoBlockEntity.writeClientSideData wrote it.
     */
    public PlinkoMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        // The buffer is passed on with the position so that the private constructor keeps reading
        // from where readBlockPos stopped.
        this(containerId, inventory, extraData.readBlockPos(), extraData);
    }

    private PlinkoMenu(int containerId, Inventory inventory, BlockPos pos, RegistryFriendlyByteBuf extraData) {
        // Java evaluates arguments left to right, and that fixes the decode order: score spot,
        // chip texture, play cost, reward, then the flag. Reordering these arguments would misread
        // the buffer.
        this(containerId, inventory, ContainerLevelAccess.create(inventory.player.level(), pos), pos, extraData.readInt(), extraData.readInt(),
                ItemStack.OPTIONAL_STREAM_CODEC.decode(extraData), ItemStack.OPTIONAL_STREAM_CODEC.decode(extraData), extraData.readBoolean());
    }

    public PlinkoMenu(int containerId, Inventory inventory, ContainerLevelAccess access, BlockPos pos, int scoreSpotIndex, int chipTexture, ItemStack playCost, ItemStack reward, boolean allowMultipleChips) {
        super(JackpotMenuTypes.PLINKO_MENU.get(), containerId);
        this.access = access;
        this.pos = pos;
        this.scoreSpotIndex = scoreSpotIndex;
        this.chipTexture = chipTexture;
        this.playCost = playCost;
        this.reward = reward;
        this.allowMultipleChips = allowMultipleChips;
        // Slots 0 to 26 hold inventory indices 9 to 35 on rows y 142, 160 and 178. For example,
        // row 1, column 2 is index 20 at x 44, y 160.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 142 + row * 18));
            }
        }
        // Slots 27 to 35 are the hotbar, indices 0 to 8, at y 200, which is 58 below the first
        // row.
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 200));
        }
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // There are no board slots to move stacks into, so shift-click returns empty and leaves
        // the stack where it is.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the client, the access is built from the client's level at the board position.
        return stillValid(access, player, JackpotBlocks.PLINKO.get());
    }
}
