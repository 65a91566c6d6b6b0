// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The players on the server. */
public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return server.getPlayers();
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        return getPlayers().stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }
}
