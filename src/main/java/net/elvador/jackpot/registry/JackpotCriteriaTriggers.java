/*
 * Registers the single HitJackpotTrigger that advancements can use as a criterion under the path
 * hit_jackpot.
 */
package net.elvador.jackpot.registry;

import net.elvador.jackpot.Jackpot;
import net.elvador.jackpot.advancement.HitJackpotTrigger;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class JackpotCriteriaTriggers {
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS = DeferredRegister.create(Registries.TRIGGER_TYPE, Jackpot.MOD_ID);

    /**
     * The constructor reference is the supplier, so one trigger object is made at registration and
     * shared by every advancement that uses it.
     */
    public static final DeferredHolder<CriterionTrigger<?>, HitJackpotTrigger> HIT_JACKPOT = TRIGGERS.register("hit_jackpot", HitJackpotTrigger::new);
}
