/*
 * On each server-side block right-click, each game type's pending-link map is checked in turn for
 * the clicking player. The first map that holds an entry for them claims a container target: it
 * removes the entry, stores the target on that game's block entity if the block entity is still
 * there, and cancels the event. Later calls return once the event is cancelled, so one click
 * completes at most one link.
 */
package net.elvador.jackpot.event;

import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.elvador.jackpot.block.entity.CardDeckBlockEntity;
import net.elvador.jackpot.block.entity.PlinkoBlockEntity;
import net.elvador.jackpot.block.entity.PoolTableBlockEntity;
import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * After a game's Link button, the next container block the player uses becomes that game's
 * linked container. The use itself is consumed, so the container does not open.
 */
public class ContainerLinkHandler {

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Returning on the client means pending entries are read, removed and stored only on the
        // server.
        if (event.getLevel().isClientSide) return;
        link(event, SlotMachineBlockEntity.PENDING_LINKS, SlotMachineBlockEntity.class, SlotMachineBlockEntity::setLinkedContainerPos);
        link(event, CardDeckBlockEntity.PENDING_LINKS, CardDeckBlockEntity.class, CardDeckBlockEntity::setLinkedContainerPos);
        link(event, PlinkoBlockEntity.PENDING_LINKS, PlinkoBlockEntity.class, PlinkoBlockEntity::setLinkedContainerPos);
        link(event, PoolTableBlockEntity.PENDING_LINKS, PoolTableBlockEntity.class, PoolTableBlockEntity::setLinkedContainerPos);
    }

    /**
     * The game type and setter let this one method serve all four game block entity classes.
     */
    private static <T extends BlockEntity> void link(PlayerInteractEvent.RightClickBlock event, Map<UUID, BlockPos> pendingLinks, Class<T> gameType, BiConsumer<T, BlockPos> setLinkedContainer) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos gamePos = pendingLinks.get(player.getUUID());
        // If an earlier call in this event already cancelled it, another game's pending link stays
        // and waits for a later click.
        if (gamePos == null || event.isCanceled()) return;
        BlockPos target = event.getPos();
        BlockEntity container = level.getBlockEntity(target);
        // A target counts as a container if its block entity implements Container or has a block
        // item handler for the null side. Anything else leaves the pending link in place and lets
        // the click proceed normally.
        if (container == null || !(container instanceof Container
                || level.getCapability(Capabilities.ItemHandler.BLOCK, target, level.getBlockState(target), container, null) != null)) {
            return;
        }
        // The entry is removed before the game block is checked. If the game block is gone, the
        // link is dropped, no message is shown, and the click is still consumed.
        pendingLinks.remove(player.getUUID());
        if (gameType.isInstance(level.getBlockEntity(gamePos))) {
            setLinkedContainer.accept(gameType.cast(level.getBlockEntity(gamePos)), target);
            player.displayClientMessage(Component.translatable("message.jackpot.link.linked"), true);
        }
        // Cancelling with SUCCESS keeps the container shut and makes the remaining link calls for
        // this click return early.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
