// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.neoforged.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Finds each class annotated with @Mod in the class path roots that hold a
 * META-INF/neoforge.mods.toml, constructs it with its mod's bus and ModContainer (a mod's common
 * and client classes share them; the stand-in is a client, so both load), and posts the loading
 * events on that bus. Mods load once per game (JVM), as in the game.
 */
public final class ModLoader {
    private static List<ModContainer> mods;

    private ModLoader() {
    }

    public static synchronized List<ModContainer> loadMods() {
        if (mods != null) return mods;
        List<ModContainer> loaded = new ArrayList<>();
        try {
            for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                if (!toml.getProtocol().equals("file")) continue;
                Path root = Paths.get(toml.toURI()).getParent().getParent();
                for (Class<?> modClass : modClasses(root)) {
                    String modId = modClass.getAnnotation(Mod.class).value();
                    ModContainer container = loaded.stream().filter(m -> m.getModId().equals(modId)).findFirst().orElse(null);
                    if (container == null) loaded.add(container = new ModContainer(modId, BusBuilder.builder().build()));
                    modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(container.getEventBus(), container);
                }
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        for (ResourceKey<?> registry : BuiltInRegistries.keys()) {
            for (ModContainer mod : loaded) mod.getEventBus().post(new RegisterEvent(registry));
        }
        for (ModContainer mod : loaded) {
            mod.getEventBus().post(new RegisterPayloadHandlersEvent());
            mod.getEventBus().post(new RegisterMenuScreensEvent());
            mod.getEventBus().post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
            mod.getEventBus().post(new EntityRenderersEvent.RegisterLayerDefinitions());
            mod.getEventBus().post(new EntityRenderersEvent.RegisterRenderers());
        }
        mods = loaded;
        return mods;
    }

    private static List<Class<?>> modClasses(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                if (type.isAnnotationPresent(Mod.class)) found.add(type);
            }
        }
        return found;
    }
}
