package net.elvador.jackpot.block;

import java.util.Map;
import java.util.TreeMap;

import com.mojang.serialization.MapCodec;
import net.elvador.jackpot.block.entity.ChipBlockEntity;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * A pile of chip towers on the ground. The block holds four towers in a 2x2 grid, numbered in the
 * block's own frame (the pile turned so that FACING points north): 0 and 1 on the north half,
 * 2 and 3 on the south half, west before east.
 */
public class ChipBlock extends BaseEntityBlock {
    public static final MapCodec<ChipBlock> CODEC = simpleCodec(ChipBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final int TOWERS = 4;
    public static final int MAX_CHIPS_PER_TOWER = 8;

    public ChipBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChipBlockEntity(pos, state);
    }

    /**
     * The tower nearest the click. rx and rz are the click's offset inside the block (0 to 1).
     */
    public static int getClosestTower(double rx, double rz, Direction facing) {
        return closestTower(null, rx, rz, facing);
    }

    /**
     * The tower nearest the click that still has room, or -1 when every tower holds 8 chips.
     */
    public static int getClosestNonFullTower(ChipBlockEntity be, double rx, double rz, Direction facing) {
        return closestTower(be, rx, rz, facing);
    }

    private static int closestTower(ChipBlockEntity be, double rx, double rz, Direction facing) {
        // Turn the click into the block's own frame.
        double x = switch (facing) {
            case EAST -> rz;
            case SOUTH -> 1 - rx;
            case WEST -> 1 - rz;
            default -> rx;
        };
        double z = switch (facing) {
            case EAST -> 1 - rx;
            case SOUTH -> 1 - rz;
            case WEST -> rx;
            default -> rz;
        };
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int tower = 0; tower < TOWERS; tower++) {
            if (be != null && be.getChips(tower).size() >= MAX_CHIPS_PER_TOWER) continue;
            double dx = x - (tower % 2 * 0.5 + 0.25);
            double dz = z - (tower / 2 * 0.5 + 0.25);
            double distance = dx * dx + dz * dz;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = tower;
            }
        }
        return best;
    }

    /**
     * Breaking the pile gives its chips back, one stack per colour.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ChipBlockEntity chipBE) {
            Map<Integer, Integer> counts = new TreeMap<>();
            for (int tower = 0; tower < TOWERS; tower++) {
                for (int color : chipBE.getChips(tower)) counts.merge(color, 1, Integer::sum);
            }
            counts.forEach((color, count) -> {
                ItemStack chips = new ItemStack(JackpotItems.CHIP.get(), count);
                chips.set(JackpotDataComponents.CHIP_COLOR, color);
                popResource(level, pos, chips);
            });
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
