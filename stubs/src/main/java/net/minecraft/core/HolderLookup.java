// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.core;

public interface HolderLookup {
    /** The registries a save or load may look ids up in; the stand-in has one set, BuiltInRegistries. */
    interface Provider {
        Provider BUILT_IN = new Provider() {
        };
    }
}
