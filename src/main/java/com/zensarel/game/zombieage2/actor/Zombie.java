/*
 * Implements one pooled enemy actor. init resets it from a ZombieType. onManagedUpdate then runs
 * its status timers (shake, giant smoke, regeneration, rage, shock, burn, freeze, blind) and
 * applies hits buffered by queueHit. After that it drives either updateChase, which seeks the
 * nearest actor from ZombiePool, steers around barriers and attacks, or updateBarrierAttack, which
 * walks left and strikes barriers. Damage enters through applyHit, takeMeleeHit, ignite, scorch,
 * freeze and blind, which lower health, update the health bar, pick a knockback and a hit
 * reaction, and call die at zero health. die chooses a death animation or effect from the death
 * type and nearby barriers, pays rewards and statistic events, and returns the zombie to
 * ZombiePool. load must fetch the FOOT and BODY players before init or any animation call, and
 * initTables must fill the static tables before an animated death.
 */
package com.zensarel.game.zombieage2.actor;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.sprite.PhysicsSprite;
import com.zensarel.game.fw.sprite.RegionSwapAnimatedSprite;
import com.zensarel.game.fw.sprite.FlippableSprite;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.ZombieType;
import com.zensarel.game.zombieage2.gui.ShadowedProgressBar;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.handler.mission.TimedSpawnMission;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.ItemPool;
import com.zensarel.game.zombieage2.pool.EffectPool;
import com.zensarel.game.zombieage2.pool.ExplosionPool;
import com.zensarel.game.zombieage2.pool.PoolTextAlert;
import com.zensarel.game.zombieage2.pool.HandSpritePool;
import com.zensarel.game.zombieage2.pool.SExplosivePool;
import com.zensarel.game.zombieage2.pool.KnifePool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.sprite.Barrier;
import com.zensarel.game.zombieage2.sprite.CompositeSprite;
import com.zensarel.game.zombieage2.sprite.GroupedAnimatedSprite;
import com.zensarel.game.zombieage2.sprite.Projectile;
import com.zensarel.game.zombieage2.sprite.KnifeSprite;
import com.zensarel.game.zombieage2.utils.EffectManager;
import com.zensarel.game.zombieage2.utils.ResultCallback2;
import com.zensarel.game.zombieage2.utils.GameInstance;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseExponentialOut;
import org.andengine.util.modifier.ease.EaseQuadOut;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;

/**
 * flippedHorizontal true means facing right throughout this class: move sets it from a positive x
 * velocity, and every mirrored offset below keys off it.
 */
public class Zombie extends CompositeSprite implements DataActor, Projectile.HitReceiver {
    public static final String PART_FOOT = "FOOT";
    /**
     * Indexed [type id][death index], where death index 0..6 matches dead1..dead7; holds the
     * horizontal offset of the blood splash spawned partway through a death animation, mirrored by
     * facing. Null until initTables runs.
     */
    public static int[][] hitOffsetTable;
    /**
     * Same indexing as hitOffsetTable; the first foot frame past this value spawns the death blood
     * splash. These are frame numbers and are not scaled.
     */
    public static int[][] frameThresholds;
    /**
     * Indexed [type id][death index] as pairs of x offset and negated height for the effect
     * spawned when an animated death starts; row 4 holds only zeros.
     */
    public static int[][][] corpseOffsetTable;
    /**
     * Sign convention for hit and push directions: positive means toward larger x. The code passes
     * the literals -1, 0 and 1.
     */
    public static final int DIR_NONE = 0;
    public static final int DIR_LEFT = -1;
    public static final int DIR_RIGHT = 1;
    /**
     * Match the turnState codes: updateChase writes 1 to 4 and move turns them into full-speed
     * steering, 1 left, 2 right, 3 up (y decreasing), 4 down.
     */
    protected static final int AVOID_LEFT = 1;
    protected static final int AVOID_RIGHT = 2;
    protected static final int AVOID_UP = 3;
    protected static final int AVOID_DOWN = 4;
    /**
     * Animation names looked up in both the FOOT and BODY players; dead1..dead7 map to death
     * indexes 0..6 in the static tables.
     */
    public static final String ANIM_IDLE = "idle";
    public static final String ANIM_WALK_START = "walk_start";
    public static final String ANIM_WALK = "walk";
    public static final String ANIM_RUN = "run";
    public static final String ANIM_WALK_END = "walk_end";
    public static final String ANIM_ATTACK_START = "attack_start";
    public static final String ANIM_ATTACK = "attack";
    public static final String ANIM_ATTACK2 = "attack2";
    public static final String ANIM_ATTACK_END = "attack_end";
    public static final String ANIM_GET_HIT1 = "get_hit1";
    public static final String ANIM_GET_HIT2 = "get_hit2";
    public static final String ANIM_GET_BLIND = "get_blind";
    public static final String ANIM_GET_BURNED1 = "get_burned1";
    public static final String ANIM_GET_BURNED2 = "get_burned2";
    public static final String ANIM_DEAD1 = "dead1";
    public static final String ANIM_DEAD2 = "dead2";
    public static final String ANIM_DEAD3 = "dead3";
    public static final String ANIM_DEAD4 = "dead4";
    public static final String ANIM_DEAD5 = "dead5";
    public static final String ANIM_DEAD6 = "dead6";
    public static final String ANIM_DEAD7 = "dead7";
    public static final String ANIM_GET_FROZEN = "get_frozen";
    /**
     * Death type codes that die switches on by literal; 2, 3 and 6 recycle the zombie at once with
     * no corpse animation, while 0, 1, 4, 5 and 7 play one.
     */
    public static final int DEATH_NORMAL = 0;
    public static final int DEATH_PIERCE = 1;
    public static final int DEATH_BURN = 2;
    public static final int DEATH_EXPLODE = 3;
    public static final int DEATH_CUT = 4;
    public static final int DEATH_SLICE = 5;
    public static final int DEATH_FREEZE = 6;
    public static final int DEATH_PUSH = 7;
    public static final String PART_BODY = "BODY";
    /**
     * moveSpeedX and moveSpeedY are per-axis speed caps; move clamps every velocity component to
     * plus or minus these.
     */
    private float moveSpeedX;
    private float shakeAmplitude;
    private float moveSpeedY;
    private float shakeTimer;
    /**
     * shakeOriginX and shakeOriginY anchor the position that is restored when a shake ends.
     */
    private float shakeOriginX;
    private float shakeOriginY;
    private ZombieType zombieData;
    private float pulseTimer;
    private int hitSize;
    private float pulseFlickTimer;
    private float blindTimer;
    private ZombieDeathListener deathListener;
    /**
     * Status timers such as burnTimer, blindTimer, shockTimer and freezeTimer are in seconds; a
     * positive value means the effect is active and it counts down in onManagedUpdate.
     */
    private float burnTimer;
    /**
     * The pending* fields accumulate hits from queueHit until the next onManagedUpdate hands them
     * to applyHit and zeroes them.
     */
    private int pendingDamage;
    private float burnTickTimer;
    private float pendingForce;
    private int burnDamage;
    private int pendingPushChance;
    private boolean burning;
    private int pendingDeathType;
    private float shockTimer;
    private int pendingDirection;
    private float freezeTimer;
    private float pendingHitY;
    private int typeId;
    private boolean enraged;
    /**
     * While either lock is set, move applies no velocity and stand keeps the current animation;
     * every damage path clears both locks.
     */
    private boolean moveLocked;
    private boolean actionLocked;
    private float attackRangeX;
    private float attackRangeY;
    private boolean dead;
    private boolean rising;
    private int attackDamage;
    private int health;
    private RegionSwapAnimatedSprite burnEffect;
    private int maxHealth;
    private int behaviourMode;
    private Barrier targetBarrier;
    private AnimationPlayer footAnim;
    private AnimationPlayer bodyAnim;
    private String attackAnimName;
    private String moveAnimName;
    private IEntityModifier activeModifier;
    /**
     * Seconds spent off screen with no usable target; going over one second makes onManagedUpdate
     * recycle or reposition the zombie.
     */
    private float respawnTimer;
    private boolean chaseHero;
    private boolean giant;
    private boolean avoidsObstacles;
    private int regenPerTick;
    private float regenTimer;
    /**
     * Steering override chosen by updateChase, 0 when none; the codes are those of the AVOID_*
     * constants.
     */
    protected int turnState;
    /**
     * Keeps a lost turnState for 0.1 s so the zombie continues steering briefly after leaving a
     * barrier edge.
     */
    protected float turnCooldown;
    private float attackTimer;
    private float smokeTimer;
    private boolean attacking;
    private float attackInterval;
    private boolean shaking;
    private ZombieActor target;
    private float shakeDuration;
    /**
     * Per-axis velocity multipliers that updateChase resets to 1 each step; a barrier contact sets
     * the free axis to 3 before move clamps the result.
     */
    private float speedMultX = 1.0F;
    private float speedMultY = 1.0F;
    /**
     * Half extents of the ground hit box; init replaces these constructor defaults with values
     * from the type data.
     */
    private float halfWidth;
    private float halfDepth;
    /**
     * Single buffer returned by both getHitBox and getExpandedHitBox, so each call overwrites the
     * previous result.
     */
    private float[] hitBoxBuffer;
    /**
     * Ensures the mid-animation death blood splash spawns only once per life; init clears it.
     */
    private boolean deathDustSpawned;
    /**
     * True while a knockback tween runs; move and moveToward do nothing and new pushes are ignored
     * until its listener clears it.
     */
    private boolean knockbackActive;
    private float smokeInterval;
    private ShadowedProgressBar healthBar;
    /**
     * Remaining countdown steps; only enrage sets it above zero, and only for type 4.
     */
    private int explodeCountdown;
    /**
     * Seconds until the zombie enrages by itself; init rolls it per type.
     */
    private float rageDelay;
    private TimerHandler countdownTimer;
    /**
     * Set by onLeaveView and cleared by show and init; the off-screen recycle check requires it.
     */
    private boolean offScreen;

    /**
     * Builds the sprite parts from the animation set, sets default hit box half extents of 40 by
     * 15 scaled units, creates the health bar (passed to attachTo with barLayer and also attached
     * as a child) and registers the repeating countdown timer.
     */
    public Zombie(SpritePool animationSet, IEntity barLayer) {
        super(animationSet);
        float scale = RGame.SCALE_FACTOR;
        halfWidth = 40.0F * scale;
        halfDepth = scale * 15.0F;
        hitBoxBuffer = new float[4];
        deathDustSpawned = false;
        knockbackActive = false;
        smokeInterval = 0.25F;
        healthBar = new ShadowedProgressBar(0.0F, 0.0F, TextureUtils.getRegion("ai_life_frame.png"),
                TextureUtils.getRegion("ai_life_red.png"), RGame.vbo);
        healthBar.attachTo(barLayer);
        attachChild(healthBar);
        explodeCountdown = 0;
        rageDelay = 0.0F;
        // Counts down the self-destruct timer and shows the remaining seconds
        countdownTimer = new TimerHandler(1.5F, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler handler) {
                // Each 1.5 s tick lowers a positive countdown by one; values still above zero
                // appear as text above the head, and reaching zero explodes the zombie. Example:
                // enrage(5) shows 4, 3, 2 and 1 on four ticks and explodes on the fifth, between 6
                // and 7.5 s later because the timer keeps running from construction.
                if (Zombie.this.explodeCountdown > 0) {
                    Zombie.this.explodeCountdown -= 1;
                    if (Zombie.this.explodeCountdown > 0) {
                        PoolTextAlert.getInstance()
                                .showText(2, String.valueOf(Zombie.this.explodeCountdown), Zombie.this.mX,
                                        Zombie.this.mY - Zombie.this.getHeight() + 20.0F);
                    } else {
                        ZombiePool.getInstance().updateOverlay();
                        // noReward true skips coins, the death listener and statistic events, and
                        // selects the larger blast ellipse in die.
                        Zombie.this.die(3, true, 0);
                    }
                }
            }
        });
        registerUpdateHandler(countdownTimer);
    }

    /**
     * Ends the zombie's life. noReward true skips the tutorial steps, death listener, coin drops
     * and statistic events; direction is the push sign used to orient effects and the corpse. dead
     * is set before any animation starts, so damage and movement methods ignore the zombie
     * afterwards.
     */
    private void die(int deathType, boolean noReward, int direction) {
        // Frame durations return to the data values because enraged movement lengthens them by
        // 25%, which would otherwise slow the death animation.
        setVelocity(0.0F, 0.0F);
        AnimationPlayer bodyAnim = this.bodyAnim;
        bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration());
        AnimationPlayer footAnim = this.footAnim;
        footAnim.setFrameDuration(footAnim.getDataFrameDuration());
        healthBar.setVisible(false);
        if (!noReward) {
            // Tutorial progress: step 4 advances to 5 only after the hand hint finishes fading,
            // and step 7 advances to 8 at once.
            if (!GameData.getInstance().isTutorialCompleted()) {
                if (GameData.getInstance().getTutorialStep() == 4) {
                    HandSpritePool.getInstance().fadeOutByName("t_18.png", 1.0F, new ResultCallback2() {
                        @Override
                        public void onResult(Object result) {
                            GameData.getInstance().setTutorialStep(5);
                        }
                    });
                } else if (GameData.getInstance().getTutorialStep() == 7) {
                    GameData.getInstance().setTutorialStep(8);
                }
            }
            ZombieDeathListener listener = deathListener;
            if (listener != null) {
                listener.onZombieDeath(this);
            }
            // Enraged kills pay 25% more, truncated toward zero: a reward of 10 becomes 12.
            final int reward = enraged ? (int) (zombieData.getReward() * 1.25F) : zombieData.getReward();
            if (reward > 0) {
                final float dropX = mX;
                float posY = this.mY;
                float scale = RGame.SCALE_FACTOR;
                final int dropZ = (int) (mZIndex + scale * 10.0F);
                IEntity parent = getParent();
                // Coins appear after a random 0.25 to 0.75 s delay. Position and z-index are
                // captured now and the delay runs on the parent, because the zombie itself may
                // already be recycled when the delay ends.
                float delay = MathUtils.random(0.25F, 0.75F);
                final float dropY = posY + scale * 10.0F;
                IEntityModifier.IEntityModifierListener dropListener = new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
                        ItemPool.getInstance().obtainTiledCoin(0, reward, dropX, dropY).setZIndex(dropZ);
                    }

                    @Override
                    public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
                };
                parent.registerEntityModifier(new DelayModifier(delay, dropListener));
            } else {
                // With no reward, rolls 0 to 2 of 0..999 (0.3%) drop coin kind 1 after 0.5 s; in
                // mission 6, rolls 3 to 49 (4.7%) drop coin kind 2.
                int chance = MathUtils.random(0, 999);
                if (chance < 3) {
                    final float dropX = mX;
                    float posY = this.mY;
                    float scale = RGame.SCALE_FACTOR;
                    final float dropY = posY + scale * 10.0F;
                    final int dropZ = (int) (mZIndex + scale * 10.0F);
                    IEntity parent = getParent();
                    IEntityModifier.IEntityModifierListener dropListener = new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
                            ItemPool.getInstance().obtainTiledCoin(1, 1, dropX, dropY).setZIndex(dropZ);
                        }

                        @Override
                        public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
                    };
                    parent.registerEntityModifier(new DelayModifier(0.5F, dropListener));
                } else if (MissionManager.getInstance().getCurrent().getID() == 6 && chance < 50) {
                    final float dropX = mX;
                    float posY = this.mY;
                    float scale = RGame.SCALE_FACTOR;
                    final float dropY = posY + scale * 10.0F;
                    final int dropZ = (int) (mZIndex + scale * 10.0F);
                    IEntity parent = getParent();
                    IEntityModifier.IEntityModifierListener dropListener = new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
                            ItemPool.getInstance().obtainTiledCoin(2, 1, dropX, dropY).setZIndex(dropZ);
                        }

                        @Override
                        public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
                    };
                    parent.registerEntityModifier(new DelayModifier(0.5F, dropListener));
                }
            }
        }
        // The flame sprite goes back to its pool here because several branches below recycle the
        // zombie immediately.
        AnimatedSprite sprite = burnEffect;
        if (sprite != null) {
            sprite.stopAnimation();
            ExplosionPool.getInstance().freeRegionSprite(burnEffect);
            burnEffect = null;
        }
        dead = true;
        // Attached to the body player in animated deaths: one second after that animation
        // finishes, modifiers are cleared and the zombie goes back to ZombiePool.
        AnimationListener freeWhenFinished = new AnimationListener() {
            @Override
            public void onFrameChanged(AnimationPlayer player, int frame) {}

            @Override
            public void onRepeat(AnimationPlayer player, int loop) {}

            @Override
            public void onComplete(AnimationPlayer player) {
                Zombie.this.clearEntityModifiers();
                Zombie.this.registerEntityModifier(new DelayModifier(1.0F, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
                        ZombiePool.getInstance().recycle(Zombie.this);
                    }

                    @Override
                    public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
                }));
            }

            @Override
            public void onStart(AnimationPlayer player) {}
        };
        // The type 4 blast effects sit two thirds of the sprite height above the feet.
        float effectHeight = getHeight() * 2.0F / 3.0F;
        float x = getX();
        float effectY = getY() - effectHeight;
        // A type 4 zombie explodes whatever the deathType, unless it was burned to death, which
        // takes the normal burn branch.
        if (typeId == 4 && deathType != 2) {
            // Exploding zombie: damages nearby targets and barriers inside an ellipse
            EffectManager.spawnDustBurst(x, effectY, effectHeight, mZIndex, 0);
            ExplosionPool.getInstance().obtainExp(true, 1.0F, mX, this.mY, mZIndex + 1);
            Array targets = ZombiePool.getInstance().getActors();
            int size = targets.size;
            // The blast area is an ellipse with horizontal radius squared radiusSq and a vertical
            // radius half as large. At scale 1 with noReward false, radiusSq is 20000, giving
            // semi-axes of about 141 by 71; a self-triggered blast (noReward true) uses 40000,
            // about 200 by 100.
            float radius = !noReward ? 20000 : 40000;
            float scale = RGame.SCALE_FACTOR;
            int radiusSq = (int) (radius * (scale * scale));
            for (int index = size - 1; index >= 0; index--) {
                ZombieActor actor = (ZombieActor) targets.get(index);
                float targetX = actor.getCenterX();
                float targetY = actor.getCenterY();
                float dx = targetX - mX;
                float dy = targetY - this.mY;
                float range = radiusSq;
                // Normalized ellipse distance, where 1 is the rim. Damage falls off in rings at a
                // quarter, half and three quarters of the radius (0.0625, 0.25 and 0.5625
                // squared). With attackDamage 90 the rings deal 90, 60, 45 and 30 at the rim.
                float distance = dx * dx / range + 4.0F * dy * dy / range;
                if (distance <= 1.0F) {
                    // The last argument is +1 when the actor's centre lies right of the zombie and
                    // -1 otherwise.
                    actor.findTarget(distance <= 0.0625 ? attackDamage : distance <= 0.25F ? attackDamage * 2 / 3
                                    : distance <= 0.5625F ? attackDamage / 2 : attackDamage / 3, 1, 0.0F,
                            actor.getCenterX() - getX() > 0.0F ? 1 : -1);
                }
            }
            // Barriers use the same ellipse around their anchor point but always take full
            // attackDamage, with no falloff.
            Array barriers = ObstaclePool.getInstance().getActive();
            int barrierCount = barriers.size;
            for (int index = 0; index < barrierCount; index++) {
                Barrier barrier = (Barrier) barriers.get(index);
                if (!barrier.isDestroyed()) {
                    float barrierX = barrier.getAnchorX();
                    float barrierY = barrier.getAnchorY();
                    float dx = barrierX - mX;
                    float dy = barrierY - this.mY;
                    float range = radiusSq;
                    if (dx * dx / range + dy * 4.0F * dy / range <= 1.0F) {
                        int side = barrier.getAnchorX() - getX() > 0.0F ? 1 : -1;
                        barrier.takeDamage(attackDamage, side);
                    }
                }
            }
            // The exploding zombie is recycled at once with no corpse animation.
            ZombiePool.getInstance().recycle(this);
            SoundPlayer.play(12);
        } else {
            // deathIndex 0..6 selects dead1..dead7 and indexes the static tables; the default
            // dead2 goes with index 1.
            switch (deathType) {
                case 0:
                case 1:
                case 4:
                case 5:
                case 7:
                    {
                        // Branches that only set deathIndex to 1 keep this default dead2 name.
                        String deathAnim = ANIM_DEAD2;
                        int deathIndex;
                        if (deathType == 0) {
                            // Normal death: a barrier within the wide range decides the fall,
                            // dead3 on side 1 and dead1 on side -1; with no barrier, dead1, dead2
                            // and dead3 are equally likely.
                            int side = findBarrierSide(true);
                            if (side == 1) {
                                deathAnim = ANIM_DEAD3;
                                deathIndex = 2;
                            } else if (side == -1) {
                                deathAnim = ANIM_DEAD1;
                                deathIndex = 0;
                            } else {
                                int random = MathUtils.random(0, 2);
                                if (random == 0) {
                                    deathIndex = 0;
                                    deathAnim = ANIM_DEAD1;
                                } else if (random == 1) {
                                    deathIndex = 1;
                                } else {
                                    deathAnim = ANIM_DEAD3;
                                    deathIndex = 2;
                                }
                            }
                        } else if (deathType != 1 && deathType != 7) {
                            // deathType 4 uses the narrow barrier check: side 1 forces dead3, side
                            // -1 gives dead6, and no barrier gives even odds between dead3 and
                            // dead6.
                            if (deathType == 4) {
                                int side = findBarrierSide(false);
                                if (side == 1 || side != -1 && MathUtils.randomBoolean()) {
                                    deathAnim = ANIM_DEAD3;
                                    deathIndex = 2;
                                } else {
                                    deathAnim = ANIM_DEAD6;
                                    deathIndex = 5;
                                }
                            } else if (findBarrierSide(false) == 1) {
                                deathAnim = ANIM_DEAD3;
                                deathIndex = 2;
                            } else if (MathUtils.randomBoolean()) {
                                deathAnim = ANIM_DEAD5;
                                deathIndex = 4;
                            } else {
                                deathAnim = ANIM_DEAD6;
                                deathIndex = 5;
                            }
                        } else {
                            // deathType 1 and 7 share this branch. Side 1 forces dead3; side -1
                            // gives dead4 two times in three, else dead1.
                            int side = findBarrierSide(true);
                            if (side != 1) {
                                if (side == -1) {
                                    if (MathUtils.random(0, 2) != 0) {
                                        deathAnim = ANIM_DEAD4;
                                        deathIndex = 3;
                                    } else {
                                        deathAnim = ANIM_DEAD1;
                                        deathIndex = 0;
                                    }
                                } else if (deathType == 7) {
                                    // For deathType 7, dead7 plays when there is no push or the
                                    // push runs the way the zombie faces (positive while facing
                                    // right, negative while facing left); otherwise dead4 two
                                    // times in three, else dead3, or dead1 for type 3.
                                    if ((direction <= 0 || flippedHorizontal) && (direction >= 0 || !flippedHorizontal)) {
                                        deathAnim = ANIM_DEAD7;
                                        deathIndex = 6;
                                    } else if (MathUtils.random(0, 2) < 2) {
                                        deathAnim = ANIM_DEAD4;
                                        deathIndex = 3;
                                    } else if (typeId != 3) {
                                        deathAnim = ANIM_DEAD3;
                                        deathIndex = 2;
                                    } else {
                                        deathAnim = ANIM_DEAD1;
                                        deathIndex = 0;
                                    }
                                } else {
                                    // deathType 1 with no barrier nearby: dead1, dead2, dead4 and
                                    // dead3 at one chance in four each.
                                    int random = MathUtils.random(0, 3);
                                    if (random != 0) {
                                        if (random == 1) {
                                            deathIndex = 1;
                                        } else if (random == 2) {
                                            deathAnim = ANIM_DEAD4;
                                            deathIndex = 3;
                                        } else {
                                            deathAnim = ANIM_DEAD3;
                                            deathIndex = 2;
                                        }
                                    } else {
                                        deathAnim = ANIM_DEAD1;
                                        deathIndex = 0;
                                    }
                                }
                            } else {
                                deathAnim = ANIM_DEAD3;
                                deathIndex = 2;
                            }
                        }
                        // A frozen zombie also shatters its ice when it dies into an animated
                        // death.
                        if (freezeTimer > 0.0F) {
                            float halfHeight = getHeight() / 2.0F;
                            EffectManager.spawnIceBreak(getX(), getY() - halfHeight, halfHeight, mZIndex, direction);
                        }
                        // Except for deathType 7, the corpse turns against the push: a positive
                        // direction leaves it facing left, a negative one facing right, and zero
                        // keeps its facing.
                        if (deathType != 7) {
                            if (direction > 0) {
                                setFlippedHorizontal(false);
                            } else if (direction < 0) {
                                setFlippedHorizontal(true);
                            }
                        }
                        // Effect position from the table. Example at scale 1 with entry {30, -65}:
                        // the effect sits 65 above the feet and 30 to the right when facing left,
                        // or 30 to the left when facing right.
                        float bloodHeight = -corpseOffsetTable[typeId][deathIndex][1];
                        float bloodX = getX() + (flippedHorizontal ? -corpseOffsetTable[typeId][deathIndex][0]
                                : corpseOffsetTable[typeId][deathIndex][0]);
                        float bloodY = getY() - bloodHeight;
                        // dead3, dead4 and dead7 spawn a trail; dead5 and dead6 spawn light small
                        // dust; the rest spawn small dust, except dead1 on type 3, which also uses
                        // the trail.
                        if (!deathAnim.equals(ANIM_DEAD3) && !deathAnim.equals(ANIM_DEAD7) && !deathAnim.equals(ANIM_DEAD4)) {
                            if (!deathAnim.equals(ANIM_DEAD5) && !deathAnim.equals(ANIM_DEAD6)) {
                                if (deathAnim.equals(ANIM_DEAD1) && zombieData.getId() == 3) {
                                    EffectManager.spawnTrail(bloodX, bloodY, bloodHeight, mZIndex, direction);
                                } else {
                                    EffectManager.spawnSmallDust(bloodX, bloodY, bloodHeight, mZIndex, direction);
                                }
                            } else {
                                EffectManager.spawnSmallDustLight(bloodX, bloodY, bloodHeight, mZIndex, direction);
                            }
                        } else {
                            EffectManager.spawnTrail(bloodX, bloodY, bloodHeight, mZIndex, direction);
                        }
                        final int index = deathIndex;
                        // The foot player drives the timed blood splashes, while the body player
                        // carries the listener that recycles the corpse.
                        this.footAnim.playWithListener(deathAnim, 0, new AnimationListener() {
                            @Override
                            public void onFrameChanged(AnimationPlayer player, int frame) {
                                // Spawns the ground splash once, when the frame passes the
                                // per-type threshold, at the per-type offset mirrored by facing;
                                // deathDustSpawned is reset only in init.
                                if (!Zombie.this.deathDustSpawned && frame > Zombie.frameThresholds[Zombie.this.zombieData.getId()][index]) {
                                    Zombie.this.deathDustSpawned = true;
                                    if (Zombie.this.flippedHorizontal) {
                                        EffectPool.getInstance()
                                                .obtainBlood(Zombie.this.getX() - Zombie.hitOffsetTable[Zombie.this.zombieData.getId()][index],
                                                        Zombie.this.getY(), 1.0F, 1.5F);
                                    } else {
                                        EffectPool.getInstance()
                                                .obtainBlood(Zombie.this.getX() + Zombie.hitOffsetTable[Zombie.this.zombieData.getId()][index],
                                                        Zombie.this.getY(), 1.0F, 1.5F);
                                    }
                                }
                            }

                            @Override
                            public void onRepeat(AnimationPlayer player, int loop) {}

                            @Override
                            public void onComplete(AnimationPlayer player) {
                                // At the end of the animation, some type and death index pairs add
                                // a second splash at a fixed 50 or 100 scaled offset to one side;
                                // all other pairs add nothing.
                                if (Zombie.this.zombieData.getId() == 1 && index == 4) {
                                    if (Zombie.this.flippedHorizontal) {
                                        EffectPool.getInstance()
                                                .obtainBlood(Zombie.this.getX() + RGame.SCALE_FACTOR * 50.0F, Zombie.this.getY(), 1.0F,
                                                        1.5F);
                                    } else {
                                        EffectPool.getInstance()
                                                .obtainBlood(Zombie.this.getX() - RGame.SCALE_FACTOR * 50.0F, Zombie.this.getY(), 1.0F,
                                                        1.5F);
                                    }
                                } else if (Zombie.this.zombieData.getId() != 2 && Zombie.this.zombieData.getId() != 6 || index != 5) {
                                    if (Zombie.this.zombieData.getId() == 0) {
                                        int current = index;
                                        if (current == 5) {
                                            if (Zombie.this.flippedHorizontal) {
                                                EffectPool.getInstance()
                                                        .obtainBlood(Zombie.this.getX(), Zombie.this.getY(), 1.0F, 1.5F);
                                            } else {
                                                EffectPool.getInstance()
                                                        .obtainBlood(Zombie.this.getX(), Zombie.this.getY(), 1.0F, 1.5F);
                                            }
                                        } else if (current == 4) {
                                            if (Zombie.this.flippedHorizontal) {
                                                EffectPool.getInstance()
                                                        .obtainBlood(Zombie.this.getX() + RGame.SCALE_FACTOR * 50.0F, Zombie.this.getY(),
                                                                1.0F, 1.5F);
                                            } else {
                                                EffectPool.getInstance()
                                                        .obtainBlood(Zombie.this.getX() - RGame.SCALE_FACTOR * 50.0F, Zombie.this.getY(),
                                                                1.0F, 1.5F);
                                            }
                                        }
                                    } else if (Zombie.this.zombieData.getId() == 3) {
                                        int current = index;
                                        if (current == 5) {
                                            if (Zombie.this.flippedHorizontal) {
                                                EffectPool.getInstance()
                                                        .obtainBlood(Zombie.this.getX() - RGame.SCALE_FACTOR * 100.0F, Zombie.this.getY(),
                                                                1.0F, 1.5F);
                                            } else {
                                                EffectPool.getInstance()
                                                        .obtainBlood(Zombie.this.getX() + RGame.SCALE_FACTOR * 100.0F, Zombie.this.getY(),
                                                                1.0F, 1.5F);
                                            }
                                        } else if (current == 4) {
                                            if (Zombie.this.flippedHorizontal) {
                                                EffectPool.getInstance()
                                                        .obtainBlood(Zombie.this.getX() + RGame.SCALE_FACTOR * 50.0F, Zombie.this.getY(),
                                                                1.0F, 1.5F);
                                            } else {
                                                EffectPool.getInstance()
                                                        .obtainBlood(Zombie.this.getX() - RGame.SCALE_FACTOR * 50.0F, Zombie.this.getY(),
                                                                1.0F, 1.5F);
                                            }
                                        }
                                    } else if ((Zombie.this.zombieData.getId() == 7 || Zombie.this.zombieData.getId() == 8) && index == 5) {
                                        if (Zombie.this.flippedHorizontal) {
                                            EffectPool.getInstance()
                                                    .obtainBlood(Zombie.this.getX() - RGame.SCALE_FACTOR * 100.0F, Zombie.this.getY(), 1.0F,
                                                            1.5F);
                                        } else {
                                            EffectPool.getInstance()
                                                    .obtainBlood(Zombie.this.getX() + RGame.SCALE_FACTOR * 100.0F, Zombie.this.getY(), 1.0F,
                                                            1.5F);
                                        }
                                    }
                                } else if (Zombie.this.flippedHorizontal) {
                                    EffectPool.getInstance()
                                            .obtainBlood(Zombie.this.getX() + RGame.SCALE_FACTOR * 100.0F, Zombie.this.getY(), 1.0F, 1.5F);
                                } else {
                                    EffectPool.getInstance()
                                            .obtainBlood(Zombie.this.getX() - RGame.SCALE_FACTOR * 100.0F, Zombie.this.getY(), 1.0F, 1.5F);
                                }
                            }

                            @Override
                            public void onStart(AnimationPlayer player) {}
                        });
                        this.bodyAnim.playWithListener(deathAnim, 0, freeWhenFinished);
                        // Death sound: for animations other than dead3 and dead4, a roll of 0..6
                        // plays sound 12 on 0 or 1, sound 20 on 2, sound 43 on 3, and nothing on 4
                        // to 6. dead3 and dead4 play sound 12 half the time.
                        if (!deathAnim.equalsIgnoreCase(ANIM_DEAD3) && !deathAnim.equalsIgnoreCase(ANIM_DEAD4)) {
                            int random = MathUtils.random(0, 6);
                            if (random < 2) {
                                SoundPlayer.play(12);
                                break;
                            }
                            if (random == 2) {
                                SoundPlayer.play(20);
                                break;
                            }
                            if (random == 3) {
                                SoundPlayer.play(43);
                            }
                            break;
                        }
                        if (MathUtils.randomBoolean()) {
                            SoundPlayer.play(12);
                        }
                        break;
                    }
                case 2:
                    {
                        // A burn death leaves ash, debris and a smoke puff, then recycles at once.
                        EffectPool.getInstance().obtainAsh(mX, this.mY);
                        EffectManager.spawnDebris(mX, this.mY - getHeight() * 0.5F, getHeight() * 0.5F,
                                mZIndex, direction);
                        ExplosionPool.getInstance().obtainSmokePuff(1.0F, mX, this.mY, mZIndex + 1, direction <= 0);
                        ZombiePool.getInstance().recycle(this);
                        SoundPlayer.play(37);
                        break;
                    }
                case 3:
                    {
                        float halfHeight = getHeight() / 2.0F;
                        float posX = getX();
                        float posY = getY() - halfHeight;
                        // An explode death uses the light burst when burning or shocked, the heavy
                        // burst when only frozen, and the normal burst otherwise.
                        if (!(burnTimer > 0.0F) && !(shockTimer > 0.0F)) {
                            if (freezeTimer > 0.0F) {
                                EffectManager.spawnDustBurstHeavy(posX, posY, halfHeight, mZIndex, direction);
                            } else {
                                EffectManager.spawnDustBurst(posX, posY, halfHeight, mZIndex, direction);
                            }
                        } else {
                            EffectManager.spawnDustBurstLight(posX, posY, halfHeight, mZIndex, direction);
                        }
                        ZombiePool.getInstance().recycle(this);
                        break;
                    }
                case 6:
                    {
                        // A freeze death shatters into the heavy burst and recycles at once.
                        float halfHeight = getHeight() / 2.0F;
                        EffectManager.spawnDustBurstHeavy(getX(), getY() - halfHeight, halfHeight, mZIndex, direction);
                        ZombiePool.getInstance().recycle(this);
                        SoundPlayer.play(66);
                        break;
                    }
                default:
                    break;
            }
        }
        // Statistic events for rewarded deaths, each given the type id: 3 and 7 report
        // onWeaponUsed; 2 reports onDistanceEvent; 4 and 5 add one to mission box 10 and report
        // onKillEvent; 6 reports onSurvivalEvent; 0 and 1 call checkDailyHunt.
        if (!noReward) {
            if (deathType != 3 && deathType != 7) {
                if (deathType == 2) {
                    GameInstance.getInstance().onDistanceEvent(zombieData.getId());
                } else if (deathType != 4 && deathType != 5) {
                    if (deathType == 6) {
                        GameInstance.getInstance().onSurvivalEvent(zombieData.getId());
                    } else {
                        GameInstance.getInstance().checkDailyHunt(zombieData.getId());
                    }
                } else {
                    achievement.Achievement progress = MissionManager.getInstance().getCurrent().getBoxById(10);
                    if (progress != null) {
                        progress.addProgress(1);
                    }
                    GameInstance.getInstance().onKillEvent(zombieData.getId());
                }
            } else {
                GameInstance.getInstance().onWeaponUsed(zombieData.getId());
            }
        }
    }

    /**
     * Builds the three static tables from literals and scales every offset by SCALE_FACTOR,
     * truncating toward zero: 85 at scale 1.5 becomes 127. Each call starts from fresh literals,
     * so calling it again does not compound the scaling. It must run before any animated death,
     * since die reads these tables by type id and death index.
     */
    public static void initTables() {
        hitOffsetTable = new int[][]{{80, 0, -80, 200, 0, 100, -180}, {150, 30, -85, 200, 40, -75, -175},
                {130, -80, -100, 170, 60, 60, -200}, {100, 20, -80, 200, 40, -40, -175}, {80, 0, -80, 200, 0, 50, -200},
                {-30, 50, -40, 110, 0, -40, -140}, {130, -80, -100, 170, 60, 60, -200},
                {180, -100, -100, 280, -20, 10, -220}, {180, -100, -100, 280, -20, 10, -220}};
        frameThresholds = new int[][]{{13, 13, 18, 16, 25, 19, 14}, {14, 15, 20, 14, 22, 20, 15}, {20, 20, 22, 15, 25, 18, 15},
                {15, 16, 16, 15, 25, 20, 15}, {13, 13, 13, 13, 22, 20, 13}, {20, 20, 15, 15, 15, 18, 15},
                {20, 20, 22, 15, 25, 18, 15}, {20, 20, 22, 15, 25, 18, 15}, {20, 20, 22, 15, 25, 18, 15}};
        corpseOffsetTable = new int[][][]{{{30, -65}, {58, -65}, {30, -70}, {30, -85}, {15, -65}, {30, -75}, {-20, -70}},
                {{20, -87}, {73, -57}, {20, -68}, {20, -68}, {15, -57}, {20, -68}, {-10, -68}},
                {{35, -62}, {35, -62}, {10, -103}, {10, -103}, {15, -63}, {5, -103}, {-35, -103}},
                {{17, -82}, {50, -53}, {17, -53}, {30, -74}, {15, -53}, {5, -80}, {-20, -74}},
                {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}},
                {{15, -46}, {59, -46}, {-12, -46}, {35, -46}, {15, -40}, {-12, -46}, {-40, -46}},
                {{40, -66}, {48, -66}, {20, -106}, {25, -106}, {0, -70}, {15, -106}, {-40, -105}},
                {{37, -60}, {40, -60}, {15, -105}, {55, -105}, {0, -70}, {10, -105}, {-24, -105}},
                {{37, -60}, {40, -60}, {15, -105}, {55, -105}, {0, -70}, {10, -105}, {-24, -105}}};
        for (int row = 0; row < hitOffsetTable.length; row++) {
            int column = 0;
            while (true) {
                int[] values = hitOffsetTable[row];
                if (column >= values.length) {
                    break;
                }
                values[column] = (int) (values[column] * RGame.SCALE_FACTOR);
                column++;
            }
        }
        for (int row = 0; row < corpseOffsetTable.length; row++) {
            for (int column = 0; column < corpseOffsetTable[row].length; column++) {
                int component = 0;
                while (true) {
                    int[] values = corpseOffsetTable[row][column];
                    if (component >= values.length) {
                        break;
                    }
                    values[component] = (int) (values[component] * RGame.SCALE_FACTOR);
                    component++;
                }
            }
        }
    }

    /**
     * One chase step. It first resolves contact with active barriers: if the hit box overlaps a
     * barrier by no more than 20 scaled units on the side it is moving into, the zombie is pushed
     * back to that edge and may get a turnState to slide around it. It then continues an attack,
     * or picks the nearest target and either walks toward it or starts attacking. The barrier scan
     * runs from the end of the active list and stops at the first contact it resolves.
     */
    private void updateChase(float delta) {
        Array obstacles = ObstaclePool.getInstance().getActive();
        int size = obstacles.size;
        speedMultX = 1.0F;
        speedMultY = 1.0F;
        // The box layout is [left, right, top, bottom], and computeHitBounds is read with the same
        // layout.
        float[] box = getHitBox();
        float tolerance = RGame.SCALE_FACTOR * 20.0F;
        // With no cooldown the loop may choose a new turnState; during a cooldown the second loop
        // below only pushes the zombie out of barriers.
        if (this.turnCooldown <= 0.0F) {
            int previousTurn = this.turnState;
            this.turnState = 0;
            for (int index = size - 1; index >= 0; index--) {
                Barrier barrier = (Barrier) obstacles.get(index);
                if (!barrier.isDestroyed()) {
                    float[] bounds = barrier.computeHitBounds();
                    float left = box[0];
                    float boundRight = bounds[1];
                    float overlapLeft = left - boundRight;
                    float boundLeft = bounds[0];
                    float overlapRight = boundLeft - box[1];
                    float top = box[2];
                    float boundBottom = bounds[3];
                    float overlapTop = top - boundBottom;
                    float boundTop = bounds[2];
                    float overlapBottom = boundTop - box[3];
                    // All four gaps being non-positive means the boxes overlap. The checks below
                    // then test which edge was crossed, in the order left, right, top, bottom,
                    // using the current velocity.
                    if (!(overlapLeft > 0.0F) && !(overlapRight > 0.0F) && !(overlapTop > 0.0F) && !(overlapBottom > 0.0F)) {
                        float velX = velocityX;
                        // Moving left into the barrier's right edge within tolerance: snap so the
                        // box's left edge touches it and triple the vertical multiplier. Example
                        // at scale 1: box left 95 and barrier right 100 give overlap -5, inside
                        // [-20, 0], so x becomes 100 plus halfWidth.
                        if (velX < 0.0F && overlapLeft <= 0.0F && overlapLeft >= -tolerance) {
                            setX(boundRight + halfWidth);
                            speedMultY = 3.0F;
                            // For barriers other than id 12, an existing vertical turn (3 or 4) is
                            // kept. Otherwise the zombie turns down (4) when already moving down
                            // and up (3) otherwise, but an id 9 barrier in slot 2 (moving down) or
                            // slot 0 (moving up) leaves turnState at 0.
                            if (barrier.getID() != 12) {
                                if (previousTurn != 3 && previousTurn != 4) {
                                    if (velocityY > 0.0F) {
                                        if (barrier.getID() == 9 && barrier.getSlot() == 2) {
                                            break;
                                        }
                                        this.turnState = 4;
                                        break;
                                    }
                                    if (barrier.getID() == 9 && barrier.getSlot() == 0) {
                                        break;
                                    }
                                    this.turnState = 3;
                                    break;
                                }
                                this.turnState = previousTurn;
                                break;
                            }
                            // Id 12 barriers choose by slot and lane: slot 0 turns down, slot 2
                            // turns up, otherwise lane 0 turns up and any other non-negative lane
                            // turns down; a negative lane gives no turn.
                            if (barrier.getLane() >= 0) {
                                if (barrier.getSlot() == 0) {
                                    this.turnState = 4;
                                    break;
                                }
                                if (barrier.getSlot() == 2) {
                                    this.turnState = 3;
                                    break;
                                }
                                if (barrier.getLane() == 0) {
                                    this.turnState = 3;
                                    break;
                                }
                                this.turnState = 4;
                            }
                            break;
                        }
                        // Mirror of the left case, for a rightward move into the barrier's left
                        // edge.
                        if (velX > 0.0F && overlapRight <= 0.0F && overlapRight >= -tolerance) {
                            setX(boundLeft - halfWidth);
                            speedMultY = 3.0F;
                            if (barrier.getID() != 12) {
                                if (previousTurn != 3 && previousTurn != 4) {
                                    if (velocityY > 0.0F) {
                                        if (barrier.getID() == 9 && barrier.getSlot() == 2) {
                                            break;
                                        }
                                        this.turnState = 4;
                                        break;
                                    }
                                    if (barrier.getID() == 9 && barrier.getSlot() == 0) {
                                        break;
                                    }
                                    this.turnState = 3;
                                    break;
                                }
                                this.turnState = previousTurn;
                                break;
                            }
                            if (barrier.getLane() >= 0) {
                                if (barrier.getSlot() == 0) {
                                    this.turnState = 4;
                                    break;
                                }
                                if (barrier.getSlot() == 2) {
                                    this.turnState = 3;
                                    break;
                                }
                                if (barrier.getLane() == 0) {
                                    this.turnState = 3;
                                    break;
                                }
                                this.turnState = 4;
                            }
                            break;
                        }
                        float velY = velocityY;
                        // A vertical contact snaps the box to the barrier's top or bottom edge and
                        // triples the horizontal multiplier. A new turn goes right (2) when moving
                        // right and left (1) otherwise, and an existing horizontal turn is kept.
                        if (velY < 0.0F && overlapTop <= 0.0F && overlapTop >= -tolerance) {
                            setY(boundBottom + halfDepth);
                            speedMultX = 3.0F;
                            if (previousTurn != 2 && previousTurn != 1) {
                                if (velocityX > 0.0F) {
                                    this.turnState = 2;
                                    break;
                                }
                                this.turnState = 1;
                                break;
                            }
                            this.turnState = previousTurn;
                            break;
                        }
                        if (velY > 0.0F && overlapBottom <= 0.0F && overlapBottom >= -tolerance) {
                            setY(boundTop - halfDepth);
                            speedMultX = 3.0F;
                            if (previousTurn != 2 && previousTurn != 1) {
                                if (velocityX > 0.0F) {
                                    this.turnState = 2;
                                    break;
                                }
                                this.turnState = 1;
                                break;
                            }
                            this.turnState = previousTurn;
                            break;
                        }
                    }
                }
            }
            // Losing contact does not drop the turn at once. Example: turnState was 3 and no
            // barrier touched this frame, so turnState stays 3 and the 0.1 s cooldown starts.
            if (this.turnState == 0 && previousTurn > 0) {
                this.turnCooldown = 0.1F;
                this.turnState = previousTurn;
            }
        } else {
            // Cooldown pass: the same snapping and speed boost as above, with turnState left
            // unchanged.
            for (int index = size - 1; index >= 0; index--) {
                Barrier barrier = (Barrier) obstacles.get(index);
                if (!barrier.isDestroyed()) {
                    float[] bounds = barrier.computeHitBounds();
                    float left = box[0];
                    float boundRight = bounds[1];
                    float overlapLeft = left - boundRight;
                    float boundLeft = bounds[0];
                    float overlapRight = boundLeft - box[1];
                    float top = box[2];
                    float boundBottom = bounds[3];
                    float overlapTop = top - boundBottom;
                    float boundTop = bounds[2];
                    float overlapBottom = boundTop - box[3];
                    if (!(overlapLeft > 0.0F) && !(overlapRight > 0.0F) && !(overlapTop > 0.0F) && !(overlapBottom > 0.0F)) {
                        float velX = velocityX;
                        if (velX < 0.0F && overlapLeft <= 0.0F && overlapLeft >= -tolerance) {
                            setX(boundRight + halfWidth);
                            speedMultY = 3.0F;
                            break;
                        }
                        if (velX > 0.0F && overlapRight <= 0.0F && overlapRight >= -tolerance) {
                            setX(boundLeft - halfWidth);
                            speedMultY = 3.0F;
                            break;
                        }
                        float velY = velocityY;
                        if (velY < 0.0F && overlapTop <= 0.0F && overlapTop >= -tolerance) {
                            setY(boundBottom + halfDepth);
                            speedMultX = 3.0F;
                            break;
                        }
                        if (velY > 0.0F && overlapBottom <= 0.0F && overlapBottom >= -tolerance) {
                            setY(boundTop - halfDepth);
                            speedMultX = 3.0F;
                            break;
                        }
                    }
                }
            }
        }
        // When the cooldown runs out the steering override is cleared; a cooldown that is already
        // zero is left alone.
        float cooldown = this.turnCooldown;
        if (cooldown > 0.0F && (this.turnCooldown = cooldown - delta) <= 0.0F) {
            this.turnState = 0;
        }
        // An ongoing attack fires again once attackTimer exceeds the interval. Between swings, the
        // attack ends if the target has left range and no attack animation is playing.
        if (attacking) {
            if (attackTimer > getAttackInterval()) {
                attack();
            } else {
                String current = bodyAnim.getName();
                if (!current.equals(ANIM_ATTACK) && !current.equals(ANIM_ATTACK2) && !canAttack(target)) {
                    attacking = false;
                }
            }
        } else {
            // When not attacking, the target is re-picked every frame. In range, the zombie stops
            // and attacks; type 4 attacks at once, which makes attack() explode it. Out of range
            // it walks toward the target, except that type 5 does not walk while a hit animation
            // plays.
            ZombieActor nearest = findNearestTarget();
            target = nearest;
            if (nearest != null) {
                if (canAttack(nearest)) {
                    stand();
                    attacking = true;
                    setVelocity(0.0F, 0.0F);
                    if (typeId == 4) {
                        attack();
                    } else if (attackTimer > getAttackInterval()) {
                        attack();
                    }
                } else if (zombieData.getId() == 5) {
                    if (!bodyAnim.getName().equals(ANIM_GET_HIT1) && !bodyAnim.getName().equals(ANIM_GET_HIT2)) {
                        moveToward(target);
                    }
                } else {
                    moveToward(target);
                }
                // Having a target keeps the off-screen recycle timer at zero.
                respawnTimer = 0.0F;
            } else {
                setVelocity(0.0F, 0.0F);
                stand();
            }
        }
    }

    /**
     * Behaviour when not chasing the hero: walk left toward TimedSpawnMission.spawnOffset and attack the
     * barrier whose vertical span contains this zombie's y. If none is found and the zombie passes
     * the wall line, it switches to chasing.
     */
    private void updateBarrierAttack() {
        int type = typeId;
        int found = 0;
        // Type 3 starts looking for a barrier from getRangedAttackRange, a fixed 400 units from
        // the line, and uses a 2.5 s interval for its throw.
        if (type == 3) {
            attackInterval = 2.5F;
            if (getX() - TimedSpawnMission.spawnOffset <= getRangedAttackRange()) {
                Barrier barrier = this.targetBarrier;
                if (barrier == null) {
                    Array barriers = ObstaclePool.getInstance().getActive();
                    int size = barriers.size;
                    int index = 0;
                    // Takes the first active barrier whose vertical span, bounds[2] to bounds[3],
                    // contains the zombie's y, then stops and stands.
                    while (index < size) {
                        float[] bounds = ((Barrier) barriers.get(index)).computeHitBounds();
                        if (!(getY() >= bounds[2]) || !(getY() <= bounds[3])) {
                            index++;
                            continue;
                        }
                        this.targetBarrier = (Barrier) barriers.get(index);
                        setVelocity(0.0F, 0.0F);
                        stand();
                        found = 1;
                        break;
                    }
                    // No barrier on this row: keep walking left. move clamps -moveSpeedX, so the
                    // call sets full leftward speed; once past the line the zombie switches to
                    // chasing.
                    if (found == 0) {
                        move(-getMoveSpeedX(), 0.0F);
                        if (getX() < TimedSpawnMission.spawnOffset) {
                            chaseHero = true;
                        }
                        this.targetBarrier = null;
                    }
                } else if (barrier.isDestroyed() || !this.targetBarrier.isVisible()) {
                    this.targetBarrier = null;
                }
            } else {
                this.targetBarrier = null;
                move(-getMoveSpeedX(), 0.0F);
            }
        } else if (getX() - TimedSpawnMission.spawnOffset <= getAttackRangeX()) {
            if (this.targetBarrier == null) {
                Array barriers = ObstaclePool.getInstance().getActive();
                int size = barriers.size;
                int index = 0;
                while (index < size) {
                    float[] bounds = ((Barrier) barriers.get(index)).computeHitBounds();
                    if (!(getY() >= bounds[2]) || !(getY() <= bounds[3])) {
                        index++;
                        continue;
                    }
                    this.targetBarrier = (Barrier) barriers.get(index);
                    setVelocity(0.0F, 0.0F);
                    stand();
                    found = 1;
                    break;
                }
                if (found == 0) {
                    move(-getMoveSpeedX(), 0.0F);
                    if (getX() < TimedSpawnMission.spawnOffset) {
                        chaseHero = true;
                    }
                    this.targetBarrier = null;
                }
            }
        } else {
            this.targetBarrier = null;
            move(-getMoveSpeedX(), 0.0F);
        }
        // Attacks only after the interval has passed; attackBarrier resets attackTimer when a blow
        // lands or when the throw animation starts.
        if (this.targetBarrier != null && attackTimer > getAttackInterval()) {
            attackBarrier(this.targetBarrier);
        }
    }

    /**
     * Starts one attack on the barrier. Type 4 explodes via die(3, true, 0), so no reward is paid.
     * Type 3 plays attack2 and throws one spit at the barrier. Other types play the melee
     * sequence, whose frame listener deals the damage.
     */
    private void attackBarrier(final Barrier barrier) {
        int type = typeId;
        if (type != 3) {
            if (type == 4) {
                ZombiePool.getInstance().updateOverlay();
                die(3, true, 0);
                targetBarrier = null;
            } else {
                AnimationPlayer bodyAnim = this.bodyAnim;
                bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration());
                AnimationPlayer footAnim = this.footAnim;
                footAnim.setFrameDuration(footAnim.getDataFrameDuration());
                // The guard keeps a running melee attack from restarting on every update.
                if (!this.bodyAnim.getName().endsWith(ANIM_ATTACK)) {
                    this.footAnim.playThenReturnRepeat(ANIM_ATTACK, ANIM_ATTACK_START, 0, -1);
                    this.bodyAnim.playThenRestoreAt(ANIM_ATTACK, ANIM_ATTACK_START, 0, -1, new AnimationListener() {
                        @Override
                        public void onFrameChanged(AnimationPlayer player, int frame) {
                            // Damage lands on frames 3 to 5 only after the interval has passed.
                            // Resetting attackTimer right after means one blow per swing, even
                            // though several frames match.
                            if (frame >= 3 && frame <= 5 && Zombie.this.attackTimer > Zombie.this.getAttackInterval()) {
                                if (!barrier.isDestroyed()) {
                                    int damage = Zombie.this.attackDamage;
                                    float dx = barrier.getAnchorX() - Zombie.this.getX();
                                    // A result of -1 from takeDamage clears the target and sets a
                                    // velocity of 100 scaled units in the direction the zombie
                                    // faces; move clamps it to moveSpeedX, and the next update
                                    // walks on or scans again.
                                    if (barrier.takeDamage(damage, dx > 0.0F ? 1 : -1) == -1) {
                                        Zombie.this.targetBarrier = null;
                                        Zombie zombie = Zombie.this;
                                        zombie.move(RGame.SCALE_FACTOR * 100.0F * (zombie.flippedHorizontal ? 1 : -1), 0.0F);
                                    }
                                }
                                Zombie.this.attackTimer = 0.0F;
                                // Attack sound: a roll of 0..6 plays sound 19, 60 or 61 on 0 to 2,
                                // and sound 13 on 3, but only for type 5.
                                int random = MathUtils.random(0, 6);
                                if (random == 0) {
                                    SoundPlayer.play(19);
                                } else if (random == 1) {
                                    SoundPlayer.play(60);
                                } else if (random == 2) {
                                    SoundPlayer.play(61);
                                } else if (random == 3 && Zombie.this.zombieData.getId() == 5) {
                                    SoundPlayer.play(13);
                                }
                            }
                        }

                        @Override
                        public void onRepeat(AnimationPlayer player, int loop) {}

                        @Override
                        public void onComplete(AnimationPlayer player) {}

                        @Override
                        public void onStart(AnimationPlayer player) {}
                    });
                    // Naming both players attack makes the guard above see the attack as running.
                    this.footAnim.setName(ANIM_ATTACK);
                    this.bodyAnim.setName(ANIM_ATTACK);
                }
            }
        } else if (!this.bodyAnim.getName().equals(ANIM_ATTACK2)) {
            AnimationPlayer bodyAnim = this.bodyAnim;
            bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration());
            AnimationPlayer footAnim = this.footAnim;
            footAnim.setFrameDuration(footAnim.getDataFrameDuration());
            this.footAnim.playRepeat(ANIM_ATTACK2, 0);
            this.bodyAnim.playWithListener(ANIM_ATTACK2, 0, new AnimationListener() {
                boolean fired = false;

                @Override
                public void onFrameChanged(AnimationPlayer player, int frame) {
                    // Release the spit at the throwing frame
                    if (frame >= 7 && !this.fired) {
                        this.fired = true;
                        KnifeSprite spit = KnifePool.getInstance().obtainKnife();
                        spit.setZIndex(Zombie.this.mZIndex - 5);
                        int damage = Zombie.this.attackDamage;
                        float posX = Zombie.this.mX;
                        // The spit starts 25 units right of the zombie when facing right,
                        // otherwise 95 units left, and 100 units above its feet.
                        float startX = (Zombie.this.flippedHorizontal ? 25 : -95) + posX;
                        float startY = Zombie.this.mY - 100.0F;
                        float targetX = barrier.getAnchorX() - spit.getWidth() * 0.5F;
                        float targetY = barrier.getAnchorY() - spit.getHeight();
                        // The y limits passed are attackRangeY above and below the zombie's feet.
                        float minY = Zombie.this.mY - Zombie.this.getAttackRangeY();
                        float posY = Zombie.this.mY;
                        spit.launchAt(damage, startX, startY, targetX, targetY, minY, Zombie.this.getAttackRangeY() + posY,
                                Zombie.this.flippedHorizontal, barrier);
                        // Clearing the target makes updateBarrierAttack scan for a barrier on the
                        // next update.
                        Zombie.this.targetBarrier = null;
                        int random = MathUtils.random(0, 6);
                        if (random == 0) {
                            SoundPlayer.play(19);
                        } else if (random == 1) {
                            SoundPlayer.play(60);
                        } else if (random == 2) {
                            SoundPlayer.play(61);
                        } else if (random == 3 && Zombie.this.zombieData.getId() == 5) {
                            SoundPlayer.play(13);
                        }
                    }
                }

                @Override
                public void onRepeat(AnimationPlayer player, int loop) {}

                @Override
                public void onComplete(AnimationPlayer player) {
                    Zombie.this.stand();
                }

                @Override
                public void onStart(AnimationPlayer player) {
                    // fired resets at each start, so a replay of the animation throws again.
                    this.fired = false;
                }
            });
            // The cooldown restarts when the throw animation starts, not when the spit leaves.
            attackTimer = 0.0F;
        }
    }

    /**
     * Facing-relative barrier side used to pick death animations. With wide false the reach is
     * half the sprite width; with wide true the fixed 285 scaled units replace it.
     */
    private int findBarrierSide(boolean wide) {
        return findBarrierDirection(wide, true, getWidth() * 0.5F);
    }

    /**
     * Returns ±1 for the first barrier found within range, scanning the array from its end, and 0
     * when none is found. With relativeToFacing the sign is inverted when isFacingLeft() is true.
     * The narrow mode uses range plus half the barrier width. The wide mode ignores range and uses
     * a fixed 285 scaled units.
     */
    private int findBarrierDirection(boolean wide, boolean relativeToFacing, float range) {
        Array obstacles = ObstaclePool.getInstance().getActive();
        int size = obstacles.size;
        float x = getX();
        float y = getY();
        // Narrow mode: a barrier counts when its centre shape[0] lies within half its width plus
        // range horizontally, and shape[1] within shape[3] plus halfDepth vertically. Example:
        // barrier width 100 and range 50 accept a horizontal gap of up to 100.
        if (!wide) {
            for (int index = size - 1; index >= 0; index--) {
                Barrier barrier = (Barrier) obstacles.get(index);
                if (!barrier.isDestroyed()) {
                    float[] shape = barrier.computeBounds();
                    if (Math.abs(x - shape[0]) <= barrier.getWidth() * 0.5F + range && Math.abs(y - shape[1]) <= shape[3] + halfDepth) {
                        // Absolute result: -1 when the barrier centre lies left of the zombie, 1
                        // otherwise, including directly in line.
                        if (!relativeToFacing) {
                            if (x > shape[0]) {
                                return -1;
                            }
                            return 1;
                        }
                        // Facing-relative result: 1 when the barrier lies on the side isFacingLeft
                        // reports as forward, -1 when it lies behind.
                        if (isFacingLeft()) {
                            if (x > shape[0]) {
                                return 1;
                            }
                            return -1;
                        }
                        if (x > shape[0]) {
                            return -1;
                        }
                        return 1;
                    }
                }
            }
        } else {
            // Wide mode reaches a fixed 285 scaled units beyond half the barrier width, with the
            // same vertical test and sign rules.
            float wideRange = RGame.SCALE_FACTOR * 285.0F;
            for (int index = size - 1; index >= 0; index--) {
                Barrier barrier = (Barrier) obstacles.get(index);
                if (!barrier.isDestroyed()) {
                    float[] shape = barrier.computeBounds();
                    float dx = shape[0] - x;
                    if (Math.abs(dx) <= barrier.getWidth() * 0.5F + wideRange && Math.abs(y - shape[1]) <= shape[3] + halfDepth) {
                        if (!relativeToFacing) {
                            if (dx < 0.0F) {
                                return -1;
                            }
                            return 1;
                        }
                        if (isFacingLeft()) {
                            if (dx < 0.0F) {
                                return 1;
                            }
                            return -1;
                        }
                        if (dx < 0.0F) {
                            return -1;
                        }
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Absolute side of a barrier within range: -1 to the left, 1 to the right, 0 for none.
     * applyHit multiplies it by the push direction.
     */
    private int findBarrierSideWithin(float range) {
        return findBarrierDirection(false, false, range);
    }

    /**
     * Returns the closest actor from ZombiePool by dx² + 4·dy², so vertical gaps weigh double.
     * Actors beyond the horizontal or vertical limit are skipped, and null means none qualified.
     */
    public ZombieActor findNearestTarget() {
        Array targets = ZombiePool.getInstance().getActors();
        // Default limits are 1.5 camera widths and the full vertical band; an on-screen zombie
        // left of the camera centre narrows them to half a camera width and half the band.
        float maxDistanceX = RGame.CAMERA_WIDTH * 1.5F;
        float maxDistanceY = (BaseZombieActor.sizeLarge - BaseZombieActor.sizeMedium);
        if (!isOutsideCamera() && mX < RGame.getContext().getCamera().getCenterX()) {
            maxDistanceX = RGame.CAMERA_HALF_WIDTH;
            maxDistanceY *= 0.5F;
        }
        // A very large start value, so the first actor within the limits always wins. Example: dx
        // 100 and dy 30 score 10000 + 3600 = 13600.
        float best = 2.1474836E09F;
        ZombieActor nearest = null;
        for (int index = 0; index < targets.size; index++) {
            float dx = Math.abs(mX - ((ZombieActor) targets.get(index)).getCenterX());
            float dy = Math.abs(mY - ((ZombieActor) targets.get(index)).getCenterY());
            float distance = dx * dx + dy * dy * 4.0F;
            if (!(dx > maxDistanceX) && !(dy > maxDistanceY) && distance < best) {
                nearest = (ZombieActor) targets.get(index);
                best = distance;
            }
        }
        return nearest;
    }

    /**
     * Aims at the actor's centre through atan2 and GameData.velocityFromAngle with the two speed
     * caps. Does nothing during a knockback, so the knockback tween is not overridden.
     */
    public void moveToward(ZombieActor actor) {
        if (knockbackActive) {
            return;
        }
        float dx = actor.getCenterX() - getPosX();
        float[] velocity = GameData.velocityFromAngle(MathUtils.atan2(actor.getCenterY() - getPosY(), dx), moveSpeedX, moveSpeedY);
        move(velocity[0], velocity[1]);
    }

    public float getAttackRangeX() {
        return attackRangeX;
    }

    /**
     * Returns 0 and changes no state.
     */
    @Override
    public int receiveHit(int damage, float force, int deathType, int direction, int chance) {
        return 0;
    }

    /**
     * A fixed 400 units, not multiplied by SCALE_FACTOR.
     */
    public float getRangedAttackRange() {
        return 400.0F;
    }

    public float getAttackRangeY() {
        return attackRangeY;
    }

    public float getAttackInterval() {
        return attackInterval;
    }

    /**
     * Deals damage and blinds for 85% to 100% of duration; types 5 to 8 get half of that and type
     * 1 gets 75%. Example: duration 4 on type 6 gives 1.7 to 2 s. The timer is always set, but the
     * death check and blind animation only run when not burning, and death uses type 3.
     */
    public void blind(float damage, float duration) {
        if (!dead && !rising) {
            health = (int) (health - damage);
            float time = duration * MathUtils.random(0.85F, 1.0F);
            blindTimer = time;
            int type = typeId;
            if (type != 6 && type != 7 && type != 8 && type != 5) {
                if (type == 1) {
                    blindTimer = time * 0.75F;
                }
            } else {
                blindTimer = time * 0.5F;
            }
            float burn = burnTimer;
            if (!(burn > 0.0F) && !(burn > 0.0F)) {
                if (health <= 0) {
                    die(3, false, 0);
                    return;
                }
                actionLocked = false;
                moveLocked = false;
                setVelocity(0.0F, 0.0F);
                // Both players start at the same random frame 0..5, so zombies blinded together do
                // not animate in unison.
                int startFrame = MathUtils.random(0, 5);
                footAnim.playFrom(ANIM_GET_BLIND, startFrame, -1);
                bodyAnim.playFrom(ANIM_GET_BLIND, startFrame, -1);
            }
        }
    }

    /**
     * Off-screen giants speed up to 1.5 times the base value: cooldown 60 gives moveSpeedX 90 and
     * moveSpeedY 45 to 50. show rolls the normal speeds again.
     */
    @Override
    public void onLeaveView() {
        offScreen = true;
        if (giant) {
            moveSpeedY = (moveSpeedX = zombieData.getCooldown() * 1.5F) / MathUtils.random(1.8F, 2.0F);
        }
    }

    /**
     * Returns [left, right, top, bottom] around the position. Example: mX 200 with halfWidth 40
     * gives 160 and 240. The array is shared with getExpandedHitBox, so copy the values before
     * calling either method again.
     */
    public float[] getHitBox() {
        float[] box = this.hitBoxBuffer;
        float posX = this.mX;
        float width = halfWidth;
        box[0] = posX - width;
        box[1] = posX + width;
        float posY = this.mY;
        float depth = this.halfDepth;
        box[2] = posY - depth;
        box[3] = posY + depth;
        return box;
    }

    /**
     * The same box grown by padX on each side horizontally and by padY vertically.
     */
    public float[] getExpandedHitBox(float padX, float padY) {
        float[] box = this.hitBoxBuffer;
        float posX = this.mX;
        float width = halfWidth;
        box[0] = posX - width - padX;
        box[1] = posX + width + padX;
        float posY = this.mY;
        float depth = this.halfDepth;
        box[2] = posY - depth - padY;
        box[3] = posY + depth + padY;
        return box;
    }

    /**
     * Sets the zombie on fire: immediate damage, then tickDamage every 0.5 s for 85% to 100% of
     * duration, cut to 75% for types 4, 6, 7 and 8. Example: duration 3 on type 7 lasts about 1.9
     * to 2.25 s. Any death in this method or from its ticks uses death type 2.
     */
    public void ignite(int damage, int tickDamage, float duration, int direction) {
        if (!dead && !rising) {
            pendingDirection = direction;
            burning = true;
            actionLocked = false;
            moveLocked = false;
            setVelocity(0.0F, 0.0F);
            int startFrame = MathUtils.random(0, 5);
            footAnim.playFrom(ANIM_GET_BURNED1, startFrame, -1);
            bodyAnim.playFrom(ANIM_GET_BURNED1, startFrame, -1);
            // Already burning: refresh the tick damage and timer, but keep the tick phase and the
            // existing flame sprite.
            if (burnTimer > 0.0F) {
                burnDamage = tickDamage;
                float time = burnTimer = MathUtils.random(0.85F, 1.0F) * duration;
                int type = typeId;
                if (type == 6 || type == 7 || type == 8 || type == 4) {
                    burnTimer = time * 0.75F;
                }
                int remaining = health -= damage;
                healthBar.setProgress(remaining * 1.0F / maxHealth);
                if (health <= 0) {
                    die(2, false, direction);
                    return;
                }
                float hitHeight = MathUtils.random(getHeight() / 2.0F, getHeight() * 3.0F / 4.0F);
                EffectManager.spawnBurst(getX(), getY() - hitHeight, hitHeight, mZIndex + 1, direction);
                return;
            }
            int remaining = health -= damage;
            healthBar.setProgress(remaining * 1.0F / maxHealth);
            if (health <= 0) {
                die(2, false, direction);
                return;
            }
            float hitHeight = MathUtils.random(getHeight() / 2.0F, getHeight() * 3.0F / 4.0F);
            EffectManager.spawnBurst(getX(), getY() - hitHeight, hitHeight, mZIndex + 1, direction);
            burnDamage = tickDamage;
            float time = burnTimer = MathUtils.random(0.85F, 1.0F) * duration;
            int type = typeId;
            if (type == 6 || type == 7 || type == 8 || type == 4) {
                burnTimer = time * 0.75F;
            }
            // A fresh burn starts its tick clock at zero and attaches one flame sprite, which the
            // setPosition, setX and setY overrides keep in place.
            burnTickTimer = 0.0F;
            if (burnEffect == null) {
                (burnEffect = ExplosionPool.getInstance().obtainExplosion(10, null)).setZIndex(mZIndex - 1);
                AnimatedSprite effect = burnEffect;
                effect.setPosition(mX - effect.getWidth() / 2.0F, mY - burnEffect.getHeight());
                burnEffect.animate(100L);
            }
        }
    }

    /**
     * A short burn hit: immediate damage, a burn animation, and 0.6 to 0.75 s of burn state (75%
     * of that for types 4, 6, 7 and 8). Tick damage is set to 0, so ticks during this window
     * remove no health, and no flame sprite is attached.
     */
    public void scorch(int damage, int direction) {
        if (!dead && !rising) {
            actionLocked = false;
            moveLocked = false;
            setVelocity(0.0F, 0.0F);
            int startFrame = MathUtils.random(0, 5);
            // Type 5 uses get_burned1; every other type uses get_burned2.
            if (typeId != 5) {
                footAnim.playFrom(ANIM_GET_BURNED2, startFrame, -1);
                bodyAnim.playFrom(ANIM_GET_BURNED2, startFrame, -1);
            } else {
                footAnim.playFrom(ANIM_GET_BURNED1, startFrame, -1);
                bodyAnim.playFrom(ANIM_GET_BURNED1, startFrame, -1);
            }
            int remaining = health -= damage;
            healthBar.setProgress(remaining * 1.0F / maxHealth);
            if (health <= 0) {
                die(2, false, direction);
                return;
            }
            float hitHeight = MathUtils.random(getHeight() / 2.0F, getHeight() * 3.0F / 4.0F);
            EffectManager.spawnBurst(getX(), getY() - hitHeight, hitHeight, mZIndex + 1, direction);
            float time = burnTimer = MathUtils.random(0.6F, 0.75F);
            int type = typeId;
            if (type == 6 || type == 7 || type == 8 || type == 4) {
                burnTimer = time * 0.75F;
            }
            burnDamage = 0;
        }
    }

    /**
     * Loads the parts, puts each part whose label contains shadow at z-index 10, and looks up the
     * FOOT and BODY players the rest of the class drives. Must run before init, which uses the
     * body player.
     */
    @Override
    public void load(GroupedAnimatedSprite sprite, TexturePackTextureRegionLibrary library) {
        super.load(sprite, library);
        int index = 0;
        while (true) {
            Array parts = sprites;
            if (index >= parts.size) {
                break;
            }
            FlippableSprite part = (FlippableSprite) parts.get(index);
            if (part != null && part.getLabel().contains("shadow")) {
                part.setZIndex(10);
            }
            index++;
        }
        footAnim = getAnimation(PART_FOOT);
        bodyAnim = getAnimation(PART_BODY);
    }

    /**
     * Freezes for the duration minus up to 25%, after a 25% cut for types 6 to 8: duration 4 on
     * type 7 gives 2.25 to 3 s. An enraged zombie is reset to white, since the rage tint is not
     * applied while frozen. Positive damage that kills uses death type 6.
     */
    public void freeze(int damage, float duration, int direction) {
        if (!dead && !rising) {
            if (enraged) {
                setColor(1.0F, 1.0F, 1.0F);
            }
            actionLocked = false;
            moveLocked = false;
            footAnim.playRepeat(ANIM_GET_FROZEN, 0);
            bodyAnim.playRepeat(ANIM_GET_FROZEN, 0);
            setVelocity(0.0F, 0.0F);
            int type = typeId;
            if (type == 6 || type == 7 || type == 8) {
                duration *= 0.75F;
            }
            freezeTimer = duration - MathUtils.random(0.0F, 0.25F * duration);
            if (damage > 0) {
                int remaining = health -= damage;
                healthBar.setProgress(remaining * 1.0F / maxHealth);
                if (health <= 0) {
                    die(6, false, direction);
                }
            }
        }
    }

    public int getHealth() {
        return health;
    }

    /**
     * Applies a melee blow with a signed force and returns the damage beyond the remaining health,
     * never negative: health 30 hit for 50 returns 20. A dead or rising zombie takes nothing and
     * returns the full damage.
     */
    public int takeMeleeHit(int damage, float force, float sourceX) {
        if (!dead && !rising) {
            AnimationPlayer bodyAnim = this.bodyAnim;
            bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration());
            AnimationPlayer footAnim = this.footAnim;
            footAnim.setFrameDuration(footAnim.getDataFrameDuration());
            actionLocked = false;
            moveLocked = false;
            int previousHealth = health;
            int overflow = damage - previousHealth;
            if (overflow < 0) {
                overflow = 0;
            }
            int remaining = health = previousHealth - damage;
            healthBar.setProgress(remaining * 1.0F / maxHealth);
            int direction;
            // direction is the sign of force, or 0 when force is 0.
            if (force > 0.0F) {
                direction = 1;
            } else {
                direction = -1;
            }
            if (force == 0.0F) {
                direction = 0;
            }
            float burn = burnTimer;
            // Continues unless the zombie is burning and this blow killed it; that case falls
            // through to the burn death at the end.
            if (!(burn > 0.0F) && !(burn > 0.0F) || health > 0) {
                attackTimer = 0.0F;
                boolean wasKnockedBack = this.knockbackActive;
                // Push is 75% to 100% of force, then scaled by type: 2 by 0.75, 3 and 4 by 0.9, 6
                // by 0.6, 7 by 0.5, 8 by 0.4. Example: force 100 on type 7 gives 37.5 to 50.
                float push = MathUtils.random(force * 3.0F / 4.0F, force);
                float factor;
                if (zombieData.getId() == 2) {
                    factor = 0.75F;
                    push *= factor;
                } else if (zombieData.getId() != 3 && zombieData.getId() != 4) {
                    if (zombieData.getId() == 6) {
                        factor = 0.6F;
                        push *= factor;
                    } else if (zombieData.getId() == 7) {
                        push *= 0.5F;
                    } else if (zombieData.getId() == 8) {
                        factor = 0.4F;
                        push *= factor;
                    }
                } else {
                    factor = 0.9F;
                    push *= factor;
                }
                if (health > 0) {
                    // While alive, a push back toward the source is cancelled: zombie right of
                    // sourceX with negative force, or left of it with positive force.
                    float offset = mX - sourceX;
                    if (offset > 0.0F && force < 0.0F || offset < 0.0F && force > 0.0F) {
                        push = 0.0F;
                    }
                } else {
                    // A killing push is dropped in mission 5, dropped in mission 3 only when it
                    // points left, and halved otherwise; any active status effect drops it too.
                    int missionId = MissionManager.getInstance().getCurrent().getID();
                    if (missionId == 5 || missionId == 3 && push < 0.0F) {
                        push = 0.0F;
                    } else {
                        push *= 0.5F;
                    }
                    if (freezeTimer > 0.0F || burnTimer > 0.0F || shockTimer > 0.0F) {
                        push = 0.0F;
                    }
                }
                // Starts a knockback tween from x to x + push over |push| / (640 scaled) + 0.2 s
                // with exponential ease-out; push 160 at scale 1 takes 0.45 s. A second push
                // arriving during the tween is ignored.
                if (!this.knockbackActive && push != 0.0F) {
                    setVelocity(0.0F, 0.0F);
                    this.knockbackActive = true;
                    float endX = getX() + push;
                    float duration = Math.abs(push) / (RGame.SCALE_FACTOR * 640.0F) + 0.2F;
                    registerEntityModifier(new MoveXModifier(duration, getX(), endX,
                            new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
                            // Returns to idle only if alive and free of every status effect, so a
                            // status animation is not overwritten.
                            if (Zombie.this.health > 0 && Zombie.this.blindTimer <= 0.0F && Zombie.this.freezeTimer <= 0.0F
                                    && Zombie.this.burnTimer <= 0.0F && Zombie.this.shockTimer <= 0.0F) {
                                Zombie.this.bodyAnim.playOrLoop(ANIM_IDLE, true);
                                Zombie.this.footAnim.playOrLoop(ANIM_IDLE, true);
                            }
                            Zombie.this.knockbackActive = false;
                        }

                        @Override
                        public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
                    }, EaseExponentialOut.getInstance()));
                }
                // Lethal blow: with no push the death type is 3. Otherwise force above 100 scaled
                // gives type 3, above 80 a coin flip between 3 and 7, and anything weaker type 7.
                // Example: force 90 at scale 1 gives the coin flip.
                if (health <= 0) {
                    if (push == 0.0F) {
                        die(3, false, direction);
                    } else {
                        float strength = Math.abs(force);
                        float scale = RGame.SCALE_FACTOR;
                        if (strength > 100.0F * scale) {
                            die(3, false, direction);
                        } else if (strength > scale * 80.0F) {
                            if (MathUtils.randomBoolean()) {
                                die(3, false, direction);
                            } else {
                                die(7, false, direction);
                            }
                        } else {
                            die(7, false, direction);
                        }
                    }
                    return overflow;
                }
                if (burnTimer <= 0.0F && shockTimer <= 0.0F) {
                    float hitHeight = MathUtils.random(getHeight() / 2.0F, getHeight() * 3.0F / 4.0F);
                    EffectManager.spawnImpact(getX(), getY() - hitHeight, hitHeight, mZIndex + 10,
                            push >= 0.0F ? 1 : -1, false);
                }
                if (!(blindTimer > 0.0F) && !(freezeTimer > 0.0F) && !(burnTimer > 0.0F) && !(shockTimer > 0.0F)) {
                    // A fresh push plays one hit animation on the body alone and returns; the end
                    // of the knockback tween restores idle.
                    if (push != 0.0F && !wasKnockedBack) {
                        if (MathUtils.randomBoolean()) {
                            this.bodyAnim.playRepeat(ANIM_GET_HIT1, 0);
                        } else if (typeId == 5) {
                            this.bodyAnim.playRepeat(ANIM_GET_HIT1, 0);
                        } else {
                            this.bodyAnim.playRepeat(ANIM_GET_HIT2, 0);
                        }
                        return overflow;
                    }
                    // After the hit animation the body resumes the foot animation
                    AnimationListener resumeFoot = new AnimationListener() {
                        @Override
                        public void onFrameChanged(AnimationPlayer player, int frame) {}

                        @Override
                        public void onRepeat(AnimationPlayer player, int loop) {}

                        @Override
                        public void onComplete(AnimationPlayer player) {
                            // The foot frame is clamped to the body's frame count for that
                            // animation before the body resumes, because the two can differ in
                            // length.
                            int frame = Math.min(Math.max(0, Zombie.this.footAnim.getFrameIndex()),
                                    Zombie.this.bodyAnim.getFrameCount(Zombie.this.footAnim.getName()));
                            Zombie.this.bodyAnim.playFrom(Zombie.this.footAnim.getName(), frame,
                                    Zombie.this.footAnim.getRepeatCount());
                        }

                        @Override
                        public void onStart(AnimationPlayer player) {}
                    };
                    // Type 5 always ends up with get_hit1; other types get get_hit1 or get_hit2 at
                    // even odds.
                    if (MathUtils.randomBoolean()) {
                        this.bodyAnim.playWithListener(ANIM_GET_HIT1, 0, resumeFoot);
                    } else if (typeId == 5) {
                        this.bodyAnim.playWithListener(ANIM_GET_HIT1, 0, resumeFoot);
                    } else {
                        this.bodyAnim.playWithListener(ANIM_GET_HIT2, 0, resumeFoot);
                    }
                    float hitHeight = MathUtils.random(getHeight() / 2.0F, getHeight() * 3.0F / 4.0F);
                    EffectManager.spawnImpact(getX(), getY() - hitHeight, hitHeight, mZIndex + 10,
                            force >= 0.0F ? 1 : -1, false);
                }
                return overflow;
            }
            die(2, false, direction);
            return overflow;
        }
        return damage;
    }

    /**
     * Buffers a hit for the next onManagedUpdate, which applies it through applyHit. Damage and
     * force add up, with force capped at 120 scaled: forces 70 and 80 at scale 1 give 120.
     * deathType, direction and pushChance keep the last call's values. The first nonzero hitY is
     * kept and later ones replace it at even odds, with 0 meaning unset. A buffer whose total
     * damage is zero is never applied.
     */
    public void queueHit(int damage, float force, int deathType, int direction, int pushChance, float hitY) {
        if (!dead && !rising) {
            pendingDamage += damage;
            float total = pendingForce += force;
            float scale = RGame.SCALE_FACTOR;
            if (total > scale * 120.0F) {
                pendingForce = scale * 120.0F;
            }
            pendingPushChance = pushChance;
            pendingDeathType = deathType;
            pendingDirection = direction;
            if (pendingHitY == 0.0F) {
                pendingHitY = hitY;
            } else if (MathUtils.randomBoolean()) {
                pendingHitY = hitY;
            }
        }
    }

    /**
     * Applies a ranged or buffered hit: colour flash, damage, optional knockback, then death or a
     * hit reaction with an impact effect placed at hitY.
     */
    public void applyHit(int damage, float force, int deathType, int direction, int pushChance, float hitY) {
        if (!dead && !rising) {
            // The flash starts red and fades to white over 0.25 s; it is skipped when enraged or
            // under any status effect.
            if (!enraged && freezeTimer <= 0.0F && burnTimer <= 0.0F && shockTimer <= 0.0F) {
                registerEntityModifier(new ColorModifier(0.25F, 1.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F));
            }
            int remaining = health -= damage;
            healthBar.setProgress(remaining * 1.0F / maxHealth);
            float burn = burnTimer;
            // A lethal hit while burning always counts as a burn death, whatever deathType was
            // given.
            if ((burn > 0.0F || burn > 0.0F) && health <= 0) {
                die(2, false, direction);
                return;
            }
            float push;
            // A push happens when a roll of 0..99 is at most pushChance, so pushChance 30 pushes
            // 31 times in 100, and 0 still pushes once in 100.
            if (MathUtils.random(0, 99) <= pushChance) {
                // The push starts at 75% to 100% of force before the type factor is applied.
                push = MathUtils.random(force * 3.0F / 4.0F, force);
                float factor = 0.4F;
                // For other death types: type 2 ×0.6, types 3 and 4 ×0.8, and types 6 to 8 keep
                // 40% only if the push beats a roll of 0..240, otherwise nothing. Example: push
                // 100 on type 7 wins on rolls 0..99, 100 chances in 241, and becomes 40.
                if (deathType != 4 && deathType != 5) {
                    if (zombieData.getId() != 2) {
                        if (zombieData.getId() != 3 && zombieData.getId() != 4) {
                            if (zombieData.getId() == 6 || zombieData.getId() == 7 || zombieData.getId() == 8) {
                                if (push > MathUtils.random(0, 240)) {
                                    push *= factor;
                                } else {
                                    push = 0.0F;
                                }
                            }
                        } else {
                            push *= 0.8F;
                        }
                    } else {
                        push *= 0.6F;
                    }
                } else if (zombieData.getId() == 2) {
                    factor = 0.75F;
                    push *= factor;
                } else if (zombieData.getId() == 3 || zombieData.getId() == 4) {
                    factor = 0.9F;
                    push *= factor;
                } else if (zombieData.getId() != 6) {
                    if (zombieData.getId() == 7) {
                        push *= 0.5F;
                    } else if (zombieData.getId() == 8) {
                        push *= factor;
                    }
                } else {
                    push *= 0.6F;
                }
                int blockedSide;
                // A barrier on the push side cancels the push. While alive, the search reach is
                // the larger of the push and half the width; when killed, the push is halved and
                // the reach is the height, plus 120 scaled and the push for death type 1.
                if (health > 0) {
                    blockedSide = findBarrierSideWithin(Math.max(push, getWidth() / 2.0F));
                } else {
                    push *= 0.5F;
                    blockedSide = deathType == 1 ? findBarrierSideWithin(RGame.SCALE_FACTOR * 120.0F + push + getHeight())
                            : findBarrierSideWithin(getHeight());
                }
                // Example: a barrier to the right gives side 1, and direction 1 makes the product
                // 1, so there is no push.
                if (blockedSide * direction > 0) {
                    push = 0.0F;
                }
            } else {
                push = 0.0F;
            }
            if (!knockbackActive && push != 0.0F) {
                setVelocity(0.0F, 0.0F);
                knockbackActive = true;
                float x = getX();
                // Example: push 320 at scale 1 lasts 0.5 + 0.2 = 0.7 s; the tween moves by
                // direction times push.
                float duration = Math.abs(push) / 640.0F * RGame.SCALE_FACTOR + 0.2F;
                registerEntityModifier(new MoveXModifier(duration, x, x + direction * push,
                        new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
                        if (Zombie.this.health > 0 && Zombie.this.blindTimer <= 0.0F && Zombie.this.freezeTimer <= 0.0F
                                && Zombie.this.burnTimer <= 0.0F && Zombie.this.shockTimer <= 0.0F) {
                            Zombie.this.bodyAnim.playOrLoop(ANIM_IDLE, true);
                            Zombie.this.footAnim.playOrLoop(ANIM_IDLE, true);
                        }
                        Zombie.this.knockbackActive = false;
                    }

                    @Override
                    public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
                }, EaseExponentialOut.getInstance()));
            }
            if (health <= 0) {
                die(deathType, false, direction);
                return;
            }
            // A positive hitY places the effect at that height with ±10 scaled jitter, clamped to
            // 20%–80% of the sprite height: y 500, hitY 380 and height 200 give 110 to 130.
            // Burning or shocked zombies show a burst instead of an impact. hitY 0 uses a random
            // 50%–75% height.
            if (hitY > 0.0F) {
                if (burnTimer <= 0.0F && shockTimer <= 0.0F) {
                    float hitHeight = getY() - hitY + MathUtils.random(-10, 10) * RGame.SCALE_FACTOR;
                    if (hitHeight < getHeight() * 0.2F) {
                        hitHeight = getHeight() * 0.2F;
                    } else if (hitHeight > getHeight() * 0.8F) {
                        hitHeight = getHeight() * 0.8F;
                    }
                    EffectManager.spawnImpact(getX(), getY() - hitHeight, hitHeight, 10 + mZIndex, direction, false);
                } else {
                    float hitHeight = getY() - hitY + MathUtils.random(-10, 10) * RGame.SCALE_FACTOR;
                    if (hitHeight < getHeight() * 0.2F) {
                        hitHeight = getHeight() * 0.2F;
                    } else if (hitHeight > getHeight() * 0.8F) {
                        hitHeight = getHeight() * 0.8F;
                    }
                    EffectManager.spawnBurst(getX(), getY() - hitHeight, hitHeight, mZIndex + 1, direction);
                }
            } else {
                float hitHeight = MathUtils.random(getHeight() / 2.0F, getHeight() * 3.0F / 4.0F);
                EffectManager.spawnImpact(getX(), getY() - hitHeight, hitHeight, 10 + mZIndex, direction, false);
            }
            if (!(blindTimer > 0.0F) && !(freezeTimer > 0.0F) && !(burnTimer > 0.0F) && !(shockTimer > 0.0F)) {
                // Heavier zombies sometimes ignore hits that do not push them
                if (push == 0.0F) {
                    // An unpushed hit is ignored when a roll of 0..5 falls below 1 for type 6,
                    // below 2 for type 7 and below 3 for type 8, that is one, two or three chances
                    // in six.
                    if (zombieData.getId() == 6) {
                        if (1 > MathUtils.random(0, 5)) {
                            return;
                        }
                    } else if (zombieData.getId() == 7) {
                        if (2 > MathUtils.random(0, 5)) {
                            return;
                        }
                    } else if (zombieData.getId() == 8 && 3 > MathUtils.random(0, 5)) {
                        return;
                    }
                }
                // A hit cancels both locks and restarts the attack cooldown.
                actionLocked = false;
                moveLocked = false;
                attackTimer = 0.0F;
                AnimationPlayer bodyAnim = this.bodyAnim;
                bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration());
                AnimationPlayer footAnim = this.footAnim;
                footAnim.setFrameDuration(footAnim.getDataFrameDuration());
                // Decides what follows the hit animation. If still blind, the blind pose plays. If
                // the foot still plays the move animation, the body rejoins it at the foot's
                // frame. Otherwise the zombie walks to its target, attacks if ready, or idles.
                // Type 5 skips the rejoin step.
                AnimationListener recover = new AnimationListener() {
                    @Override
                    public void onFrameChanged(AnimationPlayer player, int frame) {}

                    @Override
                    public void onRepeat(AnimationPlayer player, int loop) {}

                    @Override
                    public void onComplete(AnimationPlayer player) {
                        if (Zombie.this.blindTimer > 0.0F) {
                            Zombie.this.setVelocity(0.0F, 0.0F);
                            Zombie.this.footAnim.playOrLoop(ANIM_GET_BLIND, false);
                            Zombie.this.bodyAnim.playOrLoop(ANIM_GET_BLIND, false);
                            return;
                        }
                        if (Zombie.this.typeId == 5) {
                            if (!Zombie.this.attacking) {
                                if (Zombie.this.target != null) {
                                    Zombie zombie = Zombie.this;
                                    zombie.moveToward(zombie.target);
                                } else {
                                    Zombie.this.bodyAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                                    Zombie.this.footAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                                }
                            } else if (Zombie.this.attackTimer > Zombie.this.getAttackInterval()) {
                                Zombie.this.attack();
                            } else {
                                Zombie.this.bodyAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                                Zombie.this.footAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                            }
                        } else if (Zombie.this.footAnim.getName().equals(Zombie.this.moveAnimName)) {
                            Zombie.this.bodyAnim.playFrom(Zombie.this.footAnim.getName(), Zombie.this.footAnim.getFrameIndex(),
                                    Zombie.this.footAnim.getRepeatCount());
                        } else if (!Zombie.this.attacking) {
                            if (Zombie.this.target != null) {
                                Zombie zombie = Zombie.this;
                                zombie.moveToward(zombie.target);
                            } else {
                                Zombie.this.bodyAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                                Zombie.this.footAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                            }
                        } else if (Zombie.this.attackTimer > Zombie.this.getAttackInterval()) {
                            Zombie.this.attack();
                        } else {
                            Zombie.this.bodyAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                            Zombie.this.footAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                        }
                    }

                    @Override
                    public void onStart(AnimationPlayer player) {}
                };
                // Type 5 plays the hit on both players and stops moving. Other types switch the
                // foot to the hit animation only when standing still, so walking legs keep going.
                if (typeId == 5) {
                    this.bodyAnim.playOrLoopWithListener(ANIM_GET_HIT1, true, 0, recover);
                    this.footAnim.playOrLoopRepeat(ANIM_GET_HIT1, true, 0);
                    setVelocity(0.0F, 0.0F);
                    return;
                }
                if (MathUtils.randomBoolean()) {
                    this.bodyAnim.playOrLoopWithListener(ANIM_GET_HIT1, true, 0, recover);
                    if (getVelocityX() == 0.0F && getVelocityY() == 0.0F) {
                        this.footAnim.playOrLoopRepeat(ANIM_GET_HIT1, true, 0);
                    }
                } else {
                    this.bodyAnim.playOrLoopWithListener(ANIM_GET_HIT2, true, 0, recover);
                    if (typeId == 5 || getVelocityX() == 0.0F && getVelocityY() == 0.0F) {
                        this.footAnim.playOrLoopRepeat(ANIM_GET_HIT2, true, 0);
                    }
                }
            }
        }
    }

    public float getMoveSpeedX() {
        return moveSpeedX;
    }

    public float getMoveSpeedY() {
        return moveSpeedY;
    }

    public void playIdle() {
        bodyAnim.playOrLoop(ANIM_IDLE, true);
        footAnim.playOrLoop(ANIM_IDLE, true);
    }

    /**
     * Checks range and, as a side effect, sets attackAnimName, and for type 3 also attackInterval.
     * The vertical gap must be within attackRangeY. Type 3 uses melee within attackRangeX and
     * attack2 out to 400, the latter only once attackTimer reaches 2.5 s; type 3 with dx 300 and
     * attackRangeX 120 picks attack2. A null or hidden actor gives false.
     */
    public boolean canAttack(ZombieActor actor) {
        if (actor != null && actor.isVisible()) {
            float dx = Math.abs(actor.getCenterX() - getPosX());
            if (Math.abs(actor.getCenterY() - getPosY()) > getAttackRangeY()) {
                return false;
            }
            if (typeId == 3) {
                if (dx > getRangedAttackRange()) {
                    return false;
                }
                if (dx > getAttackRangeX()) {
                    attackAnimName = ANIM_ATTACK2;
                    attackInterval = 2.5F;
                    return attackTimer >= 2.5F;
                }
                attackInterval = zombieData.getAttackInterval();
                attackAnimName = ANIM_ATTACK;
                return true;
            }
            attackAnimName = ANIM_ATTACK;
            return !(dx > getAttackRangeX());
        }
        return false;
    }

    /**
     * True when the barrier exists, is not destroyed, and its anchor lies within both attack
     * ranges.
     */
    public boolean canReachBarrier(Barrier barrier) {
        if (barrier == null) {
            return false;
        }
        if (barrier.isDestroyed()) {
            return false;
        }
        float dx = Math.abs(barrier.getAnchorX() - getPosX());
        float dy = Math.abs(barrier.getAnchorY() - getPosY());
        return !(dx > getAttackRangeX()) && !(dy > getAttackRangeY());
    }

    /**
     * A looser test used when a swing lands: 10 scaled units of extra vertical reach and 30 of
     * extra horizontal reach. It also sets attackAnimName to the melee animation.
     */
    public boolean isInStrikeRange(ZombieActor actor) {
        if (actor == null) {
            return false;
        }
        float dx = Math.abs(actor.getCenterX() - getPosX());
        if (Math.abs(actor.getCenterY() - getPosY()) > getAttackRangeY() + RGame.SCALE_FACTOR * 10.0F) {
            return false;
        }
        attackAnimName = ANIM_ATTACK;
        return !(dx > getAttackRangeX() + RGame.SCALE_FACTOR * 30.0F);
    }

    public boolean isGiant() {
        return giant;
    }

    public boolean isBurning() {
        return burning;
    }

    public boolean isFrozen() {
        return freezeTimer > 0.0F;
    }

    public boolean isBlinded() {
        return blindTimer > 0.0F;
    }

    /**
     * True when the zombie's x lies more than half a camera width plus half its sprite width from
     * the camera centre: centre 400, camera 800 and width 100 give bounds -50 and 850.
     */
    public boolean isOutsideCamera() {
        float centerX = RGame.getContext().getCamera().getCenterX();
        float left = centerX - RGame.CAMERA_WIDTH * 0.5F - getWidth() * 0.5F;
        float right = centerX + RGame.CAMERA_WIDTH * 0.5F + getWidth() * 0.5F;
        float posX = this.mX;
        return posX < left || posX > right;
    }

    /**
     * Sets this frame's velocity and starts the move animation. Returns true only when the
     * velocity was applied; a dead, rising, knocked-back or locked zombie keeps its current
     * velocity and returns false.
     */
    @Override
    public boolean move(float velocityX, float velocityY) {
        boolean isDead = dead;
        boolean facingRight = false;
        if (!isDead && !rising && !knockbackActive) {
            // Enraged zombies get 25% longer frames; others use the data duration.
            if (enraged) {
                AnimationPlayer bodyAnim = this.bodyAnim;
                bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration() * 1.25F);
                AnimationPlayer footAnim = this.footAnim;
                footAnim.setFrameDuration(footAnim.getDataFrameDuration() * 1.25F);
            } else {
                AnimationPlayer bodyAnim = this.bodyAnim;
                bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration());
                AnimationPlayer footAnim = this.footAnim;
                footAnim.setFrameDuration(footAnim.getDataFrameDuration());
            }
            // The updateChase multipliers apply first. An obstacle-avoidance turnState then
            // replaces one axis with full speed: 3 up, 4 down, 2 right, 1 left.
            float speedX = velocityX * speedMultX;
            float speedY = velocityY * speedMultY;
            if (avoidsObstacles) {
                int turn = this.turnState;
                if (turn > 0) {
                    if (turn == 3) {
                        speedY = -moveSpeedY;
                    } else if (turn == 4) {
                        speedY = moveSpeedY;
                    } else if (turn == 2) {
                        speedX = moveSpeedX;
                    } else if (turn == 1) {
                        speedX = -moveSpeedX;
                    }
                }
            }
            // Each axis is clamped to plus or minus its cap: with moveSpeedY 50, an input of 20
            // tripled to 60 becomes 50.
            float maxX = moveSpeedX;
            float maxY = moveSpeedY;
            if (!(speedX > maxX)) {
                maxX = -maxX;
                if (speedX < maxX) {
                    speedX = maxX;
                }
            } else {
                speedX = maxX;
            }
            if (speedY > maxY) {
                speedY = maxY;
            } else {
                float minY = -maxY;
                if (speedY < minY) {
                    speedY = minY;
                }
            }
            if (!moveLocked && !actionLocked) {
                setVelocity(speedX, speedY);
                // Only a positive x speed faces right; zero or negative faces left, and
                // flippedHorizontal stores facing right.
                if (speedX > 0.0F) {
                    facingRight = true;
                }
                if (facingRight != flippedHorizontal) {
                    setFlippedHorizontal(facingRight);
                }
                // A zero velocity keeps the current animation. The body follows the move animation
                // unless it is showing a hit, except for type 5, which always follows.
                if (speedX != 0.0F || speedY != 0.0F) {
                    this.footAnim.playOrLoop(moveAnimName, false);
                    if (zombieData.getId() == 5) {
                        this.bodyAnim.playOrLoop(moveAnimName, false);
                    } else if (!this.bodyAnim.getName().equals(ANIM_GET_HIT1) && !this.bodyAnim.getName().equals(ANIM_GET_HIT2)) {
                        this.bodyAnim.playOrLoop(moveAnimName, false);
                    }
                }
                return true;
            }
        }
        return false;
    }

    public boolean isRising() {
        return rising;
    }

    /**
     * Switches both players to idle unless dead, rising, locked, or the body is in a hit
     * animation; the frame duration is still set for the enraged state.
     */
    @Override
    public void stand() {
        if (!dead && !rising) {
            if (enraged) {
                AnimationPlayer bodyAnim = this.bodyAnim;
                bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration() * 1.25F);
                AnimationPlayer footAnim = this.footAnim;
                footAnim.setFrameDuration(footAnim.getDataFrameDuration() * 1.25F);
            } else {
                AnimationPlayer bodyAnim = this.bodyAnim;
                bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration());
                AnimationPlayer footAnim = this.footAnim;
                footAnim.setFrameDuration(footAnim.getDataFrameDuration());
            }
            if (!moveLocked && !actionLocked && !this.bodyAnim.getName().equals("get_hit1") && !this.bodyAnim.getName().equals("get_hit2")) {
                this.bodyAnim.playOrLoop(ANIM_IDLE, false);
                this.footAnim.playOrLoop(ANIM_IDLE, false);
            }
        }
    }

    /**
     * Plays the rise animation. rising clears on the first frame after 15 or at the end, so hits
     * and movement resume partway through. At the start the zombie turns toward the nearest
     * target.
     */
    public void rise() {
        rising = true;
        bodyAnim.playOrLoopWithListener("rise", true, 0, new AnimationListener() {
            @Override
            public void onFrameChanged(AnimationPlayer player, int frame) {
                if (frame > 15 && Zombie.this.rising) {
                    Zombie.this.rising = false;
                }
            }

            @Override
            public void onRepeat(AnimationPlayer player, int loop) {}

            @Override
            public void onComplete(AnimationPlayer player) {
                Zombie.this.rising = false;
                Zombie.this.playIdle();
            }

            @Override
            public void onStart(AnimationPlayer player) {
                ZombieActor nearest = Zombie.this.findNearestTarget();
                if (nearest != null) {
                    Zombie.this.setFlippedHorizontal(nearest.getCenterX() - Zombie.this.getX() > 0.0F);
                }
            }
        });
        footAnim.playOrLoopRepeat("rise", true, 0);
        SoundPlayer.play(25);
    }

    public void setDeathListener(ZombieDeathListener listener) {
        deathListener = listener;
    }

    public void setRising(boolean rising) {
        this.rising = rising;
    }

    @Override
    public float getPosY() {
        return mY;
    }

    /**
     * Mode 3 makes the zombie walk left and attack barriers through updateBarrierAttack; any other
     * value makes it chase targets.
     */
    public void setBehaviourMode(int behaviourMode) {
        this.behaviourMode = behaviourMode;
        if (behaviourMode == 3) {
            chaseHero = false;
        } else {
            chaseHero = true;
        }
    }

    @Override
    public ZombieType getData() {
        return zombieData;
    }

    @Override
    public float getPosX() {
        return mX;
    }

    public void setLane(int lane) {}

    /**
     * The origin is captured only when no shake is running, so overlapping shakes keep the first
     * anchor; duration, amplitude and timer restart on each call.
     */
    public void shake(float shakeDuration, float amplitude) {
        if (!shaking) {
            shakeOriginX = getX();
            shakeOriginY = getY();
            shaking = true;
        }
        this.shakeDuration = shakeDuration;
        shakeAmplitude = amplitude;
        shakeTimer = 0.0F;
    }

    /**
     * Switches the move animation on every call (run for type 4, walk otherwise), but raises stats
     * only the first time: type 4 gets triple speed and the countdown, others 1.25 times speed.
     * Damage becomes 1.25 times the data value, so 40 becomes 50, and obstacle avoidance is
     * switched on.
     */
    public void enrage(int explodeCountdown) {
        int type = typeId;
        if (type == 4) {
            moveAnimName = ANIM_RUN;
        } else {
            moveAnimName = ANIM_WALK;
        }
        if (!enraged) {
            pulseTimer = 0.0F;
            pulseFlickTimer = 0.0F;
            enraged = true;
            avoidsObstacles = true;
            if (type == 4) {
                this.explodeCountdown = explodeCountdown;
                moveSpeedX *= 3.0F;
                moveSpeedY *= 3.0F;
                attackDamage = (int) (zombieData.getDamage() * 1.25F);
            } else {
                this.explodeCountdown = 0;
                moveSpeedX *= 1.25F;
                moveSpeedY *= 1.25F;
                attackDamage = (int) (zombieData.getDamage() * 1.25F);
            }
        }
    }

    /**
     * Per-frame driver, skipped entirely while dead or rising. In order it runs shake, giant
     * smoke, regeneration, the rage delay and tint, then the status timers that set impaired, then
     * buffered hits, then the AI. A frame that applies buffered hits or recycles the zombie
     * returns early and skips the AI.
     */
    @Override
    protected void onManagedUpdate(float delta) {
        super.onManagedUpdate(delta);
        if (!dead && !rising) {
            if (shaking) {
                float elapsed = shakeTimer += delta;
                float amplitude = shakeAmplitude;
                // Amplitude shrinks by amplitude·delta/duration each frame. The x offset is a
                // random fraction of it to either side, and the origin is restored when the time
                // is up.
                if (amplitude > 0.0F) {
                    shakeAmplitude = amplitude - amplitude * delta / shakeDuration;
                }
                if (elapsed > shakeDuration) {
                    shaking = false;
                    shakeTimer = 0.0F;
                    setPosition(shakeOriginX, shakeOriginY);
                } else {
                    int side = Math.random() < 0.5 ? -1 : 1;
                    setX((float) (shakeOriginX + Math.random() * shakeAmplitude * side));
                }
            }
            // Giants leave a trail of rising smoke puffs
            if (giant && (smokeTimer += delta) > smokeInterval) {
                // The next puff comes after a random 0.15 to 0.3 s.
                smokeTimer = 0.0F;
                smokeInterval = MathUtils.random(0.15F, 0.3F);
                PhysicsSprite smoke = SExplosivePool.getInstance().obtainSmoke();
                smoke.setAngularVelocity(MathUtils.random(30, 90));
                smoke.setZIndex(getZIndex() + (int) (MathUtils.random(-5, 15) * RGame.SCALE_FACTOR));
                smoke.setScale(MathUtils.random(0.5F, 0.75F));
                smoke.setAlpha(MathUtils.random(0.7F, 0.8F));
                smoke.setPosition(mX + MathUtils.random(-getWidth() * 0.4F, getWidth() * 0.4F) - smoke.getWidthScaled() * 0.5F,
                        mY - getHeight() * 0.25F - MathUtils.random(0.0F, getHeight() * 0.6F));
                // Each puff rises 50 to 70 scaled units over 1.5 s, swells and then shrinks, and
                // fades out over 1.2 to 1.4 s; the end of the fade returns it to its pool.
                smoke.registerEntityModifier(new MoveYModifier(1.5F, smoke.getY(),
                        smoke.getY() - MathUtils.random(50, 70) * RGame.SCALE_FACTOR, EaseQuadOut.getInstance()));
                float peakScale = MathUtils.random(0.8F, 1.0F);
                smoke.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(MathUtils.random(0.6F, 0.7F),
                        smoke.getScaleX(), peakScale),
                        new ScaleModifier(MathUtils.random(0.6F, 0.7F), peakScale, MathUtils.random(0.3F, 0.5F))));
                smoke.registerEntityModifier(new AlphaModifier(MathUtils.random(1.2F, 1.4F), smoke.getAlpha(), 0.0F,
                        new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
                        SExplosivePool.getInstance().freeEffect((PhysicsSprite) entity);
                    }

                    @Override
                    public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {}
                }, EaseQuadOut.getInstance()));
            }
            int regen = this.regenPerTick;
            // Regeneration ticks every 0.5 s and is capped at maxHealth: a giant with 3000 base
            // health heals 10 per tick, 20 per second.
            if (regen > 0 && (regenTimer += delta) > 0.5F) {
                regenTimer = 0.0F;
                int healed = health += regen;
                int max = maxHealth;
                if (healed > max) {
                    health = max;
                }
                healthBar.setProgress(health * 1.0F / max);
            }
            if (!enraged) {
                float delay = this.rageDelay;
                // When rageDelay runs out the zombie enrages with countdown 5; if it is burning or
                // shocked, only the flag is set.
                if (delay > 0.0F && (this.rageDelay = delay - delta) <= 0.0F) {
                    if (!(burnTimer > 0.0F) && !(shockTimer > 0.0F)) {
                        enrage(5);
                    } else {
                        enraged = true;
                    }
                }
            }
            if (enraged) {
                // The tint is a triangle wave over one second: 0 at the start, 1 at 0.5 s and back
                // to 0, so 0.25 s gives 0.5. The colour (1, tint, tint) is applied every 0.1 s
                // unless a status effect is active.
                float pulse = pulseTimer + delta;
                pulseTimer = pulse;
                float tint;
                if (pulse > 1.0F) {
                    pulseTimer = 0.0F;
                    tint = 0.0F;
                } else {
                    tint = (!(pulse < 0.5F) ? 1.0F - pulse : pulse) * 2.0F;
                }
                if ((pulseFlickTimer += delta) > 0.1F) {
                    if (freezeTimer <= 0.0F && burnTimer <= 0.0F && shockTimer <= 0.0F) {
                        setColor(1.0F, tint, tint);
                    }
                    pulseFlickTimer = 0.0F;
                }
            }
            // attackTimer counts up every frame, including while impaired.
            attackTimer += delta;
            float shock = shockTimer;
            boolean impaired;
            // When shock ends, the zombie falls back to the burn or blind pose if those still run
            // and re-enrages unless frozen; any attack is dropped.
            if (shock > 0.0F) {
                if ((shockTimer = shock - delta) <= 0.0F) {
                    if (burnTimer > 0.0F) {
                        int startFrame = MathUtils.random(0, 5);
                        this.footAnim.playFrom(ANIM_GET_BURNED1, startFrame, -1);
                        bodyAnim.playFrom(ANIM_GET_BURNED1, startFrame, -1);
                    }
                    if (!(freezeTimer > 0.0F)) {
                        if (blindTimer > 0.0F) {
                            setVelocity(0.0F, 0.0F);
                            this.footAnim.playOrLoop(ANIM_GET_BLIND, false);
                            bodyAnim.playOrLoop(ANIM_GET_BLIND, false);
                        }
                        if (enraged) {
                            enrage(5);
                        }
                    }
                    attacking = false;
                }
                impaired = true;
            } else {
                impaired = false;
            }
            float burn = burnTimer;
            if (burn > 0.0F) {
                // Burn ticks every 0.5 s: tick damage 5 over 2 s deals about 20. A death from a
                // tick is a burn death and returns at once.
                float tick = burnTickTimer += delta;
                burnTimer = burn - delta;
                if (tick >= 0.5F) {
                    burnTickTimer = 0.0F;
                    burning = false;
                    int remaining = health -= burnDamage;
                    healthBar.setProgress(remaining * 1.0F / maxHealth);
                    if (health <= 0) {
                        die(2, false, 0);
                        return;
                    }
                }
                // When the burn ends the flame sprite is freed, a burned pose shows if still
                // shocked and the blind pose if still blind, and the zombie re-enrages unless
                // frozen.
                if (burnTimer <= 0.0F) {
                    burning = false;
                    burnTickTimer = 0.0F;
                    AnimatedSprite sprite = burnEffect;
                    if (sprite != null) {
                        sprite.stopAnimation();
                        ExplosionPool.getInstance().freeRegionSprite(burnEffect);
                        burnEffect = null;
                    }
                    if (shockTimer > 0.0F) {
                        int startFrame = MathUtils.random(0, 5);
                        if (zombieData.getId() == 5) {
                            this.footAnim.playFrom(ANIM_GET_BURNED1, startFrame, -1);
                            bodyAnim.playFrom(ANIM_GET_BURNED1, startFrame, -1);
                        } else {
                            this.footAnim.playFrom(ANIM_GET_BURNED2, startFrame, -1);
                            bodyAnim.playFrom(ANIM_GET_BURNED2, startFrame, -1);
                        }
                    }
                    if (!(freezeTimer > 0.0F)) {
                        if (blindTimer > 0.0F) {
                            setVelocity(0.0F, 0.0F);
                            this.footAnim.playOrLoop(ANIM_GET_BLIND, false);
                            bodyAnim.playOrLoop(ANIM_GET_BLIND, false);
                        }
                        if (enraged) {
                            enrage(5);
                        }
                    }
                    attacking = false;
                }
                impaired = true;
            }
            float freeze = freezeTimer;
            if (freeze > 0.0F) {
                float left = freeze - delta;
                freezeTimer = left;
                // In the last 0.75 s of a freeze the zombie shakes for the remaining time with an
                // amplitude of 2 to 2.5 scaled units.
                if (left <= 0.75F && !shaking) {
                    shake(left, MathUtils.random(2.0F, 2.5F) * RGame.SCALE_FACTOR);
                }
                // Thawing clears burn, shock and blind, shatters the ice, plays sound 66 and runs
                // a get_hit2 recovery with the same follow-up rules as applyHit.
                if (freezeTimer <= 0.0F) {
                    burnTimer = 0.0F;
                    shockTimer = 0.0F;
                    blindTimer = 0.0F;
                    float halfHeight = getHeight() / 2.0F;
                    EffectManager.spawnIceBreak(getX(), getY() - halfHeight, halfHeight, mZIndex, !flippedHorizontal ? 1 : -1);
                    SoundPlayer.play(66);
                    bodyAnim.playOrLoopWithListener(ANIM_GET_HIT2, true, 0, new AnimationListener() {
                        @Override
                        public void onFrameChanged(AnimationPlayer player, int frame) {}

                        @Override
                        public void onRepeat(AnimationPlayer player, int loop) {}

                        @Override
                        public void onComplete(AnimationPlayer player) {
                            if (Zombie.this.typeId == 5) {
                                if (!Zombie.this.attacking) {
                                    if (Zombie.this.target != null) {
                                        Zombie zombie = Zombie.this;
                                        zombie.moveToward(zombie.target);
                                    } else {
                                        Zombie.this.bodyAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                                        Zombie.this.footAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                                    }
                                } else if (Zombie.this.attackTimer > Zombie.this.getAttackInterval()) {
                                    Zombie.this.attack();
                                } else {
                                    Zombie.this.bodyAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                                    Zombie.this.footAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                                }
                            } else if (Zombie.this.footAnim.getName().equals(Zombie.this.moveAnimName)) {
                                Zombie.this.bodyAnim.playFrom(Zombie.this.footAnim.getName(), Zombie.this.footAnim.getFrameIndex(),
                                        Zombie.this.footAnim.getRepeatCount());
                            } else if (!Zombie.this.attacking) {
                                if (Zombie.this.target != null) {
                                    Zombie zombie = Zombie.this;
                                    zombie.moveToward(zombie.target);
                                } else {
                                    Zombie.this.bodyAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                                    Zombie.this.footAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                                }
                            } else if (Zombie.this.attackTimer > Zombie.this.getAttackInterval()) {
                                Zombie.this.attack();
                            } else {
                                Zombie.this.bodyAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                                Zombie.this.footAnim.playOrLoopRepeat(ANIM_IDLE, true, -1);
                            }
                        }

                        @Override
                        public void onStart(AnimationPlayer player) {}
                    });
                    this.footAnim.playOrLoopRepeat(ANIM_GET_HIT2, true, 0);
                    if (enraged) {
                        enrage(5);
                    }
                    attacking = false;
                }
                impaired = true;
            }
            float blind = blindTimer;
            if (blind > 0.0F) {
                // Blindness keeps the zombie impaired until it expires.
                if ((blindTimer = blind - delta) <= 0.0F) {
                    attacking = false;
                    impaired = false;
                } else {
                    impaired = true;
                }
            }
            // Buffered hits are applied here, at most once per frame, and the buffer is then
            // cleared.
            int queuedDamage = pendingDamage;
            if (queuedDamage > 0) {
                applyHit(queuedDamage, pendingForce, pendingDeathType, pendingDirection, pendingPushChance, pendingHitY);
                pendingDamage = 0;
                pendingForce = 0.0F;
                pendingPushChance = 0;
                pendingDirection = 0;
                pendingDeathType = 0;
                pendingHitY = 0.0F;
                return;
            }
            String current = bodyAnim.getName();
            // No AI runs while a hit animation plays on the body.
            if (!current.equals("get_hit1") && !current.equals("get_hit2")) {
                BaseMissionHandler mission = MissionManager.getInstance().getCurrent();
                if (chaseHero) {
                    // Zombies without a target for over a second while off screen are recycled
                    if ((this.target == null || impaired) && offScreen && !mission.isSpawnDone() && (respawnTimer += delta) > 1.0F && freezeTimer <= 0.0F && burnTimer <= 0.0F
                            && shockTimer <= 0.0F) {
                        // The timer only runs while the mission is still spawning and no freeze,
                        // burn or shock is active. All status state is cleared before the zombie
                        // is moved or recycled.
                        freezeTimer = 0.0F;
                        blindTimer = 0.0F;
                        burning = false;
                        burnTimer = 0.0F;
                        shockTimer = 0.0F;
                        AnimatedSprite sprite = burnEffect;
                        if (sprite != null) {
                            sprite.stopAnimation();
                            ExplosionPool.getInstance().freeRegionSprite(burnEffect);
                            burnEffect = null;
                        }
                        // Giants are not recycled: they reappear 80 scaled units past the right
                        // camera edge, at the middle of the vertical band ±50 scaled.
                        if (giant) {
                            setPosition(RGame.getContext().getCamera().getCenterX() + RGame.CAMERA_HALF_WIDTH
                                    + RGame.SCALE_FACTOR * 80.0F,
                                    (BaseZombieActor.sizeMedium + BaseZombieActor.sizeLarge) / 2.0F + MathUtils.random(-50, 50) * RGame.SCALE_FACTOR);
                        } else {
                            // Other types return to the pool, and a fresh random zombie of the
                            // same type and level is spawned, enraged with countdown 7 in enraged
                            // missions.
                            ZombiePool.getInstance().recycle(this);
                            Zombie spawned = ZombiePool.getInstance()
                                    .spawnZombieRandom(zombieData.getId(), zombieData.getLevel(), MissionManager.getInstance().getCurrent().getID(), !impaired);
                            if (spawned != null && MissionManager.getInstance().getCurrent().isEnraged()) {
                                spawned.enrage(7);
                            }
                        }
                        respawnTimer = 0.0F;
                        return;
                    }
                    // An impaired zombie runs no AI this frame.
                    if (!impaired) {
                        updateChase(delta);
                    }
                } else if (!impaired) {
                    updateBarrierAttack();
                }
            }
        }
    }

    /**
     * Resets a pooled zombie for a new life from the type data. Health varies by ±5%, truncated,
     * and also becomes maxHealth: base 200 gives 190 to 210. The X speed cap is the data value
     * minus up to 10%, and Y is X divided by 1.8 to 2.0: 100 gives X 90 to 100 and Y 45 to 55.6.
     * Types 6 to 8 are giants that regenerate health/300 per 0.5 s and avoid obstacles, as do
     * types 1 and 5.
     */
    @Override
    public void init(ZombieType data) {
        speedMultX = 1.0F;
        speedMultY = 1.0F;
        zombieData = data;
        typeId = data.getId();
        dead = false;
        attacking = false;
        attackDamage = zombieData.getDamage();
        int baseHealth = data.getHealth();
        maxHealth = baseHealth;
        int variance = baseHealth / 20;
        health = maxHealth = baseHealth + MathUtils.random(-variance, variance);
        attackRangeX = zombieData.getAttackRange();
        attackRangeY = zombieData.getSightRange();
        attackInterval = data.getAttackInterval();
        attackTimer = 0.0F;
        moveSpeedY = (moveSpeedX = data.getCooldown() - MathUtils.random(0.0F, data.getCooldown() * 0.1F)) / MathUtils.random(1.8F, 2.0F);
        burnTimer = 0.0F;
        blindTimer = 0.0F;
        burning = false;
        shockTimer = 0.0F;
        burnTickTimer = 0.0F;
        freezeTimer = 0.0F;
        AnimationPlayer bodyAnim = this.bodyAnim;
        bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration());
        healthBar.setProgress(1.0F);
        target = null;
        targetBarrier = null;
        if (data.getId() != 0 && data.getId() != 3 && data.getId() != 2) {
            setScale(1.0F);
        } else {
            setScale(0.95F);
        }
        setVelocity(0.0F, 0.0F);
        rising = false;
        // The hit box half extents come from the type data and replace the constructor defaults.
        halfWidth = zombieData.getPrice();
        halfDepth = zombieData.getReward();
        healthBar.setVisible(false);
        deathDustSpawned = false;
        respawnTimer = 0.0F;
        chaseHero = true;
        knockbackActive = false;
        pendingDamage = 0;
        pendingForce = 0.0F;
        pendingPushChance = 0;
        pendingDirection = 0;
        pendingDeathType = 0;
        int type = typeId;
        if (type != 6 && type != 7 && type != 8) {
            giant = false;
            regenPerTick = 0;
            avoidsObstacles = false;
            if (type == 5 || type == 1) {
                avoidsObstacles = true;
            }
        } else {
            giant = true;
            regenPerTick = zombieData.getHealth() / 300;
            avoidsObstacles = true;
        }
        explodeCountdown = 0;
        if (giant) {
            // Seconds until self-enrage: giants 30 to 40 in whole numbers, type 2 15 to 17.5,
            // others 12.5 to 15.
            rageDelay = MathUtils.random(30, 40);
        } else if (typeId == 2) {
            rageDelay = MathUtils.random(15.0F, 17.5F);
        } else {
            rageDelay = MathUtils.random(12.5F, 15.0F);
        }
        turnState = 0;
        turnCooldown = 0.0F;
        // Clearing modifiers drops any knockback tween or delayed recycle left over from a
        // previous life.
        clearEntityModifiers();
        enraged = false;
        moveAnimName = ANIM_WALK;
        IEntityModifier modifier = this.activeModifier;
        if (modifier != null) {
            unregisterEntityModifier(modifier);
            this.activeModifier = null;
        }
        // Type 3 starts with the ranged animation; canAttack then switches it by distance.
        if (zombieData.getId() == 3) {
            attackAnimName = ANIM_ATTACK2;
        } else {
            attackAnimName = ANIM_ATTACK;
        }
        shaking = false;
        shakeDuration = 0.0F;
        shakeAmplitude = 0.0F;
        AnimatedSprite sprite = burnEffect;
        if (sprite != null) {
            sprite.stopAnimation();
            ExplosionPool.getInstance().freeRegionSprite(burnEffect);
            burnEffect = null;
        }
        offScreen = false;
    }

    /**
     * Stores the size truncated to int, with a floor of 10 scaled units: at scale 1.5, a size of
     * 12 becomes 15.
     */
    @Override
    public void setHitSize(double size) {
        float value = hitSize = (int) size;
        float scale = RGame.SCALE_FACTOR;
        if (value < scale * 10.0F) {
            hitSize = (int) (scale * 10.0F);
        }
    }

    public boolean isDead() {
        return dead;
    }

    /**
     * Clamps y into the band from sizeMedium to sizeLarge, moves the health bar and flame sprite
     * with the zombie, and sets the z-index to y so z order follows y.
     */
    @Override
    public void setPosition(float x, float y) {
        float limit = BaseZombieActor.sizeMedium;
        if (!(y < limit)) {
            limit = BaseZombieActor.sizeLarge;
            if (y > limit) {
                y = limit;
            }
        } else {
            y = limit;
        }
        super.setPosition(x, y);
        ShadowedProgressBar bar = healthBar;
        // The bar sits 10 scaled units off centre toward the facing side and its height above the
        // feet.
        bar.setPosition(mX - bar.getWidth() / 2.0F - (flippedHorizontal ? 1 : -1) * 10 * RGame.SCALE_FACTOR, mY - getHeight());
        AnimatedSprite effect = burnEffect;
        if (effect != null) {
            effect.setPosition(mX - effect.getWidth() / 2.0F, mY - burnEffect.getHeight());
        }
        setZIndex((int) mY);
    }

    /**
     * Hiding also hides the bar; showing the zombie leaves the bar hidden.
     */
    @Override
    public void setVisible(boolean visible) {
        if (!visible) {
            healthBar.setVisible(false);
        }
        super.setVisible(visible);
    }

    /**
     * Keeps the bar and flame sprite aligned with the new x; y and z-index stay unchanged.
     */
    @Override
    public void setX(float x) {
        super.setX(x);
        ShadowedProgressBar bar = healthBar;
        bar.setX(x - bar.getWidth() / 2.0F - (flippedHorizontal ? 1 : -1) * 10 * RGame.SCALE_FACTOR);
        AnimatedSprite effect = burnEffect;
        if (effect != null) {
            effect.setX(mX - effect.getWidth() / 2.0F);
        }
    }

    /**
     * Moves the bar and flame sprite, keeps the flame one z step below the zombie, and resets the
     * z-index to y.
     */
    @Override
    public void setY(float y) {
        super.setY(y);
        healthBar.setY(mY - getHeight());
        Entity entity = burnEffect;
        if (entity != null) {
            entity.setZIndex(mZIndex - 1);
            AnimatedSprite effect = burnEffect;
            effect.setY(mY - effect.getHeight());
        }
        setZIndex((int) mY);
    }

    /**
     * The bar always shares the zombie's z-index.
     */
    @Override
    public void setZIndex(int zIndex) {
        healthBar.setZIndex(zIndex);
        super.setZIndex(zIndex);
    }

    /**
     * Back on screen, giants roll the normal speed caps again, undoing the onLeaveView boost.
     */
    @Override
    public void show() {
        offScreen = false;
        if (giant) {
            moveSpeedY = (moveSpeedX = zombieData.getCooldown() - MathUtils.random(0.0F, zombieData.getCooldown() * 0.1F)) / MathUtils.random(1.8F, 2.0F);
        }
    }

    /**
     * Starts one attack on target, turning toward it first. Type 4 explodes instead. Type 3 set to
     * attack2 throws one spit; every other case plays the melee sequence. An attack that is
     * already playing is not restarted.
     */
    @Override
    public void attack() {
        ZombieActor current = this.target;
        if (current != null) {
            setFlippedHorizontal(current.getCenterX() - getX() > 0.0F);
        }
        int type = typeId;
        if (type == 4) {
            ZombiePool.getInstance().updateOverlay();
            die(3, true, 0);
            return;
        }
        if (type == 3 && attackAnimName.equals(ANIM_ATTACK2)) {
            if (!this.bodyAnim.getName().equals(attackAnimName)) {
                AnimationPlayer bodyAnim = this.bodyAnim;
                bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration());
                AnimationPlayer footAnim = this.footAnim;
                footAnim.setFrameDuration(footAnim.getDataFrameDuration());
                this.footAnim.playRepeat(attackAnimName, 0);
                this.bodyAnim.playWithListener(attackAnimName, 0, new AnimationListener() {
                    boolean fired = false;

                    @Override
                    public void onFrameChanged(AnimationPlayer player, int frame) {
                        // Release the spit at the throwing frame
                        if (frame >= 7 && !fired) {
                            fired = true;
                            KnifeSprite spit = KnifePool.getInstance().obtainKnife();
                            spit.setZIndex(Zombie.this.mZIndex - 5);
                            // The spit starts 25 scaled units right when facing right, otherwise
                            // 95 left, and 100 above the feet. It aims at the target's x on the
                            // zombie's own row, with y limits of attackRangeY on either side.
                            spit.throwAt(Zombie.this.attackDamage, Zombie.this.mX + (Zombie.this.flippedHorizontal ? 25 : -95) * RGame.SCALE_FACTOR,
                                    Zombie.this.mY - RGame.SCALE_FACTOR * 100.0F, Zombie.this.target.getCenterX() - spit.getWidth() * 0.5F,
                                    Zombie.this.mY - spit.getHeight(), Zombie.this.mY - Zombie.this.getAttackRangeY(),
                                    Zombie.this.mY + Zombie.this.getAttackRangeY(), Zombie.this.flippedHorizontal);
                        }
                    }

                    @Override
                    public void onRepeat(AnimationPlayer player, int loop) {}

                    @Override
                    public void onComplete(AnimationPlayer player) {
                        Zombie.this.stand();
                    }

                    @Override
                    public void onStart(AnimationPlayer player) {
                        fired = false;
                    }
                });
                // The cooldown restarts when the throw animation starts.
                attackTimer = 0.0F;
            }
            return;
        }
        if (!this.bodyAnim.getName().equals(ANIM_ATTACK)) {
            AnimationPlayer bodyAnim = this.bodyAnim;
            bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration());
            AnimationPlayer footAnim = this.footAnim;
            footAnim.setFrameDuration(footAnim.getDataFrameDuration());
            this.footAnim.playThenReturnRepeat(ANIM_ATTACK, ANIM_ATTACK_START, 0, -1);
            this.bodyAnim.playThenRestoreAt(ANIM_ATTACK, ANIM_ATTACK_START, 0, -1, new AnimationListener() {
                @Override
                public void onFrameChanged(AnimationPlayer player, int frame) {
                    // Damage lands on frames 3 to 5 only after the interval has passed, and only
                    // if isInStrikeRange accepts the target. attackTimer resets either way, so a
                    // miss still spends the swing.
                    if (frame >= 3 && frame <= 5 && Zombie.this.attackTimer > Zombie.this.getAttackInterval()) {
                        Zombie zombie = Zombie.this;
                        if (zombie.isInStrikeRange(zombie.target)) {
                            int side = Zombie.this.target.getCenterX() - Zombie.this.getX() > 0.0F ? 1 : -1;
                            Zombie.this.target.findTarget(Zombie.this.attackDamage, 1, 0.0F, side);
                        }
                        Zombie.this.attackTimer = 0.0F;
                        int random = MathUtils.random(0, 6);
                        if (random == 0) {
                            SoundPlayer.play(19);
                        } else if (random == 1) {
                            SoundPlayer.play(60);
                        } else if (random == 2) {
                            SoundPlayer.play(61);
                        } else if (random == 3 && Zombie.this.zombieData.getId() == 5) {
                            SoundPlayer.play(13);
                        }
                    }
                }

                @Override
                public void onRepeat(AnimationPlayer player, int loop) {
                    // At each loop the attack stops when canAttack fails. Calling canAttack can
                    // also switch a type 3 zombie to attack2, which makes it stand.
                    Zombie zombie = Zombie.this;
                    if (!zombie.canAttack(zombie.target)) {
                        Zombie.this.attacking = false;
                    } else if (Zombie.this.attackAnimName.endsWith(ANIM_ATTACK2)) {
                        Zombie.this.stand();
                    }
                }

                @Override
                public void onComplete(AnimationPlayer player) {}

                @Override
                public void onStart(AnimationPlayer player) {}
            });
            this.footAnim.setName(ANIM_ATTACK);
            this.bodyAnim.setName(ANIM_ATTACK);
        }
    }

    @Override
    public int getHitSize() {
        return hitSize;
    }

    /**
     * Tests the segment against a vertical line through the zombie's x, from y − reach to y +
     * reach. reach is 1.25·halfDepth plus the scaled padding, divided by 1.5 for type 5: halfDepth
     * 15 with padding 10 at scale 1 gives 28.75, or about 19.2 for type 5. Dead or rising zombies
     * never intersect.
     */
    public boolean intersectsSegment(float x1, float y1, float x2, float y2, float padding) {
        if (!isRising() && !isDead()) {
            float scaledPadding = padding * RGame.SCALE_FACTOR;
            float reach = halfDepth * 1.25F + scaledPadding;
            if (zombieData.getId() == 5) {
                reach /= 1.5F;
            }
            return Barrier.segmentsIntersect(x1, y1, x2, y2, getX(), getY() - reach, getX(), getY() + reach);
        }
        return false;
    }

    /**
     * Called from die only for rewarded deaths, before any coin is scheduled.
     */
    public interface ZombieDeathListener {
        void onZombieDeath(Zombie zombie);
    }
}
