/*
 * Registers five placeable blocks with their hardness and rendering properties, and the block item
 * and block entity registrations look the blocks up through these holders.
 */
package net.elvador.jackpot.registry;

import net.elvador.jackpot.Jackpot;
import net.elvador.jackpot.block.CardTableBlock;
import net.elvador.jackpot.block.ChipBlock;
import net.elvador.jackpot.block.PlinkoBlock;
import net.elvador.jackpot.block.PoolTableBlock;
import net.elvador.jackpot.block.SlotMachineBlock;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class JackpotBlocks {
    /**
     * JackpotItems and JackpotBlockEntities call get() on these holders inside their own
     * suppliers, so this register must be on the mod event bus for those to resolve.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, Jackpot.MOD_ID);

    /**
     * strength sets both hardness and blast resistance; at 0.5 the chip pile breaks fastest, and
     * noOcclusion stops neighbouring faces being culled behind its shape, which is not a full
     * cube.
     */
    public static final DeferredHolder<Block, ChipBlock> CHIP_BLOCK = BLOCKS.register("chip_pile",
            () -> new ChipBlock(BlockBehaviour.Properties.of().strength(0.5f).noOcclusion()));
    /**
     * At 3.0 the slot machine is the hardest of the five to break.
     */
    public static final DeferredHolder<Block, SlotMachineBlock> SLOT_MACHINE = BLOCKS.register("slot_machine",
            () -> new SlotMachineBlock(BlockBehaviour.Properties.of().strength(3.0f).noOcclusion()));
    public static final DeferredHolder<Block, CardTableBlock> CARD_TABLE = BLOCKS.register("card_table",
            () -> new CardTableBlock(BlockBehaviour.Properties.of().strength(2.0f).noOcclusion()));
    public static final DeferredHolder<Block, PlinkoBlock> PLINKO = BLOCKS.register("plinko",
            () -> new PlinkoBlock(BlockBehaviour.Properties.of().strength(2.0f).noOcclusion()));
    public static final DeferredHolder<Block, PoolTableBlock> POOL_TABLE = BLOCKS.register("pool_table",
            () -> new PoolTableBlock(BlockBehaviour.Properties.of().strength(2.0f).noOcclusion(), "green"));
}
