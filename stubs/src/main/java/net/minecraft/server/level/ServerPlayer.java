// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final MinecraftServer server;
    private final String name;
    private int containerCounter;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    /** The texts displayClientMessage showed this player, in order. */
    public final List<String> clientMessages = new ArrayList<>();
    /** Clientbound payloads sent to a player who is not the local one, as their client decoded them. */
    public final List<CustomPacketPayload> receivedPayloads = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, null);
        this.server = server;
        this.name = name;
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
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

    /** Whether this is the player of the one client, the local one. */
    public boolean isLocalPlayer() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft != null && minecraft.player != null && minecraft.player.getUUID().equals(getUUID());
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        int id = containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        extraData.accept(buf);
        containerMenu = menu;
        if (isLocalPlayer()) Minecraft.getInstance().openMenuFromServer(menu.getType(), id, provider.getDisplayName(), buf);
        return OptionalInt.of(id);
    }

    /** The server closes the menu, and the client's screen with it. */
    @Override
    public void closeContainer() {
        doCloseContainer();
        if (isLocalPlayer()) Minecraft.getInstance().player.clientSideCloseContainer();
    }

    /** What the server does when the client says its menu closed. */
    public void doCloseContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }
}
