/*
 * Base for the game blocks that turn toward whoever placed them. It adds the horizontal FACING
 * property, defaults it to north, and sets it at placement. Subclasses that add their own
 * properties call super.createBlockStateDefinition first, as SlotMachineBlock does, so that FACING
 * exists when this constructor sets the default state.
 */
package net.elvador.jackpot.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * A game block that faces the player who placed it.
 */
public abstract class FacingGameBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected FacingGameBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Example: a player looking east gets east from getHorizontalDirection, so FACING becomes
        // west and the front points back at the player.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }
}
