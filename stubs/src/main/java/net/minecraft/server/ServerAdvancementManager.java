// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

/** The advancements of the loaded mods' data/<modid>/advancement/ JSON files: each id and its criteria's triggers. */
public class ServerAdvancementManager {
    /**
     * Keeps only the id and each criterion's trigger id, unlike the game's advancement holder,
     * which carries the whole advancement.
     */
    public record Entry(ResourceLocation id, Map<String, ResourceLocation> criteria) {
    }

    private final List<Entry> advancements = new ArrayList<>();

    public ServerAdvancementManager() {
        try {
            for (ModContainer mod : ModLoader.loadMods()) {
                String folder = "data/" + mod.getModId() + "/advancement";
                for (URL url : Collections.list(getClass().getClassLoader().getResources(folder))) {
                    // Only folders on disk are read, so advancements inside a jar are skipped; the
                    // game loads them from every data pack.
                    if (url.getProtocol().equals("file")) load(mod.getModId(), Paths.get(url.toURI()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load(String namespace, Path folder) throws IOException {
        try (Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json"))::iterator) {
                String path = folder.relativize(file).toString().replace('\\', '/').replaceAll("\\.json$", "");
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonObject criteria = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("criteria");
                    Map<String, ResourceLocation> triggers = new LinkedHashMap<>();
                    criteria.entrySet().forEach(c -> triggers.put(c.getKey(), ResourceLocation.parse(c.getValue().getAsJsonObject().get("trigger").getAsString())));
                    advancements.add(new Entry(ResourceLocation.fromNamespaceAndPath(namespace, path), triggers));
                }
            }
        }
    }

    public List<Entry> getAllAdvancements() {
        return advancements;
    }
}
