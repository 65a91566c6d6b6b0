// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.server;

import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModLoader;

/**
 * The stand-in game: loads the mods (once per JVM, as the game does), then holds one flat level,
 * its client copy, and the players who join.
 */
public class MinecraftServer {
    private final ClientLevel clientLevel;
    private final ServerLevel overworld;

    public MinecraftServer() {
        this(0L);
    }

    public MinecraftServer(long seed) {
        ModLoader.loadMods();
        clientLevel = new ClientLevel(seed);
        overworld = new ServerLevel(this, clientLevel, seed);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.BUILT_IN;
    }

    public ServerPlayer joinPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        overworld.players().add(player);
        return player;
    }

    public List<ServerPlayer> getPlayers() {
        return overworld.players();
    }

    public void tickServer() {
        overworld.tick();
        clientLevel.tick();
    }
}
