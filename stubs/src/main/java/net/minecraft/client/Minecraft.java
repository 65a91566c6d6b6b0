// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client;

import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The one client: its level, its player (the first to join), the open screen. */
public class Minecraft {
    /** The GUI-scaled window size screens are laid out in. */
    public static final int WIDTH = 427, HEIGHT = 240;
    private static Minecraft instance;
    public final Font font = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Options options = new Options();
    public final ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public Screen screen;

    public Minecraft(ClientLevel level) {
        this.level = level;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void joinAs(ServerPlayer serverPlayer) {
        player = new LocalPlayer(this, level, serverPlayer);
    }

    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (old != null && old != screen) old.removed();
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    /** What the open-screen packet does: the menu from the extra data, then its registered screen. */
    public <T extends AbstractContainerMenu> void openMenuFromServer(MenuType<T> type, int containerId, Component title, RegistryFriendlyByteBuf extraData) {
        T menu = type.create(containerId, player.getInventory(), extraData);
        player.containerMenu = menu;
        setScreen(MenuScreens.create(type, menu, player.getInventory(), title));
    }

    /** After a GUI scale change: the open screen is laid out again (the stand-in's window keeps one scaled size). */
    public void resizeDisplay() {
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    /** The client's part of a game tick: the open screen. */
    public void tick() {
        if (screen != null) screen.tick();
    }

    /** Draws the open screen with the mouse at (mouseX, mouseY) and returns what was drawn. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0f);
        return graphics;
    }
}
