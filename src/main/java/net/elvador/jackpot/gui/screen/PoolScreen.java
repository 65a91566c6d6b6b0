/*
 * Client screen for a pool table menu. It draws the table, the balls in menu.clientBalls, the
 * pocketed-ball rack, and the aim line and cue stick. It turns mouse input into serverbound
 * packets for resetting, aiming, shooting and placing balls. The menu supplies the synced game
 * state (mode, players, pocketed lists, messages), while this screen keeps only the local aim, the
 * held ball and the GUI-scale state. A shot is a press on the cue ball, which starts aiming, then
 * render() updating angle and power each frame, then a release that sends stop-aim followed by the
 * shot.
 */
package net.elvador.jackpot.gui.screen;

import com.mojang.math.Axis;

import net.elvador.jackpot.block.PoolTableBlock;
import net.elvador.jackpot.block.entity.PoolTableBlockEntity;
import net.elvador.jackpot.gui.menu.PoolMenu;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.elvador.jackpot.registry.JackpotItems;
import net.elvador.jackpot.registry.JackpotSoundEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

public class PoolScreen extends AbstractContainerScreen<PoolMenu> {
    
    /**
     * Drawn 4x80 and rotated around the cue ball by renderCueStick.
     */
    private static final ResourceLocation CUE_STICK_TEXTURE = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/pool_cue_stick.png");
    /**
     * Background of the auto-scale checkbox, drawn 18x18 inside its 20x20 widget.
     */
    private static final ResourceLocation BUTTON_EMPTY = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/button_empty.png");
    /**
     * True from a press on the cue ball (with a cue stick held) until release or screen close;
     * while set, render() recomputes the aim and draws the line and stick.
     */
    private boolean localAiming = false;
    /**
     * Radians from the cue ball toward the cursor, as returned by atan2; the stick sits on this
     * side and the shot travels the opposite way.
     */
    private double localCueAngle = 0;
    /**
     * Range 0..1: cursor distance from the cue ball divided by 60, clamped.
     */
    private double localCuePower = 0;
    /**
     * Pocketed ball type picked from the rack in mode 0; while non-null the next valid left click
     * places that ball instead of aiming.
     */
    private Integer selectedPocketedBallType = null;
    
    // Auto-Scale Logic
    private boolean autoScale = false;
    /**
     * Captured on the first checkbox toggle; null means the scale was never touched, so removed()
     * leaves it alone.
     */
    private Integer originalGuiScale = null;

    public PoolScreen(PoolMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Size of the background texture region; super.init() derives leftPos and topPos from
        // these.
        this.imageWidth = 176;
        this.imageHeight = 222;
        
        // Label offsets are relative to the GUI origin; 130 puts the inventory title below the
        // table area.
        this.inventoryLabelY = 130;
        this.titleLabelY = 5;
    }

    @Override
    protected void init() {
        super.init();
        // Action Button
        this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.pool_table.reset"), (button) -> {
            // The reset request carries only the table position; the server does the rest.
            PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundPoolResetPacket(this.menu.getBlockPos()));
        }).bounds(this.leftPos + 135, this.topPos + 110, 37, 20).build());

        // Auto-Scale Checkbox - 20x20 widget drawing an 18x18 custom texture
        this.addRenderableWidget(new CustomCheckbox(
                this.leftPos + this.imageWidth - 2, this.topPos + this.imageHeight - 21, 
                20, 20, // Width 20 for border
                autoScale, 
                Tooltip.create(Component.literal("Auto-Scale")),
                (button) -> {
                    // OnPress receives a plain Button, so the cast is needed to reach the selected
                    // flag.
                    CustomCheckbox cb = (CustomCheckbox) button; // Cast to access selected
                    // Button keeps no checked state, so the flag is flipped here before it is
                    // copied into autoScale.
                    cb.selected = !cb.selected; // Toggle manually
                    autoScale = cb.selected;
                    
                    if (minecraft != null) {
                        // Captured only once, so turning the option on and off again restores the
                        // scale from before the first toggle.
                        if (originalGuiScale == null) {
                            originalGuiScale = minecraft.options.guiScale().get();
                        }
                        
                        if (autoScale) {
                            // A gui scale of 0 is the game's automatic scale; resizeDisplay is
                            // skipped when nothing would change.
                            if (minecraft.options.guiScale().get() != 0) {
                                minecraft.options.guiScale().set(0);
                                minecraft.resizeDisplay();
                            }
                        } else {
                            // intValue() unboxes so the comparison is numeric rather than by
                            // Integer identity.
                            if (minecraft.options.guiScale().get() != originalGuiScale.intValue()) {
                                minecraft.options.guiScale().set(originalGuiScale);
                                minecraft.resizeDisplay();
                            }
                        }
                    }
                }
        ));
    }

    /* 
        Table Bounds:
        X: 49 to 129 (Width 80)
        Y: 14 to 123 (Height 109)
    */

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Center the GUI perfectly
        int x = (this.width - this.imageWidth) / 2;
        // Same centring formula the container screen uses for leftPos and topPos, e.g. width 400
        // gives x = (400 - 176) / 2 = 112.
        int y = (this.height - this.imageHeight) / 2;

        // Reset color to opaque white to ensure background is not transparent/translucent
        guiGraphics.setColor(1.0f, 1.0f, 1.0f, 1.0f);

        // Determine the color of the table texture from the block
        String color = "green";
        // Without a level, or when the block at the menu position is not a PoolTableBlock, the
        // table stays green.
        if (Minecraft.getInstance().level != null) {
            BlockState state = Minecraft.getInstance().level.getBlockState(this.menu.getBlockPos());
            if (state.getBlock() instanceof PoolTableBlock ptb) {
                // The block's color string becomes part of the texture path below.
                color = ptb.color;
            }
        }

        // For example "green" resolves to textures/gui/pool_green.png.
        ResourceLocation guiTexture = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/pool_" + color + ".png");
        // This blit overload assumes a 256x256 texture and copies the 176x222 region from its
        // top-left corner.
        guiGraphics.blit(guiTexture, x, y, 0, 0, imageWidth, imageHeight);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The dark background goes first; super.render then draws renderBg, slots and labels, so
        // the balls drawn afterwards sit on top of the table.
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Render Balls
        for (PoolTableBlockEntity.PoolBall ball : this.menu.clientBalls) {
            // Ball coordinates are relative to the GUI origin; the scale lets a ball be drawn
            // smaller.
            renderBall(guiGraphics, ball.x, ball.y, ball.type, ball.scale);
        }

        // Render Rack List (Top Right)
        int startX = this.leftPos + 145;
        // The rack is a two-column grid with an 8px pitch starting at (145, 20) relative to the
        // GUI; mouseClicked uses the same layout for hit-testing.
        int startY = this.topPos + 20;
        
        for (int i = 0; i < this.menu.pocketedBalls.size(); i++) {
            int type = this.menu.pocketedBalls.get(i);
            int bx = startX + (i % 2) * 8;
            // Index 3 gives column 1, row 1, so the ball centre is at (153, 28) relative to the
            // GUI.
            int by = startY + (i / 2) * 8;
            // Render static small ball
            renderBall(guiGraphics, bx - this.leftPos, by - this.topPos, type);
        }

        // Aiming Logic / Ball Placement
        // Hide cue ball aiming if cue ball is pocketed
        
        // Render Ghost Ball for Pocketed Selection
        if (this.menu.cueBallPocketed || selectedPocketedBallType != null) {
             // A ghost ball follows the cursor while a ball is waiting to be placed; a pocketed
             // cue ball takes priority over a selected rack ball.
             double relX = mouseX - this.leftPos;
             double relY = mouseY - this.topPos;
             // Type 0 selects the white cue-ball texture.
             int heldType = this.menu.cueBallPocketed ? 0 : selectedPocketedBallType;
             renderBall(guiGraphics, relX, relY, heldType);
             boolean valid = isValidPlacement(relX, relY, this.menu.cueBallPocketed);
             // A 2x2 dot at the cursor shows green where isValidPlacement accepts the spot and red
             // where it does not.
             guiGraphics.fill(mouseX - 1, mouseY - 1, mouseX + 1, mouseY + 1, valid ? 0xFF00FF00 : 0xFFFF0000);
        } else if (!this.menu.cueBallPocketed && selectedPocketedBallType == null) {
             if (!this.menu.cueBallPocketed && selectedPocketedBallType == null) {
                // Finds the first ball of type 0; when there is none, no aiming is drawn.
                PoolTableBlockEntity.PoolBall cueBall = null;
                for (PoolTableBlockEntity.PoolBall b : this.menu.clientBalls) {
                    if (b.type == 0) { cueBall = b; break; }
                }
                
                // While aiming, angle and power are recomputed from the cursor on every frame.
                if (this.localAiming && cueBall != null) {
                    double cueBallScreenX = this.leftPos + cueBall.x;
                    double cueBallScreenY = this.topPos + cueBall.y;
                    
                    // Calculate new angle and power
                    double dx = mouseX - cueBallScreenX;
                    double dy = mouseY - cueBallScreenY;
                    double newAngle = Math.atan2(dy, dx);
                    double distance = Math.sqrt(dx*dx + dy*dy);
                    // For example a cursor 30px from the cue ball gives power 0.5, and 60px or
                    // more gives 1.0.
                    double newPower = Mth.clamp(distance / 60.0, 0.0, 1.0);
                    
                    // Only send if significant change to avoid spamming packets (e.g. > 0.05 difference)
                    if (Math.abs(newAngle - localCueAngle) > 0.05 || Math.abs(newPower - localCuePower) > 0.05) {
                        localCueAngle = newAngle;
                        localCuePower = newPower;
                        PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundPoolAimPacket(this.menu.getBlockPos(), true, localCueAngle, localCuePower));
                    }
                }
                
                // Render aim line and cue stick
                if (localAiming && cueBall != null) {
                    // Drawn from the local values, so the line and stick follow the aim without
                    // waiting for the server.
                    renderAimLine(guiGraphics, cueBall);
                    renderCueStick(guiGraphics, cueBall);
                }
            }
        }

        // UI Text
        
        if (this.menu.tableMode == 1 || this.menu.tableMode == 2) {
             // Team 1 is shown as solids and team 2 as stripes; any other value adds no suffix.
             String p1Team = this.menu.player1Team == 1 ? " (" + Component.translatable("gui.jackpot.pool_table.solids").getString() + ")" : (this.menu.player1Team == 2 ? " (" + Component.translatable("gui.jackpot.pool_table.stripes").getString() + ")" : "");
             String p2Team = this.menu.player2Team == 1 ? " (" + Component.translatable("gui.jackpot.pool_table.solids").getString() + ")" : (this.menu.player2Team == 2 ? " (" + Component.translatable("gui.jackpot.pool_table.stripes").getString() + ")" : "");
             
             // Names sit 12px above the GUI; the player whose turn it is is drawn yellow.
             guiGraphics.drawString(this.font, "P1" + p1Team, this.leftPos + 5, this.topPos - 12, this.menu.currentPlayer == 1 ? 0xFFFF00 : 0xFFFFFF);
             
             // In mode 1 the second side is labelled as the dealer instead of P2.
             String p2Display = this.menu.tableMode == 1 ? Component.translatable("gui.jackpot.pool_table.dealer").getString() : "P2";
             int p2Width = this.font.width(p2Display + p2Team);
             
             // Right-aligned: the text ends 5px inside the right edge of the 176px-wide image.
             guiGraphics.drawString(this.font, p2Display + p2Team, this.leftPos + this.imageWidth - p2Width - 5, this.topPos - 12, this.menu.currentPlayer == 2 ? 0xFFFF00 : 0xFFFFFF);
             
             if (!this.menu.gameMessage.isEmpty()) {
                // The message is centred on the screen just below the GUI, in red.
                guiGraphics.drawCenteredString(this.font, this.menu.gameMessage, this.width / 2, this.topPos + this.imageHeight + 5, 0xFF5555);
             }
        }
        
        // Show Entry Info (Vs House only)
        if (this.menu.tableMode == 1) { 
            // The hover boxes match where renderLabels draws the items; the inclusive bounds make
            // each box 17px wide.
            int relX = mouseX - this.leftPos;
            int relY = mouseY - this.topPos;
            int costX = 15;
            int costY = 54;
            int rewardX = 15;
            int rewardY = 108;
            
            if (!this.menu.playCost.isEmpty() && relX >= costX && relX <= costX + 16 && relY >= costY && relY <= costY + 16) {
                // This tooltip is drawn after the labels, so it appears over the item icon.
                guiGraphics.renderTooltip(this.font, this.menu.playCost, mouseX, mouseY);
            }
            if (!this.menu.reward.isEmpty() && relX >= rewardX && relX <= rewardX + 16 && relY >= rewardY && relY <= rewardY + 16) {
                guiGraphics.renderTooltip(this.font, this.menu.reward, mouseX, mouseY);
            }
        }

        // Render tooltips for hovered slots
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The container screen translates the pose to leftPos/topPos before this call, so the
        // coordinates here are relative to the GUI.
        super.renderLabels(guiGraphics, mouseX, mouseY);
        
        // Render Entry Info Titles (Vs House only)
        if (this.menu.tableMode == 1) {
            int costX = 15;
            int costY = 54;
            int rewardX = 15;
            int rewardY = 108;
            
            if (!this.menu.playCost.isEmpty()) {
                // Each title sits 12px above its item icon.
                guiGraphics.drawString(this.font, Component.translatable("gui.jackpot.pool_table.cost").getString(), costX - 3, costY - 12, 0x404040, false);
                guiGraphics.renderItem(this.menu.playCost, costX, costY);
                guiGraphics.renderItemDecorations(this.font, this.menu.playCost, costX, costY);
            }
            if (!this.menu.reward.isEmpty()) {
                guiGraphics.drawString(this.font, Component.translatable("gui.jackpot.pool_table.reward").getString(), rewardX - 10, rewardY - 12, 0x404040, false);
                guiGraphics.renderItem(this.menu.reward, rewardX, rewardY);
                guiGraphics.renderItemDecorations(this.font, this.menu.reward, rewardX, rewardY);
            }
        }
    }

    /**
     * Type 0 maps to the white ball, 1 to 15 map to named textures, and any other value falls back
     * to ball one.
     */
    private ResourceLocation getBallTexture(int type) {
        if (type == 0) return ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/pool_balls/pool_ball_white.png");
        // Index 0 is never read because type 0 returns earlier.
        String[] words = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen"};
        if (type >= 1 && type <= 15) {
             return ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/pool_balls/pool_ball_" + words[type] + ".png");
        }
        return ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/pool_balls/pool_ball_one.png");
    }

    /**
     * Ball diameter in pixels; isValidPlacement also uses it as the overlap distance.
     */
    private static final int BALL_SIZE = 6;

    private void renderBall(GuiGraphics guiGraphics, double x, double y, int type, double scale) {
        // Scale 0.5 gives a 3px ball; a scale small enough to truncate to 0 draws nothing.
        int currentSize = (int)(BALL_SIZE * scale);
        if (currentSize <= 0) return;
        
        // Centres the ball: at x = 100 with size 6 the left edge is leftPos + 97.
        int ballX = this.leftPos + (int)x - (currentSize / 2);
        int ballY = this.topPos + (int)y - (currentSize / 2);
        ResourceLocation texture = getBallTexture(type);
        guiGraphics.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        // The texture size is set equal to the drawn size, so the whole texture is scaled into the
        // square.
        guiGraphics.blit(texture, ballX, ballY, 0.0f, 0.0f, currentSize, currentSize, currentSize, currentSize);
    }
    
    /**
     * Full-size ball, used for the rack and the ghost ball.
     */
    private void renderBall(GuiGraphics guiGraphics, double x, double y, int type) {
        renderBall(guiGraphics, x, y, type, 1.0D);
    }
    
    private void renderAimLine(GuiGraphics guiGraphics, PoolTableBlockEntity.PoolBall cueBall) {
        double cx = this.leftPos + cueBall.x;
        double cy = this.topPos + cueBall.y;
        
        // Draw line in the shot direction (opposite the cursor)
        double aimAngle = localCueAngle + Math.PI; 
        // The line grows from 10px at zero power to 30px at full power.
        double lineLength = 10 + (localCuePower * 20); 
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(cx, cy, 0);
        // After this rotation the local x axis runs along the shot direction from the cue ball's
        // centre.
        guiGraphics.pose().mulPose(Axis.ZP.rotation((float) aimAngle));
        // Solid line from center (4 radius)
        guiGraphics.fill(4, 0, (int)lineLength, 1, 0xFFFFFFFF);
        guiGraphics.pose().popPose();
    }

    private void renderCueStick(GuiGraphics guiGraphics, PoolTableBlockEntity.PoolBall cueBall) {
        double cx = this.leftPos + cueBall.x;
        double cy = this.topPos + cueBall.y;
        // These locals shadow the screen's imageWidth and imageHeight inside this method.
        int screenWidth = 4;
        int screenHeight = 80;
        int imageWidth = 4;
        int imageHeight = 80;

        // Pull the stick back from the ball as power increases
        double offsetFromBall = 3.0 + (localCuePower * 15.0);
        double drawAngle = localCueAngle;
        // The start point lies on the cursor side of the ball, along localCueAngle.
        double startX = cx + Math.cos(drawAngle) * offsetFromBall;
        double startY = cy + Math.sin(drawAngle) * offsetFromBall;
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(startX, startY, 0);
        // Texture points down, so rotate by -90 degrees to align with the angle
        guiGraphics.pose().mulPose(Axis.ZP.rotation((float) (drawAngle - Math.PI / 2)));
        guiGraphics.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        // An x offset of -2 centres the 4px-wide stick on the aim line.
        guiGraphics.blit(CUE_STICK_TEXTURE, -(screenWidth / 2), 0, screenWidth, screenHeight, 0.0f, 0.0f, imageWidth, imageHeight, imageWidth, imageHeight);
        guiGraphics.pose().popPose();
    }
    
    /**
     * Scans the player's main inventory list for the cue stick item; with no player it returns
     * false.
     */
    private boolean hasCueStick() {
         if (Minecraft.getInstance().player == null) return false;
         Inventory inv = Minecraft.getInstance().player.getInventory();
         for (int i=0; i<inv.items.size(); i++) {
              if (inv.getItem(i).is(JackpotItems.CUE_STICK.get())) return true;
         }
         return false;
    }
    
    /**
     * x and y are relative to the GUI origin.
     */
    private boolean isValidPlacement(double x, double y, boolean isCueBall) {
        // Inclusive bounds of the playable table area.
        boolean inBoundsX = x >= 49 && x <= 129;
        boolean inBoundsY = y >= 14 && y <= 123;
        if (inBoundsX && inBoundsY) {
            if (isCueBall) {
                // Outside mode 0 the cue ball may go only within 34.5px (0.3 of 115) of the top or
                // bottom wall; the band between is rejected.
                if (this.menu.tableMode != 0) {
                    // Kitchen logic: the cue ball may not be placed in the middle band of the table
                    double tableHeight = 115;
                    
                    double topLimit = PoolTableBlockEntity.WALL_TOP + (tableHeight * 0.3);
                    double bottomLimit = PoolTableBlockEntity.WALL_BOTTOM - (tableHeight * 0.3);
                    if (y > topLimit && y < bottomLimit) return false;
                }
            }
            for (PoolTableBlockEntity.PoolBall b : this.menu.clientBalls) {
                 // The overlap test is an axis-aligned square: a spot is rejected when it is
                 // within 6px of any ball on both axes.
                 if (Math.abs(x - b.x) < BALL_SIZE && Math.abs(y - b.y) < BALL_SIZE) return false;
            }
            return true;
        }
        return false;
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
             // Mode 0 always allows input; other modes block it while balls are moving, and in
             // mode 1 also on player 2's turn.
             boolean canPlay = this.menu.tableMode == 0 || (!this.menu.ballsMoving && !(this.menu.tableMode == 1 && this.menu.currentPlayer == 2));
             // Checked in order: place a pocketed cue ball, place a held rack ball, pick from the
             // rack, then start aiming.
             if (this.menu.cueBallPocketed && canPlay) {
                  double relX = mouseX - this.leftPos;
                  double relY = mouseY - this.topPos;
                  if (isValidPlacement(relX, relY, true)) {
                       PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundPoolPlaceBallPacket(this.menu.getBlockPos(), relX, relY));
                       return true;
                  }
                  // An invalid spot consumes nothing, and the click is not passed to the widgets
                  // either.
                  return false;
             }
             if (selectedPocketedBallType != null && canPlay) {
                  double relX = mouseX - this.leftPos;
                  double relY = mouseY - this.topPos;
                  if (isValidPlacement(relX, relY, false)) {
                       PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundPoolPlaceSpecificPacket(this.menu.getBlockPos(), relX, relY, selectedPocketedBallType));
                       // The selection is cleared at once; the rack updates when the menu receives
                       // new pocketedBalls.
                       selectedPocketedBallType = null; 
                       return true;
                  }
                  return false;
             }
             // Rack picking exists only in mode 0 and uses a hit box 3px either side of each rack
             // position.
             if (this.menu.tableMode == 0 && canPlay) {
                 int startX = this.leftPos + 145;
                 int startY = this.topPos + 20;
                 for (int i = 0; i < this.menu.pocketedBalls.size(); i++) {
                     int bx = startX + (i % 2) * 8;
                     int by = startY + (i / 2) * 8;
                     if (mouseX >= bx - 3 && mouseX <= bx + 3 && mouseY >= by - 3 && mouseY <= by + 3) {
                         selectedPocketedBallType = this.menu.pocketedBalls.get(i);
                         return true;
                     }
                 }
             }
             if (canPlay) {
                 for (PoolTableBlockEntity.PoolBall ball : this.menu.clientBalls) {
                     if (ball.type == 0) { 
                         double bx = this.leftPos + ball.x;
                         double by = this.topPos + ball.y;
                         // A 15px radius makes the small cue ball easy to grab.
                         if (Math.sqrt(Math.pow(mouseX - bx, 2) + Math.pow(mouseY - by, 2)) < 15) {
                              // Clicked on cue ball - Start LOCAL aiming
                              if (hasCueStick()) {
                                  localAiming = true;
                                  PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundPoolAimPacket(this.menu.getBlockPos(), true, localCueAngle, localCuePower));
                              } else {
                                  // Play error sound (e.g. low pitch pling)
                                  LocalPlayer player = Minecraft.getInstance().player;
                                  if (player != null) {
                                      player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5f, 0.4f);
                                  }
                              }
                              // The click is consumed whether or not aiming started.
                              return true; 
                         }
                     }
                 }
             }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // A release only shoots if aiming began and no ball is waiting to be placed.
        if (button == 0 && localAiming && !this.menu.cueBallPocketed && selectedPocketedBallType == null) {
            // Shot! Stop aiming locally and on server
            localAiming = false;
            
            // Adjust angle by 180 degrees (PI)
            double shotAngle = localCueAngle + Math.PI;
            
            // Boost power by 10%
            double finalPower = localCuePower * 1.1;
            
            // Send Aim Update (false) to stop aiming on server
            PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundPoolAimPacket(this.menu.getBlockPos(), false, localCueAngle, localCuePower));
            
            // Send Shot Packet
            PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundPoolShotPacket(this.menu.getBlockPos(), shotAngle, finalPower));
            
            if (Minecraft.getInstance().player != null) {
                // Higher power gives a higher pitch
                // 0.8f is base, 1.2f is max (+0.4f range)
                float pitch = 0.8f + ((float) localCuePower * 0.4f);
                Minecraft.getInstance().player.playSound(JackpotSoundEvents.POOL_CUE_HIT_BALL.value(), 1.0f, pitch);
            }
            
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }
    
    @Override
    public void removed() {
        // Runs when the screen closes; an aim that is still active is ended on the server so it
        // does not stay stuck there.
        super.removed();
        if (localAiming) {
            localAiming = false;
            // Ensure we tell the server we stopped aiming if we were doing so
            PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundPoolAimPacket(this.menu.getBlockPos(), false, localCueAngle, localCuePower));
        }
        
        // Restore GUI Scale
        if (originalGuiScale != null && minecraft != null) {
            // Puts back the scale captured when the checkbox was first toggled.
            if (minecraft.options.guiScale().get() != originalGuiScale) {
                minecraft.options.guiScale().set(originalGuiScale);
                minecraft.resizeDisplay();
            }
        }
    }

    /**
     * Button that draws a custom empty box plus the vanilla tick sprite; toggling is left to the
     * onPress handler.
     */
    private class CustomCheckbox extends Button {
            public boolean selected;
        
            public CustomCheckbox(int x, int y, int width, int height, boolean selected, Tooltip tooltip, OnPress onPress) {
                // It has no text, and the tooltip passed in supplies its label.
                super(x, y, width, height, Component.empty(), onPress, Button.DEFAULT_NARRATION);
                this.selected = selected;
                this.setTooltip(tooltip);
            }
        
            @Override
            public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                // Draw the 18x18 empty button texture inset by 1px inside the 20x20 widget
                graphics.blit(BUTTON_EMPTY, this.getX() + 1, this.getY() + 1, 0.0f, 0.0f, 18, 18, 18, 18);
        
                if (selected) {
                     // Draw the vanilla checkbox sprite on top of the empty button
                     ResourceLocation sprite = this.isHoveredOrFocused() 
                            ? ResourceLocation.withDefaultNamespace("widget/checkbox_selected_highlighted") 
                            : ResourceLocation.withDefaultNamespace("widget/checkbox_selected");
                     // The highlighted sprite variant is used while the box is hovered or focused.
                     graphics.blitSprite(sprite, this.getX() + 1, this.getY() + 1, 18, 18);
                }
            }
        }
}
