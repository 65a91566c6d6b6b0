/*
 * Drives the plinko board end to end. In setup Alex places a board, and the tests then work its
 * config and board screens through clicks at screen coordinates. The server ticks chips down the
 * pegs, and results are read from the block entity, the client menu, the linked chest, dropped
 * entities, chat and the redstone signal. Two listeners on the shared NeoForge event bus let a
 * test set the status of each play event, and record (and optionally cancel) each payout event.
 * The helpers build on each other: configure fills and saves the config, link attaches a chest,
 * openBoard returns the client menu, and dropUntilAChipScores repeats drops until one pays.
 */
package net.elvador.jackpot;

import static net.elvador.jackpot.PlayerActions.useOnTop;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.elvador.jackpot.block.entity.PlinkoBlockEntity;
import net.elvador.jackpot.event.custom.PlinkoPayoutEvent;
import net.elvador.jackpot.event.custom.PlinkoPlayEvent;
import net.elvador.jackpot.gui.menu.PlinkoMenu;
import net.elvador.jackpot.gui.screen.PlinkoConfigScreen;
import net.elvador.jackpot.gui.screen.PlinkoScreen;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotItems;
import net.elvador.jackpot.registry.JackpotSoundEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlinkoTest {
    private static final BlockPos GROUND = new BlockPos(0, -1, 0);
    private static final BlockPos BOARD = GROUND.above();
    /**
     * The chest stands three blocks south of the board.
     */
    private static final BlockPos CHEST = new BlockPos(0, 0, 3);
    /** Where the screens lie: both are 176 wide, the board 250 high and the config 210. */
    private static final int LEFT = (Minecraft.WIDTH - 176) / 2, BOARD_TOP = (Minecraft.HEIGHT - 250) / 2, CONFIG_TOP = (Minecraft.HEIGHT - 210) / 2;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer alex;
    private PlinkoBlockEntity plinko;
    /**
     * The listener reads this field when the event fires, so a test can change the status between
     * drops.
     */
    private PlinkoPlayEvent.PlayStatus playStatus = PlinkoPlayEvent.PlayStatus.DEFAULT;
    private boolean cancelPayouts;
    /**
     * One isScored value per payout event, in order; dropUntilAChipScores watches this list for
     * true.
     */
    private final List<Boolean> payouts = new ArrayList<>();
    /**
     * The event bus is shared, so these listeners are registered on each test's own instance and
     * removed after the test, so that listeners from earlier tests do not act on later events.
     */
    private final Consumer<PlinkoPlayEvent> playListener = event -> event.setStatus(playStatus);
    private final Consumer<PlinkoPayoutEvent> payoutListener = event -> {
        payouts.add(event.isScored());
        if (cancelPayouts) event.setCanceled(true);
    };

    @BeforeEach
    void alexPlacesABoard() {
        server = new MinecraftServer();
        level = server.overworld();
        alex = server.joinPlayer("Alex");
        alex.setYRot(90); // facing west, so the board faces east
        alex.getInventory().items.set(0, new ItemStack(JackpotItems.PLINKO.get()));
        // The ground click with the plinko item places the board at BOARD.
        useOnTop(alex, GROUND, 0.5, 0.5);
        plinko = (PlinkoBlockEntity) level.getBlockEntity(BOARD);
        NeoForge.EVENT_BUS.addListener(PlinkoPlayEvent.class, playListener);
        NeoForge.EVENT_BUS.addListener(PlinkoPayoutEvent.class, payoutListener);
    }

    @AfterEach
    void removeListeners() {
        NeoForge.EVENT_BUS.unregister(playListener);
        NeoForge.EVENT_BUS.unregister(payoutListener);
    }

    private static ItemStack chips(int color, int count) {
        ItemStack chips = new ItemStack(JackpotItems.CHIP.get(), count);
        chips.set(JackpotDataComponents.CHIP_COLOR, color);
        return chips;
    }

    private static void click(int x, int y) {
        // Button 0 is the left mouse button.
        Minecraft.getInstance().screen.mouseClicked(x, y, 0);
    }

    private static void closeScreen() {
        Minecraft.getInstance().screen.keyPressed(256, 0, 0);
    }

    private void openConfig() {
        // A crouched click opens the config, and the shift is released so later clicks open the
        // board.
        alex.setShiftKeyDown(true);
        useOnTop(alex, BOARD, 0.5, 0.5);
        alex.setShiftKeyDown(false);
        assertInstanceOf(PlinkoConfigScreen.class, Minecraft.getInstance().screen);
    }

    /** Picks the stack up from the first inventory row and puts it down in the config slot at (slotX, 28). */
    private void putInConfigSlot(ItemStack stack, int slotX) {
        // Slot 9 is in the first row above the hotbar: the first click picks the stack up, and the
        // second puts it down at the slot's centre, so the slot at x 44 is clicked at x 52.
        alex.getInventory().items.set(9, stack);
        click(LEFT + 16, CONFIG_TOP + 137);
        click(LEFT + slotX + 8, CONFIG_TOP + 36);
    }

    private void configure(ItemStack cost, ItemStack reward) {
        openConfig();
        // An empty cost leaves the cost slot untouched.
        if (!cost.isEmpty()) putInConfigSlot(cost, 44);
        putInConfigSlot(reward, 116);
        closeScreen();
    }

    /** Link on the config screen, then a use of the chest. */
    private ChestBlockEntity link() {
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        openConfig();
        // The link button only arms the link, and the later use of the chest completes it.
        click(LEFT + 120, CONFIG_TOP + 105);
        assertEquals("Use the container to link.", lastMessage());
        closeScreen();
        useOnTop(alex, CHEST, 0.5, 0.5);
        assertEquals("Container linked.", lastMessage());
        return (ChestBlockEntity) level.getBlockEntity(CHEST);
    }

    private PlinkoMenu openBoard() {
        useOnTop(alex, BOARD, 0.5, 0.5);
        // Fails unless the board screen opened, and returns its client-side menu.
        return assertInstanceOf(PlinkoScreen.class, Minecraft.getInstance().screen).getMenu();
    }

    /** A click on the board at x 88, just under its top. */
    private static void drop() {
        click(LEFT + 88, BOARD_TOP + 10);
    }

    /** Drops chips one at a time until one lands in the scoring slot; returns in the tick it scored. */
    private void dropUntilAChipScores() {
        // Up to 1000 drops are made, each ticked until its chips are gone or a payout reports a
        // score.
        for (int n = 0; n < 1000; n++) {
            drop();
            while (!plinko.activeChips.isEmpty()) {
                server.tickServer();
                // Returning in the scoring tick lets callers check the 20-tick signal from its
                // start.
                if (payouts.contains(true)) return;
            }
        }
        fail("no chip scored");
    }

    private List<ItemStack> droppedItems() {
        List<ItemStack> items = new ArrayList<>();
        // Every entity in the level is read as an item drop.
        for (Entity entity : level.getAllEntities()) items.add(((ItemEntity) entity).getItem());
        return items;
    }

    private String lastMessage() {
        return alex.clientMessages.get(alex.clientMessages.size() - 1);
    }

    @Test
    void theOwnerConfiguresTheBoardOnItsScreenAndItIsSavedOnClose() {
        alex.setGameMode(GameType.CREATIVE);
        openConfig();
        click(LEFT + 146, CONFIG_TOP + 55); // texture >
        click(LEFT + 146, CONFIG_TOP + 80); // mode >
        click(LEFT + 50, CONFIG_TOP + 105); // loop
        click(LEFT + 185, CONFIG_TOP + 66); // infinite rewards, for creative players
        putInConfigSlot(chips(3, 2), 44);
        putInConfigSlot(new ItemStack(JackpotItems.MULLIGAN_TICKET.get()), 116);
        // After the texture and mode buttons, the screen shows Horse and Continuous.
        assertTrue(Minecraft.getInstance().render(0, 0).shows("Horse"));
        assertTrue(Minecraft.getInstance().render(0, 0).shows("Continuous"));

        closeScreen();

        // One click on texture > moves the texture from 0 to 1.
        assertEquals(1, plinko.getChipTexture());
        // The mode button sets allowMultipleChips, the loop button sets loop, and the side button
        // sets infinite rewards.
        assertTrue(plinko.allowMultipleChips && plinko.loop && plinko.isInfiniteRewards());
        assertTrue(ItemStack.matches(chips(3, 2), plinko.getPlayCost()));
        assertTrue(ItemStack.matches(new ItemStack(JackpotItems.MULLIGAN_TICKET.get()), plinko.getReward()));
        // Anyone else, crouching or not, opens the board, which shows the cost and the reward.
        ServerPlayer steve = server.joinPlayer("Steve");
        steve.setShiftKeyDown(true);
        useOnTop(steve, BOARD, 0.5, 0.5);
        assertInstanceOf(PlinkoMenu.class, steve.containerMenu);
        // The board screen Alex opens carries the saved cost, mode and texture in its menu.
        PlinkoMenu board = openBoard();
        assertTrue(ItemStack.matches(chips(3, 2), board.playCost) && board.allowMultipleChips && board.chipTexture == 1);
        assertTrue(Minecraft.getInstance().render(0, 0).shows("Cost"));
        drop();
        server.tickServer();
        // After one tick, the live chip is drawn with the horse chip texture chosen as texture 1.
        assertTrue(Minecraft.getInstance().render(0, 0).drawnTextures.contains(ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/plinko_horse_chip.png")));
    }

    @Test
    void aClickDropsAChipThatTheServerRunsDownThePegsAndTheScreenFollows() {
        PlinkoMenu board = openBoard();
        drop();
        assertEquals(1, plinko.activeChips.size());
        // A click at LEFT + 88 becomes a chip at x 88 in board coordinates.
        assertEquals(88f, plinko.activeChips.get(0).x);

        int ticks = 0;
        while (!plinko.activeChips.isEmpty()) {
            server.tickServer();
            ticks++;
            // After every tick, the client menu holds the same chips at the same positions as the
            // server, plus the same score spot.
            assertEquals(plinko.activeChips.size(), board.clientChips.size());
            for (int i = 0; i < board.clientChips.size(); i++) {
                assertEquals(plinko.activeChips.get(i).x, board.clientChips.get(i).x);
                assertEquals(plinko.activeChips.get(i).y, board.clientChips.get(i).y);
            }
            assertEquals(plinko.getScoreSpotIndex(), board.scoreSpotIndex);
        }
        // The fall must last more than 10 ticks and play the peg hit sound, and at the end the
        // client list is empty too.
        assertTrue(ticks > 10, "the chip fell for " + ticks + " ticks");
        assertTrue(level.playedSounds.contains(JackpotSoundEvents.PLINKO_CHIP_HIT.value()));
        assertEquals(List.of(), board.clientChips);
    }

    @Test
    void aScoringChipPaysTheRewardFromTheLinkedChestInFrontOfTheBoardAndSends15For20Ticks() {
        // No cost, and a reward of 2 tickets taken from a chest holding 5: 5 - 2 = 3.
        configure(ItemStack.EMPTY, new ItemStack(JackpotItems.MULLIGAN_TICKET.get(), 2));
        ChestBlockEntity chest = link();
        chest.setItem(0, new ItemStack(JackpotItems.MULLIGAN_TICKET.get(), 5));
        openBoard();

        dropUntilAChipScores();

        assertEquals(3, chest.getItem(0).getCount());
        ItemEntity reward = (ItemEntity) level.getAllEntities().iterator().next();
        assertTrue(ItemStack.matches(new ItemStack(JackpotItems.MULLIGAN_TICKET.get(), 2), reward.getItem()));
        // The board sits at x 0 and faces east, so the reward drops at x 1.5.
        assertEquals(1.5, reward.getX()); // one block east, in front of the board
        for (int tick = 0; tick < 20; tick++) {
            // The check comes before each tick, covering the 20 ticks from the scoring tick, and
            // the signal is 0 afterwards.
            assertEquals(15, level.getSignal(BOARD, Direction.UP), "tick " + tick);
            server.tickServer();
        }
        assertEquals(0, level.getSignal(BOARD, Direction.UP));
    }

    @Test
    void inInfiniteModeACopyOfTheRewardIsPaidWithNoContainer() {
        alex.setGameMode(GameType.CREATIVE);
        openConfig();
        // Infinite rewards can only be set by a creative player.
        click(LEFT + 185, CONFIG_TOP + 66); // infinite rewards
        putInConfigSlot(chips(4, 3), 116);
        closeScreen();
        openBoard();

        dropUntilAChipScores();

        // One copy of the 3 chips is dropped without any chest, and the configured reward stays
        // unchanged.
        assertEquals(1, droppedItems().size());
        assertTrue(ItemStack.matches(chips(4, 3), droppedItems().get(0)));
        assertTrue(ItemStack.matches(chips(4, 3), plinko.getReward()));
    }

    @Test
    void refusedPlaysSayWhyAndTakeNothing() {
        ItemStack ticket = new ItemStack(JackpotItems.MULLIGAN_TICKET.get());
        configure(chips(3, 2), ticket.copy());
        ItemStack held = chips(3, 3);
        alex.getInventory().items.set(1, held); // off the hand, which crouches empty to open the config
        openBoard();

        drop();
        // The first check refuses a board with no linked container.
        assertEquals("This plinko board is not linked to a container.", lastMessage());

        closeScreen();
        ChestBlockEntity chest = link();
        openBoard();
        drop();
        // The linked chest is empty, so the play is refused and the held chips are untouched.
        assertEquals("This plinko board is out of rewards.", lastMessage());
        assertEquals(3, held.getCount());

        chest.setItem(0, ticket.copy());
        held.setCount(1);
        // One chip held against a cost of 2: refused, with no chip started and nothing dropped.
        drop();
        assertEquals("You don't have enough items to play.", lastMessage());
        assertTrue(plinko.activeChips.isEmpty());
        assertEquals(1, held.getCount());
        assertEquals(List.of(), droppedItems());

        // With 3 held, the play takes the cost of 2, leaving 1, and the cost goes into chest slot
        // 1 because slot 0 holds the ticket.
        held.setCount(3);
        drop();
        assertEquals(1, plinko.activeChips.size());
        assertEquals(1, held.getCount());
        assertTrue(ItemStack.matches(chips(3, 2), chest.getItem(1)));
    }

    @Test
    void anotherPlayerCannotDropWhileOnePlayersChipIsLive() {
        openConfig();
        click(LEFT + 146, CONFIG_TOP + 80); // continuous mode
        closeScreen();
        openBoard();
        ServerPlayer steve = server.joinPlayer("Steve");
        click(LEFT + 150, BOARD_TOP + 65); // drop 4 at a time
        drop();
        assertEquals(4, plinko.activeChips.size());
        server.tickServer();
        // After a tick, Steve is sent a sync packet for the board.
        assertInstanceOf(JackpotPacketHandler.ClientboundPlinkoSyncPacket.class, steve.receivedPayloads.get(0));

        // Steve's client (the stand-in has only Alex's) sends a drop.
        JackpotPacketHandler.ServerboundPlinkoClickPacket steveDrops = new JackpotPacketHandler.ServerboundPlinkoClickPacket(BOARD, 60f);
        // The packet's handler is called directly, with a supplier that gives Steve as the sender,
        // and while Alex's four chips are live the drop is refused.
        JackpotPacketHandler.ServerboundPlinkoClickPacket.handle(steveDrops, () -> steve);
        assertEquals(4, plinko.activeChips.size());

        while (!plinko.activeChips.isEmpty()) server.tickServer();
        server.tickServer();
        JackpotPacketHandler.ServerboundPlinkoClickPacket.handle(steveDrops, () -> steve);
        assertEquals(1, plinko.activeChips.size());
    }

    @Test
    void denyRefusesThePlayAllowPlaysFreeAndACancelledPayoutPaysNothing() {
        configure(chips(1, 1), new ItemStack(JackpotItems.MULLIGAN_TICKET.get()));
        ChestBlockEntity chest = link();
        chest.setItem(0, new ItemStack(JackpotItems.MULLIGAN_TICKET.get(), 64));
        ItemStack held = chips(1, 64);
        alex.getInventory().items.set(0, held);
        openBoard();

        // DENY stops the play: no chip starts and no cost is taken.
        playStatus = PlinkoPlayEvent.PlayStatus.DENY;
        drop();
        assertTrue(plinko.activeChips.isEmpty());
        assertEquals(64, held.getCount());

        // ALLOW plays without taking the cost, so the held chips stay at 64.
        playStatus = PlinkoPlayEvent.PlayStatus.ALLOW;
        cancelPayouts = true;
        dropUntilAChipScores();
        assertEquals(64, held.getCount());
        // A cancelled payout takes nothing from the chest, drops nothing and sends no signal.
        assertEquals(64, chest.getItem(0).getCount());
        assertEquals(List.of(), droppedItems());
        assertEquals(0, level.getSignal(BOARD, Direction.UP));
    }
}
