package net.elvador.jackpot.event.custom;

import net.elvador.jackpot.block.entity.CardDeckBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fired when a BlackJack session in a CardDeckBlockEntity is resolved.
 * The event is cancellable.
 **/
public class BlackjackPayoutEvent extends Event implements ICancellableEvent {

    /**
     * PUSH is a tie between player and dealer.
     */
    public enum PayoutResult {
        WIN,
        LOSS,
        PUSH
    }

    /**
     * All fields are final. Handlers can read the outcome but cannot change it; they can only
     * cancel the event.
     */
    private final Level level;
    private final BlockPos pos;
    private final Player player;
    private final CardDeckBlockEntity cardDeck;
    private final PayoutResult result;

    /**
     * @param level    The world/level
     * @param pos      The position of the blackjack block
     * @param player   The player playing blackjack
     * @param cardDeck The CardDeckBlockEntity containing the session
     * @param result   Blackjack outcome
     */
    public BlackjackPayoutEvent(Level level, BlockPos pos, Player player, CardDeckBlockEntity cardDeck, PayoutResult result) {
        // Arguments are stored as given, without null checks.
        this.level = level;
        this.pos = pos;
        this.player = player;
        this.cardDeck = cardDeck;
        this.result = result;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Player getPlayer() {
        return player;
    }

    public CardDeckBlockEntity getCardDeck() {
        return cardDeck;
    }

    public PayoutResult getResult() {
        return result;
    }
}
