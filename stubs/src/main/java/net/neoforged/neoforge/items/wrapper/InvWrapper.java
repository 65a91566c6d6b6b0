// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/** A Container seen as an item handler. */
public class InvWrapper implements IItemHandler {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // Unlike NeoForge's InvWrapper, this stub never asks the container's canPlaceItem, so any
        // item goes into a slot that has room for it.
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack inSlot = inv.getItem(slot);
        int limit = Math.min(inv.getMaxStackSize(), stack.getMaxStackSize());
        if (!inSlot.isEmpty() && !ItemStack.isSameItemSameComponents(inSlot, stack)) return stack;
        int moved = Math.min(stack.getCount(), limit - inSlot.getCount());
        if (moved <= 0) return stack;
        if (!simulate) {
            if (inSlot.isEmpty()) inv.setItem(slot, stack.copyWithCount(moved));
            else inSlot.grow(moved);
            inv.setChanged();
        }
        return stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack inSlot = inv.getItem(slot);
        if (amount <= 0 || inSlot.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, inSlot.getCount());
        if (simulate) return inSlot.copyWithCount(taken);
        ItemStack result = inv.removeItem(slot, taken);
        inv.setChanged();
        return result;
    }
}
