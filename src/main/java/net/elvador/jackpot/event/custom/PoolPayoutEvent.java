package net.elvador.jackpot.event.custom;

import net.elvador.jackpot.block.entity.PoolTableBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fired when a vs-house pool game in a PoolTableBlockEntity ends on the 8 ball.
 * The event is cancellable: a cancelled event pays no reward, but the game still ends.
 **/
public class PoolPayoutEvent extends Event implements ICancellableEvent {
    private final Level level;
    private final BlockPos pos;
    private final Player player;
    private final PoolTableBlockEntity poolTable;
    private final boolean player1Wins;

    /**
     * @param level       The world/level
     * @param pos         The position of the pool table block
     * @param player      The last player to shoot, or null if they are no longer in the level
     * @param poolTable   The PoolTableBlockEntity containing the session
     * @param player1Wins Whether player 1, the human, won against the house
     */
    public PoolPayoutEvent(Level level, BlockPos pos, Player player, PoolTableBlockEntity poolTable, boolean player1Wins) {
        this.level = level;
        this.pos = pos;
        this.player = player;
        this.poolTable = poolTable;
        this.player1Wins = player1Wins;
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

    public PoolTableBlockEntity getPoolTable() {
        return poolTable;
    }

    public boolean isPlayer1Wins() {
        return player1Wins;
    }
}
