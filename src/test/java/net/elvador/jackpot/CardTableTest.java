/*
 * Plays the card table block end to end. Alex places the table on the ground, and a chest stands
 * at x = 3 beside it. Clicks on the table, config and blackjack screens, together with blackjack
 * action packets, drive the table's block entity. Assertions read the server block entity, the
 * client menus, the payloads each player received and each player's chat messages. The sandbox
 * tests move cards among deck, hand and table. The blackjack tests cover cost, reward, the linked
 * chest, the play and payout events, the cheating dealer, reloads and two-player seats, and most
 * of them first lay the top cards aside so that the deal order from the king of spades down is
 * known.
 */
package net.elvador.jackpot;

import static net.elvador.jackpot.PlayerActions.useOnTop;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.elvador.jackpot.block.entity.CardDeckBlockEntity;
import net.elvador.jackpot.event.custom.BlackjackPayoutEvent;
import net.elvador.jackpot.event.custom.BlackjackPlayEvent;
import net.elvador.jackpot.gui.menu.BlackjackMenu;
import net.elvador.jackpot.gui.menu.CardTableMenu;
import net.elvador.jackpot.gui.screen.CardDeckConfigScreen;
import net.elvador.jackpot.item.CardDeckItem;
import net.elvador.jackpot.network.JackpotPacketHandler.ClientboundBlackjackSyncPacket;
import net.elvador.jackpot.network.JackpotPacketHandler.ClientboundTableSyncPacket;
import net.elvador.jackpot.network.JackpotPacketHandler.ServerboundBlackjackActionPacket;
import net.elvador.jackpot.network.JackpotPacketHandler.TableCard;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CardTableTest {
    /**
     * The table goes on top of the block at y = -1, so TABLE is the origin.
     */
    private static final BlockPos GROUND = new BlockPos(0, -1, 0);
    private static final BlockPos TABLE = GROUND.above();
    /**
     * The container that linkTheChest links.
     */
    private static final BlockPos CHEST = new BlockPos(3, 0, 0);
    // Where things are on the 427x240 window: the table screen's deck, first hand card and buttons,
    // the config screen's arrows, Link, cost and reward slots.
    private static final int[] DECK = {20, 30}, HAND = {55, 170}, SHUFFLE = {60, 220}, FLIP = {125, 220}, PICK_UP = {190, 220}, BOTTOM = {255, 220};
    /**
     * configureBlackjack clicks MODE first and then BLACKJACK_MODE and DIFFICULTY.
     */
    private static final int[] MODE = {215, 40}, BLACKJACK_MODE = {215, 62}, DIFFICULTY = {215, 84}, LINK = {170, 105}, INFINITE = {305, 76}, COST = {257, 47}, REWARD = {257, 79};
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer alex;
    private CardDeckBlockEntity table;
    private ChestBlockEntity chest;

    /** Alex, the client's player, places the table; a chest stands beside it. */
    @BeforeEach
    void placeTheTable() {
        server = new MinecraftServer();
        level = server.overworld();
        alex = server.joinPlayer("Alex");
        alex.getInventory().items.set(0, new ItemStack(JackpotItems.CARD_TABLE.get()));
        // Uses the table item on the centre of the ground block's top face; the table's block
        // entity then sits at TABLE.
        useOnTop(alex, GROUND, 0.5, 0.5);
        table = (CardDeckBlockEntity) level.getBlockEntity(TABLE);
        // UPDATE_ALL notifies neighbours and also sends the change to clients.
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        chest = (ChestBlockEntity) level.getBlockEntity(CHEST);
    }

    private static ItemStack chips(int count) {
        ItemStack chips = new ItemStack(JackpotItems.CHIP.get(), count);
        // The shared colour makes two chip stacks of equal count match under ItemStack.matches,
        // which compares components as well as item and count.
        chips.set(JackpotDataComponents.CHIP_COLOR, 3);
        return chips;
    }

    private static ItemStack tickets(int count) {
        return new ItemStack(JackpotItems.MULLIGAN_TICKET.get(), count);
    }

    private void click(int[] at) {
        Minecraft.getInstance().screen.mouseClicked(at[0], at[1], 0);
    }

    private void click(int x, int y, int button) {
        Minecraft.getInstance().screen.mouseClicked(x, y, button);
    }

    private void escape() {
        Minecraft.getInstance().screen.keyPressed(256, 0, 0);
    }

    private GuiGraphics render() {
        return Minecraft.getInstance().render(0, 0);
    }

    private String lastMessage(ServerPlayer player) {
        // Calls get(-1) and throws on an empty list, so it is only called after an action that
        // sends a message.
        return player.clientMessages.get(player.clientMessages.size() - 1);
    }

    private static <T> T lastReceived(ServerPlayer player, Class<T> type) {
        T last = null;
        // Scanning to the end keeps the last match in the list; returns null when nothing matched.
        for (Object payload : player.receivedPayloads) if (type.isInstance(payload)) last = type.cast(payload);
        return last;
    }

    private List<ItemStack> dropped() {
        List<ItemStack> items = new ArrayList<>();
        // Casts each entity to an item entity, which holds only while every entity in the level is
        // a dropped item.
        for (Entity entity : level.getAllEntities()) items.add(((ItemEntity) entity).getItem());
        return items;
    }

    private void use(ServerPlayer player) {
        useOnTop(player, TABLE, 0.5, 0.5);
    }

    private void openConfig() {
        alex.setShiftKeyDown(true);
        use(alex);
        alex.setShiftKeyDown(false);
    }

    /** Puts the stack in a hotbar slot, then clicks it and the config slot. */
    private void putInSlot(int[] slot, int hotbar, ItemStack stack) {
        alex.getInventory().items.set(hotbar, stack);
        // Hotbar slots on the config screen start at x = 137 and step by 18 px, so slot 1 is
        // clicked at x = 155. The first click picks the stack up and the second places it in the
        // config slot.
        click(new int[]{137 + 18 * hotbar, 205});
        click(slot);
    }

    /** The owner sets blackjack on the config screen: vs house or two players, fair or cheating. */
    private void configureBlackjack(boolean pvp, boolean cheating) {
        openConfig();
        click(MODE);
        if (pvp) click(BLACKJACK_MODE);
        if (cheating) click(DIFFICULTY);
    }

    private void linkTheChest() {
        click(LINK);
        escape();
        // After Link, the next container Alex uses becomes the linked one, as the chat messages in
        // the first test show.
        useOnTop(alex, CHEST, 0.5, 0.5);
    }

    /** In sandbox, Alex lays the deck's top cards on the table, which takes them out of the deck. */
    private void layTopCardsOnTheTable(int count) {
        use(alex);
        for (int i = 0; i < count; i++) {
            click(DECK);
            click(HAND);
            // Each card gets its own spot 30 px apart along the top (x = 60, 90, 120, ...), so
            // laid cards never overlap one another.
            click(new int[]{60 + 30 * i, 20});
        }
        escape();
    }

    private BlackjackMenu sitAtBlackjack() {
        use(alex);
        // The client player's open menu after use; the cast fails if the table opened a different
        // menu.
        return (BlackjackMenu) Minecraft.getInstance().player.containerMenu;
    }

    private void act(int action) {
        // Sent from the client's player, so the server handles it as Alex's action.
        PacketDistributor.sendToServer(new ServerboundBlackjackActionPacket(TABLE, action));
    }

    /** Another player's client is not the stand-in's one: the action reaches the server's handler as his connection hands it over. */
    private void act(ServerPlayer player, int action) {
        // Calls the handler directly with a context that yields the given player, so the server
        // takes the action as his.
        ServerboundBlackjackActionPacket.handle(new ServerboundBlackjackActionPacket(TABLE, action), () -> player);
    }

    @Test
    void theOwnerCrouchingSetsModesCostAndRewardOnTheConfigScreenAndLinksAChest() {
        ServerPlayer bo = server.joinPlayer("Bo");
        bo.setShiftKeyDown(true);
        use(bo);
        // A crouching player who is not the owner gets the ordinary table menu, not the config
        // screen.
        assertInstanceOf(CardTableMenu.class, bo.containerMenu);

        openConfig();
        assertInstanceOf(CardDeckConfigScreen.class, Minecraft.getInstance().screen);
        assertTrue(render().shows("Sandbox"));
        click(MODE);
        GuiGraphics blackjack = render();
        // Switching to blackjack starts at vs house with a fair dealer and shows the reward slot.
        assertTrue(blackjack.shows("Blackjack") && blackjack.shows("Vs House") && blackjack.shows("Fair Dealer") && blackjack.shows("Reward"));
        click(BLACKJACK_MODE);
        assertTrue(render().shows("Two Players"));
        assertFalse(render().shows("Fair Dealer"));
        // Switches back to vs house before clicking DIFFICULTY; in two-player mode the Fair Dealer
        // label is not drawn.
        click(BLACKJACK_MODE);
        click(DIFFICULTY);
        assertTrue(render().shows("Cheating Dealer"));
        putInSlot(COST, 1, chips(2));
        putInSlot(REWARD, 2, tickets(1));
        linkTheChest();

        assertEquals(List.of("Use the container to link.", "Container linked."), alex.clientMessages);
        // Table mode 1 is blackjack, blackjack mode 0 is vs house and difficulty 1 is cheating,
        // matching the clicks above.
        assertEquals(List.of(1, 0, 1), List.of(table.getTableMode(), table.getBlackjackMode(), table.getDifficultyMode()));
        assertTrue(ItemStack.matches(chips(2), table.getPlayCost()));
        assertTrue(ItemStack.matches(tickets(1), table.getReward()));
        assertEquals(CHEST, table.getLinkedContainerPos());
        // The cost stack was moved out of hotbar slot 1 into the table, not copied.
        assertTrue(alex.getInventory().items.get(1).isEmpty());
        use(alex);
        // Without crouching, the owner of a blackjack table sits down to play instead of
        // configuring it.
        assertInstanceOf(BlackjackMenu.class, alex.containerMenu);
    }

    @Test
    void inSandboxThePlayerDrawsPlaysMovesFlipsPicksUpBuriesAndShufflesFromTheTableScreen() {
        use(alex);
        CardTableMenu menu = (CardTableMenu) Minecraft.getInstance().player.containerMenu;
        // The screen shows the deck size: 54 for a full deck.
        assertTrue(render().shows("54"));

        for (int i = 0; i < 3; i++) click(DECK);
        // Draws come off the top, so the two jokers come first and then the king of spades.
        assertEquals(List.of("joker_2", "joker_1", "king_spades"), menu.hand);
        click(HAND);
        click(100, 30, 0);
        click(HAND);
        click(200, 30, 1);
        // A left click lays the selected card face up and a right click lays it face down. The
        // stored position is 50 px left of and 10 px above the click, so (100, 30) is stored as
        // (50, 20).
        assertEquals(List.of(new TableCard("joker_2", 50, 20, true), new TableCard("joker_1", 150, 20, false)), menu.tableCards);
        GuiGraphics drawn = render();
        // Three drawn, two of them laid and one held, leaves 51 in the deck.
        assertTrue(drawn.shows("51"));
        for (String card : List.of("joker_2", "back", "king_spades")) {
            assertTrue(drawn.drawnTextures.contains(ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/cards/" + card + ".png")), card);
        }

        // Clicking inside a laid card selects it and the next click moves it with the same offset,
        // so (300, 100) is stored as (250, 90).
        click(102, 32, 0);
        click(300, 100, 0);
        // Selecting joker_1 and pressing FLIP turns it face up.
        click(202, 32, 0);
        click(FLIP);
        assertEquals(List.of(new TableCard("joker_2", 250, 90, true), new TableCard("joker_1", 150, 20, true)), menu.tableCards);
        click(302, 102, 0);
        click(PICK_UP);
        // A card picked up from the table goes to the end of the hand, after the king.
        assertEquals(List.of("king_spades", "joker_2"), menu.hand);

        // The hand's second card sits 26 px to the right of the first, so this selects joker_2 for
        // BOTTOM to bury.
        click(HAND[0] + 26, HAND[1], 0);
        click(BOTTOM);
        // A card on the table can be buried too.
        click(202, 32, 0);
        click(BOTTOM);
        assertEquals(List.of("king_spades"), menu.hand);
        assertEquals(List.of(), menu.tableCards);
        // 54 cards less the king in hand leaves 53.
        assertEquals(53, menu.deckSize);
        // Draws come from the end of the list, so index 0 is the bottom. Each buried card is
        // inserted there: joker_2 first, then joker_1 beneath it, with ace_clubs above them.
        assertEquals(List.of("joker_1", "joker_2", "ace_clubs"), table.getCards().subList(0, 3));

        List<String> before = new ArrayList<>(table.getCards());
        click(SHUFFLE);
        // Shuffling reorders the server block entity's deck.
        assertNotEquals(before, table.getCards());
    }

    @Test
    void aSecondPlayerGetsTheSameTableWithHisOwnHandAndWalkingAwayClosesItAndPutsTheHandBackOnTheDeck() {
        ServerPlayer bo = server.joinPlayer("Bo");
        // Bo opens the table first, so he receives syncs of Alex's moves.
        use(bo);
        use(alex);
        click(DECK);
        click(DECK);
        click(HAND);
        click(100, 30, 0);

        CardTableMenu menu = (CardTableMenu) Minecraft.getInstance().player.containerMenu;
        ClientboundTableSyncPacket boSees = lastReceived(bo, ClientboundTableSyncPacket.class);
        // Table cards and deck size are shared; hands are private, so Bo's sync carries an empty
        // hand.
        assertEquals(menu.tableCards, boSees.tableCards());
        // Two cards drawn from 54 leaves 52; one of them now lies on the table.
        assertEquals(52, boSees.deckSize());
        assertEquals(List.of("joker_1"), menu.hand);
        assertEquals(List.of(), boSees.hand());

        // Moving 20 blocks away and ticking closes Alex's menu. His held joker_1 goes back on top
        // of the deck (the last index), so the deck counts 54 - 2 + 1 = 53, while the laid joker_2
        // stays on the table.
        alex.setPos(20, 0, 0);
        server.tickServer();
        assertNull(alex.containerMenu);
        assertNull(Minecraft.getInstance().screen);
        assertEquals(53, lastReceived(bo, ClientboundTableSyncPacket.class).deckSize());
        assertEquals("joker_1", table.getCards().get(52));
    }

    @Test
    void aPaidRoundTakesTheCostABustLosesAndAStandSettlesAgainstTheDealer() {
        layTopCardsOnTheTable(2); // the jokers: the deck is dealt from the king of spades down
        chest.setItem(0, tickets(1));
        configureBlackjack(false, false);
        putInSlot(COST, 1, chips(2));
        putInSlot(REWARD, 2, tickets(1));
        linkTheChest();
        // The cost is 2 chips and Alex holds 4 in slot 3, enough for two rounds.
        alex.getInventory().items.set(3, chips(4));

        BlackjackMenu menu = sitAtBlackjack();
        act(0);
        // The cost leaves 2 chips in slot 3 and goes into the chest's slot 1, since slot 0 holds
        // the reward ticket.
        assertEquals(2, alex.getInventory().items.get(3).getCount());
        assertTrue(ItemStack.matches(chips(2), chest.getItem(1)));
        assertEquals(List.of("king_spades", "jack_spades"), menu.playerHand);
        // The deal alternates from the top: king to the player, queen to the dealer, jack to the
        // player, 10 to the dealer.
        assertEquals(List.of("queen_spades", "10_spades"), menu.dealerHand);
        assertEquals(1, menu.gameState);
        ServerPlayer bo = server.joinPlayer("Bo");
        use(bo);
        act(bo, 0);
        act(bo, 1); // Alex paid for the round: Bo, watching, neither hits nor stands on it
        assertEquals(2, menu.playerHand.size());
        assertEquals(1, menu.gameState);
        act(0);
        // The hit takes the 9: 10 + 10 + 9 = 29 busts, which ends the round (state 0).
        assertEquals("9_spades", menu.playerHand.get(2));
        assertEquals("Bust! The dealer wins.", menu.message);
        assertEquals(0, menu.gameState);

        act(0);
        // The second paid round deals 8 and 6 to the player for 14, and 7 and 5 to the dealer.
        assertEquals(List.of("8_spades", "6_spades"), menu.playerHand);
        act(1);
        act(1); // the round is over: a second stand does nothing
        // The dealer draws the 4 and the 3, going from 12 to 16 to 19, and stands against the
        // player's 14.
        assertEquals(List.of("7_spades", "5_spades", "4_spades", "3_spades"), menu.dealerHand);
        assertEquals("The dealer wins.", menu.message);
        // The two rounds' costs used up all four chips.
        assertTrue(alex.getInventory().items.get(3).isEmpty());
        // A loss drops no reward.
        assertEquals(List.of(), dropped());

        alex.getInventory().items.set(3, chips(2));
        // Chips for one more paid round, which Alex deals and then leaves by closing his screen.
        act(0);
        escape();
        act(bo, 0); // Alex left his round: Bo's deal starts his own, which he must pay for
        assertEquals("You don't have enough items to play.", lastMessage(bo));
    }

    @Test
    void aWinPaysTheRewardFromTheLinkedChestOrACopyInInfiniteModeUnlessThePayoutEventIsCancelled() {
        layTopCardsOnTheTable(3); // the jokers and the king of spades
        chest.setItem(0, tickets(2));
        configureBlackjack(false, false);
        putInSlot(REWARD, 2, tickets(1));
        linkTheChest();

        BlackjackMenu menu = sitAtBlackjack();
        act(0);
        act(1);
        assertEquals("You win.", menu.message); // 20 against 19
        // The reward is taken from the chest and dropped as an item entity, so the chest's two
        // tickets fall to one.
        assertEquals(1, dropped().size());
        assertTrue(ItemStack.matches(tickets(1), dropped().get(0)));
        assertEquals(1, chest.getItem(0).getCount());

        // Cancelling the payout keeps the win but pays nothing. The listener is removed in finally
        // so that a failing assertion cannot leave it on the shared event bus for later tests.
        Consumer<BlackjackPayoutEvent> cancel = event -> event.setCanceled(true);
        NeoForge.EVENT_BUS.addListener(BlackjackPayoutEvent.class, cancel);
        try {
            // Deals 8 and 6 against 7 and 5, hits the 4 for 18, then stands; the dealer draws the
            // 3 and the 2 to reach 17.
            act(0);
            act(0);
            act(1);
        } finally {
            NeoForge.EVENT_BUS.unregister(cancel);
        }
        assertEquals("You win.", menu.message); // 18 against 17
        assertEquals(1, dropped().size());
        assertEquals(1, chest.getItem(0).getCount());

        // Alex is put in creative for the config click on INFINITE and returned to survival before
        // he plays.
        alex.setGameMode(GameType.CREATIVE);
        openConfig();
        click(INFINITE);
        escape();
        alex.setGameMode(GameType.SURVIVAL);
        assertTrue(table.isInfiniteRewards());
        menu = sitAtBlackjack();
        act(0);
        // Ace and queen make 21 with two cards, which settles the round on the deal itself.
        assertEquals(List.of("ace_spades", "queen_hearts"), menu.playerHand);
        assertEquals("Blackjack! You win.", menu.message);
        // A second ticket drops while the chest keeps its one: infinite mode pays a copy.
        assertEquals(2, dropped().size());
        assertEquals(1, chest.getItem(0).getCount());
    }

    @Test
    void refusalsSayWhyDenyStopsTheDealAndAllowDealsFree() {
        configureBlackjack(false, false);
        putInSlot(COST, 1, chips(2));
        putInSlot(REWARD, 2, tickets(1));
        escape();
        BlackjackMenu menu = sitAtBlackjack();
        // With cost and reward set but no link, the deal is refused with the link message.
        act(0);
        assertEquals("This table is not linked to a container.", lastMessage(alex));

        openConfig();
        linkTheChest();
        menu = sitAtBlackjack();
        act(0);
        // Linked but with an empty chest, the reward check refuses first even though Alex also
        // lacks the chips, so rewards are checked before the cost.
        assertEquals("This table is out of rewards.", lastMessage(alex));
        chest.setItem(0, tickets(1));
        act(0);
        // With a ticket in the chest, the cost check is next, and Alex still holds no chips.
        assertEquals("You don't have enough items to play.", lastMessage(alex));
        // Breaking the chest leaves the link pointing at an empty position.
        alex.gameMode.destroyBlock(CHEST);
        act(0);
        assertEquals("The linked container is missing.", lastMessage(alex));
        // None of the refusals dealt a card.
        assertEquals(List.of(), menu.playerHand);
        // Counted so that the ALLOW case can show that no refusal message was added.
        int messages = alex.clientMessages.size();

        // DENY blocks the deal; the listener is removed in finally.
        Consumer<BlackjackPlayEvent> deny = event -> event.setStatus(BlackjackPlayEvent.PlayStatus.DENY);
        NeoForge.EVENT_BUS.addListener(BlackjackPlayEvent.class, deny);
        try {
            act(0);
        } finally {
            NeoForge.EVENT_BUS.unregister(deny);
        }
        assertEquals(List.of(), menu.playerHand);

        // ALLOW skips every check above: the chest is gone and Alex has no chips, yet two cards
        // are dealt and no message is sent.
        Consumer<BlackjackPlayEvent> allow = event -> event.setStatus(BlackjackPlayEvent.PlayStatus.ALLOW);
        NeoForge.EVENT_BUS.addListener(BlackjackPlayEvent.class, allow);
        try {
            act(0);
        } finally {
            NeoForge.EVENT_BUS.unregister(allow);
        }
        assertEquals(2, menu.playerHand.size());
        assertEquals(messages, alex.clientMessages.size());
    }

    @Test
    void theCheatingDealerGivesThePlayerTheWorseOfTheTopTwoCardsAndAReloadKeepsEveryCardOnce() {
        layTopCardsOnTheTable(6); // the jokers and the king to the 10 of spades
        configureBlackjack(false, true);
        escape();
        BlackjackMenu menu = sitAtBlackjack();
        act(0);
        // With 9, 8, 7 and 6 on top, each pair of top cards gives the lower one, tagged #cheat, to
        // the player and the higher one to the dealer: (9, 8) and then (7, 6).
        assertEquals(List.of("8_spades#cheat", "6_spades#cheat"), menu.playerHand);
        assertEquals(List.of("9_spades", "7_spades"), menu.dealerHand);

        // The owner's change reaches the client's copy of the table, but not the deck's order.
        openConfig();
        click(DIFFICULTY);
        escape();
        // The client's copy still lists the full deck although the server's deck has given up ten
        // cards.
        assertEquals(CardDeckItem.FULL_DECK, ((CardDeckBlockEntity) server.clientLevel().getBlockEntity(TABLE)).getCards());

        // After a reload the table's cards are back in the deck and the hands hold their own.
        level.reloadBlockEntity(TABLE);
        List<String> loaded = ((CardDeckBlockEntity) level.getBlockEntity(TABLE)).getCards();
        menu = sitAtBlackjack();
        // The hands survive the reload with their #cheat tags.
        assertEquals(List.of("8_spades#cheat", "6_spades#cheat"), menu.playerHand);
        // The reload puts the six laid cards back into the deck: 54 less the four in the hands
        // leaves 50.
        assertEquals(50, loaded.size());
        assertTrue(loaded.containsAll(List.of("joker_1", "king_spades", "ace_clubs")));
        // No card is duplicated: the dealt 8 and 9 stay only in the hands, and no tagged name
        // enters the deck.
        assertTrue(loaded.stream().noneMatch(card -> card.contains("#cheat") || card.equals("8_spades") || card.equals("9_spades")));
    }

    @Test
    void twoPlayersTakeTheSeatsTheDealerServesEachRequestAThirdSpectatesAndALeavingPlayerResetsTheRound() {
        layTopCardsOnTheTable(2);
        configureBlackjack(true, false);
        escape();
        BlackjackMenu dealer = sitAtBlackjack();
        act(4);
        ServerPlayer bo = server.joinPlayer("Bo");
        ServerPlayer cara = server.joinPlayer("Cara");
        use(bo);
        use(cara);

        // Alex's action 3 deals here. After it he holds role 1, Bo role 2 and Cara role 3.
        act(3);
        assertEquals(1, dealer.role);
        ClientboundBlackjackSyncPacket boSees = lastReceived(bo, ClientboundBlackjackSyncPacket.class);
        assertEquals(2, boSees.role());
        assertEquals(List.of("king_spades", "jack_spades"), boSees.playerHand());
        assertEquals(3, lastReceived(cara, ClientboundBlackjackSyncPacket.class).role());

        act(cara, 0);
        // Cara's request, with role 3, sets no hit request; Bo's does, but his hand stays at two
        // cards until the dealer serves it.
        assertFalse(dealer.playerWantsHit);
        act(bo, 0);
        assertTrue(dealer.playerWantsHit);
        assertEquals(2, dealer.playerHand.size());
        act(3);
        // Serving the hit draws the 9: 20 + 9 busts.
        assertEquals("9_spades", dealer.playerHand.get(2));
        assertEquals("The player busts. The dealer wins.", dealer.message);

        act(3);
        act(bo, 1);
        assertTrue(dealer.playerStood);
        // With the player standing, each dealer action draws one card: the 4 takes 7 + 5 = 12 to
        // 16, and the round stays open.
        act(3);
        assertEquals(List.of("7_spades", "5_spades", "4_spades"), dealer.dealerHand);
        assertEquals(1, dealer.gameState);
        act(3);
        assertEquals("The dealer wins.", dealer.message); // 19 against 14

        // A fresh round is dealt so that Bo leaves in the middle of it.
        act(3);
        bo.closeContainer();
        assertEquals("The player left the table.", dealer.message);
        assertEquals(0, dealer.gameState);
        assertEquals(List.of(), dealer.playerHand);
        // After Bo leaves, Cara's last sync shows role 0.
        assertEquals(0, lastReceived(cara, ClientboundBlackjackSyncPacket.class).role());
    }
}
