/*
 * Exercises the chip pile block through right clicks on the top face of blocks: a held chip stack
 * clicked on the ground makes a pile block above it, later clicks add chips to one of the pile's
 * towers, and breaking the pile drops its chips. joinGame gives each test a fresh server, level
 * and player facing west, so every pile faces WEST. Each test finds the tower a click reached by
 * calling ChipBlock.getClosestTower with the same hit spot and facing. hold returns the very stack
 * it puts in slot 0, so count checks see what the clicks took, and pile() reads the block entity
 * at PILE.
 */
package net.elvador.jackpot;

import static net.elvador.jackpot.PlayerActions.useOnTop;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.elvador.jackpot.block.ChipBlock;
import net.elvador.jackpot.block.entity.ChipBlockEntity;
import net.elvador.jackpot.registry.JackpotBlocks;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChipTest {
    /**
     * The ground block sits at y -1, so the first pile lands at y 0.
     */
    private static final BlockPos GROUND = new BlockPos(0, -1, 0);
    private static final BlockPos PILE = GROUND.above();
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void joinGame() {
        server = new MinecraftServer();
        level = server.overworld();
        player = server.joinPlayer("Alex");
        player.setYRot(90); // facing west
    }

    /**
     * The colour is stored in the CHIP_COLOR data component, and the same ItemStack object is
     * returned so its count can be checked after clicks.
     */
    private ItemStack hold(int color, int count) {
        ItemStack chips = new ItemStack(JackpotItems.CHIP.get(), count);
        chips.set(JackpotDataComponents.CHIP_COLOR, color);
        player.getInventory().items.set(0, chips);
        return chips;
    }

    private ChipBlockEntity pile() {
        return (ChipBlockEntity) level.getBlockEntity(PILE);
    }

    @Test
    void clickOnTheGroundMakesAPileWithOneChipOfTheStacksColour() {
        ItemStack chips = hold(3, 5);
        // The display name follows the colour component: colour 3 reads as Red Chip.
        assertEquals("Red Chip", chips.getHoverName().getString());

        useOnTop(player, GROUND, 0.2, 0.2);

        assertTrue(level.getBlockState(PILE).is(JackpotBlocks.CHIP_BLOCK.get()));
        assertEquals(Direction.WEST, level.getBlockState(PILE).getValue(ChipBlock.FACING));
        // The tower index depends on the hit spot and the facing, so repeating the click's spot
        // (0.2, 0.2) and WEST finds the tower that got the chip.
        int tower = ChipBlock.getClosestTower(0.2, 0.2, Direction.WEST);
        assertEquals(List.of(3), pile().getChips(tower));
        // A plain click takes one chip: 5 - 1 = 4.
        assertEquals(4, chips.getCount());
        // The client's copy of the pile came with the update.
        assertEquals(List.of(3), ((ChipBlockEntity) server.clientLevel().getBlockEntity(PILE)).getChips(tower));
    }

    @Test
    void towersAreNumberedInThePilesOwnFrame() {
        // The same corner spot gives a different index for each facing (0 north, 3 south, 1 west,
        // 2 east), so indices are counted in the pile's own frame.
        assertEquals(0, ChipBlock.getClosestTower(0.1, 0.1, Direction.NORTH));
        assertEquals(3, ChipBlock.getClosestTower(0.1, 0.1, Direction.SOUTH));
        assertEquals(1, ChipBlock.getClosestTower(0.1, 0.1, Direction.WEST));
        assertEquals(2, ChipBlock.getClosestTower(0.1, 0.1, Direction.EAST));
    }

    @Test
    void crouchingFillsTheTowerUpTo8AndTakesOnlyThatMany() {
        ItemStack chips = hold(1, 20);
        useOnTop(player, GROUND, 0.2, 0.2);
        player.setShiftKeyDown(true);
        // The crouched click tops up the tower that already holds one chip.
        useOnTop(player, PILE, 0.2, 0.2);

        int tower = ChipBlock.getClosestTower(0.2, 0.2, Direction.WEST);
        assertEquals(8, pile().getChips(tower).size());
        // One chip for the new pile and 7 more to reach 8: 20 - 1 - 7 = 12.
        assertEquals(12, chips.getCount());
        // The top chip's angle is reused, so the tower lines up.
        assertEquals(1, pile().getRotations(tower).stream().distinct().count());
    }

    @Test
    void aClickOnAFullTowerGoesToTheNearestTowerWithRoom() {
        hold(2, 64);
        player.setShiftKeyDown(true);
        // A crouched click on the ground fills the new pile's tower straight to 8.
        useOnTop(player, GROUND, 0.2, 0.2);
        int full = ChipBlock.getClosestTower(0.2, 0.2, Direction.WEST);
        assertEquals(8, pile().getChips(full).size());

        player.setShiftKeyDown(false);
        // A plain click at the same spot finds that tower full, and its chip goes to the tower
        // that getClosestNonFullTower picks.
        useOnTop(player, PILE, 0.2, 0.2);

        assertEquals(8, pile().getChips(full).size());
        assertEquals(1, pile().getChips(ChipBlock.getClosestNonFullTower(pile(), 0.2, 0.2, Direction.WEST)).size());
    }

    @Test
    void withEveryTowerFullTheChipsStartANewPileOnTop() {
        ItemStack chips = hold(2, 64);
        player.setShiftKeyDown(true);
        useOnTop(player, GROUND, 0.2, 0.2);
        // The ground click and three more crouched clicks fill all four towers to 8, so a centre
        // query finds no tower with room and returns -1.
        for (int i = 0; i < 3; i++) useOnTop(player, PILE, 0.2, 0.2);
        assertEquals(-1, ChipBlock.getClosestNonFullTower(pile(), 0.5, 0.5, Direction.WEST));

        // With no room left, the click starts a pile in the block above, filling one of its towers
        // to 8.
        useOnTop(player, PILE, 0.2, 0.2);

        ChipBlockEntity above = (ChipBlockEntity) level.getBlockEntity(PILE.above());
        assertEquals(8, above.getChips(ChipBlock.getClosestTower(0.2, 0.2, Direction.WEST)).size());
        // Four towers of 8 and one more tower of 8: 32 + 8 = 40 chips taken.
        assertEquals(64 - 40, chips.getCount());
    }

    @Test
    void creativeKeepsTheStack() {
        player.setGameMode(GameType.CREATIVE);
        ItemStack chips = hold(4, 3);
        useOnTop(player, GROUND, 0.7, 0.7);
        player.setShiftKeyDown(true);
        // In creative, the crouched fill adds only as many chips as the stack holds, 3, not up to
        // 8, and the stack is not reduced.
        useOnTop(player, PILE, 0.7, 0.7);

        assertEquals(3, chips.getCount());
        assertEquals(1 + 3, pile().getChips(ChipBlock.getClosestTower(0.7, 0.7, Direction.WEST)).size());
    }

    @Test
    void breakingThePileGivesItsChipsBack() {
        hold(1, 3);
        player.setShiftKeyDown(true);
        // Three chips of colour 1 go into one tower, then one chip of colour 4 goes into the tower
        // nearest (0.8, 0.8).
        useOnTop(player, GROUND, 0.2, 0.2);
        hold(4, 2);
        player.setShiftKeyDown(false);
        useOnTop(player, PILE, 0.8, 0.8);

        player.gameMode.destroyBlock(PILE);

        assertTrue(level.getBlockState(PILE).isAir());
        Map<Integer, Integer> dropped = new TreeMap<>();
        // Every entity in the level is read as an item drop, and counts are summed per colour,
        // with a missing colour counted as 0.
        for (Entity entity : level.getAllEntities()) {
            ItemStack stack = ((ItemEntity) entity).getItem();
            dropped.merge(stack.getOrDefault(JackpotDataComponents.CHIP_COLOR, 0), stack.getCount(), Integer::sum);
        }
        // The TreeMap and the Map.of result compare equal by their entries, whatever the map type.
        assertEquals(Map.of(1, 3, 4, 1), dropped);
    }
}
