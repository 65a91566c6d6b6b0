// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.LinkedHashMap;
import java.util.Map;

/** An entity's values that the server keeps in step with the client's copy of the entity. */
public class SynchedEntityData {
    private static int nextId;
    private final Map<EntityDataAccessor<?>, Object> values;

    private SynchedEntityData(Map<EntityDataAccessor<?>, Object> values) {
        this.values = values;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Data value id not defined: " + key.id());
        return (T) values.get(key);
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        get(key);
        values.put(key, value);
    }

    /** What the entity tracker sends each tick: every value, for the client's copy to assign. */
    public Map<EntityDataAccessor<?>, Object> packAll() {
        return new LinkedHashMap<>(values);
    }

    public void assignValues(Map<EntityDataAccessor<?>, Object> packed) {
        values.putAll(packed);
    }

    public static class Builder {
        private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            values.put(key, value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values);
        }
    }
}
