package net.elvador.jackpot.registry;

import com.mojang.serialization.Codec;
import net.elvador.jackpot.Jackpot;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class JackpotDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, Jackpot.MOD_ID);

    /** 1 blue, 2 green, 3 red, 4 yellow. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CHIP_COLOR = DATA_COMPONENTS.register("chip_color",
            () -> DataComponentType.<Integer>builder().persistent(Codec.INT).build());
}
