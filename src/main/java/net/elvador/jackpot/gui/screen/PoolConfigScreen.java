/*
 * A client-side container screen that lets a player choose a pool table's mode, difficulty, AI
 * style, friction and infinite-rewards flag. The constructor seeds the local selections from the
 * menu's current fields, and the arrow and toggle widgets change only those local copies.
 * saveConfig sends the selections to the server and writes them back into the menu. It runs when
 * the link button is pressed, or on close if any field still differs from the menu. updateButtons
 * ties the visibility of the difficulty and style rows to the mode and difficulty, and render
 * draws the label for each current choice.
 */
package net.elvador.jackpot.gui.screen;

import net.elvador.jackpot.gui.menu.PoolConfigMenu;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class PoolConfigScreen extends AbstractContainerScreen<PoolConfigMenu> {
    /**
     * Drawn by renderBg at the full imageWidth by imageHeight from texture origin 0,0.
     */
    private static final ResourceLocation BACKGROUND_TEXTURE = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/pool_config_key.png");

    /**
     * Only the CustomCheckbox uses this, as its 18 by 18 box.
     */
    private static final ResourceLocation BUTTON_EMPTY = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/button_empty.png");

    // Estado local da GUI
    private int selectedMode = 0;
    /**
     * Cycled through 0 to 2; the render labels read 1 as hard, 2 as smart and anything else as
     * easy.
     */
    private int selectedDifficulty = 0;
    private int selectedAiStyle = 0;
    private boolean selectedLowFriction = false;
    /**
     * While this is true the link button is kept inactive, both at init and when the checkbox is
     * toggled.
     */
    private boolean infiniteRewards = false;

    // Botões que precisam ser atualizados
    private Button diffLeftButton, diffRightButton;
    private Button styleLeftButton, styleRightButton;
    private Button frictionButton;
    private Button linkButton;
    /**
     * Created only for creative players, so it stays null otherwise.
     */
    private CustomCheckbox infiniteRewardsCheckbox;

    /**
     * Copying the menu's values here makes the screen open on the stored settings, and lets
     * removed() detect edits by comparing against the same fields.
     */
    public PoolConfigScreen(PoolConfigMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 210;

        this.selectedMode = menu.currentTableMode;
        this.selectedDifficulty = menu.currentDifficulty;
        this.selectedAiStyle = menu.currentAiStyle;
        this.selectedLowFriction = menu.currentLowFriction;
        this.infiniteRewards = menu.currentInfiniteRewards;

        // Moves the inventory label down to 117 so it sits below the configuration rows.
        this.inventoryLabelY = 117;
    }

    @Override
    protected void init() {
        super.init();
        // Centres the panel; for example, a 400-wide screen gives (400 - 176) / 2 = 112.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // --- MODO DE JOGO ---
        this.addRenderableWidget(
                Button.builder(Component.literal("<"), b -> {
                            // Java's % keeps the sign of the left operand, so adding 3 stops it
                            // going negative; from 0 this gives (0 - 1 + 3) % 3 = 2, wrapping to
                            // the last mode.
                            selectedMode = (selectedMode - 1 + 3) % 3;
                            // The mode decides which rows are shown, so visibility is recomputed
                            // after every change.
                            updateButtons();
                        })
                        .bounds(x + 10, y + 20, 20, 20)
                        .build()
        );

        this.addRenderableWidget(
                Button.builder(Component.literal(">"), b -> {
                            // Wraps forward, for example 2 becomes (2 + 1) % 3 = 0.
                            selectedMode = (selectedMode + 1) % 3;
                            updateButtons();
                        })
                        .bounds(x + 85, y + 20, 20, 20)
                        .build()
        );

        // --- DIFICULDADE (Visible only if PVE) ---
        diffLeftButton = this.addRenderableWidget(
                Button.builder(Component.literal("<"), b -> {
                            // Difficulty 2 reveals the style row, so this handler also calls
                            // updateButtons.
                            selectedDifficulty = (selectedDifficulty - 1 + 3) % 3;
                            updateButtons();
                        })
                        .bounds(x + 10, y + 42, 20, 20)
                        .build()
        );

        diffRightButton = this.addRenderableWidget(
                Button.builder(Component.literal(">"), b -> {
                            selectedDifficulty = (selectedDifficulty + 1) % 3;
                            updateButtons();
                        })
                        .bounds(x + 85, y + 42, 20, 20)
                        .build()
        );

        // --- ESTILO DA IA (Visible only if SMART) ---
        styleLeftButton = this.addRenderableWidget(
                Button.builder(Component.literal("<"), b -> {
                            // No visibility depends on the style, so this handler does not call
                            // updateButtons.
                            selectedAiStyle = (selectedAiStyle - 1 + 3) % 3;
                        })
                        .bounds(x + 10, y + 64, 20, 20)
                        .build()
        );

        styleRightButton = this.addRenderableWidget(
                Button.builder(Component.literal(">"), b -> {
                            selectedAiStyle = (selectedAiStyle + 1) % 3;
                        })
                        .bounds(x + 85, y + 64, 20, 20)
                        .build()
        );

        // --- BOTÃO DE ATRITO ---
        // Título dinâmico
            this.frictionButton = this.addRenderableWidget(
                    Button.builder(Component.literal(selectedLowFriction ? Component.translatable("gui.jackpot.pool_table.config.friction.fast").getString() : Component.translatable("gui.jackpot.pool_table.config.friction.normal").getString()), b -> {
                                // The label is rebuilt from the new value on each press because
                                // the one built at init only reflects the opening state.
                                this.selectedLowFriction = !this.selectedLowFriction;
                                // Atualiza a mensagem do botão na hora
                                b.setMessage(Component.literal(this.selectedLowFriction ? Component.translatable("gui.jackpot.pool_table.config.friction.fast").getString() : Component.translatable("gui.jackpot.pool_table.config.friction.normal").getString()));
                            })
                            .bounds(x + 10, y + 86, 95, 20)
                            .build()
            );



            this.linkButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.pool_table.config.link"), b -> {
                        // Saving first sends the server the current settings before the link
                        // packet for the same block position.
                        saveConfig();
                        // Envia o pacote de link
                        PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundPoolLinkPacket(menu.getBlockPos()));
                    })
                    .bounds(x + 116, y + 86, 40, 20)
                    .build());
            // Applies the infinite-rewards rule at open; the checkbox handler keeps it in step
            // afterwards.
            this.linkButton.active = !this.infiniteRewards; // Inicia desativado se infiniteRewards já for verdadeiro

            // Both minecraft and its player are checked before asking about creative mode.
            if (this.minecraft != null && this.minecraft.player != null && this.minecraft.player.isCreative()) {
                // Checkbox de recompensas infinitas (somente no criativo)
                this.infiniteRewardsCheckbox = this.addRenderableWidget(new CustomCheckbox(
                        x + 175, y + 56, 20, 20,
                        this.infiniteRewards,
                        Tooltip.create(Component.translatable("gui.jackpot.pool_table.config.infinite_rewards")),
                        b -> {
                            // The cast holds because this press handler is only attached to the
                            // CustomCheckbox being built here.
                            CustomCheckbox cb = (CustomCheckbox) b;
                            // Button has no checked state of its own, so the flag is flipped here
                            // and renderWidget reads it to draw the tick.
                            cb.selected = !cb.selected;
                            this.infiniteRewards = cb.selected;

                            if (this.linkButton != null) {
                                this.linkButton.active = !this.infiniteRewards;
                            }
                        }
                ));
            }

        // Runs once after all widgets exist so the hidden rows match the starting mode; otherwise
        // the difficulty arrows would show in sandbox mode.
        updateButtons();
    }

    /**
     * Sets both visible and active so a hidden arrow cannot be clicked or focused.
     */
    private void updateButtons() {
        boolean isPve = selectedMode == 1;
        diffLeftButton.visible = isPve; diffLeftButton.active = isPve;
        diffRightButton.visible = isPve; diffRightButton.active = isPve;

        // The style row needs mode 1 and difficulty 2 together; for example, mode 2 with
        // difficulty 2 keeps it hidden.
        boolean isSmart = isPve && selectedDifficulty == 2;
        styleLeftButton.visible = isSmart; styleLeftButton.active = isSmart;
        styleRightButton.visible = isSmart; styleRightButton.active = isSmart;
    }

    /**
     * Sends every selection in one packet, then mirrors the values into the menu so that removed()
     * finds no difference and does not send them again.
     */
    private void saveConfig() {
        PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundPoolSaveConfigPacket(
                menu.getBlockPos(),
                selectedMode,
                selectedDifficulty,
                selectedAiStyle,
                selectedLowFriction,
                this.infiniteRewards
        ));

        menu.currentTableMode = selectedMode;
        menu.currentDifficulty = selectedDifficulty;
        menu.currentAiStyle = selectedAiStyle;
        menu.currentLowFriction = selectedLowFriction;
        menu.currentInfiniteRewards = this.infiniteRewards;
    }

    @Override
    public void removed() {
        super.removed();
        // Sends only when something changed; after a link press with no further edits all five
        // fields match, so no second packet goes out.
        if (selectedMode != menu.currentTableMode ||
                selectedDifficulty != menu.currentDifficulty ||
                selectedAiStyle != menu.currentAiStyle ||
                selectedLowFriction != menu.currentLowFriction ||
                infiniteRewards != menu.currentInfiniteRewards) {
            saveConfig();
        }
    }


    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        // Uses the same centring as init so the texture lines up with the widgets.
        guiGraphics.blit(BACKGROUND_TEXTURE, x, y, 0, 0, imageWidth, imageHeight);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: the dimmed backdrop comes first, then super draws the panel, widgets,
        // slots and labels, then the choice labels go on top, and tooltips last so nothing covers
        // them.
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // --- MODO ---
        String modeName = selectedMode == 1 ? Component.translatable("gui.jackpot.pool_table.config.mode.pve").getString() :
                selectedMode == 2 ? Component.translatable("gui.jackpot.pool_table.config.mode.pvp").getString() :
                        Component.translatable("gui.jackpot.pool_table.config.mode.sandbox").getString();
        // The x+57 is the midpoint between the left arrow's right edge at x+30 and the right
        // arrow's left edge at x+85, rounded down from 57.5; y+26 sits 6 pixels below the row's
        // top at y+20.
        guiGraphics.drawCenteredString(this.font, modeName, x + 57, y + 26, 0xFFFFFF);

        // --- DETALHES PVE ---
        if (selectedMode == 1) {
            // Only reached in mode 1, matching the visibility of the difficulty arrows.
            String diffName = selectedDifficulty == 1 ? Component.translatable("gui.jackpot.pool_table.config.difficulty.hard").getString() :
                    selectedDifficulty == 2 ? Component.translatable("gui.jackpot.pool_table.config.difficulty.smart").getString() :
                            Component.translatable("gui.jackpot.pool_table.config.difficulty.easy").getString();
            guiGraphics.drawCenteredString(this.font, diffName, x + 57, y + 48, 0xFFFFFF);

            // Shown under the same mode 1 and difficulty 2 condition that makes the style arrows
            // visible.
            if (selectedDifficulty == 2) {
                String styleName = selectedAiStyle == 1 ? Component.translatable("gui.jackpot.pool_table.config.style.chaos").getString() :
                        selectedAiStyle == 2 ? Component.translatable("gui.jackpot.pool_table.config.style.grower").getString() :
                                Component.translatable("gui.jackpot.pool_table.config.style.standard").getString();
                guiGraphics.drawCenteredString(this.font, styleName, x + 57, y + 70, 0xFFFFFF);
            }
        }

        // Drawn after all text so the hovered slot's tooltip stays on top.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // AbstractContainerScreen draws labels with the pose translated to the panel's corner, so
        // these and the coordinates below are relative to the panel rather than the screen.
        guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0x404040, false);
        guiGraphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0x404040, false);

        // --- TEXTOS DOS SLOTS DE ENTRADA ---
        if (selectedMode == 1) {
            String costText = Component.translatable("gui.jackpot.pool_table.cost").getString();
            guiGraphics.drawCenteredString(this.font, costText, 136, 17, 0xFFFFFF);

            String rewardText = Component.translatable("gui.jackpot.pool_table.reward").getString();
            guiGraphics.drawCenteredString(this.font, rewardText, 136, 49, 0xFFFFFF);
        }
    }

    /**
     * A Button with an empty message that carries its own selected flag; its tooltip supplies the
     * text, and its press handler is expected to toggle the flag.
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
            // The box is 18 by 18 and inset by 1 inside the 20 by 20 bounds, so it is centred.
            graphics.blit(BUTTON_EMPTY, this.getX() + 1, this.getY() + 1, 0.0F, 0.0F, 18, 18, 18, 18);

            // The tick sprite covers the full bounds only when selected, and uses the highlighted
            // variant while hovered or focused.
            if (this.selected) {
                ResourceLocation resourceLocation =
                        this.isHoveredOrFocused()
                                ? ResourceLocation.withDefaultNamespace("widget/checkbox_selected_highlighted")
                                : ResourceLocation.withDefaultNamespace("widget/checkbox_selected");


                graphics.blitSprite(resourceLocation, this.getX(), this.getY(), this.width, this.height);
            }
        }
    }
}
