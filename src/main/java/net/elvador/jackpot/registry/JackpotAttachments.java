/*
 * Registers one attachment type holding a compound tag, which starts out empty and is saved
 * through the tag codec so it persists with whatever it is attached to.
 */
package net.elvador.jackpot.registry;

import net.elvador.jackpot.Jackpot;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class JackpotAttachments {
    /**
     * Suppliers in this register run only once it is added to the mod event bus, and get() on its
     * holders fails before then.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, Jackpot.MOD_ID);

    /** A loot chest's recorded roll: SavedLootTable, OriginalItems and MulliganRerolls (see MulliganTicketItem). */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CompoundTag>> CHEST_LOOT_DATA = ATTACHMENT_TYPES.register("chest_loot_data",
            () -> AttachmentType.builder(() -> new CompoundTag()).serialize(CompoundTag.CODEC).build());
}
