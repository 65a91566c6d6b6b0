/*
 * Registers the dealer and contract horse entity types and, when the attribute creation event
 * fires, hands the game an attribute set for each.
 */
package net.elvador.jackpot.registry;

import net.elvador.jackpot.Jackpot;
import net.elvador.jackpot.entity.custom.ContractHorseEntity;
import net.elvador.jackpot.entity.custom.DealerEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class JackpotEntityTypes {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, Jackpot.MOD_ID);

    /**
     * sized gives the hitbox width and height in blocks, here 0.6 wide and 1.95 tall, and the
     * string passed to build is the type's data-fixer id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DealerEntity>> DEALER = ENTITY_TYPES.register("dealer",
            () -> EntityType.Builder.of(DealerEntity::new, MobCategory.CREATURE).sized(0.6F, 1.95F).build("dealer"));
    /**
     * A hitbox of 1.4 by 1.6 gives the contract horse a wider, lower box than the dealer.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ContractHorseEntity>> CONTRACT_HORSE = ENTITY_TYPES.register("contract_horse",
            () -> EntityType.Builder.of(ContractHorseEntity::new, MobCategory.CREATURE).sized(1.4F, 1.6F).build("contract_horse"));

    /** The attributes of each living entity type: the game makes none of them without. */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(DEALER.get(), DealerEntity.createAttributes().build());
        // The contract horse takes the base horse attribute set, so its health, speed and jump
        // strength come from that shared set rather than one of its own.
        event.put(CONTRACT_HORSE.get(), AbstractHorse.createBaseHorseAttributes().build());
    }
}
