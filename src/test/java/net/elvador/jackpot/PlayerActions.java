package net.elvador.jackpot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** What a player's mouse does in the game, handed to the host's own code for it. */
public final class PlayerActions {
    private PlayerActions() {
    }

    /** A right click with the main hand on the face of a block, at a point on that face. */
    public static InteractionResult useOn(ServerPlayer player, BlockPos pos, Direction face, double x, double y, double z) {
        BlockHitResult hit = new BlockHitResult(new Vec3(x, y, z), face, pos, false);
        return player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    /** A right click on the top of the block at pos, at the given spot inside it. */
    public static InteractionResult useOnTop(ServerPlayer player, BlockPos pos, double rx, double rz) {
        return useOn(player, pos, Direction.UP, pos.getX() + rx, pos.getY() + 1, pos.getZ() + rz);
    }
}
