// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/** One player's progress: the criteria awarded, per advancement. */
public class PlayerAdvancements {
    private final Map<ResourceLocation, Set<String>> awarded = new HashMap<>();
    private final Map<ResourceLocation, ServerAdvancementManager.Entry> known = new HashMap<>();

    public boolean award(ServerAdvancementManager.Entry advancement, String criterion) {
        known.put(advancement.id(), advancement);
        return awarded.computeIfAbsent(advancement.id(), id -> new HashSet<>()).add(criterion);
    }

    /** Done when every criterion of the advancement has been awarded. */
    public boolean isDone(ResourceLocation advancement) {
        ServerAdvancementManager.Entry entry = known.get(advancement);
        return entry != null && awarded.get(advancement).containsAll(entry.criteria().keySet());
    }
}
