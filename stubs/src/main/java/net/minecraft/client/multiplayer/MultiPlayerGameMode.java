// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    /**
     * A click in an open menu goes to the server's menu; the client's menu then shows what the
     * server's holds (the player's inventory is shared and needs no copy).
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        ServerPlayer server = ((LocalPlayer) player).serverPlayer();
        AbstractContainerMenu serverMenu = server.containerMenu;
        AbstractContainerMenu clientMenu = player.containerMenu;
        if (serverMenu == null || serverMenu.containerId != containerId) return;
        serverMenu.clicked(slotId, button, clickType, server);
        if (clientMenu == null) return;
        for (int i = 0; i < clientMenu.slots.size() && i < serverMenu.slots.size(); i++) {
            if (clientMenu.slots.get(i).container != player.getInventory()) clientMenu.slots.get(i).set(serverMenu.slots.get(i).getItem().copy());
        }
        clientMenu.setCarried(serverMenu.getCarried().copy());
    }

    /**
     * A right click in the air: the item is used on the client's side, then the server's player
     * uses it as the use-item packet tells (the inventory is shared, so the server's result is
     * the one kept).
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        player.getItemInHand(hand).use(player.level(), player, hand);
        ServerPlayer server = ((LocalPlayer) player).serverPlayer();
        return server.gameMode.useItem(server, server.level(), server.getItemInHand(hand), hand);
    }
}
