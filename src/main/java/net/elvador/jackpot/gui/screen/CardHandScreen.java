/*
 * Non-pausing client screen that shows a list of card names as textures in a row along the bottom
 * edge. The layout helpers derive spacing and origin from the card count and screen size, and
 * getHoveredIndex uses that same geometry, so drawing and mouse handling agree. Left click toggles
 * the selected card, right drag reorders, space shuffles and the sneak key toggles face-down
 * display. Each change to order or selection sends the whole list and the selection in a sync
 * packet, and closing sends the list with an empty selection.
 */
package net.elvador.jackpot.gui.screen;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.elvador.jackpot.network.JackpotPacketHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

public class CardHandScreen extends Screen {
    private final List<String> cards;
    private static final int CARD_WIDTH = 48;
    private static final int CARD_HEIGHT = 96;
    
    /**
     * -1 means no drag; the offsets keep the grab point under the cursor while the card follows
     * the mouse.
     */
    private int draggingIndex = -1;
    private double dragOffsetX = 0;
    private double dragOffsetY = 0;
    
    /**
     * Display-only flag, never sent to the server; while set, left-click selection is ignored.
     */
    private boolean showBacks = false;
    private String selectedCard;

    public CardHandScreen(List<String> cards, String selectedCard) {
        super(Component.literal("Card Hand"));
        this.cards = new ArrayList<>(cards);
        // A null selection is stored as "", so the equals calls below never meet null.
        this.selectedCard = selectedCard == null ? "" : selectedCard;
    }

    private int getSpacing() {
        // Spreads the row across the screen width minus a 60-pixel margin, capped at 53: width 400
        // with 5 cards gives (400 - 60 - 48) / 4 = 73, capped to 53; 10 cards give 292 / 9 = 32,
        // so cards overlap. A single card gives 0.
        return cards.size() > 1 ? Math.min(53, (width - 60 - CARD_WIDTH) / (cards.size() - 1)) : 0;
    }

    private int getStartX() {
        // Row width is the last card's offset plus one card width: 5 cards at spacing 53 give 4 *
        // 53 + 48 = 260, so on a 400-wide screen startX = 70.
        int totalWidth = (cards.size() - 1) * getSpacing() + CARD_WIDTH;
        return (width - totalWidth) / 2;
    }

    private int getStartY() {
        return height - CARD_HEIGHT - 20;
    }

    private int getHoveredIndex(double mouseX, double mouseY) {
        int spacing = getSpacing();
        int startX = getStartX();
        int startY = getStartY();
        // Searching from the last card down matches draw order, where later cards lie over earlier
        // ones, so the topmost card under the cursor wins; the hit box reaches 20 pixels above the
        // row to cover a raised card.
        for (int i = cards.size() - 1; i >= 0; i--) {
            int x = startX + i * spacing;
            if (mouseX >= x && mouseX < x + CARD_WIDTH && 
                mouseY >= startY - 20 && mouseY < startY + CARD_HEIGHT) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void renderBlurredBackground(float partialTick) {}

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Returns before super.render, so only the message is drawn.
        if (cards.isEmpty()) {
            guiGraphics.drawCenteredString(font, "Deck is empty!", width / 2, height / 2, 0xFFFFFF);
            return;
        }

        int spacing = getSpacing();
        int startX = getStartX();
        int startY = getStartY();

        // Hover logic - only if not dragging
        int hoveredIndex = draggingIndex == -1 ? getHoveredIndex(mouseX, mouseY) : -1;

        // Render normal cards
        for (int i = 0; i < cards.size(); i++) {
            // The dragged and hovered cards are skipped here and drawn afterwards so they appear
            // on top.
            if (i == draggingIndex || i == hoveredIndex) continue;
            
            String textureName = showBacks ? "back" : cards.get(i);
            // Selection is matched by name, so every card with the selected name is lifted by 10.
            int yOffset = cards.get(i).equals(selectedCard) ? -10 : 0;
            drawCard(guiGraphics, textureName, startX + i * spacing, startY + yOffset);
        }

        // Render hovered card on top
        if (hoveredIndex != -1 && draggingIndex == -1) {
            String textureName = showBacks ? "back" : cards.get(hoveredIndex);
            // A hovered card rises 20 pixels, or 30 if it is also selected.
            int yOffset = cards.get(hoveredIndex).equals(selectedCard) ? -30 : -20;
            drawCard(guiGraphics, textureName, startX + hoveredIndex * spacing, startY + yOffset);
        }

        // Render dragging card on top
        if (draggingIndex != -1) {
            String textureName = showBacks ? "back" : cards.get(draggingIndex);
            drawCard(guiGraphics, textureName, (int)(mouseX - dragOffsetX), (int)(mouseY - dragOffsetY));
        }

        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void drawCard(GuiGraphics guiGraphics, String cardName, int x, int y) {
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/cards/" + cardName + ".png");
        guiGraphics.blit(texture, x, y, 0.0F, 0.0F, CARD_WIDTH, CARD_HEIGHT, CARD_WIDTH, CARD_HEIGHT);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int hoveredIndex = getHoveredIndex(mouseX, mouseY);
        if (hoveredIndex != -1) {
            if (button == 1) { // Right click for dragging
                draggingIndex = hoveredIndex;
                // The Y offset is measured from the top of the hit box (startY - 20), not from
                // where the card was drawn.
                dragOffsetX = mouseX - (getStartX() + hoveredIndex * getSpacing());
                dragOffsetY = mouseY - (getStartY() - 20);
                return true;
            } else if (button == 0) { // Left click for selection
                // With backs showing, a left click selects nothing and falls through to super.
                if (!showBacks) {
                    String clickedCard = cards.get(hoveredIndex);
                    if (selectedCard.equals(clickedCard)) {
                        selectedCard = "";
                    } else {
                        selectedCard = clickedCard;
                    }
                    PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundSyncDeckPacket(this.cards, this.selectedCard));
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingIndex != -1 && button == 1) {
            int spacing = getSpacing();
            // Calculate new index based on mouse X
            int currentIndex = spacing > 0 ? (int)Math.round((mouseX - getStartX()) / spacing) : 0;
            currentIndex = Math.max(0, Math.min(cards.size() - 1, currentIndex));
            
            if (currentIndex != draggingIndex) {
                // Removing then inserting moves the card, and draggingIndex follows it so later
                // drag events compare against its new slot; a sync is sent only when the card
                // actually moves.
                String card = cards.remove(draggingIndex);
                cards.add(currentIndex, card);
                draggingIndex = currentIndex;
                PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundSyncDeckPacket(this.cards, this.selectedCard));
            }
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 1 && draggingIndex != -1) {
            draggingIndex = -1;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (Minecraft.getInstance().options.keyShift.matches(keyCode, scanCode)) {
            showBacks = !showBacks;
            return true;
        }
        if (keyCode == InputConstants.KEY_SPACE) {
            // Shuffles in place; because selection is by name, the selected card stays selected.
            Collections.shuffle(cards);
            PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundSyncDeckPacket(this.cards, this.selectedCard));
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        // Sends the final order with the selection cleared, whatever selectedCard currently holds.
        PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundSyncDeckPacket(this.cards, ""));
        super.onClose();
    }
}
