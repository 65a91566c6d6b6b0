/*
 * Registers the mod's seven sound events under the mod's own namespace through one deferred
 * register. Each field is a holder for one event, which resolves once the register's entries have
 * been registered.
 */
package net.elvador.jackpot.registry;

import net.elvador.jackpot.Jackpot;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class JackpotSoundEvents {
    /**
     * Must stay above the holder fields: static fields initialise in order, so register() would
     * otherwise run against a null register.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, Jackpot.MOD_ID);

    public static final DeferredHolder<SoundEvent, SoundEvent> SLOT_MACHINE_SLOT = register("slot_machine_slot");
    public static final DeferredHolder<SoundEvent, SoundEvent> PLINKO_CHIP_HIT = register("plinko_chip_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> POOL_BALL_HIT = register("pool_ball_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> POOL_BALL_HIT_POCKET = register("pool_ball_hit_pocket");
    public static final DeferredHolder<SoundEvent, SoundEvent> POOL_CUE_HIT_BALL = register("pool_cue_hit_ball");
    public static final DeferredHolder<SoundEvent, SoundEvent> POOL_TABLE_RESET = register("pool_table_reset");
    public static final DeferredHolder<SoundEvent, SoundEvent> DEALER_CARD_SLIDE = register("dealer_card_slide");

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // The name is used both as the registry path and as the sound's location, so
        // "pool_ball_hit" becomes the mod id namespace with that path; a variable-range event's
        // hearing distance scales with the volume it is played at.
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(Jackpot.MOD_ID, name)));
    }
}
