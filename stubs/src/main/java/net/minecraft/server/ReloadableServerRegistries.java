// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    /**
     * The server's data-pack registries. A loot table is read from data/<namespace>/loot_table/<path>.json
     * on the class path: its pools with a whole-number "rolls" and "minecraft:item" entries (name,
     * weight). A table that isn't there is the empty table, as in the game.
     */
    public static class Holder {
        private final Map<ResourceLocation, LootTable> lootTables = new HashMap<>();

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.computeIfAbsent(key.location(), Holder::read);
        }

        private static LootTable read(ResourceLocation id) {
            String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
            try (InputStream in = Holder.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) return LootTable.EMPTY;
                List<LootTable.Pool> pools = new ArrayList<>();
                for (JsonElement pool : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("pools")) {
                    List<Item> items = new ArrayList<>();
                    List<Integer> weights = new ArrayList<>();
                    for (JsonElement element : pool.getAsJsonObject().getAsJsonArray("entries")) {
                        JsonObject entry = element.getAsJsonObject();
                        items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
                        weights.add(entry.has("weight") ? entry.get("weight").getAsInt() : 1);
                    }
                    pools.add(new LootTable.Pool(pool.getAsJsonObject().get("rolls").getAsInt(), items, weights));
                }
                return new LootTable(pools);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
