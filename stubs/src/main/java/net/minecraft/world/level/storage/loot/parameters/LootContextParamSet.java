// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParamSet(String name) {
}
