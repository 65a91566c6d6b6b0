package net.elvador.jackpot.event.custom;

import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/**
 * Fired when a player attempts to interact with the slotMachine block entity
 * to start a new spin.
 *
 * Handlers can set the status to:
 * - DENY to refuse the session start
 * - ALLOW to explicitly allow a session even if a default check denies it
 **/
public class SlotMachinePlayEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final Player player;
    private final SlotMachineBlockEntity slotMachine;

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
     * @param pos      The position of the slot machine block
     * @param player   The player attempting to play
     * @param slotMachine The SlotMachineBlockEntity containing the session
     */
    public SlotMachinePlayEvent(Level level, BlockPos pos, Player player, SlotMachineBlockEntity slotMachine) {
        this.level = level;
        this.pos = pos;
        this.player = player;
        this.slotMachine = slotMachine;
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

    public SlotMachineBlockEntity getSlotMachine() {
        return slotMachine;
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
