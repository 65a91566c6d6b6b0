// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.item;

/** Whether a tooltip shows advanced details; the stand-in draws no tooltips. */
public interface TooltipFlag {
}
