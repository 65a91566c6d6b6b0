/*
 * Client-side container screen for configuring a card deck block. It copies the menu's mode,
 * blackjack sub-mode, difficulty and infinite-rewards flag into local fields, and arrow buttons
 * cycle those fields. updateButtons hides the blackjack and difficulty selectors when the chosen
 * modes make them irrelevant, and render draws the matching translated names. saveConfig sends all
 * four values to the server and writes them back into the menu. The link button saves before
 * sending its link packet, and closing the screen saves only when a local value differs from the
 * menu's copy.
 */
package net.elvador.jackpot.gui.screen;

import net.elvador.jackpot.gui.menu.CardDeckConfigMenu;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class CardDeckConfigScreen extends AbstractContainerScreen<CardDeckConfigMenu> {
    private static final ResourceLocation BACKGROUND_TEXTURE = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/pool_config_key.png");
    private static final ResourceLocation BUTTON_EMPTY = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/button_empty.png");

    /**
     * Local working copies of the menu's settings, pushed to the server only by saveConfig; as
     * render reads them, mode 1 is blackjack, blackjack mode 0 is PVE and 1 is PVP, and difficulty
     * 1 is hardmode.
     */
    private int selectedMode;
    private int selectedBlackjackMode;
    private int selectedDifficulty;
    private boolean infiniteRewards;

    private Button bjLeftButton, bjRightButton;
    private Button diffLeftButton, diffRightButton;
    private Button linkButton;
    private CustomCheckbox infiniteRewardsCheckbox;

    public CardDeckConfigScreen(CardDeckConfigMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 210;
        this.selectedMode = menu.currentMode;
        this.selectedBlackjackMode = menu.currentBlackjackMode;
        this.selectedDifficulty = menu.currentDifficulty;
        this.infiniteRewards = menu.infiniteRewards;
        this.inventoryLabelY = 117;
    }

    @Override
    protected void init() {
        super.init();
        // Top-left corner of the centred panel; every widget is placed relative to it, e.g. a
        // 400-wide screen gives x = (400 - 176) / 2 = 112.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Game Mode Selection
        this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            // Adding 2 before the modulo keeps the result non-negative: 0 becomes (0 - 1 + 2) % 2
            // = 1 and 1 becomes 0, so with two values both arrows act as a toggle.
            this.selectedMode = (this.selectedMode - 1 + 2) % 2;
            // The mode decides which lower selectors are shown, so visibility is refreshed after
            // each change.
            this.updateButtons();
        }).bounds(x + 10, y + 20, 20, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            this.selectedMode = (this.selectedMode + 1) % 2;
            this.updateButtons();
        }).bounds(x + 85, y + 20, 20, 20).build());

        // Blackjack PVE/PVP Selection
        this.bjLeftButton = this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            // Switching between PVE and PVP also shows or hides the difficulty row, hence the
            // refresh here too.
            this.selectedBlackjackMode = (this.selectedBlackjackMode - 1 + 2) % 2;
            this.updateButtons();
        }).bounds(x + 10, y + 42, 20, 20).build());

        this.bjRightButton = this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            this.selectedBlackjackMode = (this.selectedBlackjackMode + 1) % 2;
            this.updateButtons();
        }).bounds(x + 85, y + 42, 20, 20).build());

        // Difficulty Selection
        this.diffLeftButton = this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            // Difficulty affects no other widget, so these two handlers skip updateButtons.
            this.selectedDifficulty = (this.selectedDifficulty - 1 + 2) % 2;
        }).bounds(x + 10, y + 64, 20, 20).build());

        this.diffRightButton = this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            this.selectedDifficulty = (this.selectedDifficulty + 1) % 2;
        }).bounds(x + 85, y + 64, 20, 20).build());

        // Link Button
        this.linkButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.card_deck_config.link"), button -> {
            // Saving first makes the save packet go out before the link packet, so the server
            // holds the current settings when it handles the link.
            saveConfig();
            PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundCardDeckLinkPacket(this.menu.getBlockPos()));
        }).bounds(x + 38, y + 86, 40, 20).build());
        // Linking is unavailable while infinite rewards are on; the checkbox handler keeps this
        // flag in step.
        this.linkButton.active = !this.infiniteRewards;

        // The checkbox exists only for a creative player, so the field stays null otherwise; it
        // sits at x + 175, just past the right edge of the 176-wide panel.
        if (this.minecraft != null && this.minecraft.player != null && this.minecraft.player.isCreative()) {
            this.infiniteRewardsCheckbox = this.addRenderableWidget(new CustomCheckbox(x + 175, y + 56, 20, 20, this.infiniteRewards, Tooltip.create(Component.translatable("gui.jackpot.card_deck_config.infinite_rewards")), b -> {
                // The cast holds because this handler is given only to this CustomCheckbox; Button
                // has no checked state, so the handler flips it by hand.
                CustomCheckbox cb = (CustomCheckbox)b;
                cb.selected = !cb.selected;
                this.infiniteRewards = cb.selected;
                if (this.linkButton != null) {
                    this.linkButton.active = !this.infiniteRewards;
                }
            }));
        }

        // Must run after all four selector buttons are assigned, since updateButtons dereferences
        // each of them.
        updateButtons();
    }

    /**
     * Blackjack selectors appear only in mode 1, and difficulty selectors only in blackjack PVE;
     * visible and active are always set together.
     */
    private void updateButtons() {
        boolean isBlackjack = this.selectedMode == 1;
        boolean isPVE = this.selectedBlackjackMode == 0;

        this.bjLeftButton.visible = isBlackjack;
        this.bjLeftButton.active = isBlackjack;
        this.bjRightButton.visible = isBlackjack;
        this.bjRightButton.active = isBlackjack;

        boolean showDiff = isBlackjack && isPVE;
        this.diffLeftButton.visible = showDiff;
        this.diffLeftButton.active = showDiff;
        this.diffRightButton.visible = showDiff;
        this.diffRightButton.active = showDiff;
    }

    /**
     * Writing the sent values into the menu lets removed() see no difference afterwards, so
     * closing right after a link click sends no second save.
     */
    private void saveConfig() {
        PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundCardDeckSaveConfigPacket(
                this.menu.getBlockPos(), this.selectedMode, this.selectedBlackjackMode, this.selectedDifficulty, this.infiniteRewards));
        this.menu.currentMode = this.selectedMode;
        this.menu.currentBlackjackMode = this.selectedBlackjackMode;
        this.menu.currentDifficulty = this.selectedDifficulty;
        this.menu.infiniteRewards = this.infiniteRewards;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void removed() {
        super.removed();
        // Compares against the menu's copies, which saveConfig updates, so a save packet is sent
        // on close only for unsaved edits.
        if (this.selectedMode != this.menu.currentMode || 
            this.selectedBlackjackMode != this.menu.currentBlackjackMode ||
            this.selectedDifficulty != this.menu.currentDifficulty ||
            this.infiniteRewards != this.menu.infiniteRewards) {
            saveConfig();
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        guiGraphics.blit(BACKGROUND_TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight);
    }

    @Override
    @SuppressWarnings("NullableProblems")
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: background, then widgets and labels via super, then the value names on
        // top, and the tooltip last so nothing covers it.
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Mode Name
        String modeName = this.selectedMode == 1 ? 
                Component.translatable("gui.jackpot.card_deck_config.mode.blackjack").getString() : 
                Component.translatable("gui.jackpot.card_deck_config.mode.sandbox").getString();
        // x + 57 is roughly midway between the left arrow's right edge (x + 30) and the right
        // arrow's left edge (x + 85), and y + 26 centres text in the 20-pixel row starting at y +
        // 20.
        guiGraphics.drawCenteredString(this.font, modeName, x + 57, y + 26, 0xFFFFFF);

        // These nested checks repeat the visibility rules in updateButtons, so names appear only
        // beside visible arrows.
        if (this.selectedMode == 1) {
            String bjModeName = this.selectedBlackjackMode == 1 ? 
                    Component.translatable("gui.jackpot.card_deck_config.blackjack_mode.pvp").getString() : 
                    Component.translatable("gui.jackpot.card_deck_config.blackjack_mode.pve").getString();
            guiGraphics.drawCenteredString(this.font, bjModeName, x + 57, y + 48, 0xFFFFFF);

            if (this.selectedBlackjackMode == 0) {
                String diffName = this.selectedDifficulty == 1 ? 
                        Component.translatable("gui.jackpot.card_deck_config.difficulty.hardmode").getString() : 
                        Component.translatable("gui.jackpot.card_deck_config.difficulty.default").getString();
                guiGraphics.drawCenteredString(this.font, diffName, x + 57, y + 70, 0xFFFFFF);
            }
        }
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    @SuppressWarnings("NullableProblems")
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel, unlike those in render, because
        // AbstractContainerScreen translates to the panel origin before calling renderLabels.
        guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0x404040, false);
        guiGraphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0x404040, false);
        
        // Cost and reward labels use the same blackjack-PVE condition as the difficulty row.
        if (this.selectedMode == 1 && this.selectedBlackjackMode == 0) {
            guiGraphics.drawCenteredString(this.font, Component.translatable("gui.jackpot.card_deck_config.cost").getString(), 136, 17, 0xFFFFFF);
            guiGraphics.drawCenteredString(this.font, Component.translatable("gui.jackpot.card_deck_config.reward").getString(), 136, 49, 0xFFFFFF);
        }
    }

    /**
     * Button drawn as a checkbox: it keeps its own selected flag, shows no text, and relies on its
     * press handler to flip that flag.
     */
    private class CustomCheckbox extends Button {
        public boolean selected;

        public CustomCheckbox(int x, int y, int width, int height, boolean selected, Tooltip tooltip, OnPress onPress) {
            super(x, y, width, height, Component.empty(), onPress, DEFAULT_NARRATION);
            this.selected = selected;
            this.setTooltip(tooltip);
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Render our 18x18 background
            // Using blit with U=0, V=0 and TextureWidth=18, TextureHeight=18
            graphics.blit(BUTTON_EMPTY, this.getX() + 1, this.getY() + 1, 0.0F, 0.0F, 18, 18, 18, 18);

            // The checkmark covers the full widget bounds only when selected, switching to the
            // highlighted sprite when hovered or focused.
            if (this.selected) {
                // Draw vanilla checkmark sprite over the whole widget
                ResourceLocation sprite = this.isHoveredOrFocused() 
                        ? ResourceLocation.withDefaultNamespace("widget/checkbox_selected_highlighted")
                        : ResourceLocation.withDefaultNamespace("widget/checkbox_selected");
                
                graphics.blitSprite(sprite, this.getX(), this.getY(), this.width, this.height);
            }
        }
    }
}
