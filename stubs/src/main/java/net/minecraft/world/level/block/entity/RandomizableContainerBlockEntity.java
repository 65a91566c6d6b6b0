// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/** A container that may hold a loot table, rolled into its slots once, when it is first opened. */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    @Nullable
    protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract NonNullList<ItemStack> getItems();

    @Nullable
    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }

    /** What world generation does to a loot chest: the table and the seed it will be rolled from. */
    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    public void unpackLootTable(@Nullable Player player) {
        if (lootTable == null || !(level instanceof ServerLevel serverLevel)) return;
        LootTable table = serverLevel.getServer().reloadableRegistries().getLootTable(lootTable);
        lootTable = null;
        LootParams params = new LootParams.Builder(serverLevel).withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(worldPosition)).withOptionalParameter(LootContextParams.THIS_ENTITY, player).create(LootContextParamSets.CHEST);
        table.fill(this, params, lootTableSeed);
        setChanged();
    }

    @Override
    public int getContainerSize() {
        return getItems().size();
    }

    @Override
    public boolean isEmpty() {
        return getItems().stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        // Reads the slot without unpacking a pending loot table, whereas the game's getItem,
        // setItem, removeItem, removeItemNoUpdate and isEmpty each call unpackLootTable with a
        // null player before touching the slots.
        return getItems().get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        getItems().set(slot, stack);
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = getItems().get(slot).split(amount);
        if (getItems().get(slot).isEmpty()) getItems().set(slot, ItemStack.EMPTY);
        setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return getItems().set(slot, ItemStack.EMPTY);
    }

    @Override
    public boolean stillValid(Player player) {
        // Accepts every player, whereas the game checks that the block entity is not removed and
        // that the player is close enough to it.
        return true;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) getItems().set(i, ItemStack.EMPTY);
    }
}
