package net.elvador.jackpot;

import static net.elvador.jackpot.PlayerActions.useOnTop;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.elvador.jackpot.entity.model.DealerModel;
import net.elvador.jackpot.gui.menu.BlackjackMenu;
import net.elvador.jackpot.gui.screen.BlackjackScreen;
import net.elvador.jackpot.network.JackpotPacketHandler.ClientboundBlackjackSyncPacket;
import net.elvador.jackpot.network.JackpotPacketHandler.ServerboundBlackjackActionPacket;
import net.elvador.jackpot.registry.JackpotItems;
import net.elvador.jackpot.registry.JackpotSoundEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BlackjackScreenTest {
    private static final BlockPos GROUND = new BlockPos(0, -1, 0);
    private static final BlockPos TABLE = GROUND.above();
    // On the 427x240 window: the sandbox table's deck and first hand card, the config screen's mode
    // buttons, the blackjack screen's hit/deal, stand and seat buttons.
    private static final int[] DECK = {20, 30}, HAND = {55, 170}, MODE = {215, 40}, BLACKJACK_MODE = {215, 62};
    private static final int[] HIT = {170, 220}, STAND = {240, 220}, PLAY_DEALER = {213, 100};
    private static final int SPACE = 32;
    private MinecraftServer server;
    private ServerPlayer alex;

    /** Alex places a table and lays the two jokers on it in sandbox, so blackjack deals from the king of spades down. */
    @BeforeEach
    void placeTheTable() {
        server = new MinecraftServer();
        alex = server.joinPlayer("Alex");
        alex.getInventory().items.set(0, new ItemStack(JackpotItems.CARD_TABLE.get()));
        useOnTop(alex, GROUND, 0.5, 0.5);
        use(alex);
        for (int i = 0; i < 2; i++) {
            click(DECK);
            click(HAND);
            click(new int[]{60 + 30 * i, 20});
        }
        escape();
    }

    private void use(ServerPlayer player) {
        useOnTop(player, TABLE, 0.5, 0.5);
    }

    private void click(int[] at) {
        Minecraft.getInstance().screen.mouseClicked(at[0], at[1], 0);
    }

    private void escape() {
        Minecraft.getInstance().screen.keyPressed(256, 0, 0);
    }

    private GuiGraphics render() {
        return Minecraft.getInstance().render(0, 0);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /** The owner crouching sets blackjack, vs house or two players, on the config screen; then Alex sits down. */
    private BlackjackMenu sitAtBlackjack(boolean twoPlayers) {
        alex.setShiftKeyDown(true);
        use(alex);
        alex.setShiftKeyDown(false);
        click(MODE);
        if (twoPlayers) click(BLACKJACK_MODE);
        escape();
        use(alex);
        assertTrue(Minecraft.getInstance().screen instanceof BlackjackScreen);
        return (BlackjackMenu) Minecraft.getInstance().player.containerMenu;
    }

    /** The dealer's arms (left, right pitch) as the screen's model last posed them: each animation moves them its own way. */
    private float[] dealerArms() throws ReflectiveOperationException {
        render();
        var field = BlackjackScreen.class.getDeclaredField("dealerModel");
        field.setAccessible(true);
        ModelPart root = ((DealerModel<?>) field.get(Minecraft.getInstance().screen)).root();
        return new float[]{root.getChild("left_arm").xRot, root.getChild("right_arm").xRot};
    }

    @Test
    void theScreenDealsCardByCardWithTheDealerAnimatedHidesTheHoleCardUntilTheStandAndGatesItsButtons() throws ReflectiveOperationException {
        BlackjackMenu menu = sitAtBlackjack(false);
        assertTrue(render().shows("Deal"));

        click(HIT);
        assertEquals(List.of("king_spades", "jack_spades"), menu.playerHand);
        assertFalse(render().shows("Player:"));
        click(STAND); // locked while the cards are dealt
        assertEquals(1, menu.gameState);

        tick(3);
        assertArrayEquals(new float[]{-1.2F, 0}, dealerArms(), 1e-4F); // left: the player's first card
        tick(8);
        assertArrayEquals(new float[]{0, -1.2F}, dealerArms(), 1e-4F); // right: the dealer's first
        tick(8);
        assertArrayEquals(new float[]{-0.8F, -0.8F}, dealerArms(), 1e-4F); // middle: the player's second
        tick(14);
        assertArrayEquals(new float[]{-0.1F, -0.1F}, dealerArms(), 1e-4F); // idle once all are dealt
        assertTrue(server.clientLevel().playedSounds.contains(JackpotSoundEvents.DEALER_CARD_SLIDE.value()));

        tick(2); // the last card is counted 4 ticks after it leaves the dealer's hand
        GuiGraphics dealt = render();
        assertTrue(dealt.shows("Player: 20") && dealt.shows("Dealer: 10 + ?") && dealt.shows("Hit"));
        click(STAND);
        GuiGraphics settled = render();
        assertTrue(settled.shows("Dealer: 20") && settled.shows("Push.") && settled.shows("Play Again"));

        click(HIT);
        assertFalse(render().shows("Player:"));
        click(HIT); // the new round's cards are still on their way: no hit yet
        assertEquals(List.of("9_spades", "7_spades"), menu.playerHand);
        tick(40);
        assertTrue(render().shows("Player: 16"));
        click(HIT); // 21 stands by itself: the dealer draws to 18
        assertEquals(List.of("8_spades", "6_spades", "4_spades"), menu.dealerHand);
        assertFalse(render().shows("Player: 21"));
        tick(20);
        GuiGraphics won = render();
        assertTrue(won.shows("Player: 21") && won.shows("Dealer: 18") && won.shows("You win."));
    }

    @Test
    void inTwoPlayerModeTheSeatButtonMakesAlexTheDealerWhoseSpaceKeyDealsAndServesTheHit() {
        BlackjackMenu menu = sitAtBlackjack(true);
        assertTrue(render().shows("Choose your seat"));
        click(PLAY_DEALER);
        assertEquals(1, menu.role);
        assertTrue(render().shows("Press Space or click the deck to deal."));

        ServerPlayer bo = server.joinPlayer("Bo");
        use(bo);
        act(bo, 5);
        Minecraft.getInstance().screen.keyPressed(SPACE, 0, 0);
        assertEquals(List.of("king_spades", "jack_spades"), lastSync(bo).playerHand());
        act(bo, 0);
        assertTrue(render().shows("The player asks for a card"));
        Minecraft.getInstance().screen.keyPressed(SPACE, 0, 0); // still dealing: ignored
        assertEquals(2, menu.playerHand.size());

        tick(40);
        assertTrue(render().drawnTextures.contains(ResourceLocation.fromNamespaceAndPath("jackpot", "textures/gui/cards/10_spades.png"))); // the dealer sees his hole card
        Minecraft.getInstance().screen.keyPressed(SPACE, 0, 0);
        assertEquals("9_spades", lastSync(bo).playerHand().get(2));
        assertEquals("The player busts. The dealer wins.", menu.message);
    }

    /** Bo's client is not the stand-in's one: his action reaches the server's handler as his connection hands it over. */
    private void act(ServerPlayer player, int action) {
        ServerboundBlackjackActionPacket.handle(new ServerboundBlackjackActionPacket(TABLE, action), () -> player);
    }

    private static ClientboundBlackjackSyncPacket lastSync(ServerPlayer player) {
        ClientboundBlackjackSyncPacket last = null;
        for (Object payload : player.receivedPayloads) if (payload instanceof ClientboundBlackjackSyncPacket sync) last = sync;
        return last;
    }
}
