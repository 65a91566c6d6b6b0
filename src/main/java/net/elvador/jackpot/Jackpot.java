package net.elvador.jackpot;

import net.elvador.jackpot.registry.JackpotBlockEntities;
import net.elvador.jackpot.registry.JackpotBlocks;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotItems;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/**
 * The mod's start: NeoForge constructs it with the mod bus, and each registry is put on that bus.
 */
@Mod(Jackpot.MOD_ID)
public class Jackpot {
    public static final String MOD_ID = "jackpot";

    public Jackpot(IEventBus modEventBus, ModContainer modContainer) {
        JackpotBlocks.BLOCKS.register(modEventBus);
        JackpotItems.ITEMS.register(modEventBus);
        JackpotBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        JackpotDataComponents.DATA_COMPONENTS.register(modEventBus);
    }
}
