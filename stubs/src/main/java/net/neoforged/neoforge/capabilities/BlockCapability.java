// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.ResourceLocation;

/** A kind of thing a block can expose, asked for with an optional context (a side). */
public record BlockCapability<T, C>(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
}
