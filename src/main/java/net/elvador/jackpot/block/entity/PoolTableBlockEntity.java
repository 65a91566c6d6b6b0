/*
 * Runs a pool game on the server and keeps its clients and save data in step with it. Each tick,
 * `tick` moves the balls in four substeps: it catches balls at pockets, bounces them off walls,
 * resolves ball-on-ball hits and applies friction, while captured balls shrink toward their
 * pocket. A shot from `shootCueBall` sets `turnActive`. The first tick that finds the table still
 * after motion calls `evaluateTurn`, which applies the foul, group and 8-ball rules and settles
 * payouts. In mode 1 the same tick drives an AI for player 2 after a countdown. State is written
 * to NBT, pushed to nearby players by packet, and sent to a menu through a buffer.
 */
package net.elvador.jackpot.block.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.elvador.jackpot.block.PoolTableBlock;
import net.elvador.jackpot.event.custom.PoolPayoutEvent;
import net.elvador.jackpot.event.custom.PoolPlayEvent;
import net.elvador.jackpot.gui.menu.PoolMenu;
import net.elvador.jackpot.network.JackpotPacketHandler;
import net.elvador.jackpot.registry.JackpotBlockEntities;
import net.elvador.jackpot.registry.JackpotSoundEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.network.PacketDistributor;

public class PoolTableBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Static, so a single map is shared by every table instance in the game rather than held per
     * block; nothing in this class reads or writes it.
     */
    public static final Map<UUID, BlockPos> PENDING_LINKS = new HashMap<>();

    /**
     * Mutable state of one ball. Type 0 is the cue ball, 8 is the eight, 1 to 7 form group 1 and 9
     * to 15 form group 2, as read by `getRemainingBalls` and the turn rules. A ball caught by a
     * pocket is flagged `falling`, loses `SHRINK_SPEED` of scale per tick, and is removed once its
     * scale reaches zero.
     */
    public static class PoolBall {
        /**
         * Velocities are distance per tick; the tick splits them across its substeps, so each
         * substep moves a ball by a quarter of vx and vy.
         */
        public double x, y, vx, vy;
        public int type;
        public boolean falling = false;
        public double scale = 1.0;

        public PoolBall(double x, double y, int type) {
            this.x = x; this.y = y; this.type = type;
        }
        // Constructor for AI simulation to copy ball states
        public PoolBall(double x, double y, int type, boolean falling, double scale) {
            // `loadAdditional` also uses this constructor to restore saved balls. Velocity is not
            // among its arguments, so every ball built this way starts at rest.
            this.x = x; this.y = y; this.type = type; 
            this.falling = falling; this.scale = scale;
        }
    }

    /**
     * The live table. The cue ball is removed when pocketed and added back by the placement
     * methods. List order fixes the order in which collision pairs are resolved.
     */
    public final List<PoolBall> balls = new ArrayList<>();
    /**
     * Object-ball types removed over the whole rack; the cue ball never goes here.
     * `placeSpecificBall` may only put back a type listed here.
     */
    public final List<Integer> pocketedBalls = new ArrayList<>();
    /**
     * Types potted during the current shot. `evaluateTurn` reads it to judge the turn and clears
     * it at the end of every path it takes.
     */
    public final List<Integer> ballsPocketedThisShot = new ArrayList<>();
    /**
     * Set by the tick when the cue ball vanishes. It is the foul flag for `evaluateTurn`, and it
     * stays set until a placement method adds a new cue ball.
     */
    public boolean cueBallPocketed = false;
    
    /**
     * Aim state is only stored and sent to clients; `shootCueBall` clears `isAiming`.
     */
    public boolean isAiming = false;
    public double aimAngle = 0.0;
    public double aimPower = 0.0;
    /**
     * Copy of the tick's motion flag, kept for the sync packet and the menu.
     */
    public boolean ballsMoving = false;

    /**
     * Modes 1 and 2 run the turn rules. Mode 1 adds the AI for player 2, the play event with
     * payment, and the payout event. Any other value makes `evaluateTurn` return at once.
     */
    private int tableMode = 0;
    /**
     * Difficulty 1 lets the AI search for clear pocket lines, and 2 runs the simulated search.
     * With difficulty 2, `aiStyle` 2 makes the effective level adapt as the game goes on, and
     * `aiStyle` 1 switches shot sampling and scoring to the chaos profile.
     */
    private int difficulty = 0;
    private int aiStyle = 0;
    /**
     * Selects `LOW_FRICTION` (0.92) instead of `FRICTION` (0.905), both in the live tick and in AI
     * simulations.
     */
    private boolean lowFriction = false;
    
    /**
     * When set, payouts are spawned as a copy of `reward`. No linked inventory is then needed or
     * checked, and the play cost is taken from the player but not deposited anywhere.
     */
    public boolean infiniteRewards = false;

    /**
     * Either 1 or 2; `evaluateTurn` flips it on a foul or when the shooter pots nothing from their
     * own group.
     */
    private int currentPlayer = 1;
    /**
     * 0 means no group yet; 1 owns balls 1 to 7 and 2 owns balls 9 to 15. Both fields are set
     * together on the first legal pot.
     */
    private int player1Team = 0;
    private int player2Team = 0;
    private boolean isGameOver = false;
    private String gameMessage = "";

    /**
     * The previous tick's motion flag, used to find the single tick on which the table comes to
     * rest.
     */
    private boolean anyMovingLastTick = false;
    /**
     * Set by a successful `shootCueBall`; cleared when motion stops, just before `evaluateTurn`
     * runs, so each shot is judged once.
     */
    private boolean turnActive = false;
    /**
     * Counts the turns `evaluateTurn` has judged; the adaptive difficulty reads it.
     */
    private int turnCount = 0; 

    /**
     * Ticks left before the AI acts. Hard mode spends each of these ticks sampling candidates.
     */
    private int aiTimer = 0;
    /**
     * An angle of exactly 0 doubles as "no shot chosen yet": `simulateShots` seeds it when it sees
     * 0, and `executeBestAiShot` passes the turn back when it is still 0.
     */
    private double bestAiAngle = 0;
    private double bestAiPower = 0;
    /**
     * Starts at the lowest int, so the first scored candidate always replaces it.
     */
    private int bestAiScore = Integer.MIN_VALUE; 
    /**
     * -1 on either coordinate marks that no placement was found; `executeAiPlacement` then uses
     * its fixed fallback spot.
     */
    private double bestAiPlacementX = -1;
    private double bestAiPlacementY = -1;
    
    /**
     * In mode 1 the play event and payment run on the first shot by a player while this is false,
     * which makes them once-per-rack; `setupRack` clears it.
     */
    private boolean gameStarted = false;
    private ItemStack playCost = ItemStack.EMPTY;
    private ItemStack reward = ItemStack.EMPTY;
    
    @Nullable
    private BlockPos linkedContainerPos = null;
    
    /**
     * UUID of the last player whose shot went through `shootCueBall`; the payout uses it to drop
     * items at that player.
     */
    private UUID lastPlayerId = null;
    private UUID ownerId = null;

    /**
     * Applied once per tick to each velocity component. For example, a full-power shot of 18 falls
     * to about 18 × 0.905^10 ≈ 6.6 after ten ticks.
     */
    public static final double FRICTION = 0.905; 
    public static final double LOW_FRICTION = 0.92; 
    /**
     * A ball moves in a substep while either velocity component is above this; after friction,
     * each component below it is set to zero.
     */
    public static final double MIN_VELOCITY = 0.02;
    
    public static final double BALL_DIAMETER = 6.0;
    public static final double BALL_RADIUS = BALL_DIAMETER / 2.0;
    public static final double HOLE_DIAMETER = 7.0; 
    /**
     * A ball whose centre comes within this distance of a pocket point starts falling, which stops
     * it dead.
     */
    public static final double DROP_DISTANCE = 6.0;
    /**
     * With a step of 0.1, a ball at scale 1.0 needs roughly ten ticks before its scale reaches
     * zero and it is removed.
     */
    public static final double SHRINK_SPEED = 0.1; 

    /**
     * Ball centres are kept at least `BALL_RADIUS` inside these lines: x stays within 49 to 129,
     * and y within 14 to 123.
     */
    public static final double WALL_LEFT = 46.0;
    public static final double WALL_RIGHT = 132.0;
    public static final double WALL_TOP = 11.0;
    public static final double WALL_BOTTOM = 126.0;
    public static final double BOARD_CENTER_X = 88.0;

    /**
     * Y of the back (five-ball) row of the rack. The apex row sits four row spacings nearer the
     * cue, at 30 + 4 × 5.28 = 51.12.
     */
    public static final double RACK_START_Y = 30.0;
    public static final double CUE_START_Y = 100.0; 

    /**
     * Corner pocket points lie just inside the corners of the walls. From the nearest legal centre
     * (49, 14), the top-left pocket is √(2² + 1²) ≈ 2.24 away, inside `DROP_DISTANCE`, so a ball
     * driven into the corner drops.
     */
    public static final double POCKET_TOP_LEFT_X = 47.0;
    public static final double POCKET_TOP_LEFT_Y = 13.0;
    
    public static final double POCKET_TOP_RIGHT_X = 129.0;
    public static final double POCKET_TOP_RIGHT_Y = 13.0;
    
    public static final double POCKET_BOTTOM_LEFT_X = 47.0;
    public static final double POCKET_BOTTOM_LEFT_Y = 125.0;
    
    public static final double POCKET_BOTTOM_RIGHT_X = 129.0;
    public static final double POCKET_BOTTOM_RIGHT_Y = 125.0;
    
    /**
     * Middle pockets sit on the side walls at y 68.5, halfway between 11 and 126. A ball pressed
     * against the left wall at x 49 is 3 from this point, so it drops.
     */
    public static final double POCKET_MID_LEFT_X = 46.0; 
    public static final double POCKET_MID_LEFT_Y = 68.5;
    
    public static final double POCKET_MID_RIGHT_X = 131.0; 
    public static final double POCKET_MID_RIGHT_Y = 68.5;
    
    /**
     * Shared by the live tick and the simulation. The falling phase uses it to find the nearest
     * pocket, and the AI picks entries from it at random by index.
     */
    private static final double[][] POCKETS = {
            {POCKET_TOP_LEFT_X, POCKET_TOP_LEFT_Y}, {POCKET_TOP_RIGHT_X, POCKET_TOP_RIGHT_Y}, 
            {POCKET_BOTTOM_LEFT_X, POCKET_BOTTOM_LEFT_Y}, {POCKET_BOTTOM_RIGHT_X, POCKET_BOTTOM_RIGHT_Y}, 
            {POCKET_MID_LEFT_X, POCKET_MID_LEFT_Y}, {POCKET_MID_RIGHT_X, POCKET_MID_RIGHT_Y}
    };

    /**
     * `level` is not yet set here, and `tableMode` is still 0, so the rack is laid out with an
     * empty message and nothing is synced.
     */
    public PoolTableBlockEntity(BlockPos pos, BlockState state) {
        super(JackpotBlockEntities.POOL_TABLE_BE.get(), pos, state);
        setupRack();
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
        setChanged();
    }

    /**
     * A table with no recorded owner is owned by nobody, so this returns false for every player.
     */
    public boolean isOwnedBy(Player player) {
        if (ownerId == null) return false;
        return ownerId.equals(player.getUUID());
    }

    public boolean isInfiniteRewards() { return infiniteRewards; }
    public ItemStack getPlayCost() { return playCost; }
    public void setPlayCost(ItemStack stack) { this.playCost = stack; setChanged(); }
    
    public ItemStack getReward() { return reward; }
    public void setReward(ItemStack stack) { this.reward = stack; setChanged(); }
    
    public void setLinkedContainerPos(@Nullable BlockPos pos) {
        this.linkedContainerPos = pos;
        setChanged();
    }
    
    @Nullable
    public BlockPos getLinkedContainerPos() {
        return this.linkedContainerPos;
    }
    
    /**
     * Resolution order: a block entity that is a plain `Container` is wrapped directly. Otherwise
     * it uses the item-handler capability with no side, then tries each side in
     * `Direction.values()` order. It returns null when no link is set, the level is missing, no
     * block entity exists at the position, or no handler is found.
     */
    public IItemHandler getLinkedInventory() {
        if (linkedContainerPos == null || level == null) return null;
        BlockEntity be = level.getBlockEntity(linkedContainerPos);
        if (be == null) return null;
        if (be instanceof Container container) return new InvWrapper(container);
        var handler = level.getCapability(Capabilities.ItemHandler.BLOCK, linkedContainerPos, level.getBlockState(linkedContainerPos), be, null);
        if (handler != null) return handler;
        for (Direction dir : Direction.values()) {
            var temp = level.getCapability(Capabilities.ItemHandler.BLOCK, linkedContainerPos, level.getBlockState(linkedContainerPos), be, dir);
            if (temp != null) return temp;
        }
        return null;
    }

    /**
     * Server only. Per tick it runs the falling phase, then four movement substeps, then friction.
     * It then detects the end of a turn, runs the AI when player 2 is the house, and syncs if
     * anything moved or changed. The falling phase runs before the substeps, so a ball caught
     * during a substep starts shrinking on the next tick.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, PoolTableBlockEntity be) {
        if (level.isClientSide) return;

        boolean anyMoving = false;
        boolean stateChanged = false;
        
        double currentFriction = be.lowFriction ? LOW_FRICTION : FRICTION;

        // A `falling` ball slides 20% of the way to its nearest pocket each tick while it shrinks;
        // for example, from 5 units away it moves to 4, then to 3.2.
        Iterator<PoolBall> iter = be.balls.iterator();
        while (iter.hasNext()) {
            PoolBall ball = iter.next();
            if (ball.falling) {
                // A falling ball counts as motion, so the turn is not judged until every captured
                // ball has been removed and recorded.
                anyMoving = true;
                double closestDistSq = Double.MAX_VALUE;
                double[] targetPocket = null;
                for (double[] p : POCKETS) {
                    double dx = ball.x - p[0];
                    double dy = ball.y - p[1];
                    double dSq = dx*dx + dy*dy;
                    if (dSq < closestDistSq) { closestDistSq = dSq; targetPocket = p; }
                }
                if (targetPocket != null) {
                    ball.x = ball.x + (targetPocket[0] - ball.x) * 0.2;
                    ball.y = ball.y + (targetPocket[1] - ball.y) * 0.2;
                }
                ball.scale -= SHRINK_SPEED;
                if (ball.scale <= 0.0) {
                    iter.remove();
                    // The cue ball only raises the foul flag. Object balls are recorded both for
                    // the whole rack and for the current shot.
                    if (ball.type == 0) { be.cueBallPocketed = true; } 
                    else {
                        be.pocketedBalls.add(ball.type);
                        be.ballsPocketedThisShot.add(ball.type);
                    }
                    stateChanged = true;
                }
            }
        }

        // Splitting each tick into four substeps limits how far a ball jumps between checks. A
        // full-power 18 per tick becomes 4.5 per substep, less than the 6-unit diameter, so balls
        // rarely pass through each other or a pocket zone.
        int steps = 4; 
        for (int step = 0; step < steps; step++) {
            for (PoolBall ball : be.balls) {
                if (ball.falling) continue;
                if (Math.abs(ball.vx) > MIN_VELOCITY || Math.abs(ball.vy) > MIN_VELOCITY) {
                    anyMoving = true; 
                    ball.x += ball.vx / steps; ball.y += ball.vy / steps;

                    // The pocket test runs before the wall clamp, so a ball that reaches a pocket
                    // zone is captured rather than bounced.
                    for (double[] pocket : POCKETS) {
                        double dx = ball.x - pocket[0]; double dy = ball.y - pocket[1];
                        if ((dx * dx + dy * dy) < DROP_DISTANCE * DROP_DISTANCE) { 
                            ball.falling = true; ball.vx = 0; ball.vy = 0; stateChanged = true;
                            
                            level.playSound(null, pos, JackpotSoundEvents.POOL_BALL_HIT_POCKET.value(), SoundSource.BLOCKS, 0.5f, 1.0f);
                            break;
                        }
                    }
                    if (ball.falling) continue; 
                    // On a wall hit the position is clamped back inside and the normal component
                    // is reversed at 90%; for example, vx 10 becomes -9.
                    if (ball.x - BALL_RADIUS < WALL_LEFT) { ball.x = WALL_LEFT + BALL_RADIUS; ball.vx = -ball.vx * 0.9; } 
                    else if (ball.x + BALL_RADIUS > WALL_RIGHT) { ball.x = WALL_RIGHT - BALL_RADIUS; ball.vx = -ball.vx * 0.9; }
                    
                    if (ball.y - BALL_RADIUS < WALL_TOP) { ball.y = WALL_TOP + BALL_RADIUS; ball.vy = -ball.vy * 0.9; } 
                    else if (ball.y + BALL_RADIUS > WALL_BOTTOM) { ball.y = WALL_BOTTOM - BALL_RADIUS; ball.vy = -ball.vy * 0.9; }
                }
            }
            // Pairwise contact is checked after every substep's movement. The distSq lower bound
            // skips two balls at the same centre, where the normal would need a division by zero.
            for (int i = 0; i < be.balls.size(); i++) {
                for (int j = i + 1; j < be.balls.size(); j++) {
                    PoolBall b1 = be.balls.get(i); PoolBall b2 = be.balls.get(j);
                    if (b1.falling || b2.falling) continue;
                    double dx = b2.x - b1.x; double dy = b2.y - b1.y;
                    double distSq = dx * dx + dy * dy;
                    if (distSq < BALL_DIAMETER * BALL_DIAMETER && distSq > 0.0001) {
                        double dist = Math.sqrt(distSq); double nx = dx / dist; double ny = dy / dist;
                        double dvx = b1.vx - b2.vx; double dvy = b1.vy - b2.vy;
                        // The closing speed along the line of centres; a positive value means the
                        // balls are approaching, and only then is an impulse applied.
                        double impactSpeed = dvx * nx + dvy * ny;
                        
                        if (impactSpeed > 0) {
                            // Play pool ball hit sound
                            if (impactSpeed > 0.15) { // Prevent spamming for resting collisions
                                float volume = (float) Math.min(1.0, impactSpeed * 0.5);
                                float pitch = 0.9f + level.random.nextFloat() * 0.2f;
                                level.playSound(null, pos, JackpotSoundEvents.POOL_BALL_HIT.value(), SoundSource.BLOCKS, volume, pitch);
                            }
                            
                            // Equal masses, with each ball taking 1.025 × the closing speed. For a
                            // ball moving at 4 that hits a resting ball head-on, the striker ends
                            // at -0.1 and the target at 4.1.
                            double impulse = (2.05 * impactSpeed) / 2.0; 
                            b1.vx -= impulse * nx; b1.vy -= impulse * ny; b2.vx += impulse * nx; b2.vy += impulse * ny;
                        }
                        // Any overlap is split evenly along the normal whether or not the balls
                        // are approaching. For example, centres 5 apart are each pushed 0.5,
                        // leaving them 6 apart and just touching.
                        double overlap = (BALL_DIAMETER - dist) / 2.0;
                        if (overlap > 0) {
                            b1.x -= overlap * nx; b1.y -= overlap * ny; b2.x += overlap * nx; b2.y += overlap * ny;
                        }
                    }
                }
            }
        }

        // Friction is applied once per tick after all substeps. Each component is zeroed on its
        // own, so a ball can stop along one axis while still drifting along the other.
        for (PoolBall ball : be.balls) {
            if (ball.falling) continue;
            ball.vx *= currentFriction; ball.vy *= currentFriction;
            if (Math.abs(ball.vx) < MIN_VELOCITY) ball.vx = 0;
            if (Math.abs(ball.vy) < MIN_VELOCITY) ball.vy = 0;
        }

        be.ballsMoving = anyMoving;

        // A turn ends on the single tick where motion was seen last tick and none is seen now,
        // provided a shot is in flight.
        if (be.anyMovingLastTick && !anyMoving && be.turnActive) {
            be.turnActive = false; 
            be.evaluateTurn(); 
            stateChanged = true;
            
            // When the house is next to play, this arms its countdown: 20 ticks if it must place
            // the cue ball, otherwise 60 on effective hard and 30 on the other levels. It also
            // clears the search state, which includes the zero-angle "no shot" marker.
            if (be.tableMode == 1 && be.currentPlayer == 2 && !be.isGameOver) {
                int currentEffDiff = be.getEffectiveDifficulty();
                
                be.aiTimer = be.cueBallPocketed ? 20 : (currentEffDiff == 2 ? 60 : 30);
                be.bestAiScore = Integer.MIN_VALUE;
                be.bestAiAngle = 0; 
                be.bestAiPlacementX = -1; 
                be.bestAiPlacementY = -1;
            }
        }

        // The house acts only while the table is still and no shot is in flight. This also holds
        // when the house keeps its turn, because it then re-enters here with the timer already at
        // zero.
        if (!anyMoving && !be.turnActive && be.tableMode == 1 && be.currentPlayer == 2 && !be.isGameOver) {
            int currentEffDiff = be.getEffectiveDifficulty();
            
            if (be.aiTimer > 0) {
                be.aiTimer--;
                // On effective hard, each countdown tick runs one round of sampling. A 60-tick
                // countdown therefore scores up to 300 candidate shots.
                if (currentEffDiff == 2) {
                    be.processAiThinking(level);
                }
            } else {
                if (be.cueBallPocketed) {
                    if (currentEffDiff == 2) {
                        // Hard Mode: Use simulated best placement
                        be.executeAiPlacement(level);
                    } else {
                        // Easy/Medium: Fast placement
                        be.aiPlaceCueBall(level);
                    }
                    // Placing the cue ball does not shoot. A fresh countdown is armed and the best
                    // score is cleared, so the shot search starts over from the new position.
                    be.aiTimer = currentEffDiff == 2 ? 60 : 30; 
                    be.bestAiScore = Integer.MIN_VALUE;
                } else {
                    if (currentEffDiff == 2) {
                        // Hard Mode: Execute best simulated shot
                        be.executeBestAiShot(level); 
                    } else {
                        // Easy/Medium: Fast guessing
                        be.doAiTurn(level, currentEffDiff);
                    }
                }
                // Any AI action counts as a state change, so the result is saved and synced on
                // this same tick.
                stateChanged = true;
            }
        }

        be.anyMovingLastTick = anyMoving;

        // While balls move, the full state is sent every tick to nearby players.
        if (anyMoving || stateChanged) {
            be.setChanged();
            be.syncToClients();
        }
    }

    private double calculatePressure() {
        int oppTeam = 0;
        if (player2Team == 1) oppTeam = 2;
        else if (player2Team == 2) oppTeam = 1;
        
        int oppPocketed = 0;
        if (oppTeam != 0) oppPocketed = 7 - getRemainingBalls(oppTeam);
        
        return Math.min(1.0, (oppPocketed * 0.12) + (turnCount * 0.05)); 
    }

    /**
     * Only difficulty 2 combined with `aiStyle` 2 adapts; every other pair returns the configured
     * difficulty. The level is set by player 1's remaining group balls and the turn count. For
     * example, with no groups it stays 0 until turn 11; with 4 balls left it is 1; with 7 left it
     * is 1 after turn 15 and 2 after turn 25.
     */
    private int getEffectiveDifficulty() {
        int baseDiff = this.difficulty;
        if (baseDiff != 2 || this.aiStyle != 2) return baseDiff; 

        int playerTeam = this.player1Team; 

        if (playerTeam == 0) {
            return turnCount > 10 ? 1 : 0;
        }

        int playerRemaining = getRemainingBalls(playerTeam);

        if (playerRemaining <= 2 || turnCount > 25) return 2;
        if (playerRemaining <= 5 || turnCount > 15) return 1;

        return 0;
    }

    // Easy/Medium AI turn
    private void doAiTurn(Level level, int effDiff) {
        // Easy and medium shot. If there is no cue ball or no target, the turn goes back to player
        // 1 without a shot.
        List<PoolBall> targets = getValidAiTargets();
        PoolBall cue = getCueBall();

        if (cue == null || targets.isEmpty()) {
            currentPlayer = 1; 
            gameMessage = Component.translatable("gui.jackpot.pool_table.gamemessage.player_one_turn").getString();
            return;
        }

        double bestAngle = 0; 
        double bestPower = 0.5;

        boolean foundGoodShot = false;
        
        // Only the Medium AI will actively attempt to path-find.
        if (effDiff == 1) { 
            // Medium tries each target against each pocket. It aims at the ghost point one
            // diameter behind the target, on the side away from the pocket, and takes the first
            // pair where both the target-to-pocket and cue-to-ghost lines are clear.
            for (PoolBall t : targets) {
                for (double[] pocket : POCKETS) {
                    double tx = pocket[0] - t.x;
                    double ty = pocket[1] - t.y;
                    double distToPocket = Math.sqrt(tx * tx + ty * ty);
                    
                    double nx = tx / distToPocket;
                    double ny = ty / distToPocket;
                    
                    // For example, a target at (88, 40) and the top-left pocket give a unit
                    // direction of about (-0.835, -0.550), so the ghost point lands near (93.0,
                    // 43.3).
                    double gx = t.x - nx * BALL_DIAMETER;
                    double gy = t.y - ny * BALL_DIAMETER;
                    
                    // Validate path and accept
                    if (isPathClear(t.x, t.y, pocket[0], pocket[1], t, null) && isPathClear(cue.x, cue.y, gx, gy, cue, t)) {
                        double cx = gx - cue.x;
                        double cy = gy - cue.y;
                        bestAngle = Math.atan2(cy, cx);
                        
                        // Adds up to ±0.025 rad of error to the found line.
                        bestAngle += (level.random.nextDouble() - 0.5) * 0.05;
                        // Power grows with total travel and is capped at 1. For example, a
                        // cue-to-ghost distance of 60 plus 49 to the pocket gives 0.4 + 109/300 ≈
                        // 0.76.
                        bestPower = Math.min(1.0, 0.4 + (Math.sqrt(cx*cx+cy*cy) + distToPocket) / 300.0);
                        foundGoodShot = true;
                        break; 
                    }
                }
                if (foundGoodShot) break; 
            }
        }

        // Easy AI or failed Medium fallback trajectory
        if (!foundGoodShot) {
            // The fallback aims at a random target's centre. It adds up to ±0.2 rad of error on
            // easy or ±0.05 on medium, and uses a random power from 0.4 to 0.8.
            PoolBall t = targets.get(level.random.nextInt(targets.size()));
            double dx = t.x - cue.x;
            double dy = t.y - cue.y;
            bestAngle = Math.atan2(dy, dx);
            
            double errorSpread = 0.4; 
            if (effDiff == 1) errorSpread = 0.1; 
            
            bestAngle += (level.random.nextDouble() - 0.5) * errorSpread; 
            bestPower = 0.4 + level.random.nextDouble() * 0.4;
        }
        
        // A null player skips the play event, the payment, and the `lastPlayerId` update.
        shootCueBall(bestAngle, bestPower, null);
        
        // Pitch varies with shot power
        float calculatedPitch = 0.8f + ((float)bestPower * 0.4f);
        level.playSound(null, this.worldPosition, JackpotSoundEvents.POOL_CUE_HIT_BALL.value(), SoundSource.BLOCKS, 1.0F, calculatedPitch);
    }

    // Hard AI: evaluates candidate placements or shots while the timer runs
    private void processAiThinking(Level level) {
        // Each countdown tick samples placements while the cue ball is off the table, and shots
        // once it is back.
        if (cueBallPocketed) {
            simulatePlacements(level);
        } else {
            simulateShots(level, getCueBall());
        }
    }

    /**
     * The house may place only in the top or bottom 30% of the table height. With a height of 115,
     * that is y 14 to 45.5 or 91.5 to 123, and x ranges from 49 to 129. Five spots are tried per
     * tick, and each legal one is scored by sample shots.
     */
    private void simulatePlacements(Level level) {
        double tableHeight = WALL_BOTTOM - WALL_TOP;
        double topLimit = WALL_TOP + (tableHeight * 0.30);
        double bottomLimit = WALL_BOTTOM - (tableHeight * 0.30);

        for (int i = 0; i < 5; i++) {
            double testX = (WALL_LEFT + BALL_RADIUS) + level.random.nextDouble() * ((WALL_RIGHT - BALL_RADIUS) - (WALL_LEFT + BALL_RADIUS));
            double testY;
            if (level.random.nextBoolean()) testY = (WALL_TOP + BALL_RADIUS) + level.random.nextDouble() * (topLimit - (WALL_TOP + BALL_RADIUS));
            else testY = bottomLimit + level.random.nextDouble() * ((WALL_BOTTOM - BALL_RADIUS) - bottomLimit);

            if (isValidPlacementInternal(testX, testY)) {
                // The test cue ball is not added to the live table. Because `cueBallPocketed` is
                // set, `simulateShotPhysics` adds its own cue ball at these coordinates.
                PoolBall dummyCue = new PoolBall(testX, testY, 0);
                int score = findBestScoreFromPos(level, dummyCue);
                if (score > bestAiScore) {
                    bestAiScore = score;
                    bestAiPlacementX = testX;
                    bestAiPlacementY = testY;
                }
            }
        }
    }
    
    /**
     * Scores a candidate placement by simulating three random target-and-pocket pairs. Each aims
     * at the ghost point at power 0.7 with no path check, and the best score wins; an empty target
     * list scores -1000.
     */
    private int findBestScoreFromPos(Level level, PoolBall cue) {
        int highest = Integer.MIN_VALUE;
        List<PoolBall> targets = getValidAiTargets();
        if (targets.isEmpty()) return -1000;
        
        for (int j = 0; j < 3; j++) {
            PoolBall t = targets.get(level.random.nextInt(targets.size()));
            double[] pocket = POCKETS[level.random.nextInt(POCKETS.length)];
            
            double tx = pocket[0] - t.x; double ty = pocket[1] - t.y;
            double pDist = Math.sqrt(tx*tx + ty*ty);
            double gx = t.x - (tx / pDist) * BALL_DIAMETER;
            double gy = t.y - (ty / pDist) * BALL_DIAMETER; 
            
            double angle = Math.atan2(gy - cue.y, gx - cue.x);
            // Hard Mode Power Profile: ~0.7
            int score = simulateShotPhysics(angle, 0.7, cue.x, cue.y);
            if (score > highest) highest = score;
        }
        return highest;
    }
    
    /**
     * Scores five random candidates per call and keeps the best in the AI fields. When the stored
     * angle is still 0, it first seeds a fallback straight at a target at power 0.5, so a shot
     * exists even if no sample scores higher.
     */
    private void simulateShots(Level level, PoolBall cue) {
        if (cue == null) return;
        List<PoolBall> targets = getValidAiTargets();
        if (targets.isEmpty()) return;

        for (int i = 0; i < 5; i++) { 
            PoolBall t = targets.get(level.random.nextInt(targets.size()));
            double baseAngle = Math.atan2(t.y - cue.y, t.x - cue.x);
            
            if (bestAiAngle == 0) {
                bestAiAngle = baseAngle; bestAiPower = 0.5; 
            }
            
            double testAngle; double testPower;
            // Style 1 picks any direction at 0.8 to 1.0 power. The standard profile aims at a
            // random pocket's ghost point with ±0.02 rad of jitter and 0.4 to 1.0 power.
            if (aiStyle == 1) { // Hack profile
                testAngle = baseAngle + ((level.random.nextDouble() - 0.5) * Math.PI * 2.0);
                testPower = 0.8 + (level.random.nextDouble() * 0.2); 
            } else { // Standard profile
                double[] pocket = POCKETS[level.random.nextInt(POCKETS.length)];
                double tx = pocket[0] - t.x; double ty = pocket[1] - t.y;
                double pDist = Math.sqrt(tx*tx + ty*ty);
                double hitX = t.x - (tx / pDist) * BALL_DIAMETER;
                double hitY = t.y - (ty / pDist) * BALL_DIAMETER; 
                testAngle = Math.atan2(hitY - cue.y, hitX - cue.x);
                testAngle += (level.random.nextDouble() - 0.5) * 0.04; 
                testPower = 0.4 + (level.random.nextDouble() * 0.6); 
            }
            
            int score = simulateShotPhysics(testAngle, testPower, cue.x, cue.y);
            if (score > bestAiScore) { bestAiScore = score; bestAiAngle = testAngle; bestAiPower = testPower; }
        }
    }
    
    /**
     * Replays a shot on copies of the balls, using the live substep physics without sounds.
     * Falling balls shrink in place instead of drifting toward a pocket. The run stops when all
     * motion ends or after 800 ticks, and returns the result of `scoreSimulation`.
     */
    private int simulateShotPhysics(double angle, double power, double startX, double startY) {
        List<PoolBall> simBalls = copyBalls();
        
        PoolBall cue = null; PoolBall original8Ball = null;
        // With the cue ball pocketed, a cue ball is added at the given start. Otherwise the start
        // arguments are ignored and the copy of the live cue ball is struck.
        if (cueBallPocketed) {
            cue = new PoolBall(startX, startY, 0); simBalls.add(cue);
        } else {
            for (PoolBall b : simBalls) if (b.type == 0) cue = b;
        }
        for (PoolBall b : simBalls) if (b.type == 8) original8Ball = b;
        
        // Without a cue ball to strike, the candidate is scored far below any real result.
        if (cue == null) return -20000; 
        
        // Uses the same power-to-speed scale as `shootCueBall`, so the simulation matches a real
        // shot at that power.
        double speed = power * 18.0; 
        cue.vx = Math.cos(angle) * speed; cue.vy = Math.sin(angle) * speed;
        
        boolean simCuePocketed = false; List<Integer> simPocketed = new ArrayList<>();
        
        int iterations = 0; 
        boolean anyMoving = true; 
        int steps = 4;
        // Sums the reflected speed after each wall bounce and the closing speed of each ball
        // contact. With `aiStyle` 1 this total becomes the score.
        double chaosAccumulator = 0; 
        double currentFriction = lowFriction ? LOW_FRICTION : FRICTION;

        // The 800-tick cap bounds the cost of a single simulation when balls creep along just
        // above `MIN_VELOCITY`.
        while(anyMoving && iterations < 800) { 
            iterations++; 
            anyMoving = false;
            
            Iterator<PoolBall> iter = simBalls.iterator();
            while (iter.hasNext()) {
                PoolBall ball = iter.next();
                if (ball.falling) {
                    anyMoving = true; ball.scale -= SHRINK_SPEED;
                    if (ball.scale <= 0) {
                        iter.remove(); 
                        if (ball.type == 0) simCuePocketed = true;
                        else simPocketed.add(ball.type);
                    }
                }
            }
            for (int step = 0; step < steps; step++) {
                for (PoolBall ball : simBalls) {
                    if (ball.falling) continue; 
                    if (Math.abs(ball.vx) > MIN_VELOCITY || Math.abs(ball.vy) > MIN_VELOCITY) {
                        anyMoving = true; 
                        ball.x += ball.vx / steps; ball.y += ball.vy / steps;
                        
                        for (double[] pocket : POCKETS) {
                            double dx = ball.x - pocket[0]; double dy = ball.y - pocket[1];
                            if ((dx * dx + dy * dy) < DROP_DISTANCE * DROP_DISTANCE) { 
                                ball.falling = true; ball.vx = 0; ball.vy = 0; break; 
                            }
                        }
                        if (ball.falling) continue; 
                        
                        if (ball.x - BALL_RADIUS < WALL_LEFT) { ball.x = WALL_LEFT + BALL_RADIUS; ball.vx = -ball.vx * 0.9; chaosAccumulator += Math.abs(ball.vx); } 
                        else if (ball.x + BALL_RADIUS > WALL_RIGHT) { ball.x = WALL_RIGHT - BALL_RADIUS; ball.vx = -ball.vx * 0.9; chaosAccumulator += Math.abs(ball.vx); }
                        if (ball.y - BALL_RADIUS < WALL_TOP) { ball.y = WALL_TOP + BALL_RADIUS; ball.vy = -ball.vy * 0.9; chaosAccumulator += Math.abs(ball.vy); } 
                        else if (ball.y + BALL_RADIUS > WALL_BOTTOM) { ball.y = WALL_BOTTOM - BALL_RADIUS; ball.vy = -ball.vy * 0.9; chaosAccumulator += Math.abs(ball.vy); }
                    }
                }
                for (int i = 0; i < simBalls.size(); i++) {
                    for (int j = i + 1; j < simBalls.size(); j++) {
                        PoolBall b1 = simBalls.get(i); PoolBall b2 = simBalls.get(j);
                        if (b1.falling || b2.falling) continue;
                        double dx = b2.x - b1.x; double dy = b2.y - b1.y;
                        double distSq = dx * dx + dy * dy;
                        if (distSq < BALL_DIAMETER * BALL_DIAMETER && distSq > 0.0001) {
                            double dist = Math.sqrt(distSq); double nx = dx / dist; double ny = dy / dist;
                            double dvx = b1.vx - b2.vx; double dvy = b1.vy - b2.vy;
                            double impactSpeed = dvx * nx + dvy * ny;
                            if (impactSpeed > 0) {
                                chaosAccumulator += impactSpeed; 
                                double impulse = (2.05 * impactSpeed) / 2.0; 
                                b1.vx -= impulse * nx; b1.vy -= impulse * ny; b2.vx += impulse * nx; b2.vy += impulse * ny;
                            }
                            double overlap = (BALL_DIAMETER - dist) / 2.0;
                            if (overlap > 0) {
                                b1.x -= overlap * nx; b1.y -= overlap * ny; b2.x += overlap * nx; b2.y += overlap * ny;
                            }
                        }
                    }
                }
            }
            for (PoolBall ball : simBalls) {
                if (ball.falling) continue;
                ball.vx *= currentFriction; ball.vy *= currentFriction;
                if (Math.abs(ball.vx) < MIN_VELOCITY) ball.vx = 0;
                if (Math.abs(ball.vy) < MIN_VELOCITY) ball.vy = 0;
            }
        }
        return scoreSimulation(simCuePocketed, simPocketed, chaosAccumulator, simBalls, original8Ball);
    }

    /**
     * With aiStyle 1 the score is the chaos total times 100. It takes -50000 if the 8 drops while
     * balls of the house's group remain on the live table. A scratch returns -50000 outright.
     */
    private int scoreSimulation(boolean simCuePocketed, List<Integer> simPocketed, double chaosAccumulator, List<PoolBall> simBalls, PoolBall original8Ball) {
        // While groups are unassigned the stripes stand in, all still on the table: the 8 loses.
        int houseGroup = player2Team == 0 ? 2 : player2Team;
        if (aiStyle == 1) { 
            int score = (int) (chaosAccumulator * 100); 
            if (simPocketed.contains(8) && getRemainingBalls(houseGroup) > 0) score -= 50000;
            if (simCuePocketed) return -50000; 
            return score; 
        }

        // A scratch is worth -50000, lower than any score built from pots below.
        if (simCuePocketed) return -50000; 

        int score = 0;
        boolean sunk8Ball = false;
        
        // Each pot from the house's group, or from either group while none is assigned, adds 100;
        // each pot from the other group costs 500. For example, potting 3 and 11 while the house
        // holds group 1 scores 100 - 500 = -400.
        for (int type : simPocketed) {
            if (type == 8) { sunk8Ball = true; continue; }
            if (type >= 1 && type <= 7) {
                if (player2Team == 0 || player2Team == 1) score += 100; 
                else score -= 500; 
            } else if (type >= 9 && type <= 15) {
                if (player2Team == 0 || player2Team == 2) score += 100; 
                else score -= 500; 
            }
        }

        // getRemainingBalls reads the live table, not the simulation. The test therefore asks
        // whether the house's group was already gone before the shot.
        if (sunk8Ball) {
            // Sinking the 8 is worth +10000 if the house's group was already empty on the live
            // table, and -10000 otherwise.
            if (getRemainingBalls(houseGroup) == 0) score += 10000; 
            else score -= 10000; 
        } else if (getRemainingBalls(houseGroup) == 0) {
            PoolBall sim8 = null;
            for (PoolBall b : simBalls) if (b.type == 8) sim8 = b;
            if (sim8 != null) {
                double minDist = Double.MAX_VALUE;
                for (double[] p : POCKETS) {
                    double dist = Math.sqrt(Math.pow(sim8.x - p[0], 2) + Math.pow(sim8.y - p[1], 2));
                    if (dist < minDist) minDist = dist;
                }
                // With the house's group already cleared, the score rewards leaving the 8 close to a
                // pocket and gives +2000 for moving it at all. For example, an 8 that ends 20 from
                // its nearest pocket and has shifted scores 480 + 2000 = 2480.
                score += (int)(500.0 - minDist); 
                if (original8Ball != null && (Math.abs(sim8.x - original8Ball.x) > 0.5 || Math.abs(sim8.y - original8Ball.y) > 0.5)) {
                    score += 2000;
                }
            }
        }
        
        return score;
    }

    /**
     * Uses the best sampled spot, or (88, 21) when no sample was legal. The turn does not pass;
     * the tick arms a new countdown for the shot.
     */
    private void executeAiPlacement(Level level) {
        double x = bestAiPlacementX != -1 ? bestAiPlacementX : BOARD_CENTER_X;
        double y = bestAiPlacementY != -1 ? bestAiPlacementY : RACK_START_Y - 9;
        balls.add(new PoolBall(x, y, 0));
        cueBallPocketed = false;
        gameMessage = Component.translatable("gui.jackpot.pool_table.gamemessage.dealer_placed_ball").getString();
        setChanged(); syncToClients();
    }

    private void executeBestAiShot(Level level) {
        // An angle still at 0 means no shot was seeded or sampled, so the turn is handed back to
        // player 1.
        if (bestAiAngle == 0) { currentPlayer = 1; gameMessage = Component.translatable("gui.jackpot.pool_table.gamemessage.player_one_turn").getString(); return; }
        shootCueBall(bestAiAngle, bestAiPower, null);
        
        // Pitch varies with shot power
        float calculatedPitch = 0.8f + ((float)bestAiPower * 0.4f);
        level.playSound(null, this.worldPosition, JackpotSoundEvents.POOL_CUE_HIT_BALL.value(), SoundSource.BLOCKS, 1.0F, calculatedPitch);
    }
    
    /**
     * Targets are the non-falling balls of the house's group, or both groups while none is
     * assigned. If none qualify, the list holds the 8 when it is still on the table.
     */
    private List<PoolBall> getValidAiTargets() {
        List<PoolBall> targets = new ArrayList<>();
        for (PoolBall b : balls) {
            if (b.type == 0 || b.type == 8 || b.falling) continue;
            if (player2Team == 0) targets.add(b);
            else if (player2Team == 1 && b.type >= 1 && b.type <= 7) targets.add(b);
            else if (player2Team == 2 && b.type >= 9 && b.type <= 15) targets.add(b);
        }
        if (targets.isEmpty()) {
            for (PoolBall b : balls) if (b.type == 8) targets.add(b);
        }
        return targets;
    }

    /** Copies of the live balls, each with its state (falling and scale included). */
    private List<PoolBall> copyBalls() {
        // Velocities are not part of the copy, so every simulation starts from a table at rest.
        List<PoolBall> copies = new ArrayList<>();
        for (PoolBall b : balls) copies.add(new PoolBall(b.x, b.y, b.type, b.falling, b.scale));
        return copies;
    }

    /**
     * Returns null while the cue ball is pocketed; a cue ball that is still falling is returned.
     */
    private PoolBall getCueBall() {
        for (PoolBall b : balls) if (b.type == 0) return b;
        return null;
    }

    /**
     * Tries up to 50 random spots in the top or bottom band. It then scans the top band on a
     * 6-unit grid from the top-left corner. If neither finds a free spot, the cue ball stays
     * pocketed and the tick tries again on the next countdown.
     */
    private void aiPlaceCueBall(Level level) {
        double tableHeight = WALL_BOTTOM - WALL_TOP;
        double topLimit = WALL_TOP + (tableHeight * 0.30);
        double bottomLimit = WALL_BOTTOM - (tableHeight * 0.30);
        
        for(int attempt = 0; attempt < 50; attempt++) {
            double x = (WALL_LEFT + BALL_RADIUS) + level.random.nextDouble() * ((WALL_RIGHT - BALL_RADIUS) - (WALL_LEFT + BALL_RADIUS));
            double y;
            if (level.random.nextBoolean()) y = (WALL_TOP + BALL_RADIUS) + level.random.nextDouble() * (topLimit - (WALL_TOP + BALL_RADIUS));
            else y = bottomLimit + level.random.nextDouble() * ((WALL_BOTTOM - BALL_RADIUS) - bottomLimit);
            
            if(isValidPlacementInternal(x, y)) {
                balls.add(new PoolBall(x, y, 0)); cueBallPocketed = false;
                // The message is swapped only while it still shows the ball-in-hand text, so other
                // messages stay in place.
                if (gameMessage.contains(Component.translatable("gui.jackpot.pool_table.gamemessage.ball_in_hand").getString())) gameMessage = Component.translatable("gui.jackpot.pool_table.gamemessage.dealer_turn").getString();
                syncToClients(); return;
            }
        }
        for (double x = WALL_LEFT + BALL_RADIUS; x < WALL_RIGHT - BALL_RADIUS; x += BALL_DIAMETER) {
            for (double y = WALL_TOP + BALL_RADIUS; y < topLimit; y += BALL_DIAMETER) {
                if (isValidPlacementInternal(x, y)) {
                    balls.add(new PoolBall(x, y, 0)); cueBallPocketed = false;
                    if (gameMessage.contains(Component.translatable("gui.jackpot.pool_table.gamemessage.ball_in_hand").getString())) gameMessage = Component.translatable("gui.jackpot.pool_table.gamemessage.dealer_turn").getString();
                    syncToClients(); return;
                }
            }
        }
    }
    
    /**
     * For each other non-falling ball, it projects the centre onto the segment, clamping the
     * projection to the segment's ends. The path is blocked if that closest point is less than one
     * diameter away. For example, a ball 5 units off the line blocks it, and one 7 units off does
     * not.
     */
    private boolean isPathClear(double sx, double sy, double ex, double ey, PoolBall ignore1, PoolBall ignore2) {
        double dx = ex - sx;
        double dy = ey - sy;
        double lengthSq = dx*dx + dy*dy;
        
        for (PoolBall b : balls) {
            if (b == ignore1 || b == ignore2 || b.falling) continue;
            double t = ((b.x - sx) * dx + (b.y - sy) * dy) / lengthSq;
            t = Math.max(0, Math.min(1, t));
            double closestX = sx + t * dx;
            double closestY = sy + t * dy;
            
            double distSq = (b.x - closestX)*(b.x - closestX) + (b.y - closestY)*(b.y - closestY);
            if (distSq < BALL_DIAMETER * BALL_DIAMETER) return false;
        }
        return true;
    }
    
    /**
     * Checks only for overlap with every ball in the list, falling ones included; the callers
     * check the walls and bands themselves.
     */
    private boolean isValidPlacementInternal(double x, double y) {
        for (PoolBall b : balls) {
            double dx = x - b.x; double dy = y - b.y;
            if (dx * dx + dy * dy < BALL_DIAMETER * BALL_DIAMETER) return false;
        }
        return true;
    }

    /**
     * Runs a simulated insert across the slots in order, passing the leftover on each time; the
     * result is true only if nothing is left.
     */
    private boolean canInsertItem(IItemHandler handler, ItemStack required) {
        ItemStack remainder = required.copy();
        for (int i = 0; i < handler.getSlots(); i++) {
            remainder = handler.insertItem(i, remainder, true);
            if (remainder.isEmpty()) break;
        }
        return remainder.isEmpty();
    }

    /**
     * Totals the counts of every slot holding the same item with the same components; the stacks
     * may be split across any number of slots.
     */
    private boolean hasEnoughItems(IItemHandler handler, ItemStack required) {
        int found = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack inSlot = handler.getStackInSlot(i);
            if (ItemStack.isSameItemSameComponents(inSlot, required)) found += inSlot.getCount();
        }
        return found >= required.getCount();
    }

    /**
     * Judges a finished shot, in modes 1 and 2 only and never after game over. Sinking the 8 ends
     * the game: the shooter wins only if their group was already cleared and they did not scratch.
     * Otherwise, the first legal pot assigns groups, and the turn passes on a foul or when nothing
     * from the shooter's own group went down.
     */
    public void evaluateTurn() {
        if ((tableMode != 1 && tableMode != 2) || isGameOver) { ballsPocketedThisShot.clear(); return; }
        turnCount++;
        boolean foul = cueBallPocketed; boolean sunkEightBall = ballsPocketedThisShot.contains(8); boolean sunkOwnTeam = false;
        
        if (sunkEightBall) {
            // A shooter with no group (team 0) cannot win by sinking the 8, since both checks
            // require an assigned and cleared group.
            boolean canWin = false; int myTeam = (currentPlayer == 1) ? player1Team : player2Team;
            if (myTeam == 1 && getRemainingBalls(1) == 0) canWin = true; if (myTeam == 2 && getRemainingBalls(2) == 0) canWin = true;
            
            if (canWin && !foul) gameMessage = Component.translatable("gui.jackpot.pool_table.gamemessage.player_wins", currentPlayer).getString();
            else { 
                int otherPlayer = (currentPlayer == 1) ? 2 : 1; 
                gameMessage = Component.translatable("gui.jackpot.pool_table.gamemessage.player_wins_foul", otherPlayer).getString(); 
            }
            
            isGameOver = true; ballsPocketedThisShot.clear();
            
            if (tableMode == 1) {
                // If player 1 shot, they win only with a legal win. If player 2 shot, player 1
                // wins whenever player 2 failed to win legally.
                boolean player1Wins = (currentPlayer == 1) ? (canWin && !foul) : (!canWin || foul);
                Player player = lastPlayerId != null ? level.getPlayerByUUID(lastPlayerId) : null;
                
                PoolPayoutEvent event = new PoolPayoutEvent(level, worldPosition, player, this, player1Wins);
                // A cancelled payout event skips the reward, but the game still stays over.
                if (!NeoForge.EVENT_BUS.post(event).isCanceled()) {
                    if (player1Wins && !reward.isEmpty()) {
                        if (infiniteRewards) {
                            ItemStack extractedTotal = reward.copy();
                            if (player != null) {
                                // The reward drops at the winning player's feet with no pickup
                                // delay. With no player found, it pops up above the block behind
                                // the table's facing.
                                ItemEntity drop = new ItemEntity(level, player.getX(), player.getY(), player.getZ(), extractedTotal);
                                drop.setNoPickUpDelay(); level.addFreshEntity(drop);
                            } else {
                                Direction facing = this.getBlockState().getValue(PoolTableBlock.FACING); 
                                BlockPos dropPos = this.worldPosition.relative(facing.getOpposite()); 
                                ItemEntity drop = new ItemEntity(level, dropPos.getX() + 0.5, dropPos.getY() + 1.0, dropPos.getZ() + 0.5, extractedTotal); 
                                drop.setDeltaMovement(0, 0.2, 0); 
                                level.addFreshEntity(drop);
                            }
                        } else if (linkedContainerPos != null) {
                            IItemHandler handler = getLinkedInventory();
                            if (handler != null && hasEnoughItems(handler, reward)) {
                                int needed = reward.getCount(); ItemStack extractedTotal = ItemStack.EMPTY;
                                for (int i = 0; i < handler.getSlots(); i++) {
                                    ItemStack inSlot = handler.getStackInSlot(i);
                                    if (ItemStack.isSameItemSameComponents(inSlot, reward)) {
                                        ItemStack extracted = handler.extractItem(i, needed, false);
                                        if (extractedTotal.isEmpty()) extractedTotal = extracted.copy(); else extractedTotal.grow(extracted.getCount());
                                        needed -= extracted.getCount(); if (needed <= 0) break;
                                    }
                                }
                                if (!extractedTotal.isEmpty()) {
                                    if (player != null) { 
                                        ItemEntity drop = new ItemEntity(level, player.getX(), player.getY(), player.getZ(), extractedTotal); 
                                        drop.setNoPickUpDelay(); level.addFreshEntity(drop); 
                                    } else { 
                                        Direction facing = this.getBlockState().getValue(PoolTableBlock.FACING); 
                                        BlockPos dropPos = this.worldPosition.relative(facing.getOpposite()); 
                                        ItemEntity drop = new ItemEntity(level, dropPos.getX() + 0.5, dropPos.getY() + 1.0, dropPos.getZ() + 0.5, extractedTotal); 
                                        drop.setDeltaMovement(0, 0.2, 0); 
                                        level.addFreshEntity(drop); 
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return;
        }

        // Groups are fixed by the first object ball in this shot's pot order. For example, if
        // player 2 pots ball 3 first, player 2 takes group 1 and player 1 takes group 2. Later
        // pots in the same shot only test ownership.
        if (!foul) {
            for (int type : ballsPocketedThisShot) {
                if (type >= 1 && type <= 7) {
                    if (player1Team == 0) { 
                        player1Team = (currentPlayer == 1) ? 1 : 2; player2Team = (currentPlayer == 1) ? 2 : 1; sunkOwnTeam = true; 
                    } else { 
                        int myTeam = (currentPlayer == 1) ? player1Team : player2Team; 
                        if (myTeam == 1) sunkOwnTeam = true; 
                    }
                } else if (type >= 9 && type <= 15) {
                    if (player1Team == 0) { 
                        player1Team = (currentPlayer == 1) ? 2 : 1; player2Team = (currentPlayer == 1) ? 1 : 2; sunkOwnTeam = true; 
                    } else { 
                        int myTeam = (currentPlayer == 1) ? player1Team : player2Team; 
                        if (myTeam == 2) sunkOwnTeam = true; 
                    }
                }
            }
        }
        
        // A foul message offers ball in hand to the new shooter; `placeCueBall` and
        // `aiPlaceCueBall` look for that text before replacing it.
        if (foul || !sunkOwnTeam) { 
            currentPlayer = (currentPlayer == 1) ? 2 : 1; 
            if (foul) gameMessage = Component.translatable("gui.jackpot.pool_table.gamemessage.foul_ball_in_hand", currentPlayer).getString(); 
            else gameMessage = Component.translatable("gui.jackpot.pool_table.gamemessage.player_turn", currentPlayer).getString(); 
        } else { 
            gameMessage = Component.translatable("gui.jackpot.pool_table.gamemessage.player_keeps_turn", currentPlayer).getString(); 
        }
        ballsPocketedThisShot.clear();
    }

    /**
     * Counts balls of the group still in the list, falling ones included. Team 0 matches no ball,
     * so it returns 0.
     */
    private int getRemainingBalls(int team) {
        int count = 0;
        for (PoolBall ball : balls) { if (team == 1 && ball.type >= 1 && ball.type <= 7) count++; if (team == 2 && ball.type >= 9 && ball.type <= 15) count++; }
        return count;
    }

    /**
     * Every config change re-racks and resets the game.
     */
    public void setConfig(int mode, int diff, int style, boolean frictionToggle, boolean infiniteRewards) {
        this.tableMode = mode; this.difficulty = diff; this.aiStyle = style; this.lowFriction = frictionToggle;
        this.infiniteRewards = infiniteRewards; resetGame();
    }
    
    public int getTableMode() { return this.tableMode; }
    public int getDifficulty() { return this.difficulty; }
    public int getAiStyle() { return this.aiStyle; }
    public boolean isLowFriction() { return this.lowFriction; }

    public void syncToClients() {
        // Does nothing on the client or when the level is not yet set, since neither is a
        // `ServerLevel`.
        if (level instanceof ServerLevel sl) {
            // The sync goes to every player within 32 blocks of the table, with copies of the balls
            // and the pocketed list, which the server goes on changing.
            PacketDistributor.sendToPlayersNear(sl, null, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), 32, 
                new JackpotPacketHandler.ClientboundPoolSyncPacket(worldPosition, copyBalls(), new ArrayList<>(pocketedBalls), cueBallPocketed, isAiming, aimAngle, aimPower, ballsMoving, tableMode, difficulty, aiStyle, currentPlayer, player1Team, player2Team, gameMessage, lowFriction));
        }
    }

    /**
     * Each call saves and broadcasts the aim at once, so clients follow the aim as it changes.
     */
    public void updateAimState(boolean aiming, double angle, double power) {
        this.isAiming = aiming; this.aimAngle = angle; this.aimPower = power;
        setChanged(); syncToClients();
    }

    /**
     * Ignored unless the cue ball is pocketed; an illegal spot is dropped without any message.
     */
    public void placeCueBall(double x, double y) {
        if (cueBallPocketed) {
            double tableHeight = WALL_BOTTOM - WALL_TOP;
            double topLimit = WALL_TOP + (tableHeight * 0.30);
            double bottomLimit = WALL_BOTTOM - (tableHeight * 0.30);
            // x and y must keep the ball inside the walls and clear of the other balls. In modes 1
            // and 2, y must also fall in the top or bottom 30% band; other modes skip that test.
            boolean isValidPlacement = (x >= WALL_LEFT + BALL_RADIUS && x <= WALL_RIGHT - BALL_RADIUS) && (y >= WALL_TOP + BALL_RADIUS && y <= WALL_BOTTOM - BALL_RADIUS) && (y <= topLimit || y >= bottomLimit || (tableMode != 1 && tableMode != 2)) && isValidPlacementInternal(x, y);
            
            if (isValidPlacement) {
                balls.add(new PoolBall(x, y, 0)); cueBallPocketed = false;
                // In rule modes, the message returns to the current player's turn once the
                // ball-in-hand text is answered.
                if ((tableMode == 1 || tableMode == 2) && gameMessage.contains(Component.translatable("gui.jackpot.pool_table.gamemessage.ball_in_hand").getString())) gameMessage = Component.translatable("gui.jackpot.pool_table.gamemessage.player_turn", currentPlayer).getString();
                setChanged(); syncToClients();
            }
        }
    }

    /**
     * Restores a fresh rack and clears all turn, group and AI state. The config, play cost,
     * reward, owner and linked container are kept.
     */
    private void setupRack() {
        balls.clear(); pocketedBalls.clear(); ballsPocketedThisShot.clear(); 
        cueBallPocketed = false; isAiming = false; ballsMoving = false;
        currentPlayer = 1; player1Team = 0; player2Team = 0; isGameOver = false; turnActive = false;
        aiTimer = 0; bestAiAngle = 0; turnCount = 0; gameStarted = false;
        lastPlayerId = null; 
        if (tableMode == 1 || tableMode == 2) gameMessage = Component.translatable("gui.jackpot.pool_table.gamemessage.player_turn", 1).getString();
        else gameMessage = ""; 

        balls.add(new PoolBall(BOARD_CENTER_X, CUE_START_Y, 0)); 
        
        // Fills the triangle apex-first, row by row. The 8 is index 4, the middle of the
        // three-ball row.
        int[] rackPattern = new int[]{ 1, 9, 6, 2, 8, 14, 10, 7, 15, 5, 3, 11, 12, 4, 13 }; 
        // Rows sit 6 × 0.88 = 5.28 apart with balls 6 apart across, so neighbours in adjacent rows
        // are √(3² + 5.28²) ≈ 6.07 apart and just clear of each other.
        int ballIndex = 0; int rows = 5; double verticalSpacing = BALL_DIAMETER * 0.88; 
        
        for (int row = 0; row < rows; row++) {
            double y = RACK_START_Y + ((rows - 1 - row) * verticalSpacing); 
            // Row r holds r + 1 balls centred on x 88; for example, the five-ball back row runs
            // from x 76 to x 100.
            double rowWidth = (row) * BALL_DIAMETER; double startX = BOARD_CENTER_X - (rowWidth / 2.0);
            for (int i = 0; i <= row; i++) { 
                double x = startX + (i * BALL_DIAMETER); int type = rackPattern[ballIndex++]; 
                balls.add(new PoolBall(x, y, type)); 
            }
        }
    }

    /**
     * Creative players skip both cost and checks. Otherwise, without infinite rewards, it needs a
     * link that resolves to a handler, room for the cost, and the full reward in stock. The reward
     * is only checked, not set aside. The cost is taken from the player and, without infinite
     * rewards, inserted into the linked handler.
     */
    private boolean processPaymentAndRewards(Player player) {
        ItemStack cost = playCost; ItemStack rewardStack = reward;
        boolean hasCost = !cost.isEmpty(); boolean hasReward = !rewardStack.isEmpty();
        if (hasCost || hasReward) {
            if (player.isCreative()) return true;
            if (!infiniteRewards) {
                if (linkedContainerPos == null) { player.displayClientMessage(Component.translatable("message.jackpot.pool_table.game_not_linked"), true); return false; }
                IItemHandler handler = getLinkedInventory();
                if (handler == null) { player.displayClientMessage(Component.translatable("message.jackpot.pool_table.game_link_missing"), true); return false; }
                if (hasCost && !canInsertItem(handler, cost)) { player.displayClientMessage(Component.translatable("message.jackpot.pool_table.game_link_full"), true); return false; }
                if (hasReward && !hasEnoughItems(handler, rewardStack)) { player.displayClientMessage(Component.translatable("message.jackpot.pool_table.game_out_rewards"), true); return false; }
            }
            if (hasCost) {
                int needed = cost.getCount(); int found = 0;
                // The full cost is counted before anything is removed, so a player who is short
                // loses nothing.
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) { if (ItemStack.isSameItemSameComponents(player.getInventory().getItem(i), cost)) found += player.getInventory().getItem(i).getCount(); }
                if (found < needed) { player.displayClientMessage(Component.translatable("message.jackpot.pool_table.not_enough_items"), true); return false; }
                int toRemove = needed;
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) { 
                    ItemStack invStack = player.getInventory().getItem(i); 
                    if (ItemStack.isSameItemSameComponents(invStack, cost)) { 
                        int shrink = Math.min(toRemove, invStack.getCount()); player.getInventory().removeItem(i, shrink); toRemove -= shrink; if (toRemove <= 0) break; 
                    } 
                }
                if (!infiniteRewards) {
                    IItemHandler handler = getLinkedInventory();
                    if (handler != null) { ItemStack toInsert = cost.copy(); for (int i = 0; i < handler.getSlots(); i++) { toInsert = handler.insertItem(i, toInsert, false); if (toInsert.isEmpty()) break; } }
                }
            }
        }
        return true;
    }

    /**
     * On the first shot of a rack in mode 1, the play event decides: ALLOW starts without payment,
     * DENY cancels the shot, and any other status charges through `processPaymentAndRewards`.
     * Without a resting cue ball nothing is struck and no turn starts.
     */
    public void shootCueBall(double angleRadians, double power, @Nullable Player player) {
        if (player != null) this.lastPlayerId = player.getUUID();

        if (tableMode == 1 && !gameStarted && player != null) {
            PoolPlayEvent event = new PoolPlayEvent(level, worldPosition, player, this);
            NeoForge.EVENT_BUS.post(event);

            if (event.getStatus() == PoolPlayEvent.PlayStatus.ALLOW) {
                gameStarted = true;
            } else if (event.getStatus() == PoolPlayEvent.PlayStatus.DENY) {
                return; 
            } else {
                if (!processPaymentAndRewards(player)) return;
                gameStarted = true;
            }
        }

        for (PoolBall ball : balls) {
            if (ball.type == 0 && !ball.falling) { 
                // Power scales linearly; for example, 0.5 gives a speed of 9 per tick.
                double speed = power * 18.0; 
                ball.vx = Math.cos(angleRadians) * speed; ball.vy = Math.sin(angleRadians) * speed; 
                isAiming = false; turnActive = true; setChanged(); break; 
            }
        }
    }

    /**
     * Unlike the constructor, this plays the reset sound when the level exists and then pushes the
     * new rack to clients.
     */
    public void resetGame() {
        setupRack(); setChanged();
        if (level != null) {
            level.playSound(null, this.worldPosition, JackpotSoundEvents.POOL_TABLE_RESET.value(), SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        syncToClients();
    }

    /**
     * Puts back one pocketed ball of the given type inside the walls and clear of others. It
     * removes a single matching entry, so duplicates of a type need one call each.
     */
    public void placeSpecificBall(double x, double y, int type) {
        if (!pocketedBalls.contains(type)) return; 
        if (x < WALL_LEFT + BALL_RADIUS || x > WALL_RIGHT - BALL_RADIUS || y < WALL_TOP + BALL_RADIUS || y > WALL_BOTTOM - BALL_RADIUS) return;
        boolean overlaps = false;
        for (PoolBall b : balls) { double dx = x - b.x; double dy = y - b.y; if (dx * dx + dy * dy < BALL_DIAMETER * BALL_DIAMETER) { overlaps = true; break; } }
        if (!overlaps) { balls.add(new PoolBall(x, y, type)); pocketedBalls.remove(Integer.valueOf(type)); setChanged(); syncToClients(); }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("TableMode", tableMode); tag.putInt("Difficulty", difficulty); tag.putInt("AiStyle", aiStyle);
        tag.putInt("CurrentPlayer", currentPlayer); tag.putInt("Player1Team", player1Team); tag.putInt("Player2Team", player2Team);
        tag.putString("GameMessage", gameMessage); tag.putBoolean("CueBallPocketed", cueBallPocketed);
        tag.putInt("TurnCount", turnCount); tag.putBoolean("LowFriction", lowFriction);
        tag.putBoolean("GameStarted", gameStarted); tag.putBoolean("GameOver", isGameOver);
        ListTag ballList = new ListTag();
        for (PoolBall b : balls) { CompoundTag ball = new CompoundTag(); ball.putDouble("X", b.x); ball.putDouble("Y", b.y); ball.putInt("Type", b.type); ball.putBoolean("Falling", b.falling); ball.putDouble("Scale", b.scale); ballList.add(ball); }
        tag.put("Balls", ballList); tag.putIntArray("PocketedBalls", pocketedBalls.stream().mapToInt(Integer::intValue).toArray());
        tag.putBoolean("InfiniteRewards", infiniteRewards);
        if (lastPlayerId != null) tag.putUUID("LastPlayerId", lastPlayerId);
        if (ownerId != null) tag.putUUID("OwnerId", ownerId); 
        if (!playCost.isEmpty()) tag.put("PlayCost", playCost.saveOptional(registries));
        if (!reward.isEmpty()) tag.put("Reward", reward.saveOptional(registries));
        if (linkedContainerPos != null) tag.put("LinkedContainerPos", NbtUtils.writeBlockPos(linkedContainerPos));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Keys that are absent read as 0, false or an empty string.
        tableMode = tag.getInt("TableMode"); difficulty = tag.getInt("Difficulty"); aiStyle = tag.getInt("AiStyle");
        currentPlayer = tag.getInt("CurrentPlayer"); player1Team = tag.getInt("Player1Team"); player2Team = tag.getInt("Player2Team");
        gameMessage = tag.getString("GameMessage"); cueBallPocketed = tag.getBoolean("CueBallPocketed");
        turnCount = tag.getInt("TurnCount"); lowFriction = tag.getBoolean("LowFriction");
        gameStarted = tag.getBoolean("GameStarted"); isGameOver = tag.getBoolean("GameOver");
        // Tags saved before the balls were written keep the rack the constructor laid out.
        if (tag.contains("Balls", Tag.TAG_LIST)) {
            ListTag ballList = tag.getList("Balls", Tag.TAG_COMPOUND); balls.clear(); pocketedBalls.clear();
            for (int i = 0; i < ballList.size(); i++) { CompoundTag ball = ballList.getCompound(i); balls.add(new PoolBall(ball.getDouble("X"), ball.getDouble("Y"), ball.getInt("Type"), ball.getBoolean("Falling"), ball.getDouble("Scale"))); }
            for (int type : tag.getIntArray("PocketedBalls")) pocketedBalls.add(type);
        }
        // An old tag without these keys keeps the current value, but a missing owner or link is
        // cleared.
        if (tag.contains("InfiniteRewards")) infiniteRewards = tag.getBoolean("InfiniteRewards");
        if (tag.hasUUID("LastPlayerId")) lastPlayerId = tag.getUUID("LastPlayerId");
        if (tag.hasUUID("OwnerId")) ownerId = tag.getUUID("OwnerId"); else ownerId = null;
        if (tag.contains("PlayCost")) playCost = ItemStack.parseOptional(registries, tag.getCompound("PlayCost"));
        if (tag.contains("Reward")) reward = ItemStack.parseOptional(registries, tag.getCompound("Reward"));
        if (tag.contains("LinkedContainerPos")) linkedContainerPos = NbtUtils.readBlockPos(tag, "LinkedContainerPos").orElse(null);
        else linkedContainerPos = null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override public Component getDisplayName() { return Component.translatable("gui.jackpot.pool_table.pool"); }
    @Nullable @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // Opens the menu with the table's current state, including the live ball and pocketed
        // lists themselves.
        return new PoolMenu(id, inv, ContainerLevelAccess.create(level, worldPosition), worldPosition, balls, pocketedBalls, cueBallPocketed, isAiming, aimAngle, aimPower, ballsMoving, tableMode, difficulty, aiStyle, currentPlayer, player1Team, player2Team, gameMessage, lowFriction, playCost, reward);
    }

    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buf) {
        // The menu's reader must take these fields in exactly this order and with these types,
        // since the buffer carries no field names.
        buf.writeBlockPos(worldPosition);
        buf.writeInt(balls.size());
        for(PoolBall b : balls) { buf.writeDouble(b.x); buf.writeDouble(b.y); buf.writeInt(b.type); buf.writeBoolean(b.falling); buf.writeDouble(b.scale); }
        buf.writeInt(pocketedBalls.size());
        for(Integer p : pocketedBalls) buf.writeInt(p);
        buf.writeBoolean(cueBallPocketed); buf.writeBoolean(isAiming); buf.writeDouble(aimAngle); 
        buf.writeDouble(aimPower); buf.writeBoolean(ballsMoving); buf.writeInt(tableMode); 
        buf.writeInt(difficulty); buf.writeInt(aiStyle); buf.writeInt(currentPlayer);
        buf.writeInt(player1Team); buf.writeInt(player2Team); buf.writeUtf(gameMessage); 
        buf.writeBoolean(lowFriction);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, playCost);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, reward);
    }
}
