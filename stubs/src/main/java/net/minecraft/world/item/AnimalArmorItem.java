// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Body armour for an animal of one body type. */
public class AnimalArmorItem extends Item {
    private final BodyType bodyType;

    public AnimalArmorItem(BodyType bodyType, Properties properties) {
        super(properties);
        this.bodyType = bodyType;
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    /** The texture drawn over the animal: named after the item. */
    public ResourceLocation getTexture() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/entity/armor/" + id.getPath() + ".png");
    }

    public enum BodyType {
        EQUESTRIAN, CANINE
    }
}
