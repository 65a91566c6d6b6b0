/*
 * Places a slot machine owned by one player and has others spin it. The owner sets the chances
 * through the config screen's edit boxes and the cost and reward slots, then links a chest.
 * Outcomes are forced by sending the save-config packet with raw chances, then ticking 60 times so
 * the spin finishes. Event listeners are recorded and unregistered after each test, because the
 * event bus outlives each test's server.
 */
package net.elvador.jackpot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.elvador.jackpot.block.SlotMachineBlock;
import net.elvador.jackpot.block.entity.SlotMachineBlockEntity;
import net.elvador.jackpot.event.custom.SlotMachinePayoutEvent;
import net.elvador.jackpot.event.custom.SlotMachinePlayEvent;
import net.elvador.jackpot.gui.screen.SlotMachineScreen;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.elvador.jackpot.registry.JackpotDataComponents;
import net.elvador.jackpot.registry.JackpotItems;
import net.elvador.jackpot.registry.JackpotSoundEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SlotMachineTest {
    private static final BlockPos MACHINE = new BlockPos(0, 0, 0);
    /**
     * The chest is placed in setup but is only linked by configureAndLink.
     */
    private static final BlockPos CHEST = new BlockPos(3, 0, 0);
    /**
     * Listeners added through listen, so removeListeners can take them off the bus again.
     */
    private final List<Consumer<?>> listeners = new ArrayList<>();
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer owner;
    private ServerPlayer bob;
    private SlotMachineBlockEntity machine;

    @BeforeEach
    void ownerPlacesAMachine() {
        server = new MinecraftServer();
        level = server.overworld();
        owner = server.joinPlayer("Owner");
        bob = server.joinPlayer("Bob");
        owner.getInventory().items.set(0, new ItemStack(JackpotItems.SLOT_MACHINE.get()));
        // Using the top face of MACHINE.below() places the machine at MACHINE, owned by the
        // placing player.
        PlayerActions.useOnTop(owner, MACHINE.below(), 0.5, 0.5);
        machine = (SlotMachineBlockEntity) level.getBlockEntity(MACHINE);
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
    }

    @AfterEach
    void removeListeners() {
        // Unregisters each listener recorded by listen.
        listeners.forEach(NeoForge.EVENT_BUS::unregister);
    }

    private <T extends net.neoforged.bus.api.Event> void listen(Class<T> type, Consumer<T> listener) {
        NeoForge.EVENT_BUS.addListener(type, listener);
        listeners.add(listener);
    }

    private static ItemStack chips(int color, int count) {
        ItemStack chips = new ItemStack(JackpotItems.CHIP.get(), count);
        chips.set(JackpotDataComponents.CHIP_COLOR, color);
        return chips;
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        // The click is on the north face at its centre, with z on the face's plane; rewards then
        // drop on the north side.
        PlayerActions.useOn(player, pos, Direction.NORTH, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ());
    }

    /**
     * Crouching while the owner uses the machine opens the config screen; for anyone else it
     * starts a spin, as onlyTheOwnerConfigures shows.
     */
    private Screen openConfig() {
        owner.setShiftKeyDown(true);
        use(owner, MACHINE);
        owner.setShiftKeyDown(false);
        return Minecraft.getInstance().screen;
    }

    private static <T> List<T> widgets(Screen screen, Class<T> type) {
        // Widgets keep the screen's child order, which the tests rely on: edit boxes 0 to 3 are
        // the win, two-match, three-match and jackpot chances, and button 0 is Link.
        return screen.children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static void type(Screen screen, EditBox box, String text) {
        // The click lands just inside the box's corner to focus it before the keys are sent.
        screen.mouseClicked(box.getX() + 1, box.getY() + 1, 0);
        for (int i = 0; i < 8; i++) screen.keyPressed(259, 0, 0);
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    private static void click(Screen screen, Slot slot) {
        // The 176x179 background is centred in the window.
        int left = (Minecraft.WIDTH - 176) / 2, top = (Minecraft.HEIGHT - 179) / 2;
        // The +1 puts the click inside the slot rather than on its edge.
        screen.mouseClicked(left + slot.x + 1, top + slot.y + 1, 0);
    }

    /** The owner sets the cost and the rewards through the config screen and links the chest. */
    private void configureAndLink(ItemStack cost, ItemStack twoMatch) {
        Screen screen = openConfig();
        List<Slot> slots = ((SlotMachineScreen) screen).getMenu().slots;
        // Inventory slots 9 and 10 appear as menu slots 4 and 5, so each pair of clicks picks up a
        // stack and drops it into a config slot.
        owner.getInventory().items.set(9, cost);
        owner.getInventory().items.set(10, twoMatch);
        click(screen, slots.get(4)); // inventory slot 9, first slot of the first row
        click(screen, slots.get(0)); // cost
        click(screen, slots.get(5));
        click(screen, slots.get(1)); // two-match reward
        // Link makes the owner's next container use the link, which sends "Use the container to
        // link." and then "Container linked.".
        widgets(screen, Button.class).get(0).onPress(); // Link
        use(owner, CHEST);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    private ChestBlockEntity chest() {
        return (ChestBlockEntity) level.getBlockEntity(CHEST);
    }

    private List<ItemStack> drops() {
        List<ItemStack> drops = new ArrayList<>();
        // Only item entities are collected.
        for (Entity entity : level.getAllEntities()) if (entity instanceof ItemEntity item) drops.add(item.getItem());
        return drops;
    }

    /** Sends what the screen sends, without its normalising, so a run can force the outcome. */
    private void forceConfig(int win, int two, int three, int jackpot) {
        // The packet's last argument is sent as false here.
        PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundSlotMachineSaveConfigPacket(MACHINE, win, two, three, jackpot, false));
    }

    @Test
    void theOwnerConfiguresTheMachineOnItsScreen() {
        Screen screen = openConfig();
        assertInstanceOf(SlotMachineScreen.class, screen);
        assertTrue(Minecraft.getInstance().render(0, 0).shows("Win %"));

        List<EditBox> boxes = widgets(screen, EditBox.class);
        type(screen, boxes.get(0), "150");
        type(screen, boxes.get(1), "200");
        type(screen, boxes.get(2), "200");
        type(screen, boxes.get(3), "1");
        screen.keyPressed(256, 0, 0);

        assertNull(Minecraft.getInstance().screen);
        assertNull(owner.containerMenu);
        assertEquals(List.of(100, 49, 50, 1), List.of(machine.winChance, machine.twoMatchChance, machine.threeMatchChance, machine.jackpotChance));

        // Two shares round to 0: each is raised to 1.
        screen = openConfig();
        boxes = widgets(screen, EditBox.class);
        type(screen, boxes.get(1), "1");
        type(screen, boxes.get(2), "1");
        type(screen, boxes.get(3), "1000");
        screen.keyPressed(256, 0, 0);
        // Shares of 1, 1 and 1000 become 1, 1 and 98; the two tiny shares are raised to 1 and the
        // jackpot absorbs the rest.
        assertEquals(List.of(1, 1, 98), List.of(machine.twoMatchChance, machine.threeMatchChance, machine.jackpotChance));
    }

    @Test
    void onlyACreativeOwnerGetsInfiniteRewardsWhichPayCopiesWithoutAChest() {
        // In survival the owner's config screen has only the Link button.
        assertEquals(1, widgets(openConfig(), Button.class).size());
        owner.closeContainer();
        owner.setGameMode(GameType.CREATIVE);
        Screen screen = openConfig();
        List<Button> buttons = widgets(screen, Button.class);
        // Button 1 turns on infinite rewards and disables linking.
        buttons.get(1).onPress();
        assertFalse(buttons.get(0).active); // no linking with infinite rewards
        screen.keyPressed(256, 0, 0);
        assertTrue(machine.isInfiniteRewards());

        machine.setTwoMatchReward(chips(4, 2));
        PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundSlotMachineSaveConfigPacket(MACHINE, 100, 100, 0, 0, true));
        use(bob, MACHINE);
        tick(60);
        assertTrue(ItemStack.matches(chips(4, 2), drops().get(0)));
        // The machine's reward still holds 2 chips after the payout, so the dropped stack was a
        // copy.
        assertEquals(2, machine.getTwoMatchReward().getCount());
    }

    @Test
    void onlyTheOwnerConfigures() {
        ServerPlayer stranger = server.joinPlayer("Stranger");
        stranger.setShiftKeyDown(true);
        use(stranger, MACHINE);
        assertNull(stranger.containerMenu);
        // A non-owner who crouches starts a spin, and no menu is opened for them.
        assertTrue(machine.rolling); // a crouching stranger plays instead

        // The local client is not the owner once the machine changes hands; its requests are ignored.
        machine.setOwnerId(bob.getUUID());
        forceConfig(77, 1, 1, 98);
        PacketDistributor.sendToServer(new JackpotPacketHandler.ServerboundSlotMachineLinkPacket(MACHINE));
        // The win chance keeps its value of 10 and no link is pending, so both packets from a
        // non-owner were ignored.
        assertEquals(10, machine.winChance);
        assertTrue(SlotMachineBlockEntity.PENDING_LINKS.isEmpty());
    }

    @Test
    void aPaidSpinPaysTheTwoMatchFromTheLinkedChestAndPowersTheMachine() {
        // The cost is 2 chips of colour 1; the two-match reward is 5 chips of colour 3.
        configureAndLink(chips(1, 2), chips(3, 5));
        assertEquals(CHEST, machine.getLinkedContainerPos());
        assertEquals(List.of("Use the container to link.", "Container linked."), owner.clientMessages);
        owner.closeContainer();
        chest().setItem(0, chips(3, 5));
        // A 100% win chance with every share on two-match makes the spin certain to pay the
        // two-match reward.
        forceConfig(100, 100, 0, 0);
        bob.getInventory().items.set(0, chips(1, 3));

        use(bob, MACHINE);

        // Bob pays 2 of his 3 chips when the spin starts, and they go into chest slot 1.
        assertEquals(1, bob.getInventory().items.get(0).getCount());
        assertEquals(2, chest().getItem(1).getCount());
        tick(60);
        // After 60 ticks the slot sound has played three times, and a two-match win outputs a
        // redstone signal of 9.
        assertEquals(3, level.playedSounds.stream().filter(s -> s == JackpotSoundEvents.SLOT_MACHINE_SLOT.value()).count());
        assertEquals(9, level.getSignal(MACHINE, Direction.UP));
        ItemEntity reward = (ItemEntity) level.getAllEntities().iterator().next();
        assertTrue(ItemStack.matches(chips(3, 5), reward.getItem()));
        // The reward is taken from chest slot 0 and drops one block north of the machine.
        assertEquals(MACHINE.relative(Direction.NORTH), reward.blockPosition()); // in front of the machine
        assertTrue(chest().getItem(0).isEmpty());
        tick(80);
        // After 80 more ticks the power is back to 0 and the machine is no longer rolling.
        assertEquals(0, level.getBlockState(MACHINE).getValue(SlotMachineBlock.POWER));
        assertFalse(machine.rolling);
    }

    @Test
    void eachRefusalLeavesPlayerAndChestAsTheyWereAndSaysWhy() {
        configureAndLink(chips(1, 2), chips(3, 5));
        owner.closeContainer();
        chest().setItem(0, chips(3, 5));
        machine.setLinkedContainerPos(null);
        bob.getInventory().items.set(0, chips(1, 3));
        use(bob, MACHINE);
        machine.setLinkedContainerPos(CHEST.above());
        use(bob, MACHINE);
        machine.setLinkedContainerPos(CHEST);
        chest().setItem(0, chips(3, 4));
        use(bob, MACHINE);
        for (int i = 0; i < 27; i++) chest().setItem(i, chips(2, 64));
        use(bob, MACHINE);
        chest().clearContent();
        chest().setItem(0, chips(3, 5));
        bob.getInventory().items.set(0, chips(1, 1));
        use(bob, MACHINE);

        assertEquals(List.of("This slot machine is not linked to a container.", "The linked container is missing.",
                "This slot machine is out of rewards: Two match", "The linked container is full.",
                "You don't have enough items to play."), bob.clientMessages);
        assertFalse(machine.rolling);
        assertEquals(1, bob.getInventory().items.get(0).getCount());
        assertTrue(chest().getItem(1).isEmpty());
    }

    @Test
    void listenersDecideWhoPlaysAndWhetherItPays() {
        configureAndLink(chips(1, 2), chips(3, 5));
        owner.closeContainer();
        chest().setItem(0, chips(3, 5));
        forceConfig(100, 100, 0, 0);
        // A DENY status stops the spin from starting.
        listen(SlotMachinePlayEvent.class, e -> e.setStatus(SlotMachinePlayEvent.PlayStatus.DENY));
        use(bob, MACHINE);
        assertFalse(machine.rolling);

        removeListeners();
        // removeListeners leaves the list intact, so it is cleared here to keep the after-each
        // step from unregistering those listeners a second time.
        listeners.clear();
        listen(SlotMachinePlayEvent.class, e -> e.setStatus(SlotMachinePlayEvent.PlayStatus.ALLOW));
        listen(SlotMachinePayoutEvent.class, e -> e.setCanceled(true));
        // ALLOW lets Bob spin without paying, and the cancelled payout leaves all 5 reward chips
        // in the chest.
        use(bob, MACHINE); // free: Bob holds no chips
        tick(60);
        assertTrue(drops().isEmpty());
        assertEquals(5, chest().getItem(0).getCount());
    }

    @Test
    void aJackpotFiresTheTriggerForTheSpinningPlayer() {
        // With every win a jackpot, the signal is 15, and only Bob, the player who spun, gets the
        // hit_jackpot advancement.
        forceConfig(100, 0, 0, 100);
        use(bob, MACHINE);
        tick(60);
        assertEquals(15, level.getSignal(MACHINE, Direction.UP));
        ResourceLocation advancement = ResourceLocation.fromNamespaceAndPath("jackpot", "hit_jackpot");
        assertTrue(bob.getAdvancements().isDone(advancement));
        assertFalse(owner.getAdvancements().isDone(advancement));
    }
}
