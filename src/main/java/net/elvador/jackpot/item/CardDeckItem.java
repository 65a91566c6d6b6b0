package net.elvador.jackpot.item;

import java.util.ArrayList;
import java.util.List;

import net.elvador.jackpot.JackpotClient;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A deck of cards to hold in hand. Using it opens the hand screen with the cards the stack carries
 * (the full deck when it carries none); the screen stores every change back on the stack.
 */
public class CardDeckItem extends Item {
    /** Each suit from ace to king as "rank_suit", then the two jokers. */
    public static final List<String> FULL_DECK = fullDeck();

    public CardDeckItem(Properties properties) {
        super(properties);
    }

    private static List<String> fullDeck() {
        List<String> deck = new ArrayList<>();
        for (String suit : List.of("clubs", "diamonds", "hearts", "spades")) {
            deck.add("ace_" + suit);
            for (int rank = 2; rank <= 10; rank++) deck.add(rank + "_" + suit);
            for (String face : List.of("jack", "queen", "king")) deck.add(face + "_" + suit);
        }
        deck.add("joker_1");
        deck.add("joker_2");
        return List.copyOf(deck);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The screen is client-only, so it is opened through JackpotClient and never loaded on a server.
        if (level.isClientSide) {
            JackpotClient.openCardHand(stack.getOrDefault(JackpotDataComponents.DECK_CARDS, FULL_DECK), stack.getOrDefault(JackpotDataComponents.SELECTED_CARD, ""));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
