// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;

    private EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    @Nullable
    public T create(Level level) {
        return factory.create(this, level);
    }

    /** The entity of the type the tag's "id" names, with the tag's data loaded: how a world or a summon makes one. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
        Optional<Entity> entity = Optional.ofNullable(type).map(t -> t.create(level));
        entity.ifPresent(e -> e.load(tag));
        return entity;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        /** The hitbox; the stand-in simulates no physics, so it keeps none. */
        public Builder<T> sized(float width, float height) {
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory);
        }
    }
}
