/*
 * Holds the contents of a chip pile as two parallel lists per tower: the colours and the
 * rotations, where index i is the i-th chip from the bottom. addChip appends to both, marks the
 * block entity dirty and, on the server, pushes a block update so clients get the new tag. Saving
 * writes a Towers list with one compound per tower, each holding a Chips list. The update tag and
 * packet reuse that same save data, so clients hold a full copy of the pile.
 */
package net.elvador.jackpot.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.elvador.jackpot.block.ChipBlock;
import net.elvador.jackpot.registry.JackpotBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Per tower, the colours of its chips from the bottom up and the angle each one lies at.
 */
public class ChipBlockEntity extends BlockEntity {
    /**
     * For each tower this list and rotations must keep the same length, because saving reads
     * rotations at every index of chips. getChips and getRotations return these live lists, so any
     * caller adding through them must add to both.
     */
    private final List<List<Integer>> chips = new ArrayList<>();
    private final List<List<Float>> rotations = new ArrayList<>();

    public ChipBlockEntity(BlockPos pos, BlockState state) {
        super(JackpotBlockEntities.CHIP_BE.get(), pos, state);
        // One empty list per tower is made up front so that get(tower) works for 0 to TOWERS - 1;
        // a tower outside that range throws.
        for (int tower = 0; tower < ChipBlock.TOWERS; tower++) {
            chips.add(new ArrayList<>());
            rotations.add(new ArrayList<>());
        }
    }

    public List<Integer> getChips(int tower) {
        return chips.get(tower);
    }

    public List<Float> getRotations(int tower) {
        return rotations.get(tower);
    }

    /**
     * Puts a chip on top of the tower, then saves and sends the pile to clients.
     */
    public void addChip(int tower, int color, float rot) {
        chips.get(tower).add(color);
        rotations.get(tower).add(rot);
        setChanged();
        // Only the server sends updates; client copies change only through the packet.
        if (level != null && !level.isClientSide) {
            // Old and new state are the same because only block entity data changed; the update
            // makes the server send getUpdatePacket to clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag towers = new ListTag();
        for (int tower = 0; tower < ChipBlock.TOWERS; tower++) {
            ListTag towerTag = new ListTag();
            // The loop bound comes from chips, so an extra rotation is not saved.
            for (int i = 0; i < chips.get(tower).size(); i++) {
                CompoundTag chip = new CompoundTag();
                chip.putInt("Color", chips.get(tower).get(i));
                chip.putFloat("Rot", rotations.get(tower).get(i));
                towerTag.add(chip);
            }
            CompoundTag towerEntry = new CompoundTag();
            towerEntry.put("Chips", towerTag);
            towers.add(towerEntry);
        }
        tag.put("Towers", towers);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing Towers entry loads as an empty list, and getCompound on a missing index gives
        // an empty compound, so absent towers load with no chips.
        ListTag towers = tag.getList("Towers", Tag.TAG_COMPOUND);
        for (int tower = 0; tower < ChipBlock.TOWERS; tower++) {
            // The lists are cleared first because loading can run on an existing instance, such as
            // a client receiving an update; otherwise chips would be appended twice.
            chips.get(tower).clear();
            rotations.get(tower).clear();
            ListTag towerTag = towers.getCompound(tower).getList("Chips", Tag.TAG_COMPOUND);
            for (int i = 0; i < towerTag.size(); i++) {
                chips.get(tower).add(towerTag.getCompound(i).getInt("Color"));
                rotations.get(tower).add(towerTag.getCompound(i).getFloat("Rot"));
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The update tag is the full save data, so a client loading the chunk receives every chip
        // and its rotation.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag, so a client update carries the same
        // tag that saving writes.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
