/*
 * Drives the card deck item's hand screen with mouse and key input and checks both what the screen
 * draws and what ends up in the held stack's data components. Each test starts on a fresh server
 * with Alex joined and a new deck in his first hotbar slot. Using the item opens the screen, and
 * every later click, drag or key press goes to whichever screen is open. The drawn card textures
 * serve as a read-out of the card order, so the stored order and the shown order can be compared
 * directly.
 */
package net.elvador.jackpot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.elvador.jackpot.gui.screen.CardHandScreen;
import net.elvador.jackpot.item.CardDeckItem;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotItems;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CardDeckTest {
    /**
     * Key codes for left shift, space and escape, as the screen's keyPressed receives them.
     */
    private static final int SHIFT = 340, SPACE = 32, ESCAPE = 256;
    private MinecraftServer server;
    private ServerPlayer player;
    private Minecraft minecraft;
    /**
     * The tests read components straight from this object, so they rely on the screen changing the
     * very stack held in the inventory.
     */
    private ItemStack deck;

    @BeforeEach
    void joinGameHoldingANewDeck() {
        server = new MinecraftServer();
        player = server.joinPlayer("Alex");
        minecraft = Minecraft.getInstance();
        deck = new ItemStack(JackpotItems.CARD_DECK.get());
        player.getInventory().items.set(0, deck);
    }

    private void use(InteractionHand hand) {
        minecraft.gameMode.useItem(minecraft.player, hand);
    }

    /** 54 cards on the 427 px wide screen lie 6 px apart from x = 30, their tops at y = 124. */
    private void click(int card, int button) {
        // The +1 lands just inside a card's left edge, within its 6 px visible strip: card 3 is
        // clicked at x = 30 + 18 + 1 = 49, and y = 150 lies below the card tops at 124.
        minecraft.screen.mouseClicked(30 + 6 * card + 1, 150, button);
    }

    private void rightDrag(int from, int to) {
        click(from, 1);
        // The drag delta is the distance between the two cards, e.g. 6 * (10 - 0) = 60 px for card
        // 0 to card 10; the release over the target finishes the move.
        minecraft.screen.mouseDragged(30 + 6 * to + 1, 150, 1, 6 * (to - from), 0);
        minecraft.screen.mouseReleased(30 + 6 * to + 1, 150, 1);
    }

    private void press(int keyCode) {
        minecraft.screen.keyPressed(keyCode, 0, 0);
    }

    /** The card faces the screen draws, left to right (the mouse away from the hand). */
    private List<String> shown() {
        List<String> cards = new ArrayList<>();
        // Each drawn texture path is trimmed to a card name, so textures/gui/cards/4_clubs.png
        // reads as 4_clubs and a face-down card reads as back.
        for (ResourceLocation texture : minecraft.render(0, 0).drawnTextures) cards.add(texture.getPath().replace("textures/gui/cards/", "").replace(".png", ""));
        return cards;
    }

    private List<String> storedCards(ItemStack stack) {
        // Null when the stack has no card list, as with a chip stack.
        return stack.get(JackpotDataComponents.DECK_CARDS);
    }

    @Test
    void aNewDeckOpensTheFullHandAndALeftClickSelectsACardOnTheHeldStack() {
        use(InteractionHand.MAIN_HAND);

        assertInstanceOf(CardHandScreen.class, minecraft.screen);
        assertEquals(54, shown().size());
        assertEquals(CardDeckItem.FULL_DECK, shown());
        // Index 3 of the full deck is 4_clubs, as the assertion below pins down; selecting it
        // leaves the stored order unchanged.
        click(3, 0);
        assertEquals("4_clubs", deck.get(JackpotDataComponents.SELECTED_CARD));
        assertEquals(CardDeckItem.FULL_DECK, storedCards(deck));
        click(3, 0);
        // Clicking the selected card again clears the selection to an empty string instead of
        // removing the component.
        assertEquals("", deck.get(JackpotDataComponents.SELECTED_CARD));
    }

    @Test
    void aRightDragMovesTheCardAndTheStackKeepsTheOrder() {
        use(InteractionHand.MAIN_HAND);
        rightDrag(0, 10);

        List<String> expected = new ArrayList<>(CardDeckItem.FULL_DECK);
        // Removing card 0 and reinserting it at index 10 shifts each card that was at 1..10 one
        // place left.
        expected.add(10, expected.remove(0));
        assertEquals(expected, storedCards(deck));
        assertEquals(expected, shown());
    }

    @Test
    void spaceShufflesTheSameCardsAndStoresTheOrder() {
        use(InteractionHand.MAIN_HAND);
        press(SPACE);

        List<String> shuffled = storedCards(deck);
        assertNotEquals(CardDeckItem.FULL_DECK, shuffled);
        List<String> sorted = new ArrayList<>(shuffled);
        // Sorting both lists compares them as multisets: the shuffle lost no card and duplicated
        // none.
        Collections.sort(sorted);
        List<String> full = new ArrayList<>(CardDeckItem.FULL_DECK);
        Collections.sort(full);
        assertEquals(full, sorted);
        assertEquals(shuffled, shown());
    }

    @Test
    void shiftShowsBacksAndThenAClickSelectsNothing() {
        use(InteractionHand.MAIN_HAND);
        press(SHIFT);

        // With backs shown, the click below leaves SELECTED_CARD unset (null), unlike the empty
        // string that a deselect leaves.
        assertEquals(Collections.nCopies(54, "back"), shown());
        click(3, 0);
        assertNull(deck.get(JackpotDataComponents.SELECTED_CARD));
        // Shift toggles, so a second press brings the faces back.
        press(SHIFT);
        assertEquals(CardDeckItem.FULL_DECK, shown());
    }

    @Test
    void closingStoresTheOrderWithoutSelectionAndTheSavedStackReopensAsLeft() {
        use(InteractionHand.MAIN_HAND);
        click(5, 0);
        // Moves the last card, index 53, to the front after card 5 was selected, so closing has to
        // keep the reorder and drop the selection.
        rightDrag(53, 0);
        press(ESCAPE);

        assertNull(minecraft.screen);
        List<String> expected = new ArrayList<>(CardDeckItem.FULL_DECK);
        expected.add(0, expected.remove(53));
        assertEquals(expected, storedCards(deck));
        // Closing clears the selection to an empty string even though card 5 was selected.
        assertEquals("", deck.get(JackpotDataComponents.SELECTED_CARD));

        // A round trip through save and parse, so the reopened screen reads the order from saved
        // data rather than from the live stack.
        ItemStack saved = ItemStack.parseOptional(server.registryAccess(), (CompoundTag) deck.saveOptional(server.registryAccess()));
        player.getInventory().items.set(0, saved);
        use(InteractionHand.MAIN_HAND);
        assertEquals(expected, shown());
    }

    @Test
    void changesGoToTheDeckInTheOffHandWhenTheMainHandHasNoneAndNowhereWithoutADeck() {
        ItemStack chips = new ItemStack(JackpotItems.CHIP.get());
        player.getInventory().items.set(0, chips);
        player.getInventory().offhand.set(0, deck);
        // The main hand holds chips, so a screen opened from the off hand must write to the deck
        // there.
        use(InteractionHand.OFF_HAND);
        click(3, 0);

        assertEquals("4_clubs", deck.get(JackpotDataComponents.SELECTED_CARD));
        assertNull(storedCards(chips));

        player.getInventory().offhand.set(0, ItemStack.EMPTY);
        player.getInventory().items.set(5, deck);
        // With no deck in either hand the click changes nothing: the deck moved to slot 5 still
        // holds its earlier selection.
        click(7, 0);
        assertEquals("4_clubs", deck.get(JackpotDataComponents.SELECTED_CARD));
    }
}
