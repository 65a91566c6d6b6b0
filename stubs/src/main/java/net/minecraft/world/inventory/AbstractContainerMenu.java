// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public abstract boolean stillValid(Player player);

    /** The block is still there and the player within reach (8 blocks of its centre). */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    /** The menu closes: on the server, what the mouse still carries goes back to the player. */
    public void removed(Player player) {
        if (player instanceof ServerPlayer && !carried.isEmpty()) {
            player.getInventory().add(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** A click on a slot: the left button takes or puts the whole stack, the right one half or one. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            quickMoveStack(player, slotId);
            return;
        }
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (inSlot.isEmpty() || !slot.mayPickup(player)) return;
            carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
        } else if (slot.mayPlace(carried)) {
            int amount = button == 0 ? carried.getCount() : 1;
            if (inSlot.isEmpty()) {
                slot.set(carried.split(Math.min(amount, slot.getMaxStackSize(carried))));
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int moved = Math.min(amount, slot.getMaxStackSize(carried) - inSlot.getCount());
                inSlot.grow(moved);
                carried.shrink(moved);
                slot.setChanged();
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.set(carried);
                carried = inSlot;
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** Moves the stack into the slots start (inclusive) to end (exclusive); true if any of it moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack inSlot = slot.getItem();
                if (pass == 0 && !inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, stack)) {
                    int moved = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - inSlot.getCount());
                    if (moved > 0) {
                        inSlot.grow(moved);
                        stack.shrink(moved);
                        slot.setChanged();
                    }
                } else if (pass == 1 && inSlot.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(slot.getMaxStackSize(stack)));
                }
            }
        }
        return stack.getCount() != before;
    }
}
