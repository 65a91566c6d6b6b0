// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item IRON_HORSE_ARMOR = register("iron_horse_armor", new AnimalArmorItem(AnimalArmorItem.BodyType.EQUESTRIAN, new Item.Properties().stacksTo(1)));
    public static final Item LEATHER_HORSE_ARMOR = register("leather_horse_armor", new AnimalArmorItem(AnimalArmorItem.BodyType.EQUESTRIAN, new Item.Properties().stacksTo(1)));
    /**
     * The game's wolf armour also takes damage, while this one has no durability.
     */
    public static final Item WOLF_ARMOR = register("wolf_armor", new AnimalArmorItem(AnimalArmorItem.BodyType.CANINE, new Item.Properties().stacksTo(1)));

    private Items() {
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }
}
