// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private boolean shiftKeyDown;
    public float yBodyRot, yBodyRotO;

    protected LivingEntity(Level level) {
        super(level);
    }

    /** As in the game, a living entity cannot be made before its type's attributes are registered. */
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        DefaultAttributes.getSupplier(type);
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public boolean isCrouching() {
        return shiftKeyDown;
    }
}
