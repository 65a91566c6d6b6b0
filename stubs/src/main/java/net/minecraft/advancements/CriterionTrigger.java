// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    /** Reads a criterion's conditions into an instance. */
    Codec<T> codec();
}
