// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Maps ids to the game's objects of one kind, both ways. */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new java.util.IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) {
        // An unknown id gives null here, while the game's block and item registries return their
        // default entry, air, instead.
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** Whether the value is in the tag, as data/<namespace>/tags/<registry>/<path>.json on the class path lists it (none: empty). */
    public boolean isInTag(TagKey<T> tag, T value) {
        return tags.computeIfAbsent(tag, this::readTag).contains(getKey(value));
    }

    private Set<ResourceLocation> readTag(TagKey<T> tag) {
        // Only the first matching file on the class path is read, and each entry is taken as a
        // plain id; the game merges that file from every data pack and also resolves #tag
        // references and entries written as objects.
        String path = "data/" + tag.location().getNamespace() + "/tags/" + key.location().getPath() + "/" + tag.location().getPath() + ".json";
        Set<ResourceLocation> values = new HashSet<>();
        try (InputStream in = Registry.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return values;
            for (JsonElement id : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) values.add(ResourceLocation.parse(id.getAsString()));
            return values;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
