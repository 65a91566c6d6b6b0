package net.elvador.jackpot.event.custom;

import net.elvador.jackpot.block.entity.PlinkoBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fired when a chip in a PlinkoBlockEntity finishes, in the scoring slot or past it.
 * The event is cancellable: cancelling a scoring chip's event withholds its reward and redstone pulse.
 **/
public class PlinkoPayoutEvent extends Event implements ICancellableEvent {
    private final Level level;
    private final BlockPos pos;
    private final Player player;
    private final PlinkoBlockEntity plinko;
    private final boolean scored;

    /**
     * @param level  The world/level
     * @param pos    The position of the plinko block
     * @param player The player whose chip finished, or null if they are gone
     * @param plinko The PlinkoBlockEntity containing the session
     * @param scored Whether the chip landed in the scoring slot
     */
    public PlinkoPayoutEvent(Level level, BlockPos pos, Player player, PlinkoBlockEntity plinko, boolean scored) {
        this.level = level;
        this.pos = pos;
        this.player = player;
        this.plinko = plinko;
        this.scored = scored;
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

    public boolean isScored() {
        return scored;
    }
}
