package net.elvador.jackpot.example;

import net.elvador.jackpot.PlayerActions;
import net.elvador.jackpot.block.ChipBlock;
import net.elvador.jackpot.block.entity.ChipBlockEntity;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Boots the stand-in host with the mod, places chips as a player would and prints the pile. */
public class ChipPileExample {
    public static void main(String[] args) {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.joinPlayer("Alex");
        BlockPos ground = new BlockPos(0, -1, 0);

        ItemStack red = new ItemStack(JackpotItems.CHIP.get(), 10);
        red.set(JackpotDataComponents.CHIP_COLOR, 3);
        player.getInventory().items.set(0, red);
        PlayerActions.useOnTop(player, ground, 0.25, 0.25);
        player.setShiftKeyDown(true);
        PlayerActions.useOnTop(player, ground.above(), 0.25, 0.25);

        ItemStack yellow = new ItemStack(JackpotItems.CHIP.get(), 2);
        yellow.set(JackpotDataComponents.CHIP_COLOR, 4);
        player.getInventory().items.set(0, yellow);
        PlayerActions.useOnTop(player, ground.above(), 0.75, 0.75);

        // Anything but a ChipBlockEntity at ground.above() throws ClassCastException here, and no
        // block entity at all fails at getChips with NullPointerException.
        ChipBlockEntity pile = (ChipBlockEntity) server.overworld().getBlockEntity(ground.above());
        for (int tower = 0; tower < ChipBlock.TOWERS; tower++) {
            StringBuilder line = new StringBuilder("tower " + tower + ":");
            for (int color : pile.getChips(tower)) {
                // A fresh one-chip stack is tagged with each stored color only to read its display
                // name.
                ItemStack chip = new ItemStack(JackpotItems.CHIP.get());
                chip.set(JackpotDataComponents.CHIP_COLOR, color);
                line.append(' ').append(chip.getHoverName().getString());
            }
            System.out.println(line);
        }
        System.out.println("left in hand: " + red.getCount() + " red, " + yellow.getCount() + " yellow");
    }
}
