/*
 * A destructible lane obstacle sprite that takes hits, shows damage, drops rewards when destroyed
 * and can be repaired by a nearby hero. Damage enters through takeDamage or applyDamage, which
 * update health, call refreshState to sync the health bar and the PIECE_9 texture, and on
 * destruction run per-type explosion or loot logic before onDestroyed spawns debris and recycles
 * the sprite into ObstaclePool. Each frame onManagedUpdate counts down the damage cooldown and,
 * while repair is on, heals in timed steps. Static tables plus levelBonus turn a table index and
 * the world progress index into price, health, repair and upgrade values. A reused sprite needs
 * setType followed by setMaxHealth, because setType leaves health untouched.
 */
package com.zensarel.game.zombieage2.sprite;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.gui.ShadowedProgressBar;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.pool.ExplosionPool;
import com.zensarel.game.zombieage2.pool.HandSpritePool;
import com.zensarel.game.zombieage2.pool.ItemPool;
import com.zensarel.game.zombieage2.pool.NotificationInGamePool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.PiecePool;
import com.zensarel.game.zombieage2.pool.SHammerPool;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

import achievement.Achievement;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * Mỗi chiếc này là 1 cái ô chướng ngại vật, có thể được đặt ở các làn đường
 * khác nhau -> Sẽ giảm máu khi bị phá
 */
public class Barrier extends RegionSwapSprite implements Hero.Target {
    /**
     * Type codes stored in type and compared in applyDamage, onDestroyed, setType and
     * refreshState; spawnDebris also uses some of them as the digit prefix of debris image names.
     */
    public static final int PIECE_0 = 0;
    public static final int PIECE_1 = 1;
    public static final int PIECE_2 = 2;
    public static final int PIECE_3 = 3;
    public static final int PIECE_4 = 4;
    public static final int PIECE_5 = 5;
    public static final int PIECE_6 = 6;
    public static final int PIECE_7 = 7;
    public static final int PIECE_8 = 8;
    public static final int PIECE_9 = 9;
    public static final int PIECE_10 = 10;
    public static final int PIECE_11 = 11;
    public static final int PIECE_12 = 12;

    /**
     * Shared by every barrier: each setType sets it, and the first repair in range clears it after
     * queuing the tip, so the tip is shown once until some barrier's type is set again.
     */
    public static boolean needTip;
    public static final int PIECE_COUNT = 5;
    public static final float HALF_FACTOR = .5f;
    /**
     * KIND_A to KIND_C hold the same values as PIECE_0 to PIECE_2, so in onDestroyed they stand
     * for types 0 to 2.
     */
    public static final int KIND_A = 0;
    public static final int KIND_B = 1;
    /**
     * Tolerance for treating the determinant and numerators in segmentsIntersect as zero.
     */
    public static final float EPSILON = 0.001f;
    public static final int KIND_C = 2;

	/**
	 * repairRate is the health added per repair tick (0 when repair is off); slot orders barriers
	 * within a group, used when a PIECE_9 is destroyed.
	 */
	private int repairRate, slot;
    /**
     * Seconds left during which applyDamage ignores hits; repair sets it and onManagedUpdate
     * counts it down.
     */
    private float cooldown;
    private int health;
    private RocketSprite.RocketListener callback;
    /**
     * Damage stage for PIECE_11 coin drops; setType resets it to 1.
     */
    private int stage;
    /**
     * Null until initLanePositions runs.
     */
    public static int[] lanePositions;

    /**
     * Six lane y values 44 units apart, scaled and truncated; with SCALE_FACTOR 1.5 they start
     * 330, 396, 462.
     */
    public static void initLanePositions() {
    	float m = RGame.SCALE_FACTOR;
        lanePositions = new int[] { (int) (220 * m), (int) (264 * m), (int) (308 * m),
                (int) (352 * m), (int) (396 * m), (int) (440 * m)};
    }

    public static final int TIER_BASE = 40;
    public static final int TIER_MID = 60;
    public static final int TIER_HIGH = 150;
    public static final int TIER_MAX = 250;
    public static final int TIER_TOP = 300;

    /**
     * Twenty entries; every getter clamps its index to 1..length-1 and reads entry index-1, with
     * entry 1 also used as the levelBonus base.
     */
    public static final int[] maxHealthTable = { 80, 100, 120,
            150, 190, 240, 300, 370, 460,
            570, 700, 850, 1020, 1210, 1430, 1680, 1960, 2270, 2610, 2980, };

    public static final int[] repairCostTable = { 32, 40, 48,
            60, 76, 96, 120, 148, 180,
            216, 256, 300, 352, 412, 480, 556, 640, 732, 832, 940, };

    public static final int[] priceTable = { 48, 60, 72,
            90, 114, 144, 180, 222, 270,
            324, 384, 450, 528, 618, 720, 834, 960, 1098, 1248, 1410, };

    /**
     * Parametric segment intersection test; collinear segments count as a hit,
     * parallel ones as a miss.
     */
    public static boolean segmentsIntersect(float x0, float y0, float x1, float y1,
            float x2, float y2, float x3, float y3) {

        float dy2 = y3 - y2;
        float dx1 = x1 - x0;
        float dx2 = x3 - x2;
        float dy1 = y1 - y0;
        float denominator = dy2 * dx1 - dx2 * dy1;
        float offsetY = y0 - y2;
        float offsetX = x0 - x2;
        float numeratorA = dx2 * offsetY - dy2 * offsetX;
        float numeratorB = dx1 * offsetY - dy1 * offsetX;

        // they lie on the same line
        if (Math.abs(denominator) < EPSILON && Math.abs(numeratorA) < EPSILON
                && Math.abs(numeratorB) < EPSILON) {
            return true;
        }

        // parallel
        if (Math.abs(denominator) < EPSILON) {
            return false;
        }

        // ua and ub are the fractions along each segment where the lines cross. For (0,0)-(2,2)
        // against (0,2)-(2,0): denominator -8, both numerators -4, so ua = ub = 0.5 and the test
        // hits. Endpoints count, since 0 and 1 are accepted.
        float ua = numeratorA / denominator;
        float ub = numeratorB / denominator;
        return !(ua < 0) && !(ua > 1) && !(ub < 0) && !(ub > 1);
    }

    /**
     * Pairs an explosion value that grows with world progress with a fixed bonus; both are handed
     * to the rocket listener when an exploding barrier dies.
     */
    public static class BarrierStats {
        private int baseValue;
        private int bonus;

        public BarrierStats(int baseValue, int bonus) {
            this.baseValue = baseValue;
            this.bonus = bonus;
        }

        /**
         * Adds one seventh of the base per overall index, multiplying before dividing: base 70 at
         * index 14 gives 70 + 980/7 = 210.
         */
        public int scaledValue() {
            int level = WorldProgress.getInstance().getOverallIndex();
            return baseValue + level * baseValue / 7;
        }

        public int getBonus() {
            return bonus;
        }
    }

	/**
	 * localBounds holds x offset, y offset, half width, half height and flip offset; the anchor is
	 * the offset point in world space.
	 */
	public float getAnchorY() {
		return localBounds[1] + mY;
	}

    /**
     * Reads priceTable at the clamped index minus one and adds levelBonus with base priceTable[1]
     * = 60. At overall index 0 the region index is 1, so levelBonus is 120/40 = 3 and index 1
     * costs 48 + 3 = 51.
     */
    public int getPriceForLevel(int weaponIndex) {
    	int regionIndex = WorldProgress.getInstance().getOverallIndex() + 1;

        if (weaponIndex < 1) {
            weaponIndex = 1;
        } else if (weaponIndex >= priceTable.length) {
            weaponIndex = priceTable.length - 1;
        }

        return priceTable[weaponIndex - 1] + levelBonus(regionIndex, priceTable[1]);
    }

	public float getAnchorX() {
		return localBounds[0] + mX + flipOffset;
	}

    /**
     * Three times the table value plus bonus: index 1 at overall index 0 gives 3 * (80 + 200/40) =
     * 3 * 85 = 255.
     */
    public int getHealthForLevel(int currentIndex) {
    	int missionIndex = WorldProgress.getInstance().getOverallIndex() + 1;

        if (currentIndex < 1) {
            currentIndex = 1;
        } else if (currentIndex >= maxHealthTable.length) {
            currentIndex = maxHealthTable.length - 1;
        }

        return 3 * (maxHealthTable[currentIndex - 1] + levelBonus(missionIndex, maxHealthTable[1]));
    }

    // piecewise bonus whose slope grows every 7 levels
    private int levelBonus(int levelIndex, int base) {
        int sum = 0;
        if (levelIndex <= 7) {
            sum = (2 * base * levelIndex) / 40;
        } else if (levelIndex <= 14) {
        	sum = 2 * 7 * base / 40 + 3 * (levelIndex - 7) * base / 40;
        } else if (levelIndex <= 21) {
            sum = 7 * base * 5 / 40 + 5 * (levelIndex - 14) * base / 40;
        } else if (levelIndex <= 28) {
        	sum = 7 * base * 10 / 40 + 8 * (levelIndex - 21) * base / 40;
        } else if (levelIndex <= 35) {
            sum = 7 * base * 18 / 40 + 13 * (levelIndex - 28) * base / 40;
        } else if (levelIndex <= 42) {
            sum = 7 * base * 31 / 40 + 20 * (levelIndex - 35) * base / 40;
        } else {
            sum = 7 * base * 51 / 40 + 30 * (levelIndex - 42) * base / 40;
        }

        return sum;
    }

    /**
     * Same lookup without a multiplier: index 2 at overall index 0 gives 40 + 80/40 = 42.
     */
    public int getRepairCostForLevel(int currentIndex) {
    	int missionIndex = WorldProgress.getInstance().getOverallIndex() + 1;

        if (currentIndex < 1) {
            currentIndex = 1;
        } else if (currentIndex >= repairCostTable.length) {
            currentIndex = repairCostTable.length - 1;
        }

        return repairCostTable[currentIndex - 1]
                + levelBonus(missionIndex, repairCostTable[1]);
    }
    /**
     * Same health table and bonus as getHealthForLevel but scaled by 4: index 1 at overall index 0
     * gives 4 * 85 = 340.
     */
    public int getUpgradeCost(int currentIndex) {

    	int regionIndex = WorldProgress.getInstance().getOverallIndex() + 1;

        if (currentIndex < 1) {
            currentIndex = 1;
        } else if (currentIndex >= maxHealthTable.length) {
            currentIndex = maxHealthTable.length - 1;
        }

        return 4 * (maxHealthTable[currentIndex - 1] + levelBonus(regionIndex, maxHealthTable[1]));
    }

	private int type, lane, group;
	private SwingSprite repairIcon;
    /**
     * Seconds between repair ticks in onManagedUpdate.
     */
    private float repairInterval = 0.5f;
    public int getLane() {
		return lane;
    }
    private float flipOffset = 0;
	private boolean repairing;
	public int getGroup() {
		return group;
	}

    public int getSlot() {
        return slot;
    }
	private Hero target;
	/**
	 * Defaults to the bottom centre with zero half height and zero flip offset; setLocalBounds
	 * replaces it, and a flipped barrier reads index 4.
	 */
	private float[] localBounds = {
            getWidth() * HALF_FACTOR, getHeight(),
            getWidth() * HALF_FACTOR, 0f, 0f };
    private boolean attackable, dropsLoot;
    private boolean destroyed;
    private boolean active;
    private ShadowedProgressBar healthBar;
    private int maxHealth;
    /**
     * Shared output array for computeBounds and computeHitBounds; each call overwrites it, so
     * callers must read it before the next call.
     */
    private float[] boundsCache = new float[4];
    private int points;
    private float repairTimer;
	/**
	 * Which of the three PIECE_9 textures is showing (0 healthy, 1 worn, 2 badly damaged), so
	 * refreshState swaps regions only when the band changes.
	 */
	private int barrierState;
    private BarrierStats config;

    /**
     * The health bar starts hidden at the sprite origin; health stays zero until setMaxHealth.
     */
    public Barrier(ITextureRegion textureRegion, final IEntity target) {
        super(0, 0, textureRegion, RGame.vbo);
        healthBar = new ShadowedProgressBar(0, 0,
                TextureUtils.getRegion("ai_life_frame.png"), TextureUtils.getRegion("ai_life_red.png"), RGame.vbo);
        this.attachChild(healthBar);
        healthBar.setVisible(false);
    }

    /**
     * Returns anchor x and y followed by half width and half height.
     */
    public float[] computeBounds() {
        boundsCache[0] = localBounds[0] + mX + flipOffset;
        boundsCache[1] = localBounds[1] + mY;
        boundsCache[2] = localBounds[2];
        boundsCache[3] = localBounds[3];

        return boundsCache;
    }

    /**
     * Tests the shot against a vertical segment through the anchor, extended above and below by at
     * least 20 scaled units (or the half height) plus the bullet thickness. With scale 1, half
     * height 10 and thickness 5 it spans anchorY ± 25.
     */
    public boolean intersectsLine(float x0, float y0, float x1, float y1,
            float bulletThickness) {
        final float anchorX = getAnchorX();
        final float yThick = Math.max(20f * RGame.SCALE_FACTOR, localBounds[3]);
        final float anchorY = getAnchorY();
        final float thickness = yThick + bulletThickness;
        return segmentsIntersect(x0, y0, x1, y1, anchorX, anchorY - thickness, anchorX, getAnchorY()
                + thickness);
    }

    /**
     * Returns left, right, top and bottom of the box around the anchor.
     */
    public float[] computeHitBounds() {
        boundsCache[0] = localBounds[0] + mX - localBounds[2] + flipOffset;
        boundsCache[1] = localBounds[0] + mX + localBounds[2] + flipOffset;
        boundsCache[2] = localBounds[1] + mY - localBounds[3];
        boundsCache[3] = localBounds[1] + mY + localBounds[3];

        return boundsCache;
    }

    public boolean isAttackable() {
        return attackable;
    }

    public int takeDamage(int damage, int dir) {
        return applyDamage(damage, dir, false);
    }

    /**
     * Returns 0 without effect while the cooldown runs, and -1 once health reaches zero or below,
     * after the per-type effects and onDestroyed.
     */
    public int applyDamage(int damage, int dir, boolean silent) {
        if (cooldown > 0) {
            return 0;
        }
        int remainingDamage = 0;
        int previousHealth = health;
        remainingDamage = (damage - previousHealth);
        if (remainingDamage < 0) {
            remainingDamage = 0;
        }

        health -= damage;

        // Runs before the destruction check so the bar and texture show the new health either way.
        refreshState(true);

        if (health <= 0) {
            // At tutorial step 3 the hand hint fades out and the step advances to 4 only when the
            // fade finishes.
            if (! GameData.getInstance().isTutorialCompleted()
                    && GameData.getInstance().getTutorialStep() == 3) {
                HandSpritePool.getInstance().fadeOutByName("t_20.png", 1,
                        new ResultCallback2() {
                            @Override
                            public void onResult(Object object) {
                                GameData.getInstance().setTutorialStep(4);
                            }
                        });
            }

            Achievement ach = MissionManager.getInstance().getCurrent().getBoxById(7);
            if (ach != null) {
                ach.addProgress(1);
            }

            // Set before the effects and recycling so other code polling isDestroyed sees it
            // immediately.
            destroyed = true;
            // destroy barrier
            if (type == PIECE_10) {
                // explode and remove
                if (callback != null && config != null) {
                    ExplosionPool.getInstance().obtainExp(true, 1 + .5f, mX + localBounds[0],
                            mY + localBounds[1], mZIndex + 1);
                    callback.onExplode(config.scaledValue(), getAnchorX(), getAnchorY(),
                            config.getBonus(), 0, 0, true);
                    callback.onFlyEnd();
                }
            } else if (type == PIECE_11) {
                if (callback != null && config != null) {
                    ExplosionPool.getInstance().obtainExp(true, 1 + .25f, mX + localBounds[0],
                            mY + localBounds[1], mZIndex + 1);
                    callback.onExplode(config.scaledValue(), getAnchorX(), getAnchorY(),
                            config.getBonus(), 0, 0, true);
                }

                int totalRandom = MathUtils.random(1, 2);
                for (int i = 0; i < totalRandom; ++i) {
                    ItemPool.getInstance().obtainTiledCoinAligned(2, 1, mX + localBounds[0], mY + localBounds[1]);
                }
            } else if (type == PIECE_9 && !dropsLoot) {
                if (!silent) {
                    ExplosionPool.getInstance().obtainSmokePuff(0, mX + localBounds[0],
                    		mY + localBounds[1], mZIndex, dir <= 0);
                }
                SoundPlayer.play(45);
            } else {

                if (dropsLoot) {
                    // Roll in 0..99 inclusive.
                    int randomLoot = MathUtils.random(0, 99);

                    // During the tutorial the roll is fixed at 50, which always lands in the coin
                    // branch.
                    if (! GameData.getInstance().isTutorialCompleted()) {
                        randomLoot = 50;
                    }
                    // Rolls 80..99, that is 20%, drop nothing. The ammo badge is 25 (Ammo Pack) with
                    // chance 2/3 and 50 (Ammo Box) otherwise.
                    if (randomLoot < 35) {// 35% ammo
                        ItemPool.getInstance().obtainCoin(
                                1,
                                1 <= MathUtils.random(0, 2) ? 25 : 50,
                                mX + localBounds[0],
                                mY + localBounds[1]);
                    } else if (randomLoot < 75) { // 40% coins
                        // The coin drop is the mission's token reward / 21, varied by up to ±20%.
                        // For example, a reward of 210 gives 10, so the drop is 8..12.
                        int maxAmmoDrop = WorldProgress.getInstance().getCurrentMission()
                                .getTokenReward() / 21;
                        // Small rewards get no variation: a reward of 84 gives 4, and 4/5 is 0, so
                        // the drop stays 4.
                        maxAmmoDrop += MathUtils.random(-maxAmmoDrop / 5, maxAmmoDrop / 5);

                        ItemPool.getInstance().obtainCoin(2, maxAmmoDrop,
                                mX + localBounds[0], mY + localBounds[1]);
                    } else if (randomLoot < 78) { // 3% item

                        ItemPool.getInstance().obtainCoin(0,
                                GameData.getInstance().getItemBag().rollCrateItem(),
                                mX + localBounds[0], mY + localBounds[1]);

                    } else if (randomLoot < 80) { // 2% gun
                        // When no gun is available to drop, this branch falls back to the same
                        // coin drop.
                        if (GameData.getInstance().getBoosts().tryUpgradeGun() != null) {
                            ItemPool.getInstance().obtainCoin(3,
                                    GameData.getInstance().getBoosts().tryUpgradeGun(),
                                    mX + localBounds[0],
                                    mY + localBounds[1]);
                        } else {
                            int maxAmmoDrop = WorldProgress.getInstance().getCurrentMission()
                                    .getTokenReward() / 21;
                            maxAmmoDrop += MathUtils.random(-maxAmmoDrop / 5, maxAmmoDrop / 5);
                            ItemPool.getInstance().obtainCoin(2,
                                    maxAmmoDrop,
                                    mX + localBounds[0], mY + localBounds[1]);
                        }
                    }

                }

                // Whether or not loot dropped, a barrier with both listener and config explodes;
                // otherwise it gets the smoke puff and sound.
                if (callback != null && config != null) {
                    ExplosionPool.getInstance().obtainExp(true, 1 + .25f, mX + localBounds[0],
                            mY + localBounds[1], mZIndex + 1);
                    callback.onExplode(config.scaledValue(), getAnchorX(), getAnchorY(),
                            config.getBonus(), 0, 0, true);
                } else {
                    if (!silent) {
                        ExplosionPool.getInstance().obtainSmokePuff(0, mX + localBounds[0],
                        		mY + localBounds[1], mZIndex, dir <= 0);
                    }
                    SoundPlayer.play(45);
                }
            }
            onDestroyed(dir);
            return -1;
        } else if (type == PIECE_11) {
        	// Stage 1 triggers below two thirds of max health and stage 2 below one third; with
        	// max 300 that is below 200 and below 100. One hit advances at most one stage, and
        	// stage 3's threshold of 0 is never reached while alive.
        	if (health < maxHealth * (3 - stage) / 3) {
        		++stage;
        		// True for rolls 0 and 1 of 0..2, a two in three chance of a coin.
        		if (2 > MathUtils.random(0, 2)) {
                    ItemPool.getInstance().obtainTiledCoinAligned(2, 1, mX + localBounds[0], mY + localBounds[1]);
                }
        	}
        }

        setColor(new Color(Color.RED));
        // Clearing first makes a repeated hit restart the flash and squash instead of stacking
        // them.
        clearEntityModifiers();
        registerEntityModifier(new DelayModifier(0.1f,
                new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(
                            IModifier<IEntity> arg0, IEntity arg1) {
                    }

                    @Override
                    public void onModifierFinished(
                            IModifier<IEntity> arg0, IEntity arg1) {
                        setColor(1, 1, 1);
                    }
                }));
        // Scales about the horizontal centre at the anchor height, so the squash keeps the anchor
        // in place.
        setScaleCenter(getWidth() * HALF_FACTOR, localBounds[1]);
        // Widens to 1.1 while shrinking to 0.95 in height, swaps to 0.9 by 1.05 over 0.1 s, then
        // returns to 1 over the next 0.1 s.
        registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.1f,
                1.1f, 0.9f, 0.95f, 1.05f), new ScaleModifier(0.1f, 0.9f, 1f,
                1.05f, 1f)));

        return remainingDamage;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isDropsLoot() {
        return dropsLoot;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Frees any hammer icon, then spawns debris with the type's image prefix and count before
     * returning the sprite to the pool. PIECE_12 hits the default case and is neither broken up
     * nor recycled here.
     */
    public void onDestroyed(int direction) {
        if (repairIcon != null) {
        	SHammerPool.getInstance().freeHammer(repairIcon);
        	repairIcon = null;
        }

        switch (getID()) {
        case KIND_A:
            spawnDebris(PIECE_0, 5, direction);
            ObstaclePool.getInstance().recycle(this);
            break;
        case KIND_B:
            spawnDebris(PIECE_1, 5, direction);
            ObstaclePool.getInstance().recycle(this);
            break;
        case KIND_C:
            spawnDebris(PIECE_2, 5, direction);
            ObstaclePool.getInstance().recycle(this);
            break;
        case PIECE_3:
            spawnDebris(PIECE_3, 4, direction);
            ObstaclePool.getInstance().recycle(this);
            break;
        case PIECE_4:
            spawnDebris(PIECE_4, 5, direction);
            ObstaclePool.getInstance().recycle(this);
            break;
        case PIECE_5:
            spawnDebris(PIECE_4, 5, direction);
            ObstaclePool.getInstance().recycle(this);
            break;
        case PIECE_6:
            spawnDebris(PIECE_6, 3, direction);
            ObstaclePool.getInstance().recycle(this);
            break;
        case PIECE_7:
            spawnDebris(PIECE_7, 5, direction);
            ObstaclePool.getInstance().recycle(this);
            break;
        case PIECE_8:
            spawnDebris(PIECE_8, 5, direction);
            ObstaclePool.getInstance().recycle(this);
            break;
        case PIECE_9:
            spawnDebris(PIECE_1, 5, direction);
            ObstaclePool.getInstance().recycle(this);
            // Destroying a PIECE_9 makes every pooled barrier of the same group attackable. Those
            // with a later slot get a z order from their y plus their slot distance: this slot 2
            // and another slot 5 give y + 2, before setZIndex adds its bounds offset.
            Array<Barrier> barriers = ObstaclePool.getInstance().getBarriers();
            for (int bi = 0, bsize = barriers.size; bi < bsize; ++bi) {
                Barrier barrier = barriers.get(bi);
                if (barrier.getGroup() == group) {
                    int offset = barrier.getSlot() - (slot + 1);
                    if (offset >= 0) {
                        barrier.setZIndex((int) barrier.getY() + offset);
                    }
                    barrier.setAttackable(true);
                }
            }
            break;
        case PIECE_10:
            spawnDebris(PIECE_1, 5, direction);
            ObstaclePool.getInstance().recycle(this);
            break;
        case PIECE_11:
            spawnDebris(PIECE_1, 5, direction);
            ObstaclePool.getInstance().recycle(this);
            break;
        default:
            break;
        }
    }

    /**
     * Launches 5 to 7 pieces; piece i up to total uses image i of the kind, so kind 4 piece 2
     * loads piece_42.png, and extra pieces reuse a random image 1..total-1. Pieces with no pool
     * entry or no region are skipped.
     */
    private void spawnDebris(int kind, int total, int dir) {
        int random = MathUtils.random(5, 7);
        int mod = 1;
        EffectSprite2 p;

        for (int i = 1; i <= random; i++) {
            p = PiecePool.getInstance().spawn(0);

            if (p != null) {
                int randomX = 0;
                // A positive dir throws pieces left and a negative one right, 100 to 250 units;
                // dir 0 spreads them both ways using mod.
                if (dir > 0) {
                    randomX = -MathUtils.random(100, 250);
                } else if (dir < 0) {
                    randomX = MathUtils.random(100, 250);
                }

                final ITextureRegion region;
                if (i <= total) {
                    region = TextureUtils.getRegion(String.format(
                            "piece_%d%d.png", kind, i));
                } else {
                    region = TextureUtils.getRegion(String.format(
                            "piece_%d%d.png", kind, MathUtils.random(1,
                            total - 1)));
                }

                if (region == null) {
                    continue;
                }

                p.setTextureRegion(region);
                p.setZIndex(mZIndex);
                float beginX = getAnchorX() + mod
                        * MathUtils.random(0, 10) * RGame.SCALE_FACTOR;
                float beginY = getY() + .4f * getHeight()
                        + MathUtils.random(-10, 10) * RGame.SCALE_FACTOR;

                // Vertical distance from the start height to the anchor line, passed as launch's
                // last argument.
                float ceilY = getY() + localBounds[1] - beginY;
                if (randomX == 0) {
                    // Upward speed grows by 50 per piece index so later pieces fly higher.
                    p.launch(beginX, beginY, mod * MathUtils.random(
                            0, 350) * RGame.SCALE_FACTOR, (400 + MathUtils.random(-25, 75) + 50
                            * i)
                            * RGame.SCALE_FACTOR, 0, ceilY);
                } else {
                    p.launch(beginX, beginY,
                            (randomX + MathUtils.random(0, 250) * RGame.SCALE_FACTOR * mod) * RGame.SCALE_FACTOR,
                            (400 + MathUtils.random(-25, 75) + 50 * i) * RGame.SCALE_FACTOR,
                            0, ceilY);
                }

                // Alternates the sign of the x jitter and spread; it flips only for pieces that
                // were launched.
                mod *= -1;
            }
        }
    }

	/**
	 * Heals half of max health, capped at max: max 300 and health 200 gives 300. The cooldown that
	 * follows blocks damage in applyDamage.
	 */
	public void repair() {
        health = Math.min(maxHealth, health + maxHealth / 2);
        refreshState(true);

        cooldown = GameData.getBaseMultiplier();
    }

    public int getID() {
        return type;
    }

	public void setLane(int laneIdx) {
		lane = laneIdx;
    }

    public void setGroup(int groupIdx) {
        group = groupIdx;
    }

	public void setSlot(int slotx) {
		slot = slotx;
    }

    public void setLocalBounds(float[] bounds) {
        localBounds = bounds;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public void setAttackable(boolean attackable) {
        this.attackable = attackable;
    }

    public void setConfig(BarrierStats config) {
        this.config = config;
    }

    public void setRepairing(boolean isRepairing) {
    	repairing = isRepairing;
    	if (isRepairing) {
        	// 5 per tick plus 5 for every 49 overall indexes: index 20 gives 5 + 100/49 = 7, index
        	// 49 gives 10.
        	repairRate = 5 + WorldProgress.getInstance().getOverallIndex() * 5 / 49;
    	} else {
    		repairRate = 0;
    	}
    }

    @Override
    protected void onManagedUpdate(float deltaTimeInSec) {
        super.onManagedUpdate(deltaTimeInSec);

        // May go slightly below zero; only the sign matters to applyDamage.
        if (cooldown > 0) {
            cooldown -= deltaTimeInSec;
        }
        
		if (repairing && target != null) {
			// Repair needs a damaged barrier and a hero within 130 scaled units of the anchor
			// horizontally and within the half height vertically. Both timers keep their values
			// when the hero leaves range.
			if (health < maxHealth
					&& Math.abs(target.getX() - getAnchorX()) < 130 * RGame.SCALE_FACTOR
					&& Math.abs(target.getY() - getAnchorY()) < localBounds[3]) {
				repairTimer += deltaTimeInSec;
				soundTimer += deltaTimeInSec;
				// Shows the swinging hammer and plays the sound on the first frame in range. Once
				// health is full the outer test fails next frame and the else branch frees the
				// icon.
				if (repairIcon == null && health < maxHealth) {
					if (needTip) {
						needTip = false;
						NotificationInGamePool.getInstance().enqueue(
								"Stand next to the barriers to repair them", false);
					}
					repairIcon = SHammerPool.getInstance().obtainHammer();
					repairIcon.setPosition(getX() + 5 * RGame.SCALE_FACTOR, getY()
							+ getHeight() * .5f - repairIcon.getHeight());
					repairIcon.setZIndex(mZIndex + 2);
					repairIcon.setSwinging(true);
					SoundPlayer.play(22);
				} else if (health >= maxHealth && repairIcon != null) {
					SHammerPool.getInstance().freeHammer(repairIcon);
					repairIcon = null;
				}
				// Repeats the repair sound every 3 seconds of time in range.
				if (health < maxHealth && soundTimer > 3) {
					SoundPlayer.play(22);
					soundTimer = 0;
				}
				// Every 0.5 s adds repairRate, capped at max health; a rate of 7 gives 14 per
				// second. Time beyond the interval is dropped when the timer resets.
				if (repairTimer >= repairInterval) {
					health += repairRate;
					if (health >= maxHealth) {
						health = maxHealth;
						refreshState(true);
					} else {
						refreshState(true);
					}
					repairTimer = 0;
				}
			} else {
				if (repairIcon != null) {
					SHammerPool.getInstance().freeHammer(repairIcon);
					repairIcon = null;
				}
			}
		}
	}
	private float soundTimer;

	public void setHealthBarEntity(final IEntity entity) {
        healthBar.attachTo(entity);
    }

    @Override
    public void setPoints(double pPoints) {
        // Truncates, then enforces a floor of 10: 7.9 becomes 7, then 10.
        points = (int) pPoints;
        if (points < 10) {
            points = 10;
        }
    }

	/**
	 * Also refills health, so it must follow setType when a pooled barrier is reused.
	 */
	public void setMaxHealth(int maxHealth) {
		this.maxHealth = maxHealth;
        health = maxHealth;
    }

    public void setRepairIcon(SwingSprite hammerSprite) {
        repairIcon = hammerSprite;
    }

    public void setTarget(Hero target) {
    	this.target = target;
    }

    @Override
    public void setFlippedHorizontal(boolean pFlippedHorizontal) {
        // Shifts the anchor by localBounds[4] so bounds, hit tests and effects follow the mirrored
        // image.
        if (pFlippedHorizontal) {
            flipOffset = localBounds[4];
        } else {
            flipOffset = 0;
        }

        super.setFlippedHorizontal(pFlippedHorizontal);
    }

    @Override
    public void setPosition(float pX, float pY) {
        super.setPosition(pX, pY);
        // Keeps the health bar centred horizontally and sitting just above the sprite's top edge.
        healthBar.setPosition(mX+ getWidth()/2 - healthBar.getWidth()/2, mY - healthBar.getHeight());
    }

    @Override
    public void setZIndex(int pZIndex) {
        // Offsets the order by the anchor height minus the half height: z 100 with offsets 80 and
        // 10 becomes 170. The health bar shares the result; setZIndexRaw skips the offset.
        super.setZIndex((int) (pZIndex + localBounds[1] - localBounds[3]));
        healthBar.setZIndex(mZIndex);
    }

    /**
     * @param nearHole
     *            the nearHole to set
     */
    public void setDropsLoot(boolean nearHole) {
        dropsLoot = nearHole;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(int type) {
        // Resets per-use state for a pooled sprite: not destroyed, no modifiers, white tint, full
        // hidden bar, stage 1, and the healthy PIECE_9 texture state. PIECE_12 is the only type
        // made unattackable; health, cooldown and repair settings are untouched.
        this.type = type;
        this.destroyed = false;
        this.clearEntityModifiers();
        this.setColor(1, 1, 1);
        healthBar.setProgress(1);
        healthBar.setVisible(false);
        this.stage = 1;
        if (this.type == PIECE_9) {
            barrierState = 0;
        }
        if (this.type == PIECE_12) {
            attackable = false;
        } else {
            attackable = true;
        }
        needTip = true;
    }

    public void setCooldown(float cooldown) {
        this.cooldown = cooldown;
    }

    public void setCallback(RocketSprite.RocketListener callback) {
        this.callback = callback;
    }

    @Override
	public int getPoints() {
        return points;
    }

    public void setZIndexRaw(int zIndex) {
        super.setZIndex(zIndex);
        healthBar.setZIndex(mZIndex);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void refreshState(boolean updateBar) {
        // The ratio picks the PIECE_9 texture band: 0.3 or less is badly damaged, between 0.3 and
        // 0.7 is worn, 0.7 or more is healthy. Health 50 of 100 gives 0.5, the worn texture.
        // barrierState prevents re-setting the same region.
        float healthRate = health * 1.f / maxHealth;
        if (updateBar) {
            healthBar.setProgress(healthRate);
        }

        if (type == PIECE_9) {
            if (barrierState != 2 && healthRate <= 0.3f) {
                setTextureRegion(TextureUtils.getRegion("barie_3.png"));
                barrierState = 2;
            } else if (barrierState != 1 && healthRate > 0.3f && healthRate < 0.7f) {
                setTextureRegion(TextureUtils.getRegion("barie_2.png"));
                barrierState = 1;
            } else if (barrierState != 0 && healthRate >= 0.7f) {
                setTextureRegion(TextureUtils.getRegion("barie_1.png"));
                barrierState = 0;
            }
        }
    }
}
