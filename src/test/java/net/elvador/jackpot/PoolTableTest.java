/*
 * Places a pool table, configures it through its config screen and plays shots by pressing on the
 * cue ball and dragging on the table screen. Each test ticks the server until the menu reports the
 * balls still, then compares the server-side block entity, the client menu and the rendered text.
 * The fixed drags only give their outcomes on the standard rack with the current physics, so a
 * change to either means replaying and updating them. Some tests reload the block entity to check
 * that the game state survives saving and loading.
 */
package net.elvador.jackpot;

import static net.elvador.jackpot.PlayerActions.useOnTop;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.elvador.jackpot.block.entity.PoolTableBlockEntity;
import net.elvador.jackpot.block.entity.PoolTableBlockEntity.PoolBall;
import net.elvador.jackpot.event.custom.PoolPayoutEvent;
import net.elvador.jackpot.gui.menu.PoolMenu;
import net.elvador.jackpot.gui.screen.PoolScreen;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotItems;
import net.elvador.jackpot.registry.JackpotSoundEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Pool (jobs 7, 8): a table Alex placed, set up and played from its two screens. */
class PoolTableTest {
    /**
     * setUp places the table here by using the top face of the block below it.
     */
    private static final BlockPos TABLE = new BlockPos(0, 0, 0);
    /**
     * A chest is only placed here by the payout test, which links it as the table's container.
     */
    private static final BlockPos CHEST = new BlockPos(2, 0, 0);
    /** The table screen (176x222) and the config screen (176x210), centred in the stand-in's window. */
    private static final int LEFT = (Minecraft.WIDTH - 176) / 2, TOP = (Minecraft.HEIGHT - 222) / 2, CONFIG_TOP = (Minecraft.HEIGHT - 210) / 2;
    /** Config screen spots, from its corner. */
    private static final int[] MODE_NEXT = {95, 30}, DIFFICULTY_NEXT = {95, 52}, LINK = {136, 96}, INFINITE = {185, 66}, COST = {136, 36}, REWARD = {136, 68}, HOTBAR_1 = {34, 195};
    /** Drags from the cue ball in screen pixels (the shot goes the other way), found by playing the rack. */
    private static final int[] BREAK_POCKETING_NOTHING = {-2, 60}, BREAK_POCKETING_THE_6 = {0, 60}, THEN_THE_8 = {-6, 32};
    /** The break pockets the 6, each next shot one more solid, the last the 8. */
    private static final int[][] WINNING_GAME = {{0, 60}, {-14, 14}, {20, -25}, {-19, -21}, {-11, 43}, {31, -7}, {-29, 28}, {-21, -18}};
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    /**
     * Reassigned after each reload, because reloading puts a new block entity object at TABLE.
     */
    private PoolTableBlockEntity table;

    /**
     * Each test gets a new server, level and player. Only the game-wide event bus and the
     * cancelPayouts flag outlive a test.
     */
    @BeforeEach
    void placeATable() {
        server = new MinecraftServer();
        level = server.overworld();
        player = server.joinPlayer("Alex");
        // Hotbar slot 0 holds the table item, so using the top of TABLE.below() places the table
        // at TABLE.
        player.getInventory().items.set(0, new ItemStack(JackpotItems.POOL_TABLE.get()));
        useOnTop(player, TABLE.below(), 0.5, 0.5);
        table = (PoolTableBlockEntity) level.getBlockEntity(TABLE);
        // Slot 8 holds the cue stick that shots need; the first test empties it to check that a
        // shot is refused without one.
        player.getInventory().items.set(8, new ItemStack(JackpotItems.CUE_STICK.get()));
    }

    /**
     * Read on every call, because opening or closing a screen replaces the client's current
     * screen.
     */
    private static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    private static ItemStack chips(int color, int count) {
        ItemStack chips = new ItemStack(JackpotItems.CHIP.get(), count);
        // The colour component tells chip stacks apart: the payout assertions print it, as in "2
        // jackpot:chip [4]".
        chips.set(JackpotDataComponents.CHIP_COLOR, color);
        return chips;
    }

    /** The owner crouches and uses the table, clicks the config screen's spots, then closes it with Escape. */
    private void configure(int[]... clicks) {
        player.setShiftKeyDown(true);
        useOnTop(player, TABLE, 0.5, 0.5);
        // Shift is released again, so later plain uses open the table screen and not the config
        // screen.
        player.setShiftKeyDown(false);
        // Spots are offset from LEFT and CONFIG_TOP, because the config screen is shorter than the
        // table screen; MODE_NEXT lands at (LEFT + 95, CONFIG_TOP + 30).
        for (int[] at : clicks) screen().mouseClicked(LEFT + at[0], CONFIG_TOP + at[1], 0);
        screen().keyPressed(256, 0, 0);
    }

    private PoolMenu openTable() {
        useOnTop(player, TABLE, 0.5, 0.5);
        // The cast fails the test if the use opened anything other than the table screen.
        return ((PoolScreen) screen()).getMenu();
    }

    private static PoolBall cueBall(PoolMenu menu) {
        // The cue ball is the ball of type 0; orElseThrow fails the test if the menu holds no cue
        // ball.
        return menu.clientBalls.stream().filter(b -> b.type == 0).findFirst().orElseThrow();
    }

    /** Presses on the cue ball as the screen shows it and drags by the given pixels. */
    private static int[] pressAndDrag(PoolMenu menu, int[] drag) {
        PoolBall cue = cueBall(menu);
        // Ball coordinates are relative to the table screen's corner and are rounded to whole
        // pixels, so a cue ball at (88, 100) is pressed at (LEFT + 88, TOP + 100).
        int x = (int) Math.round(LEFT + cue.x), y = (int) Math.round(TOP + cue.y);
        screen().mouseClicked(x, y, 0);
        // The screen is rendered with the mouse first at the press point and then at the drag end,
        // so the aim follows the mouse as it would during a real drag.
        Minecraft.getInstance().render(x, y);
        Minecraft.getInstance().render(x + drag[0], y + drag[1]);
        // The drag end is returned, so the caller can release the mouse there.
        return new int[]{x + drag[0], y + drag[1]};
    }

    private void shoot(PoolMenu menu, int[] drag) {
        int[] at = pressAndDrag(menu, drag);
        screen().mouseReleased(at[0], at[1], 0);
        settle(menu);
    }

    /** Ticks until the screen shows the balls still: the tick the turn ends on. */
    private void settle(PoolMenu menu) {
        // The tick == 0 term forces at least one tick, because ballsMoving can still be false
        // right after the release, before the server has started the shot; 1000 ticks is the limit
        // before the test fails.
        for (int tick = 0; tick == 0 || menu.ballsMoving; tick++) {
            assertTrue(tick < 1000, "the balls never stopped");
            server.tickServer();
        }
    }

    private static List<String> positions(List<PoolBall> balls) {
        List<String> positions = new ArrayList<>();
        for (PoolBall b : balls) positions.add(b.type + "@" + b.x + "," + b.y);
        return positions;
    }

    private boolean shows(String text) {
        // A render at mouse (0, 0) produces the frame that is searched for the text.
        return Minecraft.getInstance().render(0, 0).shows(text);
    }

    private String lastMessage() {
        // Throws if the player has received no messages.
        return player.clientMessages.get(player.clientMessages.size() - 1);
    }

    private List<ItemStack> drops() {
        List<ItemStack> drops = new ArrayList<>();
        // The stack of every entity in the level is collected as an item drop.
        for (Entity entity : level.getAllEntities()) drops.add(((ItemEntity) entity).getItem());
        return drops;
    }

    /**
     * With no cue stick, a shot leaves the rack unchanged and the server plays only the
     * experience-orb sound. With a stick, the table and the menu both show aiming until the
     * release, and the menu tracks the ball positions during and after the shot.
     */
    @Test
    void aDragFromTheCueBallShootsOnlyWithACueStickAndTheScreenFollowsTheTable() {
        // The first press leaves sandbox, the default, for the house mode, and the second press
        // moves on to two players.
        configure(MODE_NEXT, MODE_NEXT); // two players
        player.getInventory().items.set(8, ItemStack.EMPTY);
        PoolMenu menu = openTable();
        List<String> rack = positions(menu.clientBalls);

        shoot(menu, BREAK_POCKETING_NOTHING);
        // The table's balls still match the opening rack, which shows that no shot was taken.
        assertEquals(rack, positions(table.balls));
        assertFalse(table.isAiming);
        assertTrue(server.clientLevel().playedSounds.contains(SoundEvents.EXPERIENCE_ORB_PICKUP));

        player.getInventory().items.set(8, new ItemStack(JackpotItems.CUE_STICK.get()));
        int[] at = pressAndDrag(menu, BREAK_POCKETING_NOTHING);
        assertTrue(table.isAiming);
        assertTrue(menu.isAiming);
        screen().mouseReleased(at[0], at[1], 0);
        assertFalse(table.isAiming);
        // One tick after the release, the shot is running and the menu already mirrors the
        // server's ball positions.
        server.tickServer();
        assertTrue(menu.ballsMoving);
        assertEquals(positions(table.balls), positions(menu.clientBalls));
        // The drag goes down the screen, so the cue ball moves up from its rack spot at y = 100.
        assertTrue(cueBall(menu).y < 100);

        settle(menu);
        assertTrue(menu.pocketedBalls.isEmpty());
        assertEquals(positions(table.balls), positions(menu.clientBalls));
        // The extra 100 ticks come after the balls have settled; nothing was pocketed, so the turn
        // passes to player 2.
        for (int i = 0; i < 100; i++) server.tickServer();
        assertEquals(2, menu.currentPlayer);
        assertTrue(shows("Player 2's turn"));
    }

    @Test
    void aScratchGivesBallInHandThatOnlyGoesBackInTheEndBands() {
        configure(MODE_NEXT, MODE_NEXT);
        PoolMenu menu = openTable();
        // The scratch is checked again after a reload, so ball-in-hand must be saved with the
        // table.
        shoot(menu, new int[]{-34, -21}); // straight into the bottom right pocket
        List<String> left = positions(menu.clientBalls);
        menu = reopenAfterAReload();

        assertEquals(left, positions(menu.clientBalls));
        assertTrue(menu.cueBallPocketed);
        assertEquals(2, menu.currentPlayer);
        assertTrue(shows("Foul! Ball in hand for player 2"));
        // A click at y = 68 is refused, so the table still counts the cue ball as pocketed.
        screen().mouseClicked(LEFT + 88, TOP + 68, 0);
        assertTrue(table.cueBallPocketed);

        // A click at y = 110 is accepted, and the cue ball is placed at exactly that y.
        screen().mouseClicked(LEFT + 88, TOP + 110, 0);
        assertFalse(menu.cueBallPocketed);
        assertEquals(110.0, cueBall(menu).y);
        // The placement adds a single cue ball and never a second one.
        assertEquals(1, menu.clientBalls.stream().filter(b -> b.type == 0).count());
        assertEquals("Player 2's turn", menu.gameMessage);
    }

    /** Closes the table, saves and loads its chunk again, and opens the table that loaded. */
    private PoolMenu reopenAfterAReload() {
        screen().keyPressed(256, 0, 0);
        level.reloadBlockEntity(TABLE);
        table = (PoolTableBlockEntity) level.getBlockEntity(TABLE);
        return openTable();
    }

    @Test
    void theFirstPocketedBallSetsTheGroupsAndAnEarly8LosesTheGame() {
        configure(MODE_NEXT, MODE_NEXT);
        PoolMenu menu = openTable();

        // The 6 is a solid, so player 1 takes the solids (team 1), player 2 the stripes (team 2),
        // and player 1 keeps the turn for pocketing one of their own.
        shoot(menu, BREAK_POCKETING_THE_6);
        assertEquals(List.of(6), menu.pocketedBalls);
        assertEquals(1, menu.player1Team);
        assertEquals(2, menu.player2Team);
        assertTrue(shows("P1 (Solids)"));
        assertTrue(shows("P2 (Stripes)"));
        assertTrue(shows("Player 1 keeps the turn"));

        // The 8 goes down while player 1 still has solids on the table, so player 2 wins.
        shoot(menu, THEN_THE_8);
        assertEquals(List.of(6, 8), menu.pocketedBalls);
        assertTrue(shows("Player 2 wins on a foul!"));

        menu = reopenAfterAReload();
        assertEquals(List.of(6, 8), menu.pocketedBalls);
        // After the reload the game stays over: the shot changes nothing, and the same result is
        // still shown.
        shoot(menu, BREAK_POCKETING_NOTHING); // the game stays over
        assertTrue(shows("Player 2 wins on a foul!"));
    }

    @Test
    void theHouseShootsWhenItsWaitIsOverAndAConfigChangeReRacks() {
        // One press gives the house mode on the default easy difficulty.
        configure(MODE_NEXT); // vs house, easy
        PoolMenu menu = openTable();
        shoot(menu, BREAK_POCKETING_NOTHING);
        assertEquals(2, menu.currentPlayer);
        assertTrue(shows("Dealer"));
        // The easy house waits 29 ticks after the player's shot settles and shoots on the 30th.
        houseShootsAfter(29);

        // Changing the config re-racks the table: the reset sound plays, there are 16 balls again,
        // the cue ball is back at (88, 100) and the turn is player 1's.
        configure(DIFFICULTY_NEXT, DIFFICULTY_NEXT); // smart: the hard house, as its style is standard
        assertTrue(level.playedSounds.contains(JackpotSoundEvents.POOL_TABLE_RESET.value()));
        menu = openTable();
        assertEquals(16, menu.clientBalls.size());
        assertEquals(88.0, cueBall(menu).x);
        assertEquals(100.0, cueBall(menu).y);
        assertEquals(1, menu.currentPlayer);
        shoot(menu, BREAK_POCKETING_NOTHING);
        // The smart house waits 59 ticks before it shoots.
        houseShootsAfter(59);
    }

    @Test
    void theSmartHouseOnSolidsSinksThe8OnceItsSolidsAreGone() {
        // A saved game against the smart house: the player has stripes, the house solids, all gone.
        CompoundTag saved = new CompoundTag();
        saved.putInt("TableMode", 1);
        saved.putInt("Difficulty", 2);
        saved.putInt("AiStyle", 2);
        // Player1Team 2 means stripes and Player2Team 1 means solids, the same team numbers the
        // break test checks.
        saved.putInt("CurrentPlayer", 1);
        saved.putInt("Player1Team", 2);
        saved.putInt("Player2Team", 1);
        table.loadWithComponents(saved, server.registryAccess());
        // The balls are set after loading, so whatever the load left is replaced by the cue ball,
        // the 8 and the 9.
        table.balls.clear();
        table.balls.addAll(List.of(new PoolBall(88, 100, 0), new PoolBall(60, 25, 8), new PoolBall(120, 115, 9)));
        // With solids 1 to 7 pocketed, the house's only legal target is the 8.
        table.pocketedBalls.addAll(List.of(1, 2, 3, 4, 5, 6, 7));
        PoolMenu menu = openTable();

        shoot(menu, new int[]{0, 10}); // a soft shot that touches nothing
        assertEquals(2, menu.currentPlayer);
        // 61 ticks cover the smart house's 59-tick wait and its shot; settle then waits for the
        // balls to stop.
        for (int i = 0; i <= 60; i++) server.tickServer();
        settle(menu);
        assertTrue(menu.pocketedBalls.contains(8));
        assertTrue(shows("Player 2 wins!"));
    }

    /** The house's cue sounds on the server: not in the ticks of its wait, then on the next one. */
    private void houseShootsAfter(int wait) {
        // The recorded sounds are cleared first, so a cue hit from the player's own shot can't
        // satisfy the check.
        level.playedSounds.clear();
        for (int i = 0; i < wait; i++) server.tickServer();
        assertFalse(level.playedSounds.contains(JackpotSoundEvents.POOL_CUE_HIT_BALL.value()));
        server.tickServer();
        assertTrue(level.playedSounds.contains(JackpotSoundEvents.POOL_CUE_HIT_BALL.value()));
    }

    @Test
    void refusalsSayWhyTheFirstPaidShotChargesOnceAndAWinPaysFromTheLinkedChest() {
        ChestBlockEntity chest = placeChest();
        // The chip in hotbar slot 1 is picked up by HOTBAR_1 and stored as the cost: one chip of
        // colour 1.
        player.getInventory().items.set(1, chips(1, 1));
        configure(MODE_NEXT, HOTBAR_1, COST);
        player.getInventory().items.set(1, chips(4, 2));
        // Two chips of colour 4 become the reward. The player keeps holding them, which doesn't
        // cover the colour-1 cost.
        configure(HOTBAR_1, REWARD);
        PoolMenu menu = openTable();
        List<String> rack = positions(menu.clientBalls);

        shoot(menu, BREAK_POCKETING_NOTHING);
        assertEquals("This pool table is not linked to a container.", lastMessage());
        configure(LINK);
        // Linking means the LINK spot on the config screen and then a use of the chest.
        useOnTop(player, CHEST, 0.5, 0.5);
        assertEquals("Container linked.", lastMessage());
        menu = openTable();
        shoot(menu, BREAK_POCKETING_NOTHING);
        assertEquals("This pool table is out of rewards.", lastMessage());
        // With a reward in stock, the refusal now comes from the cost check.
        chest.setItem(0, chips(4, 2));
        shoot(menu, BREAK_POCKETING_NOTHING);
        assertEquals("You don't have enough items to play.", lastMessage());
        assertEquals(rack, positions(table.balls));

        ItemStack blue = chips(1, 3);
        player.getInventory().items.set(1, blue);
        for (int[] drag : WINNING_GAME) shoot(menu, drag);
        // Three chips go down to two over all eight shots: the cost is charged once per game, not
        // once per shot.
        assertEquals(2, blue.getCount());
        // The paid chip lands in chest slot 1, and the reward is taken out of slot 0 and dropped
        // as an item.
        assertEquals("1 jackpot:chip [1]", chest.getItem(1).toString());
        assertTrue(chest.getItem(0).isEmpty());
        assertEquals("[2 jackpot:chip [4]]", drops().toString());
        assertTrue(shows("Player 1 wins!"));
    }

    private ChestBlockEntity placeChest() {
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        return (ChestBlockEntity) level.getBlockEntity(CHEST);
    }

    /** The listener stays on the game-wide bus, so it acts only while the flag is set. */
    private boolean cancelPayouts;

    /**
     * Setting the infinite option needs creative mode, so the owner is switched back to survival
     * before playing.
     */
    @Test
    void infiniteRewardsPayACopyUnlessThePayoutEventIsCancelled() {
        player.setGameMode(GameType.CREATIVE);
        player.getInventory().items.set(1, chips(4, 2));
        configure(MODE_NEXT, INFINITE, HOTBAR_1, REWARD);
        player.setGameMode(GameType.SURVIVAL);
        cancelPayouts = true;
        // The listener is registered without a handle to remove it, hence the flag and the finally
        // block.
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PoolPayoutEvent.class, event -> {
            if (cancelPayouts) event.setCanceled(true);
        });
        try {
            PoolMenu menu = openTable();
            for (int[] drag : WINNING_GAME) shoot(menu, drag);
            assertTrue(shows("Player 1 wins!"));
            // The payout is cancelled, so the win drops nothing.
            assertTrue(drops().isEmpty());

            screen().mouseClicked(LEFT + 150, TOP + 120, 0); // Reset
            cancelPayouts = false;
            for (int[] drag : WINNING_GAME) shoot(menu, drag);
            // Infinite rewards drop a copy of the configured reward, with no chest involved.
            assertEquals("[2 jackpot:chip [4]]", drops().toString());
        } finally {
            // Cleared on every exit, so the listener left on the bus does nothing in later tests.
            cancelPayouts = false;
        }
    }

    @Test
    void inSandboxAPocketedBallGoesBackWhereItIsPutAndResetReRacks() {
        PoolMenu menu = openTable();
        List<String> rack = positions(menu.clientBalls);
        shoot(menu, BREAK_POCKETING_THE_6);
        assertEquals(List.of(6), menu.pocketedBalls);

        // Clicking a pocketed ball in the list selects it, and the next click on the table puts it
        // back there.
        screen().mouseClicked(LEFT + 145, TOP + 20, 0); // the 6 in the rack list
        screen().mouseClicked(LEFT + 100, TOP + 90, 0);
        assertTrue(menu.pocketedBalls.isEmpty());
        assertTrue(positions(menu.clientBalls).contains("6@100.0,90.0"));

        // Reset restores the exact opening rack and plays the reset sound.
        screen().mouseClicked(LEFT + 150, TOP + 120, 0); // Reset
        assertEquals(rack, positions(menu.clientBalls));
        assertTrue(level.playedSounds.contains(JackpotSoundEvents.POOL_TABLE_RESET.value()));
    }
}
