/*
 * Holds the data for a resolved slot machine spin as a cancellable event: the level, the position,
 * the block entity that ran the spin, an integer power level and the payout tier reached. Every
 * field is set once in the constructor and is only exposed through getters.
 */
package net.elvador.jackpot.event.custom;

import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fired when a SlotMachine session in a SlotMachineBlockEntity is resolved.
 * The event is cancellable and carries the power level and payout tier of the spin.
 **/
public class SlotMachinePayoutEvent extends Event implements ICancellableEvent {

    /**
     * Four outcomes, from no payout through two and three matches up to the jackpot.
     */
    public enum PayoutTier {
        NONE,
        TWO_MATCH,
        THREE_MATCH,
        JACKPOT
    }

    /**
     * Unlike the blackjack payout event, no player is recorded, so handlers can identify the spin
     * only by level, position and block entity.
     */
    private final Level level;
    private final BlockPos pos;
    private final SlotMachineBlockEntity slotMachine;
    /**
     * Stored exactly as passed; the constructor does no range checking.
     */
    private final int powerLevel;
    private final PayoutTier tier;

    public SlotMachinePayoutEvent(Level level, BlockPos pos, SlotMachineBlockEntity slotMachine, int powerLevel, PayoutTier tier) {
        this.level = level;
        this.pos = pos;
        this.slotMachine = slotMachine;
        this.powerLevel = powerLevel;
        this.tier = tier;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public SlotMachineBlockEntity getSlotMachine() {
        return slotMachine;
    }

    public int getPowerLevel() {
        return powerLevel;
    }

    public PayoutTier getTier() {
        return tier;
    }

}
