/*
 * Pool table block backed by a PoolTableBlockEntity that the game ticks through getTicker. Each
 * coloured table is its own block instance, carrying its colour in a final field. Placement
 * records the placing player as owner. A server-side right-click opens either the owner's config
 * menu or the play menu, and each payload is written by a separate writer that its own client side
 * must read in the same order.
 */
package net.elvador.jackpot.block;

import javax.annotation.Nullable;

import com.mojang.serialization.MapCodec;
import net.elvador.jackpot.block.entity.PoolTableBlockEntity;
import net.elvador.jackpot.gui.menu.PoolConfigMenu;
import net.elvador.jackpot.registry.JackpotBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The pool table faces the player who placed it. Its color names the cloth the play screen draws,
 * textures/gui/pool_&lt;color&gt;.png.
 */
public class PoolTableBlock extends FacingGameBlock {
    /**
     * The codec has no field for colour, so a table built from it is green.
     */
    public static final MapCodec<PoolTableBlock> CODEC = simpleCodec(properties -> new PoolTableBlock(properties, "green"));
    /**
     * Fixed per block instance; the block entity does not store it.
     */
    public final String color;

    public PoolTableBlock(Properties properties, String color) {
        super(properties);
        this.color = color;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof PoolTableBlockEntity table) {
            // Only a player placer becomes the owner.
            table.setOwnerId(player.getUUID());
        }
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PoolTableBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns null for any block entity type other than POOL_TABLE_BE, so only the table's own
        // block entity ticks.
        return createTickerHelper(type, JackpotBlockEntities.POOL_TABLE_BE.get(), PoolTableBlockEntity::tick);
    }

    /**
     * The owner crouching opens the config menu. Everyone else, and the owner standing, opens the
     * table with its state as writeClientSideData writes it.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the server chooses and opens the menu.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // PASS when the table's block entity is missing.
        if (!(level.getBlockEntity(pos) instanceof PoolTableBlockEntity table)) return InteractionResult.PASS;

        if (player.isCrouching() && table.isOwnedBy(player)) {
            // The config payload comes from PoolConfigMenu's static writer rather than from the
            // table's own writer, so the two menus can carry different bytes.
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new PoolConfigMenu(id, inventory, table),
                    Component.translatable("block.jackpot.pool_table")), buf -> PoolConfigMenu.writeClientSideData(table, buf));
        } else {
            // The table's state does not depend on the menu being opened, so none is passed.
            player.openMenu(table, buf -> table.writeClientSideData(null, buf));
        }
        // CONSUME covers both branches, so the click ends here on the server.
        return InteractionResult.CONSUME;
    }
}
