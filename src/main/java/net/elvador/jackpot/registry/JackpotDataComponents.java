package net.elvador.jackpot.registry;

import com.mojang.serialization.Codec;
import java.util.List;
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
    /** A card deck's cards in hand order; a deck without it holds the full deck. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<String>>> DECK_CARDS = DATA_COMPONENTS.register("deck_cards",
            () -> DataComponentType.<List<String>>builder().persistent(Codec.STRING.listOf()).build());
    /** A card deck's selected card; empty for none. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> SELECTED_CARD = DATA_COMPONENTS.register("selected_card",
            () -> DataComponentType.<String>builder().persistent(Codec.STRING).build());
}
