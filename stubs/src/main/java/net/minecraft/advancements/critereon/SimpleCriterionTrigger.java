// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.advancements.critereon;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    /** Awards each loaded advancement criterion that uses this trigger and whose instance passes the test. */
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        ResourceLocation triggerId = BuiltInRegistries.TRIGGER_TYPES.getKey(this);
        for (ServerAdvancementManager.Entry advancement : player.getServer().getAdvancements().getAllAdvancements()) {
            for (Map.Entry<String, ResourceLocation> criterion : advancement.criteria().entrySet()) {
                if (criterion.getValue().equals(triggerId) && test.test(codec().decode(new CompoundTag()))) {
                    player.getAdvancements().award(advancement, criterion.getKey());
                }
            }
        }
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
