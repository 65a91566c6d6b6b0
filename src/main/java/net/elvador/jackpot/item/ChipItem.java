/*
 * Places colored chips into towers on a chip block. The color comes from the stack's CHIP_COLOR
 * component, which defaults to 1 and also selects the name's translation key. useOn tries three
 * targets in order: the clicked block if it is a chip block, then the position a block would be
 * placed at if that holds a chip block, then a new chip block if that position is replaceable. A
 * chip block with no tower chosen falls through to the next target. In each case crouching adds as
 * many chips as the tower and stack allow instead of one, and the shared helpers play the sound
 * and shrink the stack.
 */
package net.elvador.jackpot.item;

import net.elvador.jackpot.block.ChipBlock;
import net.elvador.jackpot.block.entity.ChipBlockEntity;
import net.elvador.jackpot.registry.JackpotBlocks;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChipItem extends Item {
    public ChipItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        int color = stack.getOrDefault(JackpotDataComponents.CHIP_COLOR, 1);
        // Any value other than 1 to 4 gets the blue name, the same as 1.
        String colorPrefix = switch (color) {
            case 1 -> "blue";
            case 2 -> "green";
            case 3 -> "red";
            case 4 -> "yellow";
            default -> "blue";
        };
        return Component.translatable("item.jackpot." + colorPrefix + "_chip");
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clickedPos = context.getClickedPos();
        BlockState clickedState = level.getBlockState(clickedPos);
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        int color = stack.getOrDefault(JackpotDataComponents.CHIP_COLOR, 1);

        if (clickedState.is(JackpotBlocks.CHIP_BLOCK.get())) {
            Direction blockFacing = clickedState.getValue(ChipBlock.FACING);
            BlockEntity be = level.getBlockEntity(clickedPos);
            if (be instanceof ChipBlockEntity chipBE) {
                // Offsets of the click from the block's corner, used with the block's facing to
                // pick the tower nearest the click.
                double rx = context.getClickLocation().x - clickedPos.getX();
                double rz = context.getClickLocation().z - clickedPos.getZ();
                int tower = ChipBlock.getClosestNonFullTower(chipBE, rx, rz, blockFacing);
                if (tower != -1) {
                    // Crouching adds the smaller of the tower's free space and the stack size, so
                    // a stack of 2 adds at most 2 chips; otherwise one chip is added.
                    int count = (player != null && player.isCrouching()) ? Math.min(ChipBlock.MAX_CHIPS_PER_TOWER - chipBE.getChips(tower).size(), stack.getCount()) : 1;

                    float rot;
                    // An empty tower gets a random angle in [0, 360); otherwise the top chip's
                    // angle is reused, and every chip added by this click gets that same angle.
                    if (chipBE.getChips(tower).isEmpty()) {
                        rot = level.random.nextFloat() * 360f;
                    } else {
                        rot = chipBE.getRotations(tower).get(chipBE.getRotations(tower).size() - 1);
                    }

                    for (int i = 0; i < count; i++) {
                        chipBE.addChip(tower, color, rot);
                    }

                    playPlaceSound(level, clickedPos);
                    consumeItem(player, stack, count);
                    // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
                    return InteractionResult.sidedSuccess(level.isClientSide);
                }
            }
        }

        // The placement position is the clicked block itself when that block is replaceable,
        // otherwise its neighbour on the clicked face, so clicking the side of a block next to a
        // chip block adds to that chip block.
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockPos placePos = placeContext.getClickedPos();
        BlockState placeState = level.getBlockState(placePos);

        if (placeState.is(JackpotBlocks.CHIP_BLOCK.get())) {
            Direction blockFacing = placeState.getValue(ChipBlock.FACING);
            BlockEntity be = level.getBlockEntity(placePos);
            if (be instanceof ChipBlockEntity chipBE) {
                double rx = context.getClickLocation().x - placePos.getX();
                double rz = context.getClickLocation().z - placePos.getZ();
                int tower = ChipBlock.getClosestNonFullTower(chipBE, rx, rz, blockFacing);
                if (tower != -1) {
                    int count = (player != null && player.isCrouching()) ? Math.min(ChipBlock.MAX_CHIPS_PER_TOWER - chipBE.getChips(tower).size(), stack.getCount()) : 1;
                    for (int i = 0; i < count; i++) {
                        // Unlike the branch above, each chip added here gets its own random angle.
                        chipBE.addChip(tower, color, level.random.nextFloat() * 360f);
                    }
                    playPlaceSound(level, placePos);
                    consumeItem(player, stack, count);
                    return InteractionResult.sidedSuccess(level.isClientSide);
                }
            }
        }

        if (placeState.canBeReplaced(placeContext)) {
            Direction facing = context.getHorizontalDirection();
            // Only the server places the block and fills it; the client still plays the sound and
            // shrinks its stack below.
            if (!level.isClientSide) {
                level.setBlock(placePos, JackpotBlocks.CHIP_BLOCK.get().defaultBlockState().setValue(ChipBlock.FACING, facing), Block.UPDATE_ALL);
                if (level.getBlockEntity(placePos) instanceof ChipBlockEntity chipBE) {
                    double rx = context.getClickLocation().x - placePos.getX();
                    double rz = context.getClickLocation().z - placePos.getZ();
                    // The block has just been placed and holds no chips, so the plain closest
                    // tower is used and the cap is the full MAX_CHIPS_PER_TOWER.
                    int tower = ChipBlock.getClosestTower(rx, rz, facing);
                    int count = (player != null && player.isCrouching()) ? Math.min(ChipBlock.MAX_CHIPS_PER_TOWER, stack.getCount()) : 1;
                    for (int i = 0; i < count; i++) {
                        chipBE.addChip(tower, color, level.random.nextFloat() * 360f);
                    }
                }
            }
            playPlaceSound(level, placePos);
            // Recomputed outside the server-only block because the client needs the same count to
            // shrink its copy of the stack.
            int count = (player != null && player.isCrouching()) ? Math.min(ChipBlock.MAX_CHIPS_PER_TOWER, stack.getCount()) : 1;
            consumeItem(player, stack, count);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        return InteractionResult.PASS;
    }

    private void playPlaceSound(Level level, BlockPos pos) {
        // A null player makes the sound audible to everyone nearby, the user included.
        level.playSound(null, pos, SoundEvents.ITEM_FRAME_PLACE, SoundSource.BLOCKS, 0.1f, 1.0f);
    }

    private void consumeItem(Player player, ItemStack stack, int count) {
        // No player, or one with infinite materials such as in creative mode, leaves the stack
        // untouched.
        if (player != null && !player.hasInfiniteMaterials()) {
            stack.shrink(count);
        }
    }
}
