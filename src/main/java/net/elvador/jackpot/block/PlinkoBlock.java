/*
 * Plinko board block backed by a PlinkoBlockEntity. Placement records the placing player as owner.
 * getTicker drives PlinkoBlockEntity.tick, and since it does not check the side of the level, it
 * does so on both client and server. A server-side right-click opens either the config menu or the
 * board, each with its own opening payload. getSignal reads the current output from the block
 * entity rather than from the block state.
 */
package net.elvador.jackpot.block;

import javax.annotation.Nullable;

import com.mojang.serialization.MapCodec;
import net.elvador.jackpot.block.entity.PlinkoBlockEntity;
import net.elvador.jackpot.gui.menu.PlinkoConfigMenu;
import net.elvador.jackpot.registry.JackpotBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The plinko board faces the player who placed it and sends the block entity's redstone output
 * (15 for a while after a chip scores).
 */
public class PlinkoBlock extends FacingGameBlock {
    /**
     * Built from the constructor with block properties only.
     */
    public static final MapCodec<PlinkoBlock> CODEC = simpleCodec(PlinkoBlock::new);

    public PlinkoBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Only a player placer sets an owner on the board.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof PlinkoBlockEntity plinko) {
            plinko.setOwnerId(player.getUUID());
        }
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PlinkoBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper returns null unless the given type is PLINKO_BE, so only this board's
        // block entity is ticked.
        return createTickerHelper(type, JackpotBlockEntities.PLINKO_BE.get(), PlinkoBlockEntity::tick);
    }

    /**
     * The owner crouching opens the config menu; everyone else, and the owner standing, opens the
     * board. Drops are made from the board's screen.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the menu choice happens on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // PASS when the board's block entity is missing.
        if (!(level.getBlockEntity(pos) instanceof PlinkoBlockEntity plinko)) return InteractionResult.PASS;

        if (player.isCrouching() && plinko.isOwnedBy(player)) {
            // The buffer holds, in this order: position, chip texture index, allowMultipleChips,
            // loop and infinite rewards. The client side of PlinkoConfigMenu must read the fields
            // in the same order and with the same types, or every later field is misread.
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new PlinkoConfigMenu(id, inventory, plinko),
                    Component.translatable("block.jackpot.plinko")), buf -> {
                buf.writeBlockPos(pos);
                buf.writeInt(plinko.getChipTexture());
                buf.writeBoolean(plinko.allowMultipleChips);
                buf.writeBoolean(plinko.loop);
                buf.writeBoolean(plinko.isInfiniteRewards());
            });
            // Returning here keeps the board menu from also opening for the owner who is
            // crouching.
            return InteractionResult.CONSUME;
        }
        // The bytes don't depend on the menu, which the writer is not handed here.
        player.openMenu(plinko, buf -> plinko.writeClientSideData(null, buf));
        return InteractionResult.CONSUME;
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Every state counts as a power source, so redstone always asks getSignal.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // All sides carry the same value. A missing block entity yields 0 instead of failing.
        return level.getBlockEntity(pos) instanceof PlinkoBlockEntity plinko ? plinko.getRedstoneOutput() : 0;
    }
}
