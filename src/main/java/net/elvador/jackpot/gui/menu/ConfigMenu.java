package net.elvador.jackpot.gui.menu;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A game's configuration menu: slots that show and set the game's stacks (its cost and rewards),
 * then the player's inventory. Shift-clicking moves between the two.
 */
public abstract class ConfigMenu extends AbstractContainerMenu {
    private int configSlots;

    protected ConfigMenu(MenuType<?> type, int containerId) {
        super(type, containerId);
    }

    /**
     * A slot whose stack is the game's own: what a player puts in is handed to the setter.
     */
    protected void addConfigSlot(Supplier<ItemStack> getter, Consumer<ItemStack> setter, int x, int y) {
        addSlot(new Slot(new StackContainer(getter, setter), 0, x, y));
        configSlots++;
    }

    /**
     * The three inventory rows start at y, the hotbar 58 below, as in the game's own menus.
     */
    protected void addPlayerInventory(Inventory inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, x + column * 18, y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, x + column * 18, y + 58));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < configSlots
                ? moveItemStackTo(stack, configSlots, slots.size(), true)
                : moveItemStackTo(stack, 0, configSlots, false);
        if (!moved) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return original;
    }

    /**
     * One stack of a game, seen as a one-slot container.
     */
    private record StackContainer(Supplier<ItemStack> getter, Consumer<ItemStack> setter) implements Container {
        @Override
        public int getContainerSize() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return getter.get().isEmpty();
        }

        @Override
        public ItemStack getItem(int slot) {
            return getter.get();
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            ItemStack taken = getter.get().split(amount);
            setter.accept(getter.get().isEmpty() ? ItemStack.EMPTY : getter.get());
            return taken;
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            ItemStack taken = getter.get();
            setter.accept(ItemStack.EMPTY);
            return taken;
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            setter.accept(stack);
        }

        /**
         * The stack grew or shrank in place: the setter gets it again, so the game saves and syncs
         * it.
         */
        @Override
        public void setChanged() {
            setter.accept(getter.get());
        }

        @Override
        public boolean stillValid(Player player) {
            return true;
        }

        @Override
        public void clearContent() {
            setter.accept(ItemStack.EMPTY);
        }
    }
}
