package net.elvador.jackpot.event.custom;

import net.elvador.jackpot.block.entity.PlinkoBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/**
 * Fired when a player attempts to interact with the plinko block entity
 * to start a new round of plinko.
 *
 * Handlers can set the status to:
 * - DENY to refuse the session start
 * - ALLOW to explicitly allow a session even if a default check denies it
 */
public class PlinkoPlayEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final Player player;
    private final PlinkoBlockEntity plinko;

    /**
     * DEFAULT leaves the decision to the built-in checks. ALLOW and DENY override them.
     */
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
     * @param pos      The position of the plinko block
     * @param player   The player attempting to play
     * @param plinko The PlinkoBlockEntity containing the session
     */
    public PlinkoPlayEvent(Level level, BlockPos pos, Player player, PlinkoBlockEntity plinko) {
        this.level = level;
        this.pos = pos;
        this.player = player;
        this.plinko = plinko;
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

    public PlinkoBlockEntity getPlinko() {
        return plinko;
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
