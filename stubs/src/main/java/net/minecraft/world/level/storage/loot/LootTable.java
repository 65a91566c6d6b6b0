// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Pools of weighted item entries; each pool is rolled a set number of times, one item a roll. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<Pool> pools;

    public LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    public record Pool(int rolls, List<Item> items, List<Integer> weights) {
    }

    /** Rolls the table from the seed and puts each item in a random empty slot while there are any. */
    public void fill(Container container, LootParams params, long seed) {
        RandomSource random = RandomSource.create(seed);
        List<Integer> emptySlots = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) emptySlots.add(i);
        for (Pool pool : pools) {
            int total = pool.weights().stream().mapToInt(Integer::intValue).sum();
            for (int roll = 0; roll < pool.rolls() && total > 0 && !emptySlots.isEmpty(); roll++) {
                int pick = random.nextInt(total), entry = 0;
                while (pick >= pool.weights().get(entry)) pick -= pool.weights().get(entry++);
                container.setItem(emptySlots.remove(random.nextInt(emptySlots.size())), new ItemStack(pool.items().get(entry)));
            }
        }
    }
}
