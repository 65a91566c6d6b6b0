// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParamSets {
    public static final LootContextParamSet CHEST = new LootContextParamSet("chest");

    private LootContextParamSets() {
    }
}
