// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.item.component;

import net.minecraft.core.component.DataComponents;
import net.minecraft.util.FastColor;
import net.minecraft.world.item.ItemStack;

public record DyedItemColor(int rgb, boolean showInTooltip) {
    /** Undyed leather's colour. */
    public static final int LEATHER_COLOR = -6265536;

    /** The stack's dye colour, opaque, or the given colour when it is not dyed. */
    public static int getOrDefault(ItemStack stack, int defaultValue) {
        DyedItemColor dyed = stack.get(DataComponents.DYED_COLOR);
        return dyed != null ? FastColor.ARGB32.opaque(dyed.rgb()) : defaultValue;
    }
}
