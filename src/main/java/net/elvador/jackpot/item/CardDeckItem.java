package net.elvador.jackpot.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;

public class CardDeckItem extends Item {
    /** Ace, 2-10, jack, queen, king of clubs, diamonds, hearts and spades as "rank_suit", then the two jokers. */
    public static final List<String> FULL_DECK = new ArrayList<>();

    static {
        for (String suit : new String[]{"clubs", "diamonds", "hearts", "spades"}) {
            FULL_DECK.add("ace_" + suit);
            for (int rank = 2; rank <= 10; rank++) FULL_DECK.add(rank + "_" + suit);
            for (String face : new String[]{"jack", "queen", "king"}) FULL_DECK.add(face + "_" + suit);
        }
        FULL_DECK.add("joker_1");
        FULL_DECK.add("joker_2");
    }

    public CardDeckItem(Properties properties) {
        super(properties);
    }
}
