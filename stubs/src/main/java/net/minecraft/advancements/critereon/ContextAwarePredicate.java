// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.advancements.critereon;

/** Conditions on the player a criterion applies to; the stand-in reads none. */
public final class ContextAwarePredicate {
}
