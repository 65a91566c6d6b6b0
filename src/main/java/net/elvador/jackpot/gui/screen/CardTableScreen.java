package net.elvador.jackpot.gui.screen;

import net.elvador.jackpot.gui.menu.CardTableMenu;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The sandbox card table: the deck (click it to draw), the cards on the table and the player's
 * hand. A click selects a hand or table card. With a hand card selected, a left click on the
 * table plays it there face up and a right click face down; with a table card selected, a click
 * moves it there. The buttons shuffle the deck and flip, pick up or put at the bottom of the deck
 * the selected card. Every action goes to the server, whose sync fills the menu.
 */
public class CardTableScreen extends AbstractContainerScreen<CardTableMenu> {
    private static final int CARD_WIDTH = 24;
    private static final int CARD_HEIGHT = 48;
    private static final int DECK_X = 10, DECK_Y = 10;
    /**
     * Table cards are placed relative to this corner.
     */
    private static final int TABLE_X = 50, TABLE_Y = 10;

    private int selectedHand = -1;
    private int selectedTable = -1;

    public CardTableScreen(CardTableMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // No panel and no slots: renderBg and renderLabels draw nothing.
        this.imageWidth = 0;
        this.imageHeight = 0;
    }

    @Override
    protected void init() {
        super.init();
        int y = this.height - 24;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.card_table.shuffle"), button -> send(5, "", 0, 0, -1))
                .bounds(TABLE_X, y, 60, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.card_table.flip"), button -> {
            if (selectedTable >= 0) send(3, "", 0, 0, selectedTable);
        }).bounds(TABLE_X + 65, y, 60, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.card_table.pick_up"), button -> {
            if (selectedTable >= 0) send(4, "", 0, 0, selectedTable);
        }).bounds(TABLE_X + 130, y, 60, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.card_table.bottom"), button -> {
            if (selectedTable >= 0) send(7, "", 0, 0, selectedTable);
            else if (selectedHand >= 0) send(8, menu.hand.get(selectedHand), 0, 0, -1);
        }).bounds(TABLE_X + 195, y, 60, 20).build());
        // Action 6 only asks for the table as it is.
        send(6, "", 0, 0, -1);
    }

    /**
     * The sync that answers may reorder both lists, so the selection ends here.
     */
    private void send(int action, String card, float x, float y, int tableIndex) {
        PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundCardTableActionPacket(menu.getBlockPos(), action, card, x, y, tableIndex));
        selectedHand = -1;
        selectedTable = -1;
    }

    private int handY() {
        return this.height - 30 - CARD_HEIGHT;
    }

    /**
     * The hand fans out from the table's left edge, closer together when it would not fit.
     */
    private int handX(int index) {
        int size = menu.hand.size();
        int spacing = size > 1 ? Math.min(CARD_WIDTH + 2, (this.width - 10 - TABLE_X - CARD_WIDTH) / (size - 1)) : 0;
        return TABLE_X + index * spacing;
    }

    private static boolean onCard(double mouseX, double mouseY, int x, int y) {
        return mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + CARD_HEIGHT;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (onCard(mouseX, mouseY, DECK_X, DECK_Y)) {
            send(0, "", 0, 0, -1);
            return true;
        }
        // Later cards lie over earlier ones, so the search starts from the last.
        for (int i = menu.hand.size() - 1; i >= 0; i--) {
            if (onCard(mouseX, mouseY, handX(i), handY())) {
                selectedHand = i;
                selectedTable = -1;
                return true;
            }
        }
        for (int i = menu.tableCards.size() - 1; i >= 0; i--) {
            JackpotPacketHandler.TableCard card = menu.tableCards.get(i);
            if (onCard(mouseX, mouseY, TABLE_X + (int) card.x(), TABLE_Y + (int) card.y())) {
                selectedTable = i;
                selectedHand = -1;
                return true;
            }
        }
        boolean onTable = mouseX >= TABLE_X && mouseY >= TABLE_Y && mouseY < handY();
        float x = (float) (mouseX - TABLE_X), y = (float) (mouseY - TABLE_Y);
        if (onTable && selectedHand >= 0) send(button == 1 ? 9 : 1, menu.hand.get(selectedHand), x, y, -1);
        else if (onTable && selectedTable >= 0) send(2, "", x, y, selectedTable);
        else return super.mouseClicked(mouseX, mouseY, button);
        return true;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        if (menu.deckSize > 0) drawCard(guiGraphics, "back", DECK_X, DECK_Y);
        guiGraphics.drawCenteredString(this.font, String.valueOf(menu.deckSize), DECK_X + CARD_WIDTH / 2, DECK_Y + CARD_HEIGHT + 4, 0xFFFFFF);
        // Selected cards are drawn raised.
        for (int i = 0; i < menu.tableCards.size(); i++) {
            JackpotPacketHandler.TableCard card = menu.tableCards.get(i);
            drawCard(guiGraphics, card.faceUp() ? card.card() : "back", TABLE_X + (int) card.x(), TABLE_Y + (int) card.y() - (i == selectedTable ? 4 : 0));
        }
        for (int i = 0; i < menu.hand.size(); i++) {
            drawCard(guiGraphics, menu.hand.get(i), handX(i), handY() - (i == selectedHand ? 6 : 0));
        }
    }

    private void drawCard(GuiGraphics guiGraphics, String cardName, int x, int y) {
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/cards/" + cardName + ".png");
        guiGraphics.blit(texture, x, y, 0.0F, 0.0F, CARD_WIDTH, CARD_HEIGHT, CARD_WIDTH, CARD_HEIGHT);
    }
}
