// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final MinecraftServer server;
    private final String name;
    /** The texts displayClientMessage showed this player, in order. */
    public final List<String> clientMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, null);
        this.server = server;
        this.name = name;
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public String getScoreboardName() {
        return name;
    }

    public boolean setGameMode(GameType gameType) {
        gameMode.changeGameModeForPlayer(gameType);
        return true;
    }

    @Override
    public boolean isCreative() {
        return gameMode.isCreative();
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        clientMessages.add(message.getString());
    }
}
