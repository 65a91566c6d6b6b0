package net.elvador.jackpot.event.custom;

import net.elvador.jackpot.block.entity.PoolTableBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/**
 * Fired when a player tries to start a pool game. Handlers can set DENY to refuse it or ALLOW to
 * override a default check.
 */
public class PoolPlayEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final Player player;
    private final PoolTableBlockEntity poolTable;

    public enum PlayStatus {
        DEFAULT,
        ALLOW,
        DENY
    }

    /**
     * Every event starts as DEFAULT until a handler changes it.
     */
    private PlayStatus status = PlayStatus.DEFAULT;

    /**
     * @param level    The world/level
     * @param pos      The position of the pool table block
     * @param player   The player attempting to play
     * @param poolTable The PoolTableBlockEntity containing the session
     */
    public PoolPlayEvent(Level level, BlockPos pos, Player player, PoolTableBlockEntity poolTable) {
        this.level = level;
        this.pos = pos;
        this.player = player;
        this.poolTable = poolTable;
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


    public PlayStatus getStatus() {
        return status;
    }

    /**
     * Overwrites any earlier choice, so the last handler to call this decides.
     */
    public void setStatus(PlayStatus status) {
        this.status = status;
    }
}
