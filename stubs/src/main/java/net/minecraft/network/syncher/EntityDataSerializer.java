// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.network.syncher;

/** The kind of a synced value; the stand-in copies values to the client without encoding them. */
public interface EntityDataSerializer<T> {
}
