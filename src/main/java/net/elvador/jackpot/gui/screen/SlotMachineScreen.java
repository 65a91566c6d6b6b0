/*
 * Edits a slot machine block entity's odds: four text boxes, filled from the block entity's
 * client-side fields when the widgets are built, hold an overall win chance and the shares of
 * two-match, three-match and jackpot outcomes. saveConfig parses and bounds these values and
 * rescales the three shares so they total 100. It then sends them with the infinite-rewards flag
 * in one save packet and writes the same values back into the block entity and menu, so reopening
 * the screen shows them. It runs whenever onClose is called and before the link packet is sent.
 * Creative players also get a checkbox for infinite rewards, which greys out the link button while
 * it is ticked.
 */
package net.elvador.jackpot.gui.screen;

import net.elvador.jackpot.gui.menu.SlotMachineMenu;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class SlotMachineScreen extends AbstractContainerScreen<SlotMachineMenu> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/slot_machine_dealer_key.png");
    private static final ResourceLocation BUTTON_EMPTY = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/button_empty.png");

    private EditBox winChanceBox;
    private EditBox twoMatchBox;
    private EditBox threeMatchBox;
    private EditBox jackpotBox;
    /**
     * Working copy of the menu's flag; the checkbox changes it, and it reaches the menu and server
     * only through saveConfig.
     */
    private boolean infiniteRewards;
    private Button linkButton;
    private CustomCheckbox infiniteRewardsCheckbox;

    public SlotMachineScreen(SlotMachineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 179;
        // Places the inventory label 94 pixels above the bottom, at 85 for this 179-pixel-tall
        // image.
        this.inventoryLabelY = this.imageHeight - 94;
        this.infiniteRewards = menu.infiniteRewards;
    }

    @Override
    protected void init() {
        super.init();
        // Centres the background; with a screen width of 427, x is (427 - 176) / 2 = 125 after
        // integer division.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Saving first sends the current box values and flag ahead of the link request, so the
        // link works from what is on screen.
        this.linkButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.slot_machine.config.link"), button -> {
            this.saveConfig();
            PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundSlotMachineLinkPacket(this.menu.getBlockEntity().getBlockPos()));
        }).bounds(x + 110, y + 62, 50, 20).build());
        // The link button stays disabled while infinite rewards are on; the checkbox handler below
        // keeps this in step after each toggle.
        this.linkButton.active = !this.infiniteRewards;

        this.winChanceBox = new EditBox(this.font, x + 111, y + 43, 30, 12, Component.translatable("gui.jackpot.slot_machine.config.win_percent"));
        this.winChanceBox.setValue(String.valueOf(this.menu.getBlockEntity().winChance));
        this.addRenderableWidget(this.winChanceBox);

        this.twoMatchBox = new EditBox(this.font, x + 50, y + 21, 26, 12, Component.translatable("gui.jackpot.slot_machine.config.two_match_percentage"));
        this.twoMatchBox.setValue(String.valueOf(this.menu.getBlockEntity().twoMatchChance));
        this.addRenderableWidget(this.twoMatchBox);

        this.threeMatchBox = new EditBox(this.font, x + 50, y + 43, 26, 12, Component.translatable("gui.jackpot.slot_machine.config.three_match_percentage"));
        this.threeMatchBox.setValue(String.valueOf(this.menu.getBlockEntity().threeMatchChance));
        this.addRenderableWidget(this.threeMatchBox);

        this.jackpotBox = new EditBox(this.font, x + 50, y + 65, 26, 12, Component.translatable("gui.jackpot.slot_machine.config.jackpot_percentage"));
        this.jackpotBox.setValue(String.valueOf(this.menu.getBlockEntity().jackpotChance));
        this.addRenderableWidget(this.jackpotBox);

        // Only creative players see the checkbox; for others the field stays null and saveConfig
        // resends the menu's existing flag unchanged. It is placed at x + 175, so its 20-pixel
        // width lies almost wholly past the right edge of the 176-pixel background.
        if (this.minecraft != null && this.minecraft.player != null && this.minecraft.player.isCreative()) {
            this.infiniteRewardsCheckbox = this.addRenderableWidget(new CustomCheckbox(x + 175, y + 56, 20, 20, this.infiniteRewards, Tooltip.create(Component.translatable("gui.jackpot.slot_machine.config.infinite_rewards")), (button) -> {
                CustomCheckbox cb = (CustomCheckbox) button;
                // Button has no toggle state of its own, so the press handler flips selected
                // itself and then copies it into the screen's flag.
                cb.selected = !cb.selected;
                this.infiniteRewards = cb.selected;
                if (this.linkButton != null) {
                    this.linkButton.active = !this.infiniteRewards;
                }
            }));
        }
    }

    private void saveConfig() {
        // The win chance falls back to 10 when it cannot be parsed, then is clamped to 1..100:
        // "250" becomes 100, "0" becomes 1 and "abc" becomes 10.
        int win = this.parseValue(this.winChanceBox.getValue(), 10);
        win = Math.max(1, Math.min(100, win));

        // Shares are only floored at 1 here; any size above that is brought into range by the
        // rescale below. Their fallbacks 75, 20 and 5 already total 100.
        int two = Math.max(1, this.parseValue(this.twoMatchBox.getValue(), 75));
        int three = Math.max(1, this.parseValue(this.threeMatchBox.getValue(), 20));
        int jackpot = Math.max(1, this.parseValue(this.jackpotBox.getValue(), 5));

        // Summing as long keeps three very large entries, each up to Integer.MAX_VALUE, from
        // overflowing before the comparison.
        long sum = (long) two + three + jackpot;
        if (sum != 100) {
            float ratio = 100f / sum;
            // Two and three are rounded and jackpot takes the remainder, so the total is exactly
            // 100. For 1/1/1 the sum is 3 and the ratio 33.33, giving 33, 33 and 34.
            int newTwo = Math.round(two * ratio);
            int newThree = Math.round(three * ratio);
            int newJackpot = 100 - newTwo - newThree;

            // Each share that rounded to 0 is raised to 1 and another gives up the point. For
            // example, 200/200/1 gives ratio 0.249, so two and three round to 50 each and
            // jackpot to 0. Jackpot is raised to 1 and two drops to 49.
            if (newJackpot < 1) {
                newJackpot = 1;
                if (newThree > newTwo && newThree > 1) {
                    newThree--;
                } else {
                    newTwo--;
                }
            }
            // For 1/300/300 the sum is 601 and the ratio about 0.166, so two rounds to 0 while
            // three and jackpot get 50 each; two is raised to 1 and, since three is not larger
            // than jackpot, jackpot drops to 49.
            if (newTwo < 1) {
                newTwo = 1;
                if (newThree > newJackpot && newThree > 1) {
                    newThree--;
                } else {
                    newJackpot--;
                }
            }
            // The same repair for three: the point comes from two only when two is strictly larger
            // than jackpot and above 1, otherwise from jackpot.
            if (newThree < 1) {
                newThree = 1;
                if (newTwo > newJackpot && newTwo > 1) {
                    newTwo--;
                } else {
                    newJackpot--;
                }
            }

            two = newTwo;
            three = newThree;
            jackpot = newJackpot;
        }

        PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundSlotMachineSaveConfigPacket(this.menu.getBlockEntity().getBlockPos(), win, two, three, jackpot, this.infiniteRewards));

        // Mirrors the sent values on the client copy, because init reads each box's starting text
        // from these fields.
        this.menu.getBlockEntity().winChance = win;
        this.menu.getBlockEntity().twoMatchChance = two;
        this.menu.getBlockEntity().threeMatchChance = three;
        this.menu.getBlockEntity().jackpotChance = jackpot;
        this.menu.infiniteRewards = this.infiniteRewards;
    }

    @Override
    public void onClose() {
        // Saving here means that closing through onClose always sends the current settings, even
        // when they are unchanged.
        this.saveConfig();
        super.onClose();
    }

    private int parseValue(String text, int defaultValue) {
        try {
            // Leading and trailing spaces are ignored; empty text, decimals and numbers outside
            // int range throw and return the default.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        // Draws the 176 by 179 region starting at the texture's top-left corner.
        graphics.blit(TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the world behind first; the superclass then draws the background, widgets and
        // slots, and the tooltip comes last so it sits on top.
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates are relative to the background's top-left corner, because the superclass
        // translates before calling this method.
        graphics.drawString(this.font, Component.translatable("gui.jackpot.slot_machine.config.win_percentage").getString(), 143, 46, 4210752, false);
        graphics.drawString(this.font, Component.translatable("gui.jackpot.slot_machine.config.two_match").getString(), 8, 24, 4210752, false);
        graphics.drawString(this.font, Component.translatable("gui.jackpot.slot_machine.config.three_match").getString(), 8, 46, 4210752, false);
        graphics.drawString(this.font, Component.translatable("gui.jackpot.slot_machine.config.jackpot").getString(), 8, 68, 4210752, false);
        graphics.drawString(this.font, Component.translatable("gui.jackpot.slot_machine.config.cost").getString(), 123, 10, 4210752, false);
        super.renderLabels(graphics, mouseX, mouseY); // Draws the screen title and the inventory title
    }

    /**
     * Button drawn as a checkbox: its message is empty and the selected flag is held here, toggled
     * by the press handler passed in.
     */
    private class CustomCheckbox extends Button {
        public boolean selected;

        public CustomCheckbox(int x, int y, int width, int height, boolean selected, Tooltip tooltip, OnPress onPress) {
            super(x, y, width, height, Component.empty(), onPress, DEFAULT_NARRATION);
            this.selected = selected;
            this.setTooltip(tooltip);
        }

        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // The 18 by 18 box texture is drawn one pixel inside the 20 by 20 bounds; the tick
            // sprite covers the full bounds and switches to its highlighted form on hover or
            // focus.
            graphics.blit(BUTTON_EMPTY, this.getX() + 1, this.getY() + 1, 0.0F, 0.0F, 18, 18, 18, 18);
            if (this.selected) {
                ResourceLocation sprite = this.isHoveredOrFocused() ? ResourceLocation.withDefaultNamespace("widget/checkbox_selected_highlighted") : ResourceLocation.withDefaultNamespace("widget/checkbox_selected");
                graphics.blitSprite(sprite, this.getX(), this.getY(), this.width, this.height);
            }
        }
    }
}
