/*
 * Client-side settings screen for a plinko block, working on local copies of the menu's texture
 * index, multi-chip mode, loop flag and infinite-rewards flag that buttons edit and render draws
 * by name each frame. Settings reach the server in one save packet, sent when the link button is
 * pressed (ahead of the link packet) or on close if any copy differs from the menu. saveConfig
 * writes the sent values back into the menu, so the close-time comparison finds nothing new after
 * a save. The infinite-rewards checkbox exists only for creative players and disables the link
 * button while it is checked.
 */
package net.elvador.jackpot.gui.screen;

import net.elvador.jackpot.gui.menu.PlinkoConfigMenu;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class PlinkoConfigScreen extends AbstractContainerScreen<PlinkoConfigMenu> {
    private static final ResourceLocation BACKGROUND_TEXTURE = ResourceLocation.fromNamespaceAndPath("jackpot",
            "textures/gui/plinko_config_key.png");
    private static final ResourceLocation BUTTON_EMPTY = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/button_empty.png");
    /**
     * Chip texture index, cycled between 0 and 1; render shows the horse name for 1 and the
     * default name for anything else.
     */
    private int selectedTexture; 

    private boolean allowMultipleChips;
    private boolean loop;
    private boolean infiniteRewards; 
    private Button linkButton;
    private CustomCheckbox infiniteRewardsCheckbox;

    public PlinkoConfigScreen(PlinkoConfigMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 210;
        this.selectedTexture = menu.currentTexture;
        this.allowMultipleChips = menu.allowMultipleChips;
        this.loop = menu.loop; 
        this.infiniteRewards = menu.infiniteRewards;
        this.inventoryLabelY = 117;
    }

    @Override
    protected void init() {
        super.init();
        // Top-left corner of the centred 176x210 panel; every widget bound below is an offset from
        // it.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            // Adding 2 before the modulo keeps the index non-negative: from 0, (0 - 1 + 2) % 2 =
            // 1, so it wraps to the other texture instead of becoming -1.
            selectedTexture = (selectedTexture - 1 + 2) % 2;
        }).bounds(x + 20, y + 45, 20, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            selectedTexture = (selectedTexture + 1) % 2;
        }).bounds(x + 136, y + 45, 20, 20).build());

        // With only two modes, both arrows simply flip the flag.
        this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            allowMultipleChips = !allowMultipleChips;
        }).bounds(x + 20, y + 70, 20, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            allowMultipleChips = !allowMultipleChips;
        }).bounds(x + 136, y + 70, 20, 20).build());

        // The loop state is shown on the button's own label rather than drawn in render, so the
        // press handler must rebuild the message after flipping the flag.
        this.addRenderableWidget(Button.builder(Component.translatable(loop ? "gui.jackpot.plinko_config.loop.on" : "gui.jackpot.plinko_config.loop.off"), button -> {
            loop = !loop;
            button.setMessage(Component.translatable(loop ? "gui.jackpot.plinko_config.loop.on" : "gui.jackpot.plinko_config.loop.off"));
        }).bounds(x + 20, y + 95, 65, 20).build());
        
        linkButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.plinko_config.link"), button -> {
            // Saving first puts the current settings ahead of the link request and syncs the menu,
            // so removed() will not send them again.
            saveConfig();
            PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundPlinkoLinkPacket(this.menu.getBlockPos()));
        }).bounds(x + 91, y + 95, 65, 20).build());
        // Linking stays disabled while infinite rewards is on; the checkbox handler keeps this in
        // step afterwards.
        linkButton.active = !this.infiniteRewards;

        // Infinite Rewards Checkbox (Creative only)
        if (this.minecraft != null && this.minecraft.player != null && this.minecraft.player.isCreative()) {
            // x + 175 places the checkbox just past the right edge of the 176-pixel-wide panel.
            this.infiniteRewardsCheckbox = this.addRenderableWidget(new CustomCheckbox(x + 175, y + 56, 20, 20, this.infiniteRewards, Tooltip.create(Component.translatable("gui.jackpot.plinko_config.infinite_rewards")), button -> {
                CustomCheckbox cb = (CustomCheckbox) button;
                // The button has no checked state of its own, so the handler flips selected and
                // mirrors it into the screen field.
                cb.selected = !cb.selected;
                this.infiniteRewards = cb.selected;
                if (this.linkButton != null) {
                    this.linkButton.active = !this.infiniteRewards;
                }
            }));
        }
    }

    /**
     * Sends all four values in one packet, then copies them into the menu so its fields match what
     * was sent.
     */
    private void saveConfig() {
        PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundPlinkoSaveConfigPacket(this.menu.getBlockPos(), selectedTexture, allowMultipleChips, loop, infiniteRewards));
        // Update local menu data so logic is consistent
        this.menu.currentTexture = selectedTexture;
        this.menu.allowMultipleChips = allowMultipleChips;
        this.menu.loop = loop;
        this.menu.infiniteRewards = infiniteRewards;
    }

    @Override
    public void removed() {
        // A screen closed without edits, or right after a link press, compares equal on every
        // field and sends nothing.
        super.removed();
        // Save config when closing if changed
        if (this.selectedTexture != this.menu.currentTexture || 
            this.allowMultipleChips != this.menu.allowMultipleChips || 
            this.loop != this.menu.loop ||
            this.infiniteRewards != this.menu.infiniteRewards) {
            saveConfig();
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        guiGraphics.blit(BACKGROUND_TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight);
    }
    
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Render Texture Name
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        // Only index 1 picks the horse name; every other value shows the default name.
        String textureName = selectedTexture == 1 ? Component.translatable("gui.jackpot.plinko_config.texture.horse").getString() : Component.translatable("gui.jackpot.plinko_config.texture.default").getString();
        // x + 88 is the horizontal centre of the panel, between the arrow buttons at x + 20 and x
        // + 136; y + 51 sits inside the arrow row at y + 45.
        guiGraphics.drawCenteredString(this.font, textureName, x + 88, y + 51, 0xFFFFFF);

        // Render Mode
        String modeName = allowMultipleChips ? Component.translatable("gui.jackpot.plinko_config.mode.continuous").getString() : Component.translatable("gui.jackpot.plinko_config.mode.single").getString();
        guiGraphics.drawCenteredString(this.font, modeName, x + 88, y + 76, 0xFFFFFF);

        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0x404040, false);
        
        // Render labels for slots
        guiGraphics.drawCenteredString(this.font, Component.translatable("gui.jackpot.plinko_config.cost").getString(), 52, 16, 0xFFFFFF);
        
        guiGraphics.drawCenteredString(this.font, Component.translatable("gui.jackpot.plinko_config.reward").getString(), 124, 16, 0xFFFFFF);
    }

    /**
     * A label-less Button that draws its own box and carries a selected flag; the owner's onPress
     * must toggle that flag, since pressing does not.
     */
    private class CustomCheckbox extends Button {
        public boolean selected;

        public CustomCheckbox(int x, int y, int width, int height, boolean selected, Tooltip tooltip, Button.OnPress onPress) {
            super(x, y, width, height, Component.empty(), onPress, Button.DEFAULT_NARRATION);
            this.selected = selected;
            this.setTooltip(tooltip);
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Render the custom empty button texture (18x18) inside the widget
            // Matches PlinkoScreen behavior (1px offset, 18x18 draw)
            graphics.blit(BUTTON_EMPTY, this.getX() + 1, this.getY() + 1, 0, 0, 18, 18, 18, 18);
            
            if (this.selected) {
                // Render checkmark standard texture over the whole widget
                ResourceLocation sprite = this.isHoveredOrFocused() ? 
                        ResourceLocation.withDefaultNamespace("widget/checkbox_selected_highlighted") : 
                        ResourceLocation.withDefaultNamespace("widget/checkbox_selected");
                
                // The checkmark covers the whole widget, while the box underneath is inset by one
                // pixel.
                graphics.blitSprite(sprite, this.getX(), this.getY(), this.width, this.height);
            }
        }
    }
}
