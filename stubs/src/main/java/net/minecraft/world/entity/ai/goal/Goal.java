// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

/** A behaviour a mob's goal selector runs; the stand-in runs no AI, so goals are only kept. */
public abstract class Goal {
}
