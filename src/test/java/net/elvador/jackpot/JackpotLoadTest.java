/*
 * Checks that the mod loads and that its registry entries resolve. The test builds a server, asks
 * ModLoader for the loaded mods and expects Jackpot.MOD_ID among them. It then walks the public
 * fields of each registry class, resolving every static DeferredHolder. Finally it looks up two
 * entries by id.
 */
package net.elvador.jackpot;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import net.elvador.jackpot.registry.JackpotAttachments;
import net.elvador.jackpot.registry.JackpotBlockEntities;
import net.elvador.jackpot.registry.JackpotBlocks;
import net.elvador.jackpot.registry.JackpotCriteriaTriggers;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotEntityTypes;
import net.elvador.jackpot.registry.JackpotItems;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.elvador.jackpot.registry.JackpotSoundEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

class JackpotLoadTest {
    @Test
    void hostLoadsTheModAndEveryNamedEntryIsRegistered() throws IllegalAccessException {
        new MinecraftServer();
        assertTrue(ModLoader.loadMods().stream().map(ModContainer::getModId).anyMatch(Jackpot.MOD_ID::equals));
        int holders = 0;
        for (Class<?> registry : new Class<?>[]{JackpotBlocks.class, JackpotItems.class, JackpotBlockEntities.class, JackpotDataComponents.class, JackpotAttachments.class,
                JackpotSoundEvents.class, JackpotMenuTypes.class, JackpotCriteriaTriggers.class, JackpotEntityTypes.class}) {
            // getFields returns only public fields, and any field that is not static or does not
            // hold a DeferredHolder is skipped.
            for (Field field : registry.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof DeferredHolder<?, ?> holder) {
                    // The holder's id is the failure message, so a null entry is named.
                    assertNotNull(holder.get(), holder.getId().toString());
                    holders++;
                }
            }
        }
        // This fails if the loop matched no fields, which would otherwise let the test pass with
        // nothing checked.
        assertTrue(holders >= 4);
        // The chip block is registered as chip_pile.
        assertTrue(BuiltInRegistries.BLOCK.containsKey(ResourceLocation.fromNamespaceAndPath("jackpot", "chip_pile")));
        assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("jackpot", "chip")));
    }
}
