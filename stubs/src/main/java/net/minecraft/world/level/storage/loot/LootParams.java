// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/** The context a table is rolled in: no-ops, as the stand-in's tables have no conditions to read it. */
public class LootParams {
    private LootParams() {
    }

    public static class Builder {
        public Builder(ServerLevel level) {
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, @Nullable T value) {
            return this;
        }

        public LootParams create(LootContextParamSet paramSet) {
            return new LootParams();
        }
    }
}
