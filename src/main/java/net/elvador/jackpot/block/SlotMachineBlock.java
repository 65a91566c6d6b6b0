/*
 * Slot machine block that stores its redstone output in the block state as POWER, alongside the
 * FACING property it inherits. The block entity writes POWER and must then call
 * updatePowerNeighbors, because getSignal reads only the state and neighbours otherwise keep the
 * old value. A right-click on the server either opens the owner's config menu or posts
 * SlotMachinePlayEvent, and the event's status decides whether and how the roll starts. The tick
 * runs through getTicker only for SLOT_MACHINE_BE.
 */
package net.elvador.jackpot.block;

import javax.annotation.Nullable;

import com.mojang.serialization.MapCodec;
import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.elvador.jackpot.event.custom.SlotMachinePlayEvent;
import net.elvador.jackpot.gui.menu.SlotMachineMenu;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The slot machine faces the player who placed it and sends a redstone signal of POWER, which
 * the block entity sets at payout (9, 12 or 15) and clears at reset.
 */
public class SlotMachineBlock extends FacingGameBlock {
    public static final MapCodec<SlotMachineBlock> CODEC = simpleCodec(SlotMachineBlock::new);
    /**
     * The standard 0 to 15 redstone power property.
     */
    public static final IntegerProperty POWER = BlockStateProperties.POWER;

    public SlotMachineBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent adds FACING; leaving out this call would make the default state set in
        // FacingGameBlock's constructor fail for a missing property.
        super.createBlockStateDefinition(builder);
        builder.add(POWER);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Only a player placer becomes the owner.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof SlotMachineBlockEntity machine) {
            machine.setOwnerId(player.getUUID());
        }
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SlotMachineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns null for any other block entity type.
        return createTickerHelper(type, JackpotBlockEntities.SLOT_MACHINE_BE.get(), SlotMachineBlockEntity::tick);
    }

    /**
     * The owner crouching opens the config menu. Everyone else, and the owner standing, spins,
     * unless a SlotMachinePlayEvent listener says otherwise.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the server decides.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // PASS when the machine's block entity is missing.
        if (!(level.getBlockEntity(pos) instanceof SlotMachineBlockEntity machine)) return InteractionResult.PASS;

        if (player.isCrouching() && machine.isOwnedBy(player)) {
            // The config buffer carries only the position.
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new SlotMachineMenu(id, inventory, machine),
                    Component.translatable("block.jackpot.slot_machine")), buf -> buf.writeBlockPos(pos));
            return InteractionResult.CONSUME;
        }

        // post returns the same event after every listener has run, so its status reflects their
        // final say.
        SlotMachinePlayEvent event = NeoForge.EVENT_BUS.post(new SlotMachinePlayEvent(level, pos, player, machine));
        switch (event.getStatus()) {
            // ALLOW passes true to startRoll and DEFAULT passes false; what the flag changes is
            // decided inside startRoll.
            case ALLOW -> machine.startRoll(player, true);
            case DEFAULT -> machine.startRoll(player, false);
            // With DENY no roll starts, but the click is still consumed below.
            case DENY -> {
            }
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Every state is a source, so neighbours always ask getSignal.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The same value goes out on every side, taken from the state alone.
        return state.getValue(POWER);
    }

    /**
     * Tells the neighbours, and those of the block behind the machine, that the signal changed.
     */
    public void updatePowerNeighbors(Level level, BlockPos pos, Direction facing) {
        // Example: for a machine facing north, the second call updates around pos.south(), the
        // block behind it, so blocks touching that one also see the change.
        level.updateNeighborsAt(pos, this);
        level.updateNeighborsAt(pos.relative(facing.getOpposite()), this);
    }
}
