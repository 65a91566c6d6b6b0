// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/** The client's own player. Its inventory and game mode are the server player's, as the game keeps them in step. */
public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getInventory());
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
        setUUID(serverPlayer.getUUID());
    }

    /** The server's player for this client: where serverbound packets arrive. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public boolean isCreative() {
        return serverPlayer.isCreative();
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        serverPlayer.clientMessages.add(message.getString());
    }

    /** Tells the server the menu closed, then closes it here. */
    @Override
    public void closeContainer() {
        serverPlayer.doCloseContainer();
        clientSideCloseContainer();
    }

    /** A sound only this client hears, where its player stands. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(this, blockPosition(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
