/*
 * Registers the mod's deferred registers on the mod event bus when the loader constructs the mod,
 * so their contents exist before that bus fires its registration events. It then hooks entity
 * attribute and network payload setup to the mod bus, and two right-click-on-block handlers to the
 * game-wide bus. This class runs on both sides; client-only wiring lives in JackpotClient under
 * the same id.
 */
package net.elvador.jackpot;

import net.elvador.jackpot.event.ChestLootRecorder;
import net.elvador.jackpot.event.ContainerLinkHandler;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.elvador.jackpot.registry.JackpotAttachments;
import net.elvador.jackpot.registry.JackpotBlockEntities;
import net.elvador.jackpot.registry.JackpotBlocks;
import net.elvador.jackpot.registry.JackpotCriteriaTriggers;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotEntityTypes;
import net.elvador.jackpot.registry.JackpotItems;
import net.elvador.jackpot.registry.JackpotMenuTypes;
import net.elvador.jackpot.registry.JackpotSoundEvents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The mod's start: NeoForge constructs it with the mod bus. Each registry and the payloads go on
 * that bus; the game-wide listeners on NeoForge's bus.
 */
@Mod(Jackpot.MOD_ID)
public class Jackpot {
    public static final String MOD_ID = "jackpot";

    public Jackpot(IEventBus modEventBus, ModContainer modContainer) {
        JackpotBlocks.BLOCKS.register(modEventBus);
        JackpotItems.ITEMS.register(modEventBus);
        JackpotBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        JackpotDataComponents.DATA_COMPONENTS.register(modEventBus);
        JackpotSoundEvents.SOUND_EVENTS.register(modEventBus);
        JackpotMenuTypes.MENUS.register(modEventBus);
        JackpotCriteriaTriggers.TRIGGERS.register(modEventBus);
        JackpotAttachments.ATTACHMENT_TYPES.register(modEventBus);
        JackpotEntityTypes.ENTITY_TYPES.register(modEventBus);
        // The event each handler listens to is taken from its parameter type, so these two lines
        // only choose the bus, not the event.
        modEventBus.addListener(JackpotEntityTypes::registerAttributes);
        modEventBus.addListener(JackpotPacketHandler::register);
        // Both handlers receive every right-click on a block from the game bus; each one decides
        // for itself whether the click concerns it.
        NeoForge.EVENT_BUS.addListener(ContainerLinkHandler::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(ChestLootRecorder::onRightClickBlock);
    }
}
