/*
 * Registers a block entity type for five of the blocks in JackpotBlocks. Each supplier calls get()
 * on a block holder, which works because the game fills the block registry before the block entity
 * type registry.
 */
package net.elvador.jackpot.registry;

import net.elvador.jackpot.Jackpot;
import net.elvador.jackpot.block.entity.CardDeckBlockEntity;
import net.elvador.jackpot.block.entity.ChipBlockEntity;
import net.elvador.jackpot.block.entity.PlinkoBlockEntity;
import net.elvador.jackpot.block.entity.PoolTableBlockEntity;
import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class JackpotBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Jackpot.MOD_ID);

    /**
     * The type is valid only on the block passed to the builder, and build(null) gives it no
     * data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChipBlockEntity>> CHIP_BE = BLOCK_ENTITIES.register("chip_pile",
            () -> BlockEntityType.Builder.of(ChipBlockEntity::new, JackpotBlocks.CHIP_BLOCK.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SlotMachineBlockEntity>> SLOT_MACHINE_BE = BLOCK_ENTITIES.register("slot_machine",
            () -> BlockEntityType.Builder.of(SlotMachineBlockEntity::new, JackpotBlocks.SLOT_MACHINE.get()).build(null));
    /**
     * Registered under card_table and bound to the card table block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CardDeckBlockEntity>> CARD_DECK = BLOCK_ENTITIES.register("card_table",
            () -> BlockEntityType.Builder.of(CardDeckBlockEntity::new, JackpotBlocks.CARD_TABLE.get()).build(null));
    /**
     * A new block entity needs an entry here as well as its block in JackpotBlocks, because the
     * builder must be given the block it may sit on.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlinkoBlockEntity>> PLINKO_BE = BLOCK_ENTITIES.register("plinko",
            () -> BlockEntityType.Builder.of(PlinkoBlockEntity::new, JackpotBlocks.PLINKO.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PoolTableBlockEntity>> POOL_TABLE_BE = BLOCK_ENTITIES.register("pool_table",
            () -> BlockEntityType.Builder.of(PoolTableBlockEntity::new, JackpotBlocks.POOL_TABLE.get()).build(null));
}
