// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.server;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.fml.ModLoader;

/**
 * The stand-in game: loads the mods (once per JVM, as the game does), then holds one flat level,
 * the one client (its copy of the level, the open screen) and the players who join. A game tick
 * ticks the server level, the client level and the client's screen.
 */
public class MinecraftServer {
    private final ClientLevel clientLevel;
    private final ServerLevel overworld;
    private final ServerAdvancementManager advancements;
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();

    public MinecraftServer() {
        this(0L);
    }

    public MinecraftServer(long seed) {
        ModLoader.loadMods();
        clientLevel = new ClientLevel(seed);
        overworld = new ServerLevel(this, clientLevel, seed);
        new Minecraft(clientLevel);
        advancements = new ServerAdvancementManager();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.BUILT_IN;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    /** The first player to join is the client's own; later ones are on the server only. */
    public ServerPlayer joinPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        overworld.players().add(player);
        if (Minecraft.getInstance().player == null) Minecraft.getInstance().joinAs(player);
        return player;
    }

    public List<ServerPlayer> getPlayers() {
        return overworld.players();
    }

    public PlayerList getPlayerList() {
        return new PlayerList(this);
    }

    public void tickServer() {
        overworld.tick();
        clientLevel.tick();
        Minecraft.getInstance().tick();
    }
}
