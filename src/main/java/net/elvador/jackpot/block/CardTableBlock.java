/*
 * Block for the card table, backed by a CardDeckBlockEntity that holds the table's state. Placing
 * it records the placing player's UUID as owner on the block entity. Right-clicking is decided on
 * the server, where one of two menus opens. Both menus receive the block position in their opening
 * buffer so the client side can find the same block entity.
 */
package net.elvador.jackpot.block;

import javax.annotation.Nullable;

import com.mojang.serialization.MapCodec;
import net.elvador.jackpot.block.entity.CardDeckBlockEntity;
import net.elvador.jackpot.gui.menu.CardDeckConfigMenu;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The card table: a sandbox table or a blackjack table, as its owner configures it.
 */
public class CardTableBlock extends BaseEntityBlock {
    /**
     * Built from the constructor with block properties only, since the block has no other fields
     * to encode.
     */
    public static final MapCodec<CardTableBlock> CODEC = simpleCodec(CardTableBlock::new);

    public CardTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Only a player placer sets an owner; a block placed by anything else keeps whatever owner
        // the block entity starts with.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof CardDeckBlockEntity deck) {
            deck.setOwnerId(player.getUUID());
        }
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CardDeckBlockEntity(pos, state);
    }

    /**
     * The owner crouching opens the config menu. Otherwise the block entity picks the table's
     * menu by its mode.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success. Which menu opens is chosen on the server, which then
        // syncs the menu to the client.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // PASS when the expected block entity is missing, leaving the click to other handlers.
        if (!(level.getBlockEntity(pos) instanceof CardDeckBlockEntity deck)) return InteractionResult.PASS;

        if (player.isCrouching() && deck.isOwnedBy(player)) {
            // The config menu is wrapped in a SimpleMenuProvider with the table's translated name
            // as its title.
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new CardDeckConfigMenu(id, inventory, deck),
                    Component.translatable("block.jackpot.card_table")), buf -> buf.writeBlockPos(pos));
        } else {
            // Here the block entity itself is the menu provider, and its buffer likewise carries
            // only the position.
            player.openMenu(deck, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.CONSUME;
    }
}
