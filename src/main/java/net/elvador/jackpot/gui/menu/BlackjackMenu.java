package net.elvador.jackpot.gui.menu;

import java.util.ArrayList;
import java.util.List;

import net.elvador.jackpot.block.entity.CardDeckBlockEntity;
import net.elvador.jackpot.registry.JackpotBlocks;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/**
 * A seat at a blackjack table. It holds no slots: the client's copy keeps the round as the last
 * ClientboundBlackjackSyncPacket told it.
 */
public class BlackjackMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    public List<String> playerHand = new ArrayList<>();
    public List<String> dealerHand = new ArrayList<>();
    public int gameState;
    public String message = "";
    public int role;
    public int blackjackMode;
    public boolean playerWantsHit;
    public boolean playerStood;

    /**
     * The client's menu: the extra data is the table's position.
     */
    public BlackjackMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, inventory, extraData.readBlockPos());
    }

    public BlackjackMenu(int containerId, Inventory inventory, BlockPos pos) {
        super(JackpotMenuTypes.BLACKJACK_MENU.get(), containerId);
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    /**
     * On the server, leaving the table frees the player's seat.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (player instanceof ServerPlayer && player.level().getBlockEntity(pos) instanceof CardDeckBlockEntity deck) deck.handlePlayerLeft(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(ContainerLevelAccess.create(player.level(), pos), player, JackpotBlocks.CARD_TABLE.get());
    }
}
