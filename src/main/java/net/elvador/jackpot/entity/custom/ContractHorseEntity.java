package net.elvador.jackpot.entity.custom;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.level.Level;

/**
 * A horse drawn with the stogie texture while its FedStogie flag is set. The flag is synced to
 * clients and saved; nothing in the mod sets it, so a world's saved data does.
 */
public class ContractHorseEntity extends Horse {
    private static final EntityDataAccessor<Boolean> FED_STOGIE = SynchedEntityData.defineId(ContractHorseEntity.class, EntityDataSerializers.BOOLEAN);

    public ContractHorseEntity(EntityType<? extends Horse> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(FED_STOGIE, false);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putBoolean("FedStogie", isFedStogie());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        this.entityData.set(FED_STOGIE, compound.getBoolean("FedStogie"));
    }

    public boolean isFedStogie() {
        return this.entityData.get(FED_STOGIE);
    }
}
