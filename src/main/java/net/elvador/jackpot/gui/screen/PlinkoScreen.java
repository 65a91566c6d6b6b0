/*
 * Client screen for playing plinko: it draws the board, a score marker, every chip in the menu's
 * client chip list, a preview chip that follows the mouse along the top, and the cost and reward
 * items with hover tooltips. A left click inside the drop zone sends one click packet per chip to
 * drop, capped by how many more chips the board may hold; the screen only reads the chip list and
 * never changes it. In multi-chip mode three buttons choose a drop amount of 1, 2 or 4. An
 * auto-scale checkbox switches the game's GUI scale option to auto and back, and removed()
 * restores the scale recorded on the first toggle.
 */
package net.elvador.jackpot.gui.screen;

import com.mojang.math.Axis;

import net.elvador.jackpot.block.entity.PlinkoBlockEntity;
import net.elvador.jackpot.gui.menu.PlinkoMenu;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class PlinkoScreen extends AbstractContainerScreen<PlinkoMenu> {
    private static final ResourceLocation OAK_PLINKO_TEXTURE = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/oak_plinko.png");
    private static final ResourceLocation PLINKO_CHIP_SIMULATE = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/plinko_chip_simulate.png");
    private static final ResourceLocation PLINKO_CHIP = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/plinko_chip.png");
    private static final ResourceLocation HORSE_CHIP = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/plinko_horse_chip.png");
    private static final ResourceLocation HORSE_CENSORED_CHIP = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/plinko_horse_censored_chip.png");
    private static final ResourceLocation PLINKO_SCORE = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/plinko_score.png");
    private static final ResourceLocation BUTTON_EMPTY = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/button_empty.png");
    /**
     * Board panel size; renderBg blits exactly this region of the board texture from its top-left
     * corner.
     */
    private static final int BOARD_WIDTH = 176;
    private static final int BOARD_HEIGHT = 250;

    // Horizontal limits for spawning chips (between the side pegs)
    private static final float LIMIT_LEFT = 46f;
    private static final float LIMIT_RIGHT = 130f;

    /**
     * Stay null unless the menu allows multiple chips, which is why updateButtonStates checks each
     * one.
     */
    private Button btn1, btn2, btn4;
    /**
     * Chips requested per click; without the amount buttons it stays 1.
     */
    private int dropAmount = 1;
    private boolean autoScale = false;
    /**
     * Null until the checkbox is first pressed, then holds the scale to put back; removed() acts
     * only once it is set.
     */
    private Integer originalGuiScale = null;

    public PlinkoScreen(PlinkoMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = BOARD_WIDTH;
        this.imageHeight = BOARD_HEIGHT;
        
        this.inventoryLabelY = 130;
        this.titleLabelY = 5; // Move title to top area
    }

    @Override
    protected void init() {
        super.init();

        // Add Auto-Scale checkbox
        this.addRenderableWidget(new CustomCheckbox(this.leftPos + this.imageWidth - 2, this.topPos + this.imageHeight - 49, 
            20, 20, autoScale, Tooltip.create(Component.literal("Auto-Scale")), button -> {
                // The box does not toggle itself, so the handler flips selected and copies it into
                // autoScale.
                CustomCheckbox cb = (CustomCheckbox) button;
                cb.selected = !cb.selected;
                autoScale = cb.selected;
                
                if (this.minecraft != null) {
                    // Recording only on the first press means later toggles always return to the
                    // scale the player had before opening the screen.
                    if (this.originalGuiScale == null) {
                        this.originalGuiScale = this.minecraft.options.guiScale().get();
                    }
                    
                    // A GUI scale of 0 is the game's automatic setting.
                    int targetScale = autoScale ? 0 : this.originalGuiScale;
                    // Skipping equal values avoids a needless resize; resizeDisplay lays the
                    // screen out again, and the rebuilt widgets read autoScale and dropAmount from
                    // fields, so their state carries over.
                    if (this.minecraft.options.guiScale().get() != targetScale) {
                        this.minecraft.options.guiScale().set(targetScale);
                        this.minecraft.resizeDisplay();
                    }
                }
            }));
        
        if (this.menu.allowMultipleChips) {
            // The three buttons stack down the right side, 38 pixels in from the panel's right
            // edge, with 4 at the top.
            int btnX = this.leftPos + this.imageWidth - 38;
            int btnY_4 = this.topPos + 55;
            int btnY_2 = this.topPos + 80;
            int btnY_1 = this.topPos + 105;

            btn4 = this.addRenderableWidget(Button.builder(Component.literal("4"), b -> setDropAmount(4))
                    .bounds(btnX, btnY_4, 30, 20).build());
            btn2 = this.addRenderableWidget(Button.builder(Component.literal("2"), b -> setDropAmount(2))
                    .bounds(btnX, btnY_2, 30, 20).build());
            btn1 = this.addRenderableWidget(Button.builder(Component.literal("1"), b -> setDropAmount(1))
                    .bounds(btnX, btnY_1, 30, 20).build());
            
            // Disables the button matching the starting amount so the current choice is shown from
            // the first frame.
            updateButtonStates();
        }
    }

    private void setDropAmount(int amount) {
        this.dropAmount = amount;
        updateButtonStates();
    }

    /**
     * The button for the current amount is inactive, marking it as chosen: after setDropAmount(2),
     * only btn2 is disabled.
     */
    private void updateButtonStates() {
        if (btn1 != null) btn1.active = (this.dropAmount != 1);
        if (btn2 != null) btn2.active = (this.dropAmount != 2);
        if (btn4 != null) btn4.active = (this.dropAmount != 4);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Render score spot highlight
        int firstSlotX = 48;
        // Each score spot is 16 pixels wide, starting at 48: index 3 gives 48 + 48 = 96 pixels
        // from the panel's left edge.
        int slotX = firstSlotX + (this.menu.scoreSpotIndex * 16);
        int scoreY = 123; 
        
        // Draw the 10x5 marker centered horizontally on the slot
        guiGraphics.blit(PLINKO_SCORE, this.leftPos + slotX - 5, this.topPos + scoreY - 4, 0, 0, 10, 5, 10, 5);

        // Texture index 1 is the horse chip; any other value uses the default chip.
        boolean isHorse = this.menu.chipTexture == 1;
        ResourceLocation currentChipTexture = isHorse ? HORSE_CHIP : PLINKO_CHIP;
        // Horse chips draw the whole 16x16 texture at 16x16 (radius 8); default chips draw their
        // 6x6 texture at 6x6 (radius 3).
        int texSize = isHorse ? 16 : 6;
        int drawRadius = isHorse ? 8 : 3;

        // Render active chips
        for (PlinkoBlockEntity.Chip chip : this.menu.clientChips) {
            // Each chip's translate, scale and rotation are pushed and popped so they never leak
            // into the next chip or later drawing.
            guiGraphics.pose().pushPose();
            
            // Translate to center of chip
            guiGraphics.pose().translate(this.leftPos + chip.x, this.topPos + chip.y, 0);
            
            // Only horse chips use scale, rotation and flip; scaling and rotating after the
            // translation applies them about the chip's centre. A flipped chip starts its texture
            // region at texSize with a width of -texSize, which mirrors it horizontally.
            if (isHorse) {
                // Apply chip scale and rotation
                guiGraphics.pose().scale(chip.scaleX, chip.scaleY, 1.0f);

                guiGraphics.pose().mulPose(Axis.ZP.rotationDegrees(chip.rotation));
                
                // Draw quad centered at (0,0)
                if (chip.flipped) {
                     // Flip X: start at texSize, width -texSize
                    guiGraphics.blit(currentChipTexture,
                        -drawRadius, -drawRadius, drawRadius * 2, drawRadius * 2,
                        texSize, 0,
                        -texSize, texSize,
                        texSize, texSize);
                } else {
                    // Normal
                    guiGraphics.blit(currentChipTexture, 
                        -drawRadius, -drawRadius, drawRadius * 2, drawRadius * 2, 
                        0, 0, texSize, texSize, texSize, texSize);
                }
            } else {
                // Default chip, drawn without scale or rotation
                guiGraphics.blit(currentChipTexture, -drawRadius, -drawRadius, 0, 0, drawRadius * 2, drawRadius * 2, texSize, texSize);
            }
            
            // Undoes this chip's transforms before the next chip is drawn.
            guiGraphics.pose().popPose();
        }
        
        // Draw chip on top of peg based on mouse position (clamped)
        if (mouseY < this.topPos + 130 && mouseX > this.leftPos + 35 && mouseX < this.leftPos + this.imageWidth - 38) {
            // The hover area reaches from 35 to 138 pixels, but the preview is clamped to the drop
            // zone: a mouse at 40 pixels draws the chip at 46.
            float pClamp = Mth.clamp(mouseX - this.leftPos, LIMIT_LEFT, LIMIT_RIGHT);
            int pegBaseY = 5;
            
            // Horse mode previews with the real horse texture, while the default chip uses its
            // separate preview texture.
            ResourceLocation simTex = isHorse ? HORSE_CHIP : PLINKO_CHIP_SIMULATE;
            guiGraphics.blit(simTex, 
                this.leftPos + (int)pClamp - drawRadius, 
                this.topPos + pegBaseY - drawRadius, 
                0, 0, drawRadius * 2, drawRadius * 2, texSize, texSize);
        }

        // Render tooltips
        int relX = mouseX - this.leftPos;
        int relY = mouseY - this.topPos;
        
        // Top-left corners of the 16x16 cost and reward items
        int costX = 15;
        // These corners repeat those in renderLabels, so the tooltip hit areas only line up if
        // both are changed together.
        int costY = 54;
        int rewardX = 15;
        int rewardY = 108;

        // Bounds are inclusive at both ends, so each hit area spans 17 pixels; empty stacks get no
        // tooltip.
        if (!this.menu.playCost.isEmpty() && relX >= costX && relX <= costX + 16 && relY >= costY && relY <= costY + 16) {
            guiGraphics.renderTooltip(this.font, this.menu.playCost, mouseX, mouseY);
        }
        if (!this.menu.reward.isEmpty() && relX >= rewardX && relX <= rewardX + 16 && relY >= rewardY && relY <= rewardY + 16) {
            guiGraphics.renderTooltip(this.font, this.menu.reward, mouseX, mouseY);
        }

        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Drawing here is relative to the panel's corner, which is why the item corners need no
        // leftPos or topPos.
        super.renderLabels(guiGraphics, mouseX, mouseY);
        
        // Render Headers and Items for Cost and Reward
        
        // Top-left corners of the 16x16 cost and reward items
        int costX = 15;
        int costY = 54;
        int rewardX = 15;
        int rewardY = 108;

        // The header and item appear only for a non-empty stack, matching the tooltip checks in
        // render.
        if (!this.menu.playCost.isEmpty()) {
            // Draw "Cost" header above
            guiGraphics.drawString(this.font, Component.translatable("gui.jackpot.plinko_config.cost").getString(), costX - 3, costY - 12, 0x404040, false);
            
            guiGraphics.renderItem(this.menu.playCost, costX, costY);
            guiGraphics.renderItemDecorations(this.font, this.menu.playCost, costX, costY);
        }
        if (!this.menu.reward.isEmpty()) {
            // Draw "Reward" header above
            guiGraphics.drawString(this.font, Component.translatable("gui.jackpot.plinko_config.reward").getString(), rewardX - 10, rewardY - 12, 0x404040, false);

            guiGraphics.renderItem(this.menu.reward, rewardX, rewardY);
            guiGraphics.renderItemDecorations(this.font, this.menu.reward, rewardX, rewardY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.blit(OAK_PLINKO_TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        double relX = mouseX - this.leftPos;
        double relY = mouseY - this.topPos;

        // Ensure click is within board area and horizontal limits
        if (button == 0 && relY >= 0 && relY < 130 && relX >= LIMIT_LEFT && relX <= LIMIT_RIGHT) {
            float clampedX = Mth.clamp((float)relX, LIMIT_LEFT, LIMIT_RIGHT);
            
            int currentChips = this.menu.clientChips.size();
            // Up to 32 chips may be on the board in multi-chip mode, otherwise only 1.
            int maxAllowed = this.menu.allowMultipleChips ? 32 : 1;
            int availableSlots = Math.max(0, maxAllowed - currentChips);
            
            // With 30 chips on the board and dropAmount 4, availableSlots is 2, so 2 packets go
            // out; at 32 or more, none are sent.
            int dropsToProcess = Math.min(this.dropAmount, availableSlots);
            
            for (int i = 0; i < dropsToProcess; i++) {
                // Send packet to server
                PacketDistributor.sendToServer(
                        new JackpotPacketHandler.ServerboundPlinkoClickPacket(this.getMenu().getBlockPos(), clampedX));
            }
            // The click is consumed even when no packet was sent, so it never reaches the widgets
            // or slots beneath.
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void removed() {
        super.removed();
        // Runs only if the checkbox was ever pressed, and resizes only when the current scale
        // differs from the one recorded.
        if (this.originalGuiScale != null && this.minecraft != null) {
            if (this.minecraft.options.guiScale().get() != this.originalGuiScale) {
                this.minecraft.options.guiScale().set(this.originalGuiScale);
                this.minecraft.resizeDisplay();
            }
        }
    }

    /**
     * A label-less Button that draws its own box and carries a selected flag; the owner's onPress
     * must toggle it.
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
            // Offset by 1 pixel to center it within the 20x20 widget area
            graphics.blit(BUTTON_EMPTY, this.getX() + 1, this.getY() + 1, 0, 0, 18, 18, 18, 18);
            
            if (this.selected) {
                // Render checkmark standard texture, centered
                ResourceLocation sprite = this.isHoveredOrFocused() ? 
                        ResourceLocation.withDefaultNamespace("widget/checkbox_selected_highlighted") : 
                        ResourceLocation.withDefaultNamespace("widget/checkbox_selected");
                
                // The checkmark is drawn at 18x18 with the same one-pixel inset as the box, so it
                // fits inside it.
                graphics.blitSprite(sprite, this.getX() + 1, this.getY() + 1, 18, 18);
            }
        }
    }
}
