/*
 * Pools Barrier sprites for every obstacle kind: single lane obstacles, three-slot walls, hidden
 * rock walls, lucky slots and TNT. Each spawn method takes a Barrier through obtainBase, sets its
 * texture, hitbox, position, z order, type and health, and adds it to active. Some methods also
 * add it to one of the typed lists (barriers, luckies, tnts). recycle is the one exit point: it
 * removes the Barrier from every list, hands it back to the pool and resets its state. The static
 * tables are null until initTables runs, so it has to be called before any spawn.
 */
package com.zensarel.game.zombieage2.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.data.ZombieType;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.Barrier;

import org.andengine.entity.IEntity;

public class ObstaclePool {

	private static Barrier.BarrierStats tntShape;
	private static Barrier.BarrierStats luckyShape;

	/**
	 * One row per obstacle type, from 0 to 8, indexed by type in spawnObstacle. Columns 0 and 1
	 * are the offsets from the sprite's corner to its anchor point.
	 */
	private static float[][] hitboxTable;
	private static float[] tntHitbox;
	private static float[] luckyHitbox;

	/**
	 * One hitbox row per wall slot, from 0 to 2, shared by all three kinds of wall.
	 */
	private static float[][] barrierHitboxes;

	private static ObstaclePool instance;

	private GameScene scene;
	private Pool<Barrier> pool;
	/**
	 * active holds every spawned Barrier. The other lists are subsets of it, used to find walls,
	 * TNT and lucky slots.
	 */
	private Array<Barrier> active, tnts, luckies;
	private Array<Barrier> barriers;
	private int spawnCount;

	public static ObstaclePool getInstance() {
		return instance;
	}

	public static ObstaclePool create(final IEntity parent, GameScene scene) {
		instance = new ObstaclePool(parent, scene);
		return instance;
	}

	private ObstaclePool(final IEntity parent, GameScene scene) {
		this.scene = scene;
		spawnCount = 0;
		active = new Array<Barrier>();
		tnts = new Array<Barrier>();
		luckies = new Array<Barrier>();
		barriers = new Array<Barrier>();
		pool = new Pool<Barrier>() {
			@Override
			protected Barrier newObject() {
				// A new Barrier is attached to the parent once. After that, recycle only hides it
				// and parks it off screen.
				final Barrier barrier = new Barrier(TextureUtils.getRegion("obs_0.png"), parent);
				parent.attachChild(barrier);
				barrier.setHealthBarEntity(parent);
				spawnCount++;
				return barrier;
			}
		};
	}

	public static void initTables() {
		hitboxTable = new float[][] { { 55.0f, 70.0f, 54.0f, 14.0f, 0.0f }, // 0
				{ 67.0f, 82.0f, 55.0f, 9.0f, 0.0f }, // 1
				{ 56.0f, 101.0f, 39.0f, 11.5f, 0.0f }, // 2
				{ 51.0f, 92.0f, 44.0f, 12.5f, 0.0f }, // 3
				{ 44.0f, 76.0f, 41.0f, 14.0f, 0.0f }, // 4
				{ 52.0f, 83.0f, 49.0f, 20.0f, 0.0f }, // 5
				{ 54.0f, 110.0f, 30.0f, 14.0f, 0.0f }, // 6
				{ 43.0f, 100.0f, 38.0f, 14.0f, 0.0f }, // 7
				{ 46.0f, 100.0f, 43.0f, 17.0f, 0.0f }, // 8
		};

		// Scales the table in place. Each call to initTables rebuilds it from the literals, so the
		// scale is applied only once.
		for (float[] arr : hitboxTable) {
			for (int i = 0; i < arr.length; i++) {
				arr[i] *= RGame.SCALE_FACTOR;
			}
		}

		tntShape = new Barrier.BarrierStats(600, (int) (500.0f * RGame.SCALE_FACTOR));
		luckyShape = new Barrier.BarrierStats(300, (int) (300.0f * RGame.SCALE_FACTOR));
		// tnt & lucky fixture
		tntHitbox = new float[] { 61.0f * RGame.SCALE_FACTOR, 82.0f * RGame.SCALE_FACTOR,
				59.0f * RGame.SCALE_FACTOR, 13.0f * RGame.SCALE_FACTOR, 0.0f };
		float s = RGame.SCALE_FACTOR;
		barrierHitboxes = new float[][] { { 60 * s, 145 * s, 55 * s, 60 * s, 0 },
				{ 40 * s, 145 * s, 55 * s, 60 * s, 0 },
				{ 20 * s, 145 * s, 55 * s, 60 * s, 0 },
		};

		luckyHitbox = new float[] { 67.0f * s, 132.0f * s, 50 * s, 17.0f * s, 0.0f };
	}

	public void removeOffscreen() {
		float scrollX = scene.getScrollX();
		Barrier b;
		for (int i = active.size - 1; i >= 0; i--) {
			b = active.get(i);
			// A Barrier is recycled once its right edge is left of the scroll position. With
			// scrollX 1000, a Barrier at x 900 with width 80 is dropped.
			if (b.getX() + b.getWidth() < scrollX) {
				recycle(b);
			}
		}
	}

	public void recycle(Barrier obstacle) {
		tnts.removeValue(obstacle, false);
		luckies.removeValue(obstacle, false);
		barriers.removeValue(obstacle, false);
		// The Barrier goes back to the pool only if it was still active, so a second recycle call
		// cannot put it into the free list twice.
		if (active.removeValue(obstacle, false)) {
			pool.free(obstacle);
		}

		obstacle.setCallback(null);
		obstacle.setConfig(null);
		obstacle.setTarget(null);
		obstacle.setFlippedHorizontal(false);
		obstacle.setColor(1.0f, 1.0f, 1.0f);
		obstacle.setVisible(false);
		// Parks the Barrier at (-500, -500) and freezes it. The spawn methods set visibility,
		// position and update state again.
		obstacle.setPosition(-500.0f, -500.0f);
		obstacle.setDestroyed(false);
		obstacle.setIgnoreUpdate(true);
		obstacle.setRepairIcon(null);
	}

	public void freeAll() {
		int size = active.size;
		for (int i = size - 1; i >= 0; i--) {
			recycle(active.get(i));
		}

		Logger.info("ObstaclesPool::freeAll() size = ", size);

		// recycle has already taken every recycled Barrier out of these lists. These clears also
		// empty anything left in them that was not active.
		barriers.clear();
		tnts.clear();
	}

	public void freeBarriers() {
		// Walks backwards because recycle removes each entry from barriers.
		for (int i = barriers.size - 1; i >= 0; i--) {
			recycle(barriers.get(i));
		}
	}

	public Array<Barrier> getBarriers() {
		return barriers;
	}

	public Array<Barrier> getActive() {
		return active;
	}

	public int getSpawnCount() {
		return spawnCount;
	}

	public Array<Barrier> getLuckies() {
		return luckies;
	}

	public Array<Barrier> getTnts() {
		return tnts;
	}

	/**
	 * Alpha and cooldown are reset here because recycle does not reset them, and spawnRocks sets
	 * both to non-default values.
	 */
	Barrier obtainBase() {
		Barrier o = pool.obtain();
		o.setAlpha(1);
		o.setCooldown(0);
		return o;
	}

	/**
	 * Group id shared by the three slots of one wall. It is incremented once per wall.
	 */
	private int waveCounter;

	public Barrier spawnObstacle(final int type, final int textureIndex, final int mobUseType, final int intColor, final float startX) {
		final Barrier obstacle = obtainBase();
		obstacle.clearEntityModifiers();
		obstacle.setTextureRegion(TextureUtils.getRegion("obs_" + type + ".png"));
		obstacle.setVisible(true);
		obstacle.setLocalBounds(hitboxTable[type]);

		// Any other mobUseType leaves both flags as this pooled Barrier last had them.
		switch (mobUseType) {
			case 0: // no active, no drop
				obstacle.setActive(false);
				obstacle.setDropsLoot(false);
				break;

			case 1: // no active, drop
				obstacle.setActive(false);
				obstacle.setDropsLoot(true);
				break;

			case 2: // active, no drop
				obstacle.setActive(true);
				obstacle.setDropsLoot(false);
				break;

			case 3: // active, drop
				obstacle.setActive(true);
				obstacle.setDropsLoot(true);
				break;

			default:
				break;
		}

		obstacle.setFlippedHorizontal(false);

		// lane position
		final int lane;
		// random(0, 99) is inclusive, so values 0 to 9 give a 10% chance of an edge lane (first or
		// last). Otherwise an inner lane from 1 to length-2 is used.
		if (10 > MathUtils.random(0, 99)) {
			lane = MathUtils.randomBoolean() ? Barrier.lanePositions[0] : Barrier.lanePositions[Barrier.lanePositions.length - 1];
		} else {
			lane = Barrier.lanePositions[MathUtils.random(1, Barrier.lanePositions.length - 2)];
		}

		float laneBase = lane;
		// without wide lane mode only the inner lanes are used
		if (!GameData.getInstance().isWideLaneMode()) {
			// This replaces the lane picked above with a random index from 2 to length-3.
			laneBase = Barrier.lanePositions[MathUtils.random(2, Barrier.lanePositions.length - 3)];
		}

		// Adds a random whole step of jitter from -15 to 15 before scaling.
		final float laneY = laneBase + MathUtils.random(-15, 15) * RGame.SCALE_FACTOR;

		// Puts the type's anchor point at (startX, laneY). For type 0 at scale 1, with startX 400
		// and laneY 300, the sprite sits at (345, 230).
		obstacle.setPosition(startX - hitboxTable[type][0],
				laneY - hitboxTable[type][1]);
		// The z index follows the screen Y, so draw order tracks vertical position.
		obstacle.setZIndex((int) obstacle.getY());
		obstacle.setType(type);

		final int MAX_HP;
		// Types 7 and 8 get the lucky config and the scene callback, and their health comes from
		// getPriceForLevel. Other types keep the null callback left by recycle.
		if (type == 7 || type == 8) {
			obstacle.setConfig(luckyShape);
			obstacle.setCallback(scene);
			MAX_HP = obstacle.getPriceForLevel(textureIndex);
		} else {
			MAX_HP = obstacle.getRepairCostForLevel(textureIndex);
		}

		obstacle.setMaxHealth(MAX_HP);

		obstacle.setIgnoreUpdate(false);

		active.add(obstacle);

		return obstacle;
	}

	public void spawnBarriers(final Hero hero, final float startX) {
		waveCounter++;

		final int delta = 120;
		Barrier barrier;
		float x;
		float s = RGame.SCALE_FACTOR;

		for (int i = 0; i < 3; i++) { // slots
			barrier = obtainBase();
			barrier.clearEntityModifiers();
			barrier.setTextureRegion(TextureUtils.getRegion("barie_1.png"));
			barrier.setVisible(true);
			barrier.setLocalBounds(barrierHitboxes[i]);

			// Steps the three slots across by 20 scaled units: -20, 0 and +20 from startX. The Y
			// values at scale 1 are 55, 175 and 295.
			x = startX + (i - 1) * 20 * s;
			barrier.setPosition(x, (delta * i + 55) * s);// lane
			barrier.setZIndex((int) (10 * s + i));// Z

			barrier.setActive(true);
			barrier.setDropsLoot(false);
			barrier.setFlippedHorizontal(true);
			// Integer arithmetic. An overall index of 10 gives 150 + 1500/21 = 221 health, and 21
			// gives 300.
			barrier.setMaxHealth(150 + WorldProgress.getInstance().getOverallIndex() * 150 / 21);
			barrier.setType(9);
			barrier.setGroup(waveCounter);
			barrier.setSlot(i);
			barrier.setIgnoreUpdate(false);
			barrier.setTarget(hero);
			barriers.add(barrier);
			active.add(barrier);
		}
	}

	public void spawnBarrierWithRock(final int level, final float startX) {
		// Incremented before spawning, as for the other walls, so this wall gets a group id of its
		// own.
		waveCounter++;

		float s = RGame.SCALE_FACTOR;
		// Picks the one slot out of three that becomes a breakable barrier. The other two slots
		// become rocks.
		int barrierSlot = MathUtils.random(0, 2);
		float x;

		for (int i = 0; i < 3; i++) { // slots
			x = startX + (i - 1) * 20 * s;

			Barrier barrier = obtainBase();
			barrier.clearEntityModifiers();
			if (i == barrierSlot) {
				barrier.setTextureRegion(TextureUtils.getRegion("barie_1.png"));
				barrier.setVisible(true);
				barrier.setActive(false);
				barrier.setDropsLoot(true);

				ZombieType zType = ZombieType.CHIEF.getVariant();
				zType.setLevel(level);
				// The barrier slot gets twice the health of the chief variant at this level. The
				// rock slots have no health set here.
				barrier.setMaxHealth(zType.getHealth() * 2);

				barrier.setType(9);
			} else {
				barrier.setTextureRegion(TextureUtils.getRegion("rock_1.png"));
				barrier.setVisible(true);
				barrier.setActive(false);
				barrier.setDropsLoot(false);

				barrier.setType(12);
			}
			// Every slot of this wall records which slot is the breakable barrier.
			barrier.setLane(barrierSlot);
			barrier.setFlippedHorizontal(false);
			barrier.setLocalBounds(barrierHitboxes[i]);
			barrier.setPosition(x, (120 * i + 55) * s);
			barrier.setZIndex((int) (55 * s + i));
			barrier.setSlot(i);
			barrier.setGroup(waveCounter);
			barrier.setIgnoreUpdate(false);

			barriers.add(barrier);
			active.add(barrier);
		}
	}

	// invisible rock wall bound to the hero
	public void spawnRocks(final Hero hero, final float startX) {
		waveCounter++;

		final int delta = 120;
		Barrier obstacle;
		float x;
		float s = RGame.SCALE_FACTOR;

		for (int i = 0; i < 3; i++) { // slots
			obstacle = obtainBase();
			obstacle.clearEntityModifiers();
			obstacle.setTextureRegion(TextureUtils.getRegion("rock_1.png"));
			// Alpha 0 with visible true keeps the rocks updating and in place while they stay
			// unseen.
			obstacle.setAlpha(0);
			obstacle.setVisible(true);
			obstacle.setLocalBounds(barrierHitboxes[i]);

			x = startX + (i - 1) * 20 * s;
			obstacle.setPosition(x, (delta * i + 55) * s);// lane
			obstacle.setZIndex((int) (10 * s + i));// Z

			obstacle.setActive(false);
			obstacle.setDropsLoot(false);
			obstacle.setFlippedHorizontal(false);
			obstacle.setType(12);
			obstacle.setGroup(waveCounter);
			obstacle.setSlot(i);
			obstacle.setIgnoreUpdate(false);
			obstacle.setTarget(hero);
			obstacle.setLane(-1);
			// A cooldown of Float.MAX_VALUE paired with lane -1 sets these rocks apart from the
			// walls built by the other two methods.
			obstacle.setCooldown(Float.MAX_VALUE);
			barriers.add(obstacle);
			active.add(obstacle);
		}
	}

	public Barrier obtainLuckySlot(final int level, final float x, final float y) {
		Logger.info("ObstaclesPool::obtainLuckySlot()");
		final Barrier barrier = obtainBase();
		barrier.setTextureRegion(TextureUtils.getRegion("lucky.png"));
		barrier.setVisible(true);
		barrier.setLocalBounds(luckyHitbox);
		barrier.setActive(false);
		barrier.setDropsLoot(true);
		barrier.setConfig(luckyShape);
		barrier.setCallback(scene);
		barrier.setIgnoreUpdate(false);
		barrier.setType(11);
		int health = barrier.getHealthForLevel(level);
		barrier.setMaxHealth(health);
		// Puts the lucky hitbox anchor at (x, y), the same way spawnObstacle does.
		barrier.setPosition(x - luckyHitbox[0], y - luckyHitbox[1]);
		barrier.setZIndex((int) barrier.getY());
		barrier.setFlippedHorizontal(false);
		active.add(barrier);
		luckies.add(barrier);
		return barrier;
	}

	public Barrier obtainTnt(int level, final float x, final float y) {
		Logger.info("ObstaclesPool::obtainTNT()");
		final Barrier barrier = obtainBase();
		barrier.setTextureRegion(TextureUtils.getRegion("tnt.png"));
		barrier.setVisible(true);
		barrier.setLocalBounds(tntHitbox);
		barrier.setActive(false);
		barrier.setDropsLoot(true);
		barrier.setConfig(tntShape);
		barrier.setCallback(scene);
		barrier.setIgnoreUpdate(false);
		barrier.setType(10);
		barrier.setFlippedHorizontal(false);
		int health = barrier.getUpgradeCost(level);// config has been set
		barrier.setMaxHealth(health);
		barrier.setPosition(x - tntHitbox[0], y - tntHitbox[1]);
		barrier.setZIndex((int) barrier.getY());
		active.add(barrier);
		tnts.add(barrier);
		return barrier;
	}
}
