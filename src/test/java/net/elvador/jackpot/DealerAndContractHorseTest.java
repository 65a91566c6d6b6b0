/*
 * Checks how the client draws two entities. An entity is built from saved data as a load would
 * build it, added at a given x, and the server is ticked once. It is then rendered into a buffer
 * source that records each requested render type, and the textures of those render types are
 * returned in order. The dealer's texture depends on how close a player is, and the contract
 * horse's texture depends on a saved flag and on the body armour it wears. Each test starts a new
 * server with player Alex joined.
 */
package net.elvador.jackpot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.AnimalArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DealerAndContractHorseTest {
    private static final ResourceLocation DEALER = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/entity/dealer.png");
    private static final ResourceLocation DEALER_HAPPY = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/entity/dealer_happy.png");
    private static final ResourceLocation STOGIE = ResourceLocation.fromNamespaceAndPath("jackpot", "textures/entity/contract_horse.png");
    /**
     * A contract horse without the flag or armour is drawn with the default-namespace white horse
     * texture.
     */
    private static final ResourceLocation WHITE_HORSE = ResourceLocation.withDefaultNamespace("textures/entity/horse/horse_white.png");
    private MinecraftServer server;
    private ServerPlayer player;

    @BeforeEach
    void joinGame() {
        server = new MinecraftServer();
        player = server.joinPlayer("Alex");
    }

    /** Makes the entity the saved data describes, as a world load or a summon does, at (x, 0, 0), and lets a tick pass. */
    private Entity summon(String id, CompoundTag data, double x) {
        // EntityType.create reads the entity type from the "id" key, and orElseThrow fails the
        // test if that id is not known.
        data.putString("id", id);
        Entity entity = EntityType.create(data, server.overworld()).orElseThrow();
        entity.setPos(x, 0, 0);
        server.overworld().addFreshEntity(entity);
        server.tickServer();
        return entity;
    }

    /** The textures the client draws the entity with: its copy in the client level, through its registered renderer. */
    private List<ResourceLocation> drawn(Entity entity) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // The client copy is looked up in the client level by the server entity's id.
        Minecraft.getInstance().getEntityRenderDispatcher().render(server.clientLevel().getEntity(entity.getId()), 0, 0, 0, 0F, 0F, new PoseStack(), buffers, 15728880);
        // One texture for each requested render type, in request order, so a horse's body comes
        // before its armour layer.
        return buffers.requested.stream().map(RenderType::texture).toList();
    }

    @Test
    void dealerLooksHappyOnlyWhileAPlayerIsInLookRange() {
        // The dealer stands at x 3 and is drawn with the happy texture.
        Entity dealer = summon("jackpot:dealer", new CompoundTag(), 3);
        assertEquals(List.of(DEALER_HAPPY), drawn(dealer));

        // Moving the player to x 30 puts them 27 blocks along x from the dealer, and a tick passes
        // before the redraw.
        player.setPos(30, 0, 0);
        server.tickServer();
        assertEquals(List.of(DEALER), drawn(dealer));
    }

    @Test
    void contractHorseIsDrawnWithTheStogieTextureWhenItsSavedFlagIsSet() {
        CompoundTag fed = new CompoundTag();
        // FedStogie is the saved boolean that selects the stogie texture.
        fed.putBoolean("FedStogie", true);
        Entity stogie = summon("jackpot:contract_horse", fed, 0);
        // The second horse is placed at x 4, apart from the first.
        Entity plain = summon("jackpot:contract_horse", new CompoundTag(), 4);

        assertEquals(List.of(STOGIE), drawn(stogie));
        assertEquals(List.of(WHITE_HORSE), drawn(plain));
        // The flag is written back when the horse is saved, so it survives a save and load.
        assertTrue(stogie.saveWithoutId(new CompoundTag()).getBoolean("FedStogie"));
    }

    @Test
    void armourLayerDrawsOnlyEquestrianArmour() {
        // Each horse armour item adds a second layer drawn with that item's own texture.
        for (Item armour : List.of(Items.IRON_HORSE_ARMOR, Items.LEATHER_HORSE_ARMOR)) {
            assertEquals(List.of(WHITE_HORSE, ((AnimalArmorItem) armour).getTexture()), drawn(horseWearing(armour)));
        }
        // Wolf armour goes in the same body armour slot but adds no layer.
        assertEquals(List.of(WHITE_HORSE), drawn(horseWearing(Items.WOLF_ARMOR)));
    }

    private Entity horseWearing(Item armour) {
        CompoundTag data = new CompoundTag();
        // The armour is saved with the level's registry access under the key the entity load
        // reads.
        data.put("body_armor_item", new ItemStack(armour).saveOptional(server.overworld().registryAccess()));
        return summon("jackpot:contract_horse", data, 0);
    }
}
