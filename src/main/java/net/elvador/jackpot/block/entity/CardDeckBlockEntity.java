/*
 * Keeps the state of a card-deck block that works either as a free-form card table or as a
 * blackjack table, and opens the matching menu. On the server, handleTableAction and
 * handleBlackjackAction receive player actions and change the shared deck, the table cards, the
 * per-player hands and the two blackjack hands. They then send packets to each player whose open
 * menu points at this block's position. Blackjack has a PvE mode, where the server deals and
 * settles each round, and a PvP mode, where a seated dealer moves the game forward one step at a
 * time. An optional play cost and reward move between the player's inventory and either a linked
 * container or, in infinite mode, nowhere. Saving writes every card into one list, held or not,
 * and loading takes the blackjack hands back out of it.
 */
package net.elvador.jackpot.block.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.elvador.jackpot.gui.menu.BlackjackMenu;
import net.elvador.jackpot.gui.menu.CardTableMenu;
import net.elvador.jackpot.item.CardDeckItem;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.elvador.jackpot.registry.JackpotBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class CardDeckBlockEntity extends BlockEntity implements MenuProvider {

    public static final Map<UUID, BlockPos> PENDING_LINKS = new HashMap<>();

    /**
     * The draw pile. The top of the deck is the last element, since draws use remove(size - 1),
     * and the bottom is index 0, where returned cards go with add(0, ...). It starts as a copy of
     * FULL_DECK in that list's order.
     */
    private List<String> cards = new ArrayList<>(CardDeckItem.FULL_DECK);
    /**
     * Cards lying on the table, each with its position and face-up flag. Table actions 2, 3, 4 and
     * 7 address them by list index, so removing one shifts the index of every later card.
     */
    private List<JackpotPacketHandler.TableCard> tableCards = new ArrayList<>();
    /**
     * Table-mode hands keyed by player UUID. An entry is created on a player's first table action
     * other than 6, and returnHand removes it.
     */
    private final Map<UUID, List<String>> playerHands = new HashMap<>();

    private UUID ownerId = null;
    private int tableMode = 0;
    /**
     * 0 is PvE, and any other value takes the PvP branch of handleBlackjackAction.
     * handlePlayerLeft only acts when this is exactly 1.
     */
    private int blackjackMode = 0;
    /**
     * Only popCard reads this, and only while blackjackMode is 0.
     */
    private int difficultyMode = 0; // 0 = Fair, 1 = Cheating Dealer

    // Game State
    private List<String> blackjackPlayerHand = new ArrayList<>();
    private List<String> blackjackDealerHand = new ArrayList<>();
    /**
     * 0 means no round is running or the last one has been settled; 1 means the player's turn. PvP
     * also stays in 1 while the dealer draws step by step.
     */
    private int blackjackGameState = 0;
    /**
     * Stored as already-resolved text from getString on the server and sent to clients as a plain
     * string.
     */
    private String blackjackMessage = "";

    // PVP Specific State
    private UUID pvpDealer = null;
    private UUID pvpPlayer = null;
    /**
     * Set by the seated player's action 0 and used up by the dealer's next action 3, which deals
     * one card and clears it.
     */
    private boolean pvpPlayerWantsHit = false;
    /**
     * Once set, the player's action 0 no longer requests hits. Dealer action 3 then draws for the
     * dealer instead.
     */
    private boolean pvpPlayerStood = false;

    // PVE: the player who dealt the running round, the only one who plays it
    private UUID pvePlayer = null;

    /**
     * When true, payment takes the cost but stores it nowhere, and wins spawn the reward without
     * drawing on any container.
     */
    public boolean infiniteRewards = false;
    /**
     * An empty stack means no cost. The same holds for the reward below.
     */
    private ItemStack playCost = ItemStack.EMPTY;
    private ItemStack reward = ItemStack.EMPTY;
    @Nullable
    private BlockPos linkedContainerPos = null;

    public CardDeckBlockEntity(BlockPos pos, BlockState blockState) {
        super(JackpotBlockEntities.CARD_DECK.get(), pos, blockState);
    }

    public boolean isInfiniteRewards() {
        return infiniteRewards;
    }

    public ItemStack getPlayCost() {
        return playCost;
    }

    public void setPlayCost(ItemStack stack) {
        // Only marks the block for saving. Unlike setConfig, no block update is sent to clients.
        this.playCost = stack;
        setChanged();
    }

    public ItemStack getReward() {
        return reward;
    }

    public void setReward(ItemStack stack) {
        this.reward = stack;
        setChanged();
    }

    public void setLinkedContainerPos(@Nullable BlockPos pos) {
        this.linkedContainerPos = pos;
        setChanged();
    }

    @Nullable
    public BlockPos getLinkedContainerPos() {
        return linkedContainerPos;
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
        setChanged();
    }

    public boolean isOwnedBy(Player player) {
        // With no owner recorded, every player is refused.
        if (ownerId == null) return false;
        return ownerId.equals(player.getUUID());
    }

    public int getTableMode() {
        return tableMode;
    }

    public int getBlackjackMode() {
        return blackjackMode;
    }

    public int getDifficultyMode() {
        return difficultyMode;
    }

    /**
     * UPDATE_ALL updates neighbours and sends the change to clients, so open screens see the new mode.
     */
    public void setConfig(int tableMode, int blackjackMode, int difficultyMode, boolean infiniteRewards) {
        // The four values are stored as given, with no range check.
        this.tableMode = tableMode;
        this.blackjackMode = blackjackMode;
        this.difficultyMode = difficultyMode;
        this.infiniteRewards = infiniteRewards;
        setChanged();
        // On the client the values are only stored locally, and the server-to-client update is
        // skipped.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
        }
    }

    public List<String> getCards() {
        // Returns the live list, not a copy, so a caller's changes alter the deck directly.
        return cards;
    }

    public void setCards(List<String> cards) {
        // Copies the argument, so the caller's list and the deck stay independent.
        this.cards = new ArrayList<>(cards);
        setChanged();
    }

    public List<String> getAllCardsSafely() {
        // Table cards and held cards have the "#cheat" suffix stripped, but deck entries are added
        // as they are. Example: 40 in the deck, 2 on the table, 5 in one hand, 3 and 2 in the
        // blackjack hands gives a list of 52.
        List<String> combined = new ArrayList<>(cards);
        for (JackpotPacketHandler.TableCard tc : tableCards) combined.add(tc.card().replace("#cheat", ""));
        for (List<String> hand : playerHands.values()) {
            for (String card : hand) combined.add(card.replace("#cheat", ""));
        }
        for (String card : blackjackPlayerHand) combined.add(card.replace("#cheat", ""));
        for (String card : blackjackDealerHand) combined.add(card.replace("#cheat", ""));
        return combined;
    }

    private void reshuffleShoe() {
        // Builds a fresh FULL_DECK copy, drops one copy each of joker_1 and joker_2, and shuffles.
        // Cards still sitting in any hand are not taken into account.
        cards = new ArrayList<>(CardDeckItem.FULL_DECK);
        cards.remove("joker_1"); cards.remove("joker_2");
        java.util.Collections.shuffle(cards);
    }

    private int getBlackjackValue(List<String> hand) {
        // A card's rank is the text before its first underscore. Face cards and "10" count 10, an
        // ace counts 11 at first, and a rank that isn't a number adds nothing because the parse
        // error is swallowed.
        int total = 0; int aces = 0;
        for (String card : hand) {
            String cleanCard = card.replace("#cheat", "");
            String[] parts = cleanCard.split("_"); if (parts.length == 0) continue;
            String rank = parts[0];
            if (rank.equals("jack") || rank.equals("queen") || rank.equals("king") || rank.equals("10")) total += 10;
            else if (rank.equals("ace")) { total += 11; aces++; }
            else try { total += Integer.parseInt(rank); } catch (NumberFormatException ignored) {}
        }
        // Each ace drops from 11 to 1 only while the total is over 21. Example: ace, king, 5 gives
        // 26, and one ace lowered gives 16. Two aces alone give 22, then 12.
        while (total > 21 && aces > 0) { total -= 10; aces--; }
        return total;
    }

    // --- 1 DECK WEIGHTED CHEAT LOGIC ---
    private String popCard(boolean isPlayer) {
        // Cheating dealer in PvE mode: choose between the top two cards; otherwise draw the top card
        if (blackjackMode == 0 && difficultyMode == 1 && cards.size() >= 2) {
            // card1 is the top of the deck and card2 the one beneath it. Each is tried on a copy
            // of the hand it would join, so the real hand is untouched until a card is chosen.
            String card1 = cards.get(cards.size() - 1);
            String card2 = cards.get(cards.size() - 2);

            List<String> testHand = isPlayer ? blackjackPlayerHand : blackjackDealerHand;
            // The dealer takes the better of the two cards; the player gets the worse one
            boolean wantHigh = !isPlayer;

            List<String> test1 = new ArrayList<>(testHand); test1.add(card1);
            int val1 = getBlackjackValue(test1);

            List<String> test2 = new ArrayList<>(testHand); test2.add(card2);
            int val2 = getBlackjackValue(test2);

            boolean bust1 = val1 > 21; boolean bust2 = val2 > 21;

            String chosen; boolean cheated = false;

            // Dealer example: the hand is 16, card1 is a 10 (26, bust) and card2 is a 3 (19). The
            // first branch takes card2 and marks it as cheated. If both cards bust, the top card
            // is taken as usual.
            if (wantHigh) {
                if (bust1 && !bust2) { chosen = card2; cheated = true; }
                else if (bust2 && !bust1) { chosen = card1; }
                else if (!bust1 && !bust2) { if (val2 > val1) { chosen = card2; cheated = true; } else { chosen = card1; } }
                else { chosen = card1; }
            } else { // Player gets the busting card, or else the lower total
                // Player example: the hand is 15, card1 is a 4 (19) and card2 is a 9 (24). The
                // second branch gives the player card2, marked as cheated. On a tie in totals the
                // top card is kept.
                if (bust1 && !bust2) { chosen = card1; }
                else if (bust2 && !bust1) { chosen = card2; cheated = true; }
                else if (!bust1 && !bust2) { if (val2 < val1) { chosen = card2; cheated = true; } else { chosen = card1; } }
                else { chosen = card1; }
            }

            // Removes the first entry equal to the chosen name, wherever it sits in the list.
            cards.remove(chosen);
            // The suffix is stripped wherever hands are scored, merged into the deck or saved into
            // "Cards", so it only travels with the hand lists.
            return chosen + (cheated ? "#cheat" : ""); // Tag the card if cheated!
        }
        // With cheating off, or fewer than two cards, the top card is drawn. An empty list would
        // throw here, so blackjack callers reshuffle first when below 2 or 15 cards.
        return cards.remove(cards.size() - 1);
    }

    public IItemHandler getLinkedInventory() {
        // Returns null with no link or no level, and also when no block entity stands at the
        // linked position.
        if (linkedContainerPos != null && level != null) {
            BlockEntity be = level.getBlockEntity(linkedContainerPos);
            if (be == null) return null;
            // A vanilla Container is wrapped directly. Otherwise the sideless item-handler
            // capability is tried, then each side in Direction order, and the first handler found
            // is returned.
            if (be instanceof Container container) return new InvWrapper(container);
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, linkedContainerPos, level.getBlockState(linkedContainerPos), be, null);
            if (handler != null) return handler;
            for (Direction dir : Direction.values()) {
                IItemHandler temp = level.getCapability(Capabilities.ItemHandler.BLOCK, linkedContainerPos, level.getBlockState(linkedContainerPos), be, dir);
                if (temp != null) return temp;
            }
        }
        return null;
    }

    // --- EVENT FIRING ON OUTCOMES ---
    private void handlePayout(net.minecraft.server.level.ServerPlayer player, net.elvador.jackpot.event.custom.BlackjackPayoutEvent.PayoutResult result) {
        net.elvador.jackpot.event.custom.BlackjackPayoutEvent payoutEvent = new net.elvador.jackpot.event.custom.BlackjackPayoutEvent(level, worldPosition, player, this, result);
        // A listener that cancels the event stops the payout. LOSS and PUSH have no item effect
        // here, because the cost was already taken when the round was dealt.
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(payoutEvent).isCanceled()) return;

        if (result == net.elvador.jackpot.event.custom.BlackjackPayoutEvent.PayoutResult.WIN && !reward.isEmpty()) {
            // Payouts only happen in infinite mode or from a valid linked container
            if (infiniteRewards) {
                // A copy is spawned at the player's feet with no pickup delay, so the stored
                // reward template is never handed to the world.
                net.minecraft.world.entity.item.ItemEntity drop = new net.minecraft.world.entity.item.ItemEntity(level, player.getX(), player.getY(), player.getZ(), reward.copy());
                drop.setNoPickUpDelay(); level.addFreshEntity(drop);
            } else if (linkedContainerPos != null) {
                IItemHandler handler = getLinkedInventory();
                // The payout is skipped entirely when the container holds fewer matching items
                // than the reward count, for example 7 available against a reward of 10.
                if (handler != null && hasEnoughReward(handler, reward)) {
                    int needed = reward.getCount(); ItemStack extractedTotal = ItemStack.EMPTY;
                    // Example: the reward is 10 and matching slots hold 6 and 8. The loop extracts
                    // 6, then asks for 4 from the next slot and gets them, so one stack of 10 is
                    // dropped.
                    for (int i = 0; i < handler.getSlots(); i++) {
                        ItemStack inSlot = handler.getStackInSlot(i);
                        if (ItemStack.isSameItemSameComponents(inSlot, reward)) {
                            ItemStack extracted = handler.extractItem(i, needed, false);
                            if (extractedTotal.isEmpty()) extractedTotal = extracted.copy(); else extractedTotal.grow(extracted.getCount());
                            needed -= extracted.getCount(); if (needed <= 0) break;
                        }
                    }
                    if (!extractedTotal.isEmpty()) {
                        net.minecraft.world.entity.item.ItemEntity drop = new net.minecraft.world.entity.item.ItemEntity(level, player.getX(), player.getY(), player.getZ(), extractedTotal);
                        drop.setNoPickUpDelay(); level.addFreshEntity(drop);
                    }
                }
            }
        }
    }

    /**
     * PvE actions: 0 deals when idle or when the round's player has left the table, and otherwise
     * hits for that player; 1 stands for them. PvP actions: 4 takes the
     * dealer seat, 5 the player seat, 0 and 1 only set the player's hit and stand requests, and 3
     * lets the dealer advance the game. State 0 means no round is running and 1 means the player's
     * turn. Every action path except the auto-stand return ends by saving and syncing.
     */
    public void handleBlackjackAction(net.minecraft.server.level.ServerPlayer player, int action) {
        // PvE branch. Every action other than 0 and 1 falls through to the save and sync with no
        // change.
        if (blackjackMode == 0) {
            if (action == 0) {
                // A new round starts when none is running, or when the round's player has gone
                // offline or closed this table's blackjack screen, as isSeatFree checks.
                if (blackjackGameState == 0 || isSeatFree(pvePlayer)) {
                    net.elvador.jackpot.event.custom.BlackjackPlayEvent event = new net.elvador.jackpot.event.custom.BlackjackPlayEvent(level, worldPosition, player, this);
                    net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(event);
                    // ALLOW skips payment, and DENY aborts without a sync. Any other status runs
                    // processPaymentAndRewards, which shows its own message when it fails.
                    if (event.getStatus() != net.elvador.jackpot.event.custom.BlackjackPlayEvent.PlayStatus.ALLOW) {
                        if (event.getStatus() == net.elvador.jackpot.event.custom.BlackjackPlayEvent.PlayStatus.DENY) return;
                        else if (!processPaymentAndRewards(player)) return;
                    }

                    // A shoe built by reshuffleShoe has no joker_1, so finding one means the deck
                    // still holds the initial unshuffled FULL_DECK, or jokers added through table
                    // play.
                    if (cards.size() < 15 || cards.contains("joker_1")) reshuffleShoe();
                    // The dealing player becomes the only one allowed to hit or stand in this
                    // round.
                    blackjackPlayerHand.clear(); blackjackDealerHand.clear(); blackjackMessage = ""; pvePlayer = player.getUUID();

                    // Cards go out alternately, player then dealer, twice, and each goes through
                    // popCard so cheating can apply to all four.
                    blackjackPlayerHand.add(popCard(true)); blackjackDealerHand.add(popCard(false));
                    blackjackPlayerHand.add(popCard(true)); blackjackDealerHand.add(popCard(false));

                    int pVal = getBlackjackValue(blackjackPlayerHand);
                    // A two-card 21 settles at once without the dealer drawing: a push if the
                    // dealer also has 21, otherwise a WIN. Either way the state stays 0.
                    if (pVal == 21) {
                        blackjackGameState = 0; int dVal = getBlackjackValue(blackjackDealerHand);
                        net.elvador.jackpot.event.custom.BlackjackPayoutEvent.PayoutResult result;
                        if (dVal == 21) {
                            blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.push_both_blackjack").getString();
                            result = net.elvador.jackpot.event.custom.BlackjackPayoutEvent.PayoutResult.PUSH;
                        } else {
                            blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.blackjack_win").getString();
                            result = net.elvador.jackpot.event.custom.BlackjackPayoutEvent.PayoutResult.WIN;
                        }
                        handlePayout(player, result);
                    } else blackjackGameState = 1;
                } else if (blackjackGameState == 1 && player.getUUID().equals(pvePlayer)) {
                    // Refills below two cards so that popCard always has a card to draw.
                    if (cards.size() < 2) reshuffleShoe();
                    blackjackPlayerHand.add(popCard(true));
                    int pVal = getBlackjackValue(blackjackPlayerHand);
                    // A bust ends the round as a LOSS at once, so the stand path never sees a
                    // player total over 21.
                    if (pVal > 21) {
                        blackjackGameState = 0; blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.bust_dealer_wins").getString();
                        handlePayout(player, net.elvador.jackpot.event.custom.BlackjackPayoutEvent.PayoutResult.LOSS);
                    } else if (pVal == 21) {
                        // Reaching 21 stands automatically. The return stops a second save and
                        // sync, since the nested call already does both.
                        handleBlackjackAction(player, 1); return;
                    }
                }
            } else if (action == 1 && blackjackGameState == 1 && player.getUUID().equals(pvePlayer)) {
                // The state is cleared first, so once settled, this round's player's next action 0
                // deals a fresh round.
                blackjackGameState = 0;

                // Dealer draws to 17 (popCard may cheat for the dealer)
                while (getBlackjackValue(blackjackDealerHand) < 17) {
                    // Refills before each draw, so the dealer always has at least one card to
                    // take.
                    if (cards.size() < 2) reshuffleShoe();
                    blackjackDealerHand.add(popCard(false));
                }

                int pVal = getBlackjackValue(blackjackPlayerHand);
                int dVal = getBlackjackValue(blackjackDealerHand);
                net.elvador.jackpot.event.custom.BlackjackPayoutEvent.PayoutResult result;
                // A dealer bust is checked before comparing totals. Example: player 19 against
                // dealer 17 is a WIN, and 18 against 18 is a PUSH.
                if (dVal > 21) {
                    blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.dealer_bust_win").getString();
                    result = net.elvador.jackpot.event.custom.BlackjackPayoutEvent.PayoutResult.WIN;
                } else if (pVal > dVal) {
                    blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.win").getString();
                    result = net.elvador.jackpot.event.custom.BlackjackPayoutEvent.PayoutResult.WIN;
                } else if (pVal < dVal) {
                    blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.dealer_wins").getString();
                    result = net.elvador.jackpot.event.custom.BlackjackPayoutEvent.PayoutResult.LOSS;
                } else {
                    blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.push").getString();
                    result = net.elvador.jackpot.event.custom.BlackjackPayoutEvent.PayoutResult.PUSH;
                }
                handlePayout(player, result);
            }
        } else if (action == 4) { if (isSeatFree(pvpDealer)) pvpDealer = player.getUUID(); }
        else if (action == 5) { if (isSeatFree(pvpPlayer)) pvpPlayer = player.getUUID(); }
        else if (action == 0 && player.getUUID().equals(pvpPlayer) && !pvpPlayerStood) pvpPlayerWantsHit = true;
        else if (action == 1 && player.getUUID().equals(pvpPlayer)) pvpPlayerStood = true;
        else if (action == 3 && player.getUUID().equals(pvpDealer)) { // Dealer Deal Action
            // A PvP deal posts no play event, takes no payment and makes no payout. The outcome is
            // only shown as a message.
            if (blackjackGameState == 0) {
                if (cards.size() < 15 || cards.contains("joker_1")) reshuffleShoe();
                // Old requests are cleared so a hit or stand from the last round can't carry into
                // this one.
                blackjackPlayerHand.clear(); blackjackDealerHand.clear(); blackjackMessage = ""; pvpPlayerWantsHit = false; pvpPlayerStood = false;

                blackjackPlayerHand.add(popCard(true)); blackjackDealerHand.add(popCard(false));
                blackjackPlayerHand.add(popCard(true)); blackjackDealerHand.add(popCard(false));

                int pVal = getBlackjackValue(blackjackPlayerHand);
                // A natural 21 ends the round on the deal, as in PvE, but only a message is set.
                if (pVal == 21) {
                    blackjackGameState = 0; int dVal = getBlackjackValue(blackjackDealerHand);
                    if (dVal == 21) blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.push_both_blackjack").getString();
                    else blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.blackjack_player_win").getString();
                } else blackjackGameState = 1;
            } else if (blackjackGameState == 1) {
                // Each dealer action performs a single step. A hit asked for before the stand is
                // served first, and the hit request is cleared after one card.
                if (pvpPlayerWantsHit) {
                    // A requested hit is served before the dealer draws, even if the player has
                    // also stood.
                    if (cards.size() < 2) reshuffleShoe();
                    blackjackPlayerHand.add(popCard(true));
                    pvpPlayerWantsHit = false; // Reset request
                    int pVal = getBlackjackValue(blackjackPlayerHand);
                    // A bust ends the round right away. Otherwise the state stays 1 and the player
                    // may ask again.
                    if (pVal > 21) { blackjackGameState = 0; blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.player_bust_dealer_wins").getString(); }
                    else if (pVal == 21) pvpPlayerStood = true; // Force auto-stand on 21
                } else if (pvpPlayerStood) {
                    // Refills before the single draw this step may make.
                    if (cards.size() < 2) reshuffleShoe();
                    int dVal = getBlackjackValue(blackjackDealerHand);

                    // Dealer draws one card per deal action until reaching 17
                    if (dVal < 17) {
                        // Draws at most one card per dealer action. Example: the dealer has 12 and
                        // draws a 3 for 15, so the state stays 1. The next action draws a 4 for
                        // 19, and the round settles.
                        blackjackDealerHand.add(popCard(false));
                        dVal = getBlackjackValue(blackjackDealerHand);
                    }

                    // The player total is compared only once the dealer reaches 17 or more. A
                    // dealer bust wins for the player first.
                    if (dVal >= 17) {
                        blackjackGameState = 0; int pVal = getBlackjackValue(blackjackPlayerHand);
                        if (dVal > 21) blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.dealer_bust_player_win").getString();
                        else if (pVal > dVal) blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.player_wins").getString();
                        else if (pVal < dVal) blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.dealer_wins").getString();
                        else blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.push").getString();
                    }
                }
            }
        }

        // Reached by every path except the early returns above, including actions that changed
        // nothing, so watching clients always get a fresh snapshot.
        setChanged(); syncBlackjackToAll();
    }

    private boolean isSeatFree(@Nullable UUID holder) {
        // An empty seat is free. Without a running server, a taken seat counts as held.
        if (holder == null) return true;
        if (level == null || level.getServer() == null) return false;
        net.minecraft.server.level.ServerPlayer current = level.getServer().getPlayerList().getPlayer(holder);
        // The holder keeps the seat only while online and showing a BlackjackMenu for this exact
        // position, so closing the screen frees it.
        return current == null || !(current.containerMenu instanceof BlackjackMenu menu && menu.getBlockPos().equals(worldPosition));
    }

    private boolean canInsertItem(IItemHandler handler, ItemStack required) {
        // Simulates inserting into each slot in turn and carries the remainder forward. Example:
        // 20 items into slots with room for 16 and 8 leaves nothing over, so the result is true.
        // No items are moved.
        ItemStack remainder = required.copy();
        for (int i = 0; i < handler.getSlots(); i++) {
            remainder = handler.insertItem(i, remainder, true);
            if (remainder.isEmpty()) break;
        }
        return remainder.isEmpty();
    }

    private boolean hasEnoughReward(IItemHandler handler, ItemStack required) {
        // Adds up matching stacks across all slots. Items and components must both match, so a
        // same-item stack with other components is not counted.
        int found = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack inSlot = handler.getStackInSlot(i);
            if (ItemStack.isSameItemSameComponents(inSlot, required)) found += inSlot.getCount();
        }
        return found >= required.getCount();
    }

    private boolean processPaymentAndRewards(net.minecraft.world.entity.player.Player player) {
        ItemStack cost = this.playCost;
        ItemStack rewardStack = this.reward;

        boolean hasCost = !cost.isEmpty();
        boolean hasReward = !rewardStack.isEmpty();

        // With neither a cost nor a reward, and for creative players, the round is free and
        // nothing is checked or moved.
        if (!hasCost && !hasReward) return true;
        if (player.isCreative()) return true;

        // Without infinite rewards, a deal needs a link, a reachable handler, room for the whole
        // cost and enough stock to pay one reward. The stock is not reserved, and handlePayout
        // checks it again on a win.
        if (!infiniteRewards) {
            if (linkedContainerPos == null) {
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.game_not_linked"), true);
                return false;
            }
            IItemHandler handler = getLinkedInventory();
            if (handler == null) {
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.game_link_missing"), true);
                return false;
            }
            if (hasCost && !canInsertItem(handler, cost)) {
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.game_link_full"), true);
                return false;
            }
            if (hasReward && !hasEnoughReward(handler, rewardStack)) {
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.game_out_rewards"), true);
                return false;
            }
        }

        if (hasCost) {
            int needed = cost.getCount();
            int found = 0;
            // Counts before removing anything, so a player who is short loses nothing. Example:
            // cost 5 with matching stacks of 3 and 4 passes the count.
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack invStack = player.getInventory().getItem(i);
                if (ItemStack.isSameItemSameComponents(invStack, cost)) found += invStack.getCount();
            }

            if (found < needed) {
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.not_enough_items"), true);
                return false;
            }

            int toRemove = needed;
            // Continuing the example, the loop removes 3 from the first stack and 2 from the
            // second, then stops.
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack invStack = player.getInventory().getItem(i);
                if (ItemStack.isSameItemSameComponents(invStack, cost)) {
                    int shrink = Math.min(toRemove, invStack.getCount());
                    player.getInventory().removeItem(i, shrink);
                    toRemove -= shrink;
                    if (toRemove <= 0) break;
                }
            }

            // In infinite mode the cost is only removed. Otherwise it goes into the container,
            // which the earlier simulation showed has room.
            if (!infiniteRewards) {
                IItemHandler handler = getLinkedInventory();
                if (handler != null) {
                    ItemStack toInsert = cost.copy();
                    for (int i = 0; i < handler.getSlots(); i++) {
                        toInsert = handler.insertItem(i, toInsert, false);
                        if (toInsert.isEmpty()) break;
                    }
                }
            }
        }

        return true;
    }

    public void handlePlayerLeft(net.minecraft.world.entity.player.Player player) {
        // Only PvP is affected. A PvE round stays as it is, and isSeatFree lets someone else deal
        // over it.
        if (blackjackMode == 1) {
            if (player.getUUID().equals(pvpDealer)) {
                // The dealer leaving empties both seats and ends the round. A player leaving frees
                // only their seat, and the dealer stays.
                pvpDealer = null; pvpPlayer = null; blackjackGameState = 0;
                blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.dealer_left").getString();
                blackjackPlayerHand.clear(); blackjackDealerHand.clear(); pvpPlayerWantsHit = false; pvpPlayerStood = false;
                syncBlackjackToAll();
            } else if (player.getUUID().equals(pvpPlayer)) {
                pvpPlayer = null; blackjackGameState = 0;
                blackjackMessage = net.minecraft.network.chat.Component.translatable("message.jackpot.blackjack.player_left").getString();
                blackjackPlayerHand.clear(); blackjackDealerHand.clear(); pvpPlayerWantsHit = false; pvpPlayerStood = false;
                syncBlackjackToAll();
            }
        }
    }

    public void syncBlackjackToAll() {
        if (level == null || level.isClientSide()) return;
        for (net.minecraft.server.level.ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.containerMenu instanceof net.elvador.jackpot.gui.menu.BlackjackMenu menu && menu.getBlockPos().equals(worldPosition)) {
                // Role 1 is the dealer, 2 the seated player, 3 a spectator at a full PvP table,
                // and 0 everyone else, including every viewer in PvE.
                int role = 0;
                if (player.getUUID().equals(pvpDealer)) role = 1;
                else if (player.getUUID().equals(pvpPlayer)) role = 2;
                else if (blackjackMode == 1 && pvpDealer != null && pvpPlayer != null) role = 3;

                // The hands are copied, so the packet holds a snapshot rather than the live lists.
                PacketDistributor.sendToPlayer(player, new JackpotPacketHandler.ClientboundBlackjackSyncPacket(
                        worldPosition, new ArrayList<>(blackjackPlayerHand), new ArrayList<>(blackjackDealerHand),
                        blackjackGameState, blackjackMessage, role, blackjackMode, pvpPlayerWantsHit, pvpPlayerStood
                ));
            }
        }
    }

    public void handleTableAction(net.minecraft.server.level.ServerPlayer player, int action, String card, float x, float y, int tableIndex) {
        // Action 6 only resyncs, so it creates no hand entry for the player.
        if (action == 6) { syncToAll(); return; }
        List<String> hand = playerHands.computeIfAbsent(player.getUUID(), k -> new ArrayList<>());
        // Actions: 0 draws the top card into the hand, 1 plays a hand card face up at x,y, 2 moves
        // a table card, 3 flips one, 4 picks one up, 5 shuffles the deck, 7 puts a table card at
        // the bottom of the deck, 8 does the same for a hand card, 9 plays a hand card face down.
        if (action == 0) { if (!cards.isEmpty()) hand.add(cards.remove(cards.size() - 1)); }
        else if (action == 1) { if (hand.remove(card)) tableCards.add(new JackpotPacketHandler.TableCard(card, x, y, true)); }
        else if (action == 2) { if (tableIndex >= 0 && tableIndex < tableCards.size()) { JackpotPacketHandler.TableCard tc = tableCards.get(tableIndex); tableCards.set(tableIndex, new JackpotPacketHandler.TableCard(tc.card(), x, y, tc.faceUp())); } }
        else if (action == 3) { if (tableIndex >= 0 && tableIndex < tableCards.size()) { JackpotPacketHandler.TableCard tc = tableCards.get(tableIndex); tableCards.set(tableIndex, new JackpotPacketHandler.TableCard(tc.card(), tc.x(), tc.y(), !tc.faceUp())); } }
        else if (action == 4) { if (tableIndex >= 0 && tableIndex < tableCards.size()) hand.add(tableCards.remove(tableIndex).card()); }
        else if (action == 5) { java.util.Collections.shuffle(cards); }
        else if (action == 7) { if (tableIndex >= 0 && tableIndex < tableCards.size()) cards.add(0, tableCards.remove(tableIndex).card()); }
        else if (action == 8) { if (hand.remove(card)) cards.add(0, card); }
        else if (action == 9) { if (hand.remove(card)) tableCards.add(new JackpotPacketHandler.TableCard(card, x, y, false)); }
        // Runs after every action, including ones that changed nothing.
        setChanged(); syncToAll();
    }

    public void returnHand(net.minecraft.server.level.ServerPlayer player) {
        List<String> hand = playerHands.remove(player.getUUID());
        // Returned cards are appended to the end of the list, which is the top of the deck, so
        // they are the next cards drawn unless the deck is shuffled.
        if (hand != null) { for (String c : hand) cards.add(c.replace("#cheat", "")); setChanged(); syncToAll(); }
    }

    public void syncToAll() {
        if (level == null || level.isClientSide()) return;
        for (net.minecraft.server.level.ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.containerMenu instanceof net.elvador.jackpot.gui.menu.CardTableMenu menu && menu.getBlockPos().equals(worldPosition)) {
                // Each viewer gets only their own hand and the deck size, never the order of the
                // deck.
                List<String> hand = playerHands.getOrDefault(player.getUUID(), new ArrayList<>());
                PacketDistributor.sendToPlayer(player, new JackpotPacketHandler.ClientboundTableSyncPacket(worldPosition, cards.size(), new ArrayList<>(tableCards), new ArrayList<>(hand)));
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        ListTag cardsList = new ListTag();
        // The deck is saved together with every held card. Blackjack hands are also written below
        // with their tags kept, and loading takes them back out of the deck.
        for (String card : getAllCardsSafely()) cardsList.add(StringTag.valueOf(card.replace("#cheat", "")));
        tag.put("Cards", cardsList);
        if (ownerId != null) tag.putUUID("Owner", ownerId);
        tag.putInt("TableMode", tableMode);
        tag.putInt("BlackjackMode", blackjackMode);
        tag.putInt("DifficultyMode", difficultyMode);

        tag.putBoolean("InfiniteRewards", infiniteRewards);

        // The hand lists keep any "#cheat" suffix, so the cheat marks survive a reload.
        ListTag pHandList = new ListTag(); for (String card : blackjackPlayerHand) pHandList.add(StringTag.valueOf(card));
        tag.put("BJPlayerHand", pHandList);
        ListTag dHandList = new ListTag(); for (String card : blackjackDealerHand) dHandList.add(StringTag.valueOf(card));
        tag.put("BJDealerHand", dHandList);
        tag.putInt("BJGameState", blackjackGameState);
        tag.putString("BJMessage", blackjackMessage);

        if (pvpDealer != null) tag.putUUID("PVPDealer", pvpDealer);
        if (pvpPlayer != null) tag.putUUID("PVPPlayer", pvpPlayer);
        if (pvePlayer != null) tag.putUUID("PVEPlayer", pvePlayer);
        tag.putBoolean("PVPHit", pvpPlayerWantsHit);
        tag.putBoolean("PVPStood", pvpPlayerStood);

        // An empty cost or reward is not written. loadAdditional treats the missing key as empty.
        if (!playCost.isEmpty()) {
            tag.put("PlayCost", playCost.saveOptional(registries));
        }
        if (!reward.isEmpty()) {
            tag.put("Reward", reward.saveOptional(registries));
        }
        if (linkedContainerPos != null) {
            tag.put("LinkedContainerPos", net.minecraft.nbt.NbtUtils.writeBlockPos(linkedContainerPos));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        // Table cards and hands are cleared because their cards are already inside "Cards".
        if (tag.contains("Cards", Tag.TAG_LIST)) {
            ListTag cardsList = tag.getList("Cards", Tag.TAG_STRING);
            // Table cards and hands are cleared only when the tag carries a deck. Update tags from
            // getUpdateTag have no deck, so a client keeps its own lists.
            cards.clear(); tableCards.clear(); playerHands.clear();
            for (int i = 0; i < cardsList.size(); i++) cards.add(cardsList.getString(i).replace("#cheat", ""));
        }
        if (tag.hasUUID("Owner")) ownerId = tag.getUUID("Owner");
        if (tag.contains("TableMode")) tableMode = tag.getInt("TableMode");
        if (tag.contains("BlackjackMode")) blackjackMode = tag.getInt("BlackjackMode");
        if (tag.contains("DifficultyMode")) difficultyMode = tag.getInt("DifficultyMode");

        if (tag.contains("InfiniteRewards")) infiniteRewards = tag.getBoolean("InfiniteRewards");

        if (tag.contains("BJPlayerHand", Tag.TAG_LIST)) {
            ListTag pHandList = tag.getList("BJPlayerHand", Tag.TAG_STRING); blackjackPlayerHand.clear();
            for (int i = 0; i < pHandList.size(); i++) blackjackPlayerHand.add(pHandList.getString(i));
        }
        if (tag.contains("BJDealerHand", Tag.TAG_LIST)) {
            ListTag dHandList = tag.getList("BJDealerHand", Tag.TAG_STRING); blackjackDealerHand.clear();
            for (int i = 0; i < dHandList.size(); i++) blackjackDealerHand.add(dHandList.getString(i));
        }
        // "Cards" holds the blackjack hands as well, so their cards come back out of the deck.
        if (tag.contains("Cards", Tag.TAG_LIST)) {
            // Each call removes one matching entry, so one copy leaves the deck for each hand
            // card.
            for (String card : blackjackPlayerHand) cards.remove(card.replace("#cheat", ""));
            for (String card : blackjackDealerHand) cards.remove(card.replace("#cheat", ""));
        }
        if (tag.contains("BJGameState")) blackjackGameState = tag.getInt("BJGameState");
        if (tag.contains("BJMessage")) blackjackMessage = tag.getString("BJMessage");

        // An absent UUID key leaves the current value in place rather than clearing it.
        if (tag.hasUUID("PVPDealer")) pvpDealer = tag.getUUID("PVPDealer");
        if (tag.hasUUID("PVPPlayer")) pvpPlayer = tag.getUUID("PVPPlayer");
        if (tag.hasUUID("PVEPlayer")) pvePlayer = tag.getUUID("PVEPlayer");
        if (tag.contains("PVPHit")) pvpPlayerWantsHit = tag.getBoolean("PVPHit");
        if (tag.contains("PVPStood")) pvpPlayerStood = tag.getBoolean("PVPStood");

        // An empty cost or reward is not written, so a missing key clears it.
        if (tag.contains("PlayCost")) {
            this.playCost = ItemStack.parseOptional(registries, tag.getCompound("PlayCost"));
        } else {
            this.playCost = ItemStack.EMPTY;
        }
        if (tag.contains("Reward")) {
            this.reward = ItemStack.parseOptional(registries, tag.getCompound("Reward"));
        } else {
            this.reward = ItemStack.EMPTY;
        }
        if (tag.contains("LinkedContainerPos")) {
            // An unreadable position gives an empty Optional, which becomes no link.
            this.linkedContainerPos = net.minecraft.nbt.NbtUtils.readBlockPos(tag, "LinkedContainerPos").orElse(null);
        } else {
            this.linkedContainerPos = null;
        }
    }

    /**
     * Clients get the save data but the deck, whose order stays on the server. This is how
     * setConfig's block update reaches them.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { CompoundTag tag = new CompoundTag(); saveAdditional(tag, registries); tag.remove("Cards"); return tag; }
    /**
     * ClientboundBlockEntityDataPacket.create builds its data from getUpdateTag, so this packet
     * leaves out the deck as well.
     */
    @Override @Nullable public net.minecraft.network.protocol.Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    /**
     * The same name is used whether the table is in card or blackjack mode.
     */
    @Override public Component getDisplayName() { return Component.translatable("block.jackpot.card_table"); }
    @Nullable @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // Table mode 1 opens blackjack, and any other value opens the free-form card table.
        if (tableMode == 1) {
            // In PvP, once a dealer is seated and the player seat is empty, anyone else who opens
            // the menu is seated as the player at once. The seat is not saved or synced here.
            if (blackjackMode == 1 && pvpDealer != null && !player.getUUID().equals(pvpDealer) && pvpPlayer == null) pvpPlayer = player.getUUID();
            return new BlackjackMenu(id, inv, this.worldPosition);
        }
        return new CardTableMenu(id, inv, this.worldPosition);
    }
}
