/*
 * Client screen for a card-deck blackjack table that mirrors the hands, game state, mode and role
 * held by its menu. Each tick and each frame, syncHandsToQueue compares the hands with the last
 * ones seen and queues newly seen cards as pending deals. containerTick then plays them one at a
 * time on an animated dealer model, stamping each card into animatingDrawCards when it is thrown.
 * render reads that map, with the tick counter plus partial tick, to slide cards from the deck,
 * flip the dealer's hole card, hold back totals until cards land, and show buttons, status text
 * and the cost and reward items. Buttons, deck clicks and the space key send numbered action
 * packets to the server for the menu's block position.
 */
package net.elvador.jackpot.gui.screen;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.elvador.jackpot.block.entity.CardDeckBlockEntity;
import net.elvador.jackpot.entity.custom.DealerEntity;
import net.elvador.jackpot.entity.model.DealerModel;
import net.elvador.jackpot.gui.menu.BlackjackMenu;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.elvador.jackpot.registry.JackpotEntityTypes;
import net.elvador.jackpot.registry.JackpotSoundEvents;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;

public class BlackjackScreen extends AbstractContainerScreen<BlackjackMenu> {
    /**
     * Dealer skins; init picks one at random for the model drawn at the top of the screen.
     */
    private static final ResourceLocation TEXTURE_BLUE = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/entity/dealing_blue.png");
    private static final ResourceLocation TEXTURE_GREEN = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/entity/dealing_green.png");
    private static final ResourceLocation TEXTURE_RED = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/entity/dealing_red.png");
    private static final ResourceLocation TEXTURE_YELLOW = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/entity/dealing_yellow.png");
    
    /**
     * Base card size in pixels at a uiScale of 1; render and mouseClicked multiply both by
     * uiScale.
     */
    private static final int CARD_WIDTH = 36; 
    private static final int CARD_HEIGHT = 72; 
    private static final int CARDS_FIRE_TICKS_BEFORE_END = 1; // Fires the card exactly one tick before the animation finishes
    /**
     * Length of the slide from the deck to a card's seat, which drawHand measures from the tick
     * the card was fired.
     */
    private static final float CARD_SLIDE_TICKS = 6f; 
    private static final float TOTAL_UPDATE_TICKS_BEFORE_END = 2f; 

    private Button hitButton;
    private Button standButton;
    private Button dealerButton;
    private Button playerButton;
    
    /**
     * Maps "p_" or "d_", the hand index, "_" and the card string to the tick the card was fired,
     * so a different card at the same index gets a fresh key; drawHand removes entries once their
     * slide ends.
     */
    private final Map<String, Integer> animatingDrawCards = new HashMap<>();
    /**
     * Last hands queued for animation, compared on every sync to spot new cards or a new round.
     */
    private java.util.List<String> previousPlayerHand = new java.util.ArrayList<>();
    private java.util.List<String> previousDealerHand = new java.util.ArrayList<>();
    /**
     * Starts at -1 so the first sync can never see the 1 to 0 change that starts the hole-card
     * flip.
     */
    private int previousGameState = -1;
    /**
     * Tick the dealer's second card began flipping; 0 means no flip, and a new round resets it to
     * 0.
     */
    private int dealerFlipStartTick = 0;

    /**
     * Client-only dealer entity that is never added to the world; it only feeds position and
     * tickCount to the model.
     */
    private DealerEntity dummyDealer;
    private DealerModel<DealerEntity> dealerModel;
    /**
     * Counts container ticks on this screen and is the clock for every animation here.
     */
    private int dummyTickCount = 0;

    /**
     * One card waiting for the dealer's throw: which hand, its index in that hand and the card
     * string.
     */
    private static class PendingDeal {
        boolean isPlayer;
        int index;
        String card;
        /**
         * Set once the card has been stamped into animatingDrawCards, after which it no longer
         * counts as queued.
         */
        boolean cardFired;
        PendingDeal(boolean isPlayer, int index, String card) {
            this.isPlayer = isPlayer; this.index = index; this.card = card; this.cardFired = false;
        }
    }
    
    /**
     * FIFO of cards still to be dealt; containerTick takes from the front.
     */
    private final java.util.List<PendingDeal> pendingDeals = new java.util.ArrayList<>();
    /**
     * Deal whose throw animation is running, or null between deals.
     */
    private PendingDeal currentDeal = null;
    private int currentAnimTicksElapsed = 0;
    private int currentAnimTotalTicks = 0;
    /**
     * Name passed to the dealer model; the fix_bow and idle names also drive the tick counting at
     * the end of containerTick.
     */
    private String currentAnimType = "";
    /**
     * Alternates the right and middle throws and is not reset between rounds, so the alternation
     * carries on.
     */
    private int dealingCycle = 0; 
    /**
     * True while the last tick was dealing, so the end of dealing is handled exactly once.
     */
    private boolean wasDealing = false;
    /**
     * True while any card is queued or being thrown; it disables buttons, deck clicks and the
     * space key.
     */
    private boolean isDealingQueueBlocking = false;
    private ResourceLocation activeDealerTexture = TEXTURE_BLUE;

    public BlackjackScreen(BlackjackMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The screen draws no container panel, so it is given no image size.
        this.imageWidth = 0;
        this.imageHeight = 0;
    }

    @Override
    protected void init() {
        super.init();
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // The skin is picked again each time init runs.
        if (this.minecraft != null && this.minecraft.level != null) {
            ResourceLocation[] textures = {TEXTURE_BLUE, TEXTURE_GREEN, TEXTURE_RED, TEXTURE_YELLOW};
            this.activeDealerTexture = textures[this.minecraft.level.random.nextInt(textures.length)];
        }

        // Hit button; in mode 0 it also deals or replays, and render sets its label each frame.
        // Sends action 0.
        this.hitButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.blackjack.button.deal"), 
                button -> PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundBlackjackActionPacket(menu.getBlockPos(), 0)))
                .bounds(centerX - 65, this.height - 30, 60, 20).build());
        
        // Stand button, sending action 1.
        this.standButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.blackjack.button.stand"), 
                button -> PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundBlackjackActionPacket(menu.getBlockPos(), 1)))
                .bounds(centerX + 5, this.height - 30, 60, 20).build());

        // Role picker buttons, shown only in mode 1 with role 0; dealer sends action 4 and player
        // sends action 5.
        this.dealerButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.blackjack.button.play_dealer"),
                button -> PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundBlackjackActionPacket(menu.getBlockPos(), 4)))
                .bounds(centerX - 65, centerY - 25, 130, 20).build());

        this.playerButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.jackpot.blackjack.button.play_player"),
                button -> PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundBlackjackActionPacket(menu.getBlockPos(), 5)))
                .bounds(centerX - 65, centerY + 5, 130, 20).build());

        // Action 2 is sent once when the screen opens, with no user input.
        PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundBlackjackActionPacket(menu.getBlockPos(), 2));
    }

    /**
     * Brings the animation queue up to date with the menu's hands and starts the hole-card flip
     * when the game state goes from 1 to 0. Called from both containerTick and render, so it must
     * stay cheap and idempotent: a second call with unchanged hands adds nothing.
     */
    private void syncHandsToQueue() {
        if (this.previousGameState == 1 && menu.gameState == 0) {
            this.dealerFlipStartTick = dummyTickCount;
            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.playSound(JackpotSoundEvents.DEALER_CARD_SLIDE.value(), 1.0f, 1.0f);
            }
        }
        this.previousGameState = menu.gameState;

        // A new round is recognised when either hand no longer begins with the cards seen before.
        // The queue is then rebuilt from scratch in table order: player 0, dealer 0, player 1, dealer 1.
        if (!menu.playerHand.isEmpty() && (previousPlayerHand.isEmpty() || !startsWith(menu.playerHand, previousPlayerHand) || !startsWith(menu.dealerHand, previousDealerHand))) {
            // A new round drops all running and queued animations before rebuilding the queue.
            this.animatingDrawCards.clear();
            pendingDeals.clear();
            currentDeal = null;
            
            // Only the first two cards of each hand are queued here; later cards are recorded as
            // seen below and so are drawn at once without a throw.
            if (menu.playerHand.size() >= 1) pendingDeals.add(new PendingDeal(true, 0, menu.playerHand.get(0)));
            if (menu.dealerHand.size() >= 1) pendingDeals.add(new PendingDeal(false, 0, menu.dealerHand.get(0)));
            if (menu.playerHand.size() >= 2) pendingDeals.add(new PendingDeal(true, 1, menu.playerHand.get(1)));
            if (menu.dealerHand.size() >= 2) pendingDeals.add(new PendingDeal(false, 1, menu.dealerHand.get(1)));
            
            previousPlayerHand = new java.util.ArrayList<>(menu.playerHand);
            previousDealerHand = new java.util.ArrayList<>(menu.dealerHand);
            // Clears any flip from the last round so the new dealer card is not drawn flipping.
            this.dealerFlipStartTick = 0;
        } else {
            // Within a round only the indices beyond the old size are queued; for example a player
            // hand growing from 2 to 3 cards queues just index 2.
            if (!menu.playerHand.equals(previousPlayerHand)) {
                for (int i = previousPlayerHand.size(); i < menu.playerHand.size(); i++) {
                    pendingDeals.add(new PendingDeal(true, i, menu.playerHand.get(i)));
                }
                previousPlayerHand = new java.util.ArrayList<>(menu.playerHand);
            }
            if (!menu.dealerHand.equals(previousDealerHand)) {
                for (int i = previousDealerHand.size(); i < menu.dealerHand.size(); i++) {
                    pendingDeals.add(new PendingDeal(false, i, menu.dealerHand.get(i)));
                }
                previousDealerHand = new java.util.ArrayList<>(menu.dealerHand);
            }
        }
        
        // Recomputed so render sees the blocking state right after new cards are queued.
        isDealingQueueBlocking = !pendingDeals.isEmpty() || currentDeal != null;
    }

    /** Whether the hand still begins with the cards seen before, as it does while a round only adds cards. */
    private static boolean startsWith(java.util.List<String> hand, java.util.List<String> seen) {
        // For example, hand [a, b, c] starts with [a, b] and holds, but not with [a, x] or with a
        // longer seen list.
        return hand.size() >= seen.size() && hand.subList(0, seen.size()).equals(seen);
    }

    /**
     * Runs the dealing state machine once per tick: start the next deal, advance it, then choose
     * the dealer's rest animation once the queue is empty.
     */
    @Override
    protected void containerTick() {
        super.containerTick();
        // Advanced before syncing so a flip start or fired card is stamped with this tick's
        // number.
        dummyTickCount++;
        
        syncHandsToQueue();

        // 1. Trigger next card draw
        if (currentDeal == null && !pendingDeals.isEmpty()) {
            // Deals start only when no deal is running, so cards are thrown strictly one after
            // another in queue order.
            currentDeal = pendingDeals.remove(0);
            currentAnimTicksElapsed = 0;

            // The player's first card uses the left-hand motion; all others alternate right and middle
            if (currentDeal.index == 0 && currentDeal.isPlayer) {
                currentAnimType = "left";
                currentAnimTotalTicks = 8;
            } else {
                // Every deal except the player's first card takes the next step of the cycle; in a
                // fresh round the order is player 0 left, dealer 0 right, player 1 middle, dealer
                // 1 right, if the cycle is even at the start.
                int cycle = dealingCycle % 2;
                if (cycle == 0) {
                    currentAnimType = "right";
                    currentAnimTotalTicks = 8;
                } else {
                    currentAnimType = "middle";
                    currentAnimTotalTicks = 7; // Slightly faster visual cadence
                }
                // Only the right and middle throws advance the cycle; the left throw leaves it
                // alone.
                dealingCycle++;
            }

            // The model may still be null if no frame has rendered yet; the deal then proceeds
            // with no model animation.
            if (this.dealerModel != null) {
                this.dealerModel.playDealingAnim(currentAnimType, dummyTickCount);
            }
            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.playSound(JackpotSoundEvents.DEALER_CARD_SLIDE.value(), 1.0f, 1.0f);
            }
        }

        // 2. Animate active deal routine
        if (currentDeal != null) {
            // Incremented in the same tick the deal starts, so an 8-tick throw fires its card on
            // its 7th tick and ends on its 8th.
            currentAnimTicksElapsed++;
            
            // Fire card one tick before the animation finishes
            if (currentAnimTicksElapsed >= (currentAnimTotalTicks - CARDS_FIRE_TICKS_BEFORE_END) && !currentDeal.cardFired) {
                // Same key format as drawHand and isCardVisibleAndArrived use, so the card starts
                // its slide from this tick.
                String animKey = (currentDeal.isPlayer ? "p_" : "d_") + currentDeal.index + "_" + currentDeal.card;
                this.animatingDrawCards.put(animKey, dummyTickCount);
                currentDeal.cardFired = true;
            }

            // Clear card when animation completely finishes
            if (currentAnimTicksElapsed >= currentAnimTotalTicks) {
                // The next queued deal can start on the following tick.
                currentDeal = null;
            }
        }

        // 3. Gating: once dealing ends, play either the bow fix or the idle animation
        isDealingQueueBlocking = !pendingDeals.isEmpty() || currentDeal != null;

        // Runs only on the first tick after dealing ends; there is a 10% chance of the 25-tick bow
        // fix, otherwise the 10-tick idle.
        if (!isDealingQueueBlocking && wasDealing) {
            if (this.minecraft != null && this.minecraft.level != null && this.minecraft.level.random.nextFloat() < 0.10f) {
                this.currentAnimType = "fix_bow";
                this.currentAnimTotalTicks = 25;
                this.currentAnimTicksElapsed = 0;
                if (this.dealerModel != null) this.dealerModel.playDealingAnim("fix_bow", dummyTickCount);
            } else {
                this.currentAnimType = "idle";
                this.currentAnimTotalTicks = 10;
                this.currentAnimTicksElapsed = 0;
                if (this.dealerModel != null) this.dealerModel.playDealingAnim("idle", dummyTickCount);
            }
            // Cleared so the choice above is made once per dealing burst.
            wasDealing = false;
        } else if (isDealingQueueBlocking) {
            wasDealing = true;
        }

        // Track the bow fix duration and fall back to idle when it ends
        if (currentAnimType.equals("fix_bow")) {
            // A counter for the bow fix, which goes to idle after 25 ticks; deal animations do not
            // use these two blocks.
            currentAnimTicksElapsed++;
            if (currentAnimTicksElapsed >= currentAnimTotalTicks) {
                this.currentAnimType = "idle";
                this.currentAnimTotalTicks = 10;
                this.currentAnimTicksElapsed = 0;
                if (this.dealerModel != null) this.dealerModel.playDealingAnim("idle", dummyTickCount);
            }
        }

        // Switch to the idle holding pose once the idle animation has run
        if (currentAnimType.equals("idle")) {
            // After the 10-tick idle the model stays in idle_hold until the next deal.
            currentAnimTicksElapsed++;
            if (currentAnimTicksElapsed >= currentAnimTotalTicks) {
                this.currentAnimType = "idle_hold";
                if (this.dealerModel != null) this.dealerModel.playDealingAnim("idle_hold", dummyTickCount);
            }
        }
    }

    /**
     * Scores a hand from card strings of the form rank_rest, ignoring a "#cheat" marker. Face
     * cards and 10 count 10, numeric ranks their number, and each ace 11 until the total passes
     * 21, when aces drop to 1 one at a time. For example ace, king, ace gives 32, then 22, then
     * 12.
     */
    private int getBlackjackValue(java.util.List<String> hand) {
        int total = 0; int aces = 0;
        for (String card : hand) {
            // The marker is stripped first so a flagged card scores like its plain form.
            String cleanCard = card.replace("#cheat", "");
            String[] parts = cleanCard.split("_");
            // A string with no underscore adds nothing, and so does a rank that is not a number or
            // a known name.
            if (parts.length < 2) continue;
            String rank = parts[0];
            if (rank.equals("jack") || rank.equals("queen") || rank.equals("king") || rank.equals("10")) total += 10;
            else if (rank.equals("ace")) { total += 11; aces++; }
            else { try { total += Integer.parseInt(rank); } catch (NumberFormatException e) {} }
        }
        // Each pass turns one ace from 11 into 1, stopping once the total is 21 or less or no aces
        // are left.
        while (total > 21 && aces > 0) { total -= 10; aces--; }
        return total;
    }

    /**
     * A card is still queued while it waits in pendingDeals, or while it is the current deal and
     * not yet fired; queued cards are neither drawn nor counted.
     */
    private boolean isCardInQueue(boolean isPlayer, int index) {
        if (currentDeal != null && currentDeal.isPlayer == isPlayer && currentDeal.index == index && !currentDeal.cardFired) return true;
        for (PendingDeal pd : pendingDeals) if (pd.isPlayer == isPlayer && pd.index == index) return true;
        return false;
    }

    /**
     * Tells render whether a card counts toward the shown total: it must be out of the queue and,
     * if it is sliding, at least 4 ticks into its 6-tick slide, so the total changes after the
     * face shows.
     */
    private boolean isCardVisibleAndArrived(boolean isPlayer, int index, String card, float currentTickTime) {
        if (isCardInQueue(isPlayer, index)) return false;
        
        String animKey = (isPlayer ? "p_" : "d_") + index + "_" + card;
        if (animatingDrawCards.containsKey(animKey)) {
            int startTick = animatingDrawCards.get(animKey);
            // A fire tick ahead of the render clock means the card has not been thrown yet this
            // frame.
            if (currentTickTime < startTick) return false; 
            float timeSinceStart = currentTickTime - startTick;
            if (timeSinceStart < 4f) return false; // Hidden for 4 ticks (approx 0.2s)
        }
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicking the deck draws a card, but only for role 1 in mode 1, with the left button and
        // while no deal is playing.
        if (!isDealingQueueBlocking && menu.blackjackMode == 1 && menu.role == 1 && button == 0) {
            // Scales with screen height, clamped to 0.5–1.5; at a height of 500 the scale is 1 and
            // cards are 36 by 72.
            float uiScale = Math.min(1.5f, Math.max(0.5f, this.height / 500f));
            int cardW = (int) (CARD_WIDTH * uiScale);
            int cardH = (int) (CARD_HEIGHT * uiScale);
            int centerX = this.width / 2;
            // Same deck pile position as drawn in render
            int deckX = centerX - (cardW / 2) + (int)(110 * uiScale);
            int deckY = (int) (this.height * 0.3f);
    
            // The deck is drawn turned 90 degrees about its centre, so its hit box swaps width and
            // height; at width 800 and height 500 it spans x 474–546 and y 168–204.
            int rotatedDeckLeft = deckX + (cardW / 2) - (cardH / 2);
            int rotatedDeckRight = deckX + (cardW / 2) + (cardH / 2);
            int rotatedDeckTop = deckY + (cardH / 2) - (cardW / 2);
            int rotatedDeckBottom = deckY + (cardH / 2) + (cardW / 2);
    
            if (mouseX >= rotatedDeckLeft && mouseX <= rotatedDeckRight && mouseY >= rotatedDeckTop && mouseY <= rotatedDeckBottom) {
                PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundBlackjackActionPacket(menu.getBlockPos(), 3));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Space is a keyboard shortcut for the same draw action as clicking the deck.
        if (!isDealingQueueBlocking && menu.blackjackMode == 1 && menu.role == 1 && keyCode == InputConstants.KEY_SPACE) {
            // Same draw action, 3, as the deck click, and under the same conditions.
            PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundBlackjackActionPacket(menu.getBlockPos(), 3));
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Synced again here so a frame drawn between ticks does not show cards the queue has not
        // taken yet.
        syncHandsToQueue();

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        // Tick counter plus partial tick gives smooth positions between ticks.
        float currentTickTime = dummyTickCount + partialTick;
        
        // Must match the layout in mouseClicked so the deck hit box lines up with the drawn deck.
        float uiScale = Math.min(1.5f, Math.max(0.5f, this.height / 500f));
        int cardW = (int) (CARD_WIDTH * uiScale);
        int cardH = (int) (CARD_HEIGHT * uiScale);
        
        int deckX = centerX - (cardW / 2) + (int)(110 * uiScale);
        int deckY = (int) (this.height * 0.3f);
        
        // Rows are fractions of the height: dealer cards at 42%, player cards at 70%, dealer model
        // at 23%.
        int dealerY = (int) (this.height * 0.42f);
        int playerY = (int) (this.height * 0.70f);

        int dealerModelY = (int) (this.height * 0.23f);

        // Before a role is chosen in mode 1, only the two role buttons and a prompt are drawn.
        if (menu.blackjackMode == 1 && menu.role == 0) {
            hitButton.visible = false;
            standButton.visible = false;
            dealerButton.visible = true;
            playerButton.visible = true;
            super.render(guiGraphics, mouseX, mouseY, partialTick);
            guiGraphics.drawCenteredString(font, Component.translatable("gui.jackpot.blackjack.select_role").getString(), centerX, centerY - 45, 0xFFFFFF);
            return;
        } else {
            dealerButton.visible = false;
            playerButton.visible = false;
        }

        // While cards are still being dealt the hit and stand buttons stay disabled.
        boolean canInteract = !isDealingQueueBlocking;

        if (menu.blackjackMode == 1) {
            if (menu.role == 1) { 
                hitButton.visible = false; standButton.visible = false;
            } else if (menu.role == 2) { 
                hitButton.visible = true; standButton.visible = true;
                // Role 2 gets hit and stand, disabled between rounds and after a hit request or a
                // stand is pending.
                if (menu.gameState == 0) { hitButton.active = false; standButton.active = false; } 
                else {
                    hitButton.setMessage(Component.translatable("gui.jackpot.blackjack.button.hit"));
                    // Hitting is blocked at 21 or more, counted over the whole hand rather than
                    // the cards visible so far.
                    hitButton.active = canInteract && !menu.playerWantsHit && !menu.playerStood && getBlackjackValue(menu.playerHand) < 21;
                    standButton.active = canInteract && !menu.playerWantsHit && !menu.playerStood;
                }
            } else { hitButton.visible = false; standButton.visible = false; }
        } else { 
            // In mode 0 the hit button starts and restarts rounds: its label is deal before any
            // card, then play again.
            hitButton.visible = true; standButton.visible = true;
            if (menu.gameState == 0) {
                hitButton.setMessage(Component.translatable(menu.playerHand.isEmpty() ? "gui.jackpot.blackjack.button.deal" : "gui.jackpot.blackjack.button.play_again"));
                hitButton.active = canInteract; standButton.active = false;
            } else {
                hitButton.setMessage(Component.translatable("gui.jackpot.blackjack.button.hit"));
                hitButton.active = canInteract && (getBlackjackValue(menu.playerHand) < 21); standButton.active = canInteract;
            }
        }

        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Render Dealer Model at the TOP
        if (this.dealerModel == null && this.minecraft != null) {
            // Model and dummy entity are created lazily on the first frame that has a client and a
            // level.
            this.dealerModel = new DealerModel<>(this.minecraft.getEntityModels().bakeLayer(DealerModel.LAYER_LOCATION));
            this.dealerModel.setLegsVisible(false);
        }
        if (this.dummyDealer == null && this.minecraft != null && this.minecraft.level != null) {
            this.dummyDealer = JackpotEntityTypes.DEALER.get().create(this.minecraft.level);
        }
        if (this.dummyDealer != null && this.dealerModel != null && this.minecraft.player != null) {
            // Placed 3 blocks from the player with its rotation and previous position pinned, so
            // no interpolation moves it between frames.
            this.dummyDealer.setPos(this.minecraft.player.getX(), this.minecraft.player.getY(), this.minecraft.player.getZ() - 3.0D);
            this.dummyDealer.xo = this.dummyDealer.getX(); this.dummyDealer.yo = this.dummyDealer.getY(); this.dummyDealer.zo = this.dummyDealer.getZ();
            this.dummyDealer.yBodyRot = 0; this.dummyDealer.yBodyRotO = 0;
            // tickCount follows this screen's clock so its animations line up with dummyTickCount.
            this.dummyDealer.tickCount = dummyTickCount; 

            // The part time is currentTickTime; limb swing and head angles are all zero.
            this.dealerModel.setupAnim(this.dummyDealer, 0, 0, currentTickTime, 0, 0);
            float modelScale = this.height / 4.5f; 
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(centerX - 5, dealerModelY, 50f);
            // The negative Y scale and the 180-degree turns make the model upright and facing the
            // viewer in GUI space, where Y grows downward.
            guiGraphics.pose().scale(modelScale, -modelScale, modelScale);
            guiGraphics.pose().mulPose(Axis.XP.rotationDegrees(10f));
            guiGraphics.pose().mulPose(Axis.YP.rotationDegrees(180f));
            guiGraphics.pose().mulPose(Axis.ZN.rotationDegrees(180f));
            // Inventory-style entity lighting for the model, switched back to item lighting right
            // after.
            Lighting.setupForEntityInInventory();
            VertexConsumer vertexconsumer = guiGraphics.bufferSource().getBuffer(RenderType.entityTranslucent(this.activeDealerTexture));
            // Full brightness lights the model evenly, whatever the world light at the player is.
            this.dealerModel.renderToBuffer(guiGraphics.pose(), vertexconsumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
            // Flushed before the lighting is restored so the model's buffered vertices are drawn
            // with entity lighting.
            guiGraphics.flush();
            Lighting.setupFor3DItems();
            guiGraphics.pose().popPose();
        }

        // Deck bump while a cheat card is being drawn (sine offset up/left)
        boolean hasCheatAnim = false;
        float cheatT = 0;
        // While any cheat-marked card is in its first 6 ticks after firing, the deck bumps up and
        // left along a half sine.
        for (Map.Entry<String, Integer> entry : this.animatingDrawCards.entrySet()) {
            if (entry.getKey().contains("#cheat")) {
                float elapsedTicks = currentTickTime - entry.getValue();
                if (elapsedTicks >= 0f && elapsedTicks < 6f) {
                    hasCheatAnim = true; cheatT = elapsedTicks / 6f; break;
                }
            }
        }
        
        ResourceLocation deckTex = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/cards/back.png");
        int currentDeckX = deckX; int currentDeckY = deckY;
        if (hasCheatAnim) {
            // The bump peaks mid-way: at 3 ticks cheatT is 0.5 and the deck moves 6·uiScale up and
            // 3·uiScale left.
            currentDeckY -= (int)(Math.sin(cheatT * Math.PI) * (6f * uiScale));
            currentDeckX -= (int)(Math.sin(cheatT * Math.PI) * (3f * uiScale));
        }
        
        guiGraphics.pose().pushPose();
        // Translating to the centre before the 90-degree turn rotates the deck in place.
        guiGraphics.pose().translate(currentDeckX + (cardW / 2f), currentDeckY + (cardH / 2f), 0f);
        guiGraphics.pose().mulPose(Axis.ZP.rotationDegrees(90f));
        guiGraphics.blit(deckTex, -cardW / 2, -cardH / 2, 0, 0, cardW, cardH, cardW, cardH);
        guiGraphics.pose().popPose();
        
        // The hole card is hidden during play except for role 1 in mode 1.
        boolean hideDealerCard = menu.gameState == 1 && (menu.blackjackMode == 0 || menu.role != 1);
        drawHand(guiGraphics, menu.dealerHand, centerX, dealerY, hideDealerCard, false, deckX, deckY, currentTickTime, cardW, cardH);
        drawHand(guiGraphics, menu.playerHand, centerX, playerY, false, true, deckX, deckY, currentTickTime, cardW, cardH);
        
        // Totals use only cards that have landed, so they never run ahead of the animation.
        java.util.List<String> visibleDealerHand = new java.util.ArrayList<>();
        for(int i=0; i<menu.dealerHand.size(); i++) if (isCardVisibleAndArrived(false, i, menu.dealerHand.get(i), currentTickTime)) visibleDealerHand.add(menu.dealerHand.get(i));
        
        java.util.List<String> visiblePlayerHand = new java.util.ArrayList<>();
        for(int i=0; i<menu.playerHand.size(); i++) if (isCardVisibleAndArrived(true, i, menu.playerHand.get(i), currentTickTime)) visiblePlayerHand.add(menu.playerHand.get(i));

        if (!visibleDealerHand.isEmpty()) {
            String dealerTotalText;
            // While the hole card is hidden, only the first visible card's value is shown.
            if (menu.gameState == 1 && visibleDealerHand.size() >= 1 && (menu.blackjackMode == 0 || menu.role != 1)) {
                int firstCardVal = getBlackjackValue(visibleDealerHand.subList(0, 1));
                dealerTotalText = Component.translatable("gui.jackpot.blackjack.dealer_total_hidden", firstCardVal).getString();
            } else {
                dealerTotalText = Component.translatable("gui.jackpot.blackjack.dealer_total", getBlackjackValue(visibleDealerHand)).getString();
            }
            guiGraphics.drawCenteredString(font, dealerTotalText, centerX, dealerY + cardH + Math.max(2, (int)(6 * uiScale)), 0xFFFFFF);
        }

        if (!visiblePlayerHand.isEmpty()) {
            int playerTotal = getBlackjackValue(visiblePlayerHand);
            guiGraphics.drawCenteredString(font, Component.translatable("gui.jackpot.blackjack.player_total", playerTotal).getString(), centerX, playerY - Math.max(8, (int)(18 * uiScale)), 0xFFFFFF);
        }

        if (!menu.message.isEmpty()) { 
            // The message sits midway between the bottom of the dealer's cards and the top of the
            // player's row.
            int messageY = (dealerY + cardH + playerY) / 2 - 4;
            guiGraphics.drawCenteredString(font, menu.message, centerX, messageY, 0xFFD700); 
        }
        
        if (menu.blackjackMode == 1) {
            if (menu.role == 1) { 
                String status; 
                if (menu.gameState == 0) status = Component.translatable("gui.jackpot.blackjack.status.press_to_deal").getString();
                else if (menu.playerWantsHit) status = Component.translatable("gui.jackpot.blackjack.status.player_hit").getString(); 
                else if (menu.playerStood) status = Component.translatable("gui.jackpot.blackjack.status.player_stood").getString(); 
                else status = Component.translatable("gui.jackpot.blackjack.status.waiting_player").getString(); 
                guiGraphics.drawCenteredString(font, status, centerX, this.height - 20, 0xFFD700);
            } else if (menu.role == 2) { 
                if (menu.gameState == 0 || menu.playerWantsHit || menu.playerStood) 
                    guiGraphics.drawCenteredString(font, Component.translatable("gui.jackpot.blackjack.status.waiting_dealer").getString(), centerX, this.height - 50, 0xFFFFFF); 
            } else { 
                guiGraphics.drawCenteredString(font, Component.translatable("gui.jackpot.blackjack.status.spectating").getString(), centerX, this.height - 20, 0xAAAAAA); 
            }
        }

        if (this.minecraft != null && this.minecraft.level != null) {
            BlockEntity be = this.minecraft.level.getBlockEntity(menu.getBlockPos());
            // Cost and reward items are shown only in mode 0 and only when the block at the menu's
            // position is a card deck.
            if (be instanceof CardDeckBlockEntity deckBE && menu.blackjackMode == 0) {
                int costX = 15; 
                int costY = this.height - 40; 
                int rewardX = 15; 
                int rewardY = this.height - 70; 

                ItemStack cost = deckBE.getPlayCost(); 
                ItemStack reward = deckBE.getReward();
                
                if (!cost.isEmpty()) { 
                    guiGraphics.renderItem(cost, costX, costY); 
                    guiGraphics.renderItemDecorations(font, cost, costX, costY); 
                    if (mouseX >= costX && mouseX <= costX + 16 && mouseY >= costY && mouseY <= costY + 16) guiGraphics.renderTooltip(font, cost, mouseX, mouseY); 
                    guiGraphics.drawString(font, Component.translatable("gui.jackpot.blackjack.cost").getString(), costX - 3, costY - 12, 0xDDDDDD, false); 
                    // Totals every inventory stack matching the cost's item and components; stacks
                    // of 64 and 10 give 138.
                    int availableCount = 0;
                    if (this.minecraft.player != null) { 
                        for (int i = 0; i < this.minecraft.player.getInventory().getContainerSize(); i++) { 
                            ItemStack invStack = this.minecraft.player.getInventory().getItem(i); 
                            if (ItemStack.isSameItemSameComponents(invStack, cost)) availableCount += invStack.getCount(); 
                        } 
                        guiGraphics.drawString(font, Component.translatable("gui.jackpot.blackjack.available", availableCount).getString(), costX + 22, costY + 4, 0xAAAAAA, false); 
                    }
                }
                if (!reward.isEmpty()) { 
                    guiGraphics.renderItem(reward, rewardX, rewardY); 
                    guiGraphics.renderItemDecorations(font, reward, rewardX, rewardY); 
                    if (mouseX >= rewardX && mouseX <= rewardX + 16 && mouseY >= rewardY && mouseY <= rewardY + 16) guiGraphics.renderTooltip(font, reward, mouseX, mouseY); 
                    guiGraphics.drawString(font, Component.translatable("gui.jackpot.blackjack.reward").getString(), rewardX - 10, rewardY - 12, 0xDDDDDD, false); 
                }
            }
        }
    }

    /**
     * Lays a hand out centred on centerX and draws each card that has left the queue, sliding
     * newly fired cards from the deck and flipping the dealer's second card when a round ends.
     */
    private void drawHand(GuiGraphics guiGraphics, java.util.List<String> hand, int centerX, int yPos, boolean hideSecond, boolean isPlayer, int deckX, int deckY, float currentTickTime, int cardW, int cardH) {
        if (hand == null || hand.isEmpty()) return;
        
        int spacing = cardW + 5; 
        // For example 3 cards 36 wide give spacing 41 and start at centerX − 61 + 2, placing them
        // at centerX − 59, − 18 and + 23.
        int startX = centerX - (hand.size() * spacing / 2) + 2;
        
        for (int i = 0; i < hand.size(); i++) {
            // Queued cards leave a gap at their seat until fired.
            if (isCardInQueue(isPlayer, i)) continue;

            String card = hand.get(i); 
            String cleanCard = card.replace("#cheat", "");
            
            // The flip runs for 8 ticks on the dealer's second card once the game state returns to
            // 0, for viewers who had it hidden.
            boolean isFlipping = !isPlayer && i == 1 && (currentTickTime - dealerFlipStartTick) < 8f && menu.gameState == 0 && dealerFlipStartTick > 0 && (menu.blackjackMode == 0 || menu.role != 1);
            // For the first 4 ticks of the flip the card still shows its back.
            boolean hidden = (hideSecond && i == 1) || (isFlipping && (currentTickTime - dealerFlipStartTick) < 4f); 
            
            String texName = hidden ? "back" : cleanCard; 
            
            String animKey = (isPlayer ? "p_" : "d_") + i + "_" + card;
            int targetX = startX + i * spacing; 
            int targetY = yPos;
            int renderX = targetX; 
            int renderY = targetY;

            if (animatingDrawCards.containsKey(animKey)) {
                int startTick = animatingDrawCards.get(animKey);
                // The card is skipped until the render clock reaches its fire tick.
                if (currentTickTime < startTick) continue; 
                float elapsed = currentTickTime - startTick;
                
                // Cubic ease-out: at half time t is 0.875, so the card is already 87.5% of the way
                // to its seat.
                if (elapsed < CARD_SLIDE_TICKS) {
                    float t = elapsed / CARD_SLIDE_TICKS; 
                    t = 1 - (float) Math.pow(1 - t, 3); // Cubic ease out
                    renderX = (int)(deckX + (targetX - deckX) * t); 
                    renderY = (int)(deckY + (targetY - deckY) * t);
                    // The back shows for the first half of the slide, then the face.
                    if (elapsed < CARD_SLIDE_TICKS / 2) texName = "back";
                } else {
                    // Once the slide ends the entry is removed, and later frames draw the card
                    // straight at its seat.
                    animatingDrawCards.remove(animKey);
                }
            }

            ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/cards/" + texName + ".png");
            
            guiGraphics.pose().pushPose();
            // The card is placed by its horizontal centre so the flip scale squeezes it about that
            // line.
            guiGraphics.pose().translate(renderX + cardW / 2f, renderY, 0f);
            
            if (isFlipping) {
                float t = (currentTickTime - dealerFlipStartTick) / 8f;
                // Width follows |cos(πt)|: full at the start, narrowest at 4 ticks where the face
                // replaces the back, full again at 8; the 0.01 floor keeps the scale above zero.
                float scaleX = (float) Math.max(0.01, Math.abs(Math.cos(t * Math.PI)));
                guiGraphics.pose().scale(scaleX, 1f, 1f);
            }
            
            guiGraphics.blit(tex, -cardW / 2, 0, 0, 0, cardW, cardH, cardW, cardH); 
            guiGraphics.pose().popPose();
        }
    }

    /**
     * No container panel is drawn.
     */
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) { }

    /**
     * Dims the world behind the table with a half-transparent black fill.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) { 
        guiGraphics.fill(0, 0, this.width, this.height, 0x80000000); 
    }

    /**
     * Title and inventory labels are not drawn.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) { }
}
