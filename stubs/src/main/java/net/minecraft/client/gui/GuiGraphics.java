// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Draws nothing; keeps the text and textures it is asked to draw, so a run can read the screen. */
public class GuiGraphics {
    public final List<String> drawnText = new ArrayList<>();
    public final List<ResourceLocation> drawnTextures = new ArrayList<>();

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        drawnText.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text.getString()) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        drawnTextures.add(texture);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        drawnTextures.add(texture);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        drawnTextures.add(sprite);
    }

    /** Whether any drawn text contains the given text. */
    public boolean shows(String text) {
        return drawnText.stream().anyMatch(drawn -> drawn.contains(text));
    }
}
