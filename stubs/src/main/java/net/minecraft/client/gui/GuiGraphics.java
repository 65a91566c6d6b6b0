// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Draws nothing; keeps the text and textures it is asked to draw, so a run can read the screen. */
public class GuiGraphics {
    public final List<String> drawnText = new ArrayList<>();
    public final List<ResourceLocation> drawnTextures = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public PoseStack pose() {
        return pose;
    }

    /** Where models drawn on the screen go; it keeps the render types asked for. */
    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /** Draws what the buffers hold; the stand-in draws nothing. */
    public void flush() {
    }

    public void setColor(float red, float green, float blue, float alpha) {
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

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

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        drawnTextures.add(texture);
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    /** The stack's count over the item, when it is not 1. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() != 1) drawString(font, String.valueOf(stack.getCount()), x + 17 - font.width(String.valueOf(stack.getCount())), y + 9, 0xFFFFFF, true);
    }

    /** An item's tooltip: its name. */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        drawnText.add(stack.getHoverName().getString());
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        drawnTextures.add(sprite);
    }

    /** Whether any drawn text contains the given text. */
    public boolean shows(String text) {
        return drawnText.stream().anyMatch(drawn -> drawn.contains(text));
    }
}
