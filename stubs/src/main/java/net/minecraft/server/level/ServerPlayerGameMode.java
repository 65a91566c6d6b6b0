// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** A player's actions on blocks, carried out as the game's server does. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public void changeGameModeForPlayer(GameType gameType) {
        this.gameModeForPlayer = gameType;
    }

    public boolean isCreative() {
        return gameModeForPlayer == GameType.CREATIVE;
    }

    /**
     * A right click on a block face, as NeoForge runs it: the RightClickBlock event, the item's
     * onItemUseFirst, then the block (unless crouching with an item), then the item.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) return event.getCancellationResult();
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (!stack.isEmpty()) {
            InteractionResult first = stack.getItem().onItemUseFirst(stack, context);
            if (first != InteractionResult.PASS) return first;
        }
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean bypassBlock = player.isShiftKeyDown() && (!player.getMainHandItem().isEmpty() || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty());
        if (!bypassBlock) {
            ItemInteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return InteractionResult.CONSUME;
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult used = state.useWithoutItem(level, player, hit);
                if (used.consumesAction()) return used;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        if (!isCreative()) return stack.useOn(context);
        int count = stack.getCount();
        InteractionResult result = stack.useOn(context);
        stack.setCount(count);
        return result;
    }

    /**
     * A right click in the air, as the server runs it when the client says so: the item's use,
     * whose resulting stack goes into the hand (creative keeps the count).
     */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        int count = stack.getCount();
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        ItemStack used = result.getObject();
        if (used != stack) player.setItemInHand(hand, used);
        if (isCreative() && !used.isEmpty()) used.setCount(count);
        if (used.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return result.getResult();
    }

    /** Breaking a block: the block hears of it, then it is removed (its onRemove drops what it keeps). */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        state.getBlock().playerWillDestroy(level, pos, state, player);
        return level.removeBlock(pos, false);
    }
}
