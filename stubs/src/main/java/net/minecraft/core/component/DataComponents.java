// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.core.component;

import net.minecraft.world.item.component.DyedItemColor;

public final class DataComponents {
    public static final DataComponentType<DyedItemColor> DYED_COLOR = DataComponentType.<DyedItemColor>builder().build();

    private DataComponents() {
    }
}
