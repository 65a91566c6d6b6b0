package net.elvador.jackpot.gui.menu;

import java.util.ArrayList;
import java.util.List;

import net.elvador.jackpot.block.entity.CardDeckBlockEntity;
import net.elvador.jackpot.network.JackpotPacketHandler;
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
 * A place at the sandbox card table. It holds no slots: the client's copy keeps the table as the
 * last ClientboundTableSyncPacket told it.
 */
public class CardTableMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    public int deckSize;
    public List<JackpotPacketHandler.TableCard> tableCards = new ArrayList<>();
    public List<String> hand = new ArrayList<>();

    /**
     * The client's menu: the extra data is the table's position.
     */
    public CardTableMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, inventory, extraData.readBlockPos());
    }

    public CardTableMenu(int containerId, Inventory inventory, BlockPos pos) {
        super(JackpotMenuTypes.CARD_TABLE_MENU.get(), containerId);
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    /**
     * On the server, leaving the table puts the player's hand back on the deck.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (player instanceof ServerPlayer serverPlayer && player.level().getBlockEntity(pos) instanceof CardDeckBlockEntity deck) deck.returnHand(serverPlayer);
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
