// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        // Unlike the game, which fills BY_BLOCK when the item is registered, this stub fills it as
        // soon as the item is made.
        BY_BLOCK.put(block, this);
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        if (!place.canPlace()) return InteractionResult.FAIL;
        // Unlike the game, no check is made that the block can survive here or is clear of
        // entities, and no placing sound is played.
        BlockState state = block.getStateForPlacement(place);
        if (state == null) return InteractionResult.FAIL;
        Level level = place.getLevel();
        BlockPos pos = place.getClickedPos();
        level.setBlock(pos, state, Block.UPDATE_ALL);
        Player player = place.getPlayer();
        block.setPlacedBy(level, pos, state, player, place.getItemInHand());
        if (player == null || !player.hasInfiniteMaterials()) place.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
