package net.elvador.jackpot.entity.custom;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The card dealer: stands and always looks at a player near it. Whether one is near, and so looked
 * at, is a synced flag the server sets each tick, so the client's renderer can show the happy face.
 */
public class DealerEntity extends PathfinderMob {
    private static final float LOOK_RANGE = 8.0F;
    private static final EntityDataAccessor<Boolean> LOOKING_AT_PLAYER = SynchedEntityData.defineId(DealerEntity.class, EntityDataSerializers.BOOLEAN);

    public DealerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes().add(Attributes.MAX_HEALTH, 20.0D).add(Attributes.MOVEMENT_SPEED, 0.25D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, LOOK_RANGE, 1.0F));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(LOOKING_AT_PLAYER, false);
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide) {
            this.entityData.set(LOOKING_AT_PLAYER, this.level().hasNearbyAlivePlayer(getX(), getY(), getZ(), LOOK_RANGE));
        }
    }

    public boolean isLookingAtPlayer() {
        return this.entityData.get(LOOKING_AT_PLAYER);
    }
}
