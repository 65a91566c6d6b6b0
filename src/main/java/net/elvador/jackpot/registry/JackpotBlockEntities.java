package net.elvador.jackpot.registry;

import net.elvador.jackpot.Jackpot;
import net.elvador.jackpot.block.entity.ChipBlockEntity;
import net.elvador.jackpot.block.entity.PoolTableBlockEntity;
import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class JackpotBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Jackpot.MOD_ID);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChipBlockEntity>> CHIP_BE = BLOCK_ENTITIES.register("chip_pile",
            () -> BlockEntityType.Builder.of(ChipBlockEntity::new, JackpotBlocks.CHIP_BLOCK.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SlotMachineBlockEntity>> SLOT_MACHINE_BE = BLOCK_ENTITIES.register("slot_machine",
            () -> BlockEntityType.Builder.of(SlotMachineBlockEntity::new, JackpotBlocks.SLOT_MACHINE.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PoolTableBlockEntity>> POOL_TABLE_BE = BLOCK_ENTITIES.register("pool_table",
            () -> BlockEntityType.Builder.of(PoolTableBlockEntity::new, JackpotBlocks.POOL_TABLE.get()).build(null));
}
