// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    private ItemStack bodyArmorItem = ItemStack.EMPTY;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.isClientSide) registerGoals();
    }

    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH);
    }

    public ItemStack getBodyArmorItem() {
        return bodyArmorItem;
    }

    public void setBodyArmorItem(ItemStack stack) {
        bodyArmorItem = stack;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The game's Mob also reads its hand and armour items, leash and loot flags here; this
        // stub reads only the body armour item.
        bodyArmorItem = ItemStack.parseOptional(level().registryAccess(), tag.getCompound("body_armor_item"));
    }
}
