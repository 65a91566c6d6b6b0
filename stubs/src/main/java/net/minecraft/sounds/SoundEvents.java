// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ITEM_FRAME_PLACE = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.item_frame.place"));
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.experience_orb.pickup"));
    public static final SoundEvent PLAYER_LEVELUP = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.player.levelup"));

    private SoundEvents() {
    }
}
