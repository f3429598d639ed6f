/*
 * Spawns, tracks and recycles the zombies of a game scene. It keeps one libGDX Pool per zombie
 * type index (nine in all) and caps how many of each type may be active at once. Active zombies
 * are tracked twice, in one flat list and in a list per type, and both must change together. The
 * spawn methods choose a spot relative to the camera focus, a registered actor or the right view
 * edge, move it clear of any intact barrier, then either raise the zombie from the ground behind a
 * debris animation or start it idle. create sets the static instance that getInstance returns, so
 * it must run before any other code calls getInstance.
 */
package com.zensarel.game.zombieage2.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapAnimatedSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.actor.ZombieActor;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.data.ZombieType;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.Barrier;
import com.zensarel.game.zombieage2.sprite.EffectSprite2;
import com.zensarel.game.zombieage2.sprite.GroupedAnimatedSprite;
import com.zensarel.game.zombieage2.sprite.RocketSprite.RocketListener;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;

public class ZombiePool {

	/**
	 * Null until create runs; each call to create overwrites it.
	 */
	private static ZombiePool instance;

	/**
	 * Set by addActor from any Hero whose isPlayer is true. spawnZombieRandom reads its Y for far
	 * zombies, so a player must be registered before those spawns.
	 */
	private Hero player;
	/**
	 * May be null; updateOverlay checks for that before calling it.
	 */
	private RocketListener overlay;

	/**
	 * Maximum active zombies per type index, which matches pools, activeByType and
	 * ZombieType.TYPES; type 0 allows 5 and types 6 to 8 allow 1.
	 */
	private int[] zombieLimits = new int[] { 5, 4, 3, 3, 2, 2, 1, 1, 1 };
	private Pool<Zombie>[] pools = new Pool[9];
	private Array<Zombie>[] activeByType = new Array[9];
	/**
	 * Every active zombie of every type; recycle and the spawn methods keep it in step with
	 * activeByType.
	 */
	private Array<Zombie> activeZombies;
	/**
	 * Actors registered for spawn placement, each held once.
	 */
	private Array<ZombieActor> actors;

	private GameScene scene;

	public ZombiePool(final IEntity parent, final SpritePool spritePool,
			GameScene scene) {
		this.activeZombies = new Array<Zombie>();
		for (int i = 0; i < activeByType.length; i++) {
			activeByType[i] = new Array<Zombie>();
			final int idx = i;
			// Zombies are built lazily on obtain and loaded from the type's asset, so idx 0 loads
			// "gfx/game/z1.json". Each is attached to parent only once, when built, so pooled
			// zombies stay attached and are hidden rather than detached.
			this.pools[i] = new Pool<Zombie>() {

				@Override
				protected Zombie newObject() {
					Zombie zombie = new Zombie(spritePool, parent);
					zombie.load(
							(GroupedAnimatedSprite) AssetLoader.load("gfx/game/z"
									+ (idx + 1) + ".json"), null);
					zombie.init(ZombieType.TYPES[idx]);
					// Read when newObject runs, which is after the constructor has assigned scene.
					zombie.setDeathListener(ZombiePool.this.scene);
					parent.attachChild(zombie);

					Logger.info("ZombiePool::ZombiePool() - newObject(SZombie) - zombie idx = ",
							idx);

					return zombie;
				}
			};
		}
		this.actors = new Array<ZombieActor>();
		this.scene = scene;
	}

	public static ZombiePool getInstance() {
		return instance;
	}

	public static ZombiePool create(IEntity parent, SpritePool spritePool,
			GameScene scene) {
		instance = new ZombiePool(parent, spritePool, scene);
		return instance;
	}

	public void addActor(ZombieActor actor) {
		// Array.contains with identity false compares by equals, so re-adding an equal actor is
		// ignored.
		if (!actors.contains(actor, false)) {
			actors.add(actor);
		}

		// A later player Hero replaces the earlier one.
		if (actor instanceof Hero && ((Hero) actor).isPlayer()) {
			player = (Hero) actor;
		}
	}

	/**
	 * Hides visible zombies outside the focus band and shows hidden ones strictly inside it; a
	 * zombie exactly on a boundary keeps its state.
	 */
	public void updateVisibility() {
		float focusBehind = scene.getFocusBehind();
		float focusAhead = scene.getFocusAhead();

		for (int i = activeZombies.size - 1; i >= 0; i--) {
			Zombie zombie = activeZombies.get(i);
			if (!zombie.isHidden()
					&& (zombie.getX() < focusBehind || zombie.getX() > focusAhead)) {
				zombie.hideAll();
			} else if (zombie.isHidden() && zombie.getX() > focusBehind
					&& zombie.getX() < focusAhead) {
				zombie.show();
			}
		}
	}

	public void recycle(Zombie zombie) {
		// Parks the zombie far away and stops its motion so a pooled object does nothing while it
		// waits for reuse.
		zombie.setPosition(10000, 10000);
		zombie.setVelocity(0, 0);
		zombie.setVisible(false);
		zombie.setBehaviourMode(-1);

		// The type list indexes by getData().getId(), so a zombie's id must equal its pool index.
		// Freeing only when the removal succeeds keeps a zombie recycled twice from entering the
		// pool twice.
		if (activeByType[zombie.getData().getId()].removeValue(zombie, false)) {
			pools[zombie.getData().getId()].free(zombie);
		}
		activeZombies.removeValue(zombie, false);
	}

	public void freeAll() {
		int size = activeZombies.size;

		// Iterates backwards because recycle removes each zombie from activeZombies.
		for (int i = activeZombies.size - 1; i >= 0; i--) {
			Zombie z = activeZombies.get(i);
			recycle(z);
		}

		Logger.info("ZombiePool::freeAll() size = ", size);

		// Clears registered actors but leaves player set.
		actors.clear();
	}

	/**
	 * Returns the registered actors
	 */
	public Array<ZombieActor> getActors() {
		return actors;
	}

	/**
	 * Return alive regardless of onscreen/offscreen
	 * 
	 */
	public Array<Zombie> getAliveZombies() {

		// Builds a new array each call, unlike getActiveZombies, which returns the live list.
		Array<Zombie> aliveZombies = new Array<Zombie>();

		int size = activeZombies.size;
		for (int i = 0; i < size; i++) {

			Zombie zombie = activeZombies.get(i);
			if (!zombie.isDead()) {
				aliveZombies.add(zombie);
			}
		}

		return aliveZombies;
	}

	/**
	 * Returns all non-dead zombies that are currently on-screen
	 * 
	 * @return A new Array filled with onscreen zombies
	 * 
	 */
	public Array<Zombie> getOnScreenZombies() {

		Array<Zombie> onScreenZombies = new Array<Zombie>();

		int size = activeZombies.size;
		for (int i = 0; i < size; i++) {

			Zombie zombie = activeZombies.get(i);

			// Treats X as the zombie's center and keeps it if any part of its width overlaps the
			// view. With width 100, a zombie at halfViewLeft - 40 reaches halfViewLeft + 10 and so
			// counts.
			if (!zombie.isDead()
					&& zombie.getX() + zombie.getWidth() * 0.5f > scene
							.getHalfViewLeft()
					&& zombie.getX() - zombie.getWidth() * 0.5f < scene
							.getHalfViewRight()) {
				onScreenZombies.add(zombie);
			}
		}

		return onScreenZombies;
	}

	/**
	 * Returns a reference to all of the active zombies
	 * 
	 * @return A reference to active zombies
	 * 
	 */
	public Array<Zombie> getActiveZombies() {
		return activeZombies;
	}

	// Prefill zombie
	public void prefill() {
		// Builds zombies up front and then frees them into their pools. In the full version this
		// is limit minus one per type, so 4 for type 0 and none for types 6 to 8; otherwise it
		// builds a single type-0 zombie. Because freeAll also clears actors, prefill must run
		// before actors are registered.
		if (GameData.getInstance().isFullVersion()) {

			for (int i = 0; i < pools.length; i++) {
				for (int k = 0; k < zombieLimits[i] - 1; k++) {
					Logger.info("ZombiePool::init() - obtain zombie idx = ", i);
					Zombie z = pools[i].obtain();
					activeZombies.add(z);
					activeByType[i].add(z);
				}
			}
		} else {
			Zombie z = pools[0].obtain();
			activeZombies.add(z);
			activeByType[0].add(z);
		}
		freeAll();
	}

	public Zombie obtainZombie(int kind, int level, float x, float y,
			float myVelX, float myVelY) {

		if (level > 0) {
			// Random values 0 to 7 are inclusive and three of the eight play a sound, so a groan
			// plays about 3 times in 8.
			int r = MathUtils.random(0, 7);
			if (r == 0) {
				SoundPlayer.play(10);
			} else if (r == 1) {
				SoundPlayer.play(11);
			} else if (r == 2) {
				SoundPlayer.play(70);
			}
		}

		// When the requested type is at its cap, the first of types 0 to 5 with room is used
		// instead, and null is returned if none has room; callers must handle null. The log names
		// the requested type.
		if (activeByType[kind].size >= zombieLimits[kind]) {
			Logger.info("ZombiePool::obtain() - max zombie ",
					ZombieType.TYPES[kind].getName());
			kind = -1;

			// Fall back to the first of the six basic types that still has room
			for (int i = 0; i < 6; i++) {
				if (activeByType[i].size < zombieLimits[i]) {
					kind = i;
					break;
				}
			}

			if (kind == -1) {
				return null;
			}
		}

		final ZombieType type = ZombieType.TYPES[kind];
		final Zombie zombie = pools[kind].obtain();
		activeByType[kind].add(zombie);
		activeZombies.add(zombie);

		// The level is set on the shared ZombieType in TYPES, so it must be set right before init
		// reads it.
		type.setLevel(level);
		zombie.init(type);
		zombie.setIgnoreUpdate(false);
		zombie.setVisible(true);
		zombie.clearEntityModifiers();
		zombie.setColor(1f, 1f, 1f);

		// Models the new zombie as a box of half-width 95 and half-height 35, scaled. If it
		// overlaps an intact barrier, x is pushed past the barrier on the side away from the
		// camera center. At scale 1, with a barrier at x1 500, mhw 40, cx 300 and x 480, the gap
		// of 20 is below 135, so x becomes 635. Only the first overlap found, scanning from the
		// end, is handled, and the new x is not checked again.
		float cx = RGame.getContext().getCamera().getCenterX();
		final Array barriers = ObstaclePool.getInstance().getActive();
		int size = barriers.size;
		float rMHW = 95 * RGame.SCALE_FACTOR;
		float rMHH = 35 * RGame.SCALE_FACTOR;
		for (int i = size - 1; i >= 0; i--) {
			Barrier barrier = (Barrier) barriers.get(i);
			if (barrier.isDestroyed()) {
				continue;
			}
			float[] rs = barrier.computeBounds();
			float x1 = rs[0];
			float y1 = rs[1];
			float mhw = rs[2];
			float mhh = rs[3];

			if (Math.abs(x - x1) < (rMHW + mhw)
					&& Math.abs(y - y1) < (rMHH + mhh)) {
				if (x1 > cx) {
					x = x1 + rMHW + mhw;
				} else {
					x = x1 - rMHW - mhw;
				}
				break;
			}
		}
		zombie.setPosition(x, y);
		// Uses y as the draw order, so zombies lower on screen draw in front.
		zombie.setZIndex((int) y);

		// Types 0 to 3 that spawn inside the view rise from the ground; other types, and any
		// zombie outside the view, simply start idle.
		if ((kind == 0 || kind == 1
				|| kind == 2 || kind == 3)
				&& (x - (zombie.getWidth() * 0.5f) < (scene.getHalfViewRight()))
				&& ((zombie.getWidth() * 0.5f) + x > (scene
						.getHalfViewLeft()))) {

			// Kept hidden until the explosion reaches frame 1.
			zombie.setVisible(false);
			zombie.setRising(true);
			zombie.setFlippedHorizontal(MathUtils.randomBoolean());

			final RegionSwapAnimatedSprite explosion = ExplosionPool
					.getInstance().obtainExplosion(8, null);
			final int missionId = WorldProgress.getInstance()
					.getCurrentMission().getIndex();
			// The three frames are m08.png and the mission's 6 and 7 images; for mission 3 that
			// means "m36.png" and "m37.png".
			explosion.setTiledTextureRegion(TextureUtils.createTiledRegion("m" + missionId,
					new ITextureRegion[] {
							TextureUtils.getRegion("m08.png"),
							TextureUtils.getRegion("m" + missionId + "6.png"),
							TextureUtils.getRegion("m" + missionId + "7.png") }));
			// Centers the explosion on x and lifts it by 65% of its height above y.
			explosion.setPosition(x - explosion.getWidth() * 0.5f, y
					- explosion.getHeight() * 0.65f);
			explosion.setZIndex(0);
			final float startX = x;
			// The explosion starts at z-index 0, behind the zombie, and moves to this value, just
			// above it, once it passes frame 0.
			final int id = (int) (zombie.getZIndex() + (10 * RGame.SCALE_FACTOR));
			// Frame durations are 250, 250 and 100 ms, and a loop count of 0 plays the animation
			// once.
			explosion.animate(new long[] { 250, 250, 100 }, 0,
					new AnimatedSprite.IAnimationListener() {

						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
								int pInitialLoopCount) {
						}

						@Override
						public void onAnimationLoopFinished(
								AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount,
								int pInitialLoopCount) {
						}

						@Override
						public void onAnimationFrameChanged(
								AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {

							// Frame 0 throws 2 or 3 debris pieces. The sign flips after each piece
							// so horizontal speeds alternate left and right; a null spawn is
							// skipped and does not flip the sign.
							if (pNewFrameIndex == 0) {
								int count = MathUtils.random(2, 3);
								int sign = 1;
								for (int i = 0; i < count; i++) {
									EffectSprite2 sprite = PiecePool
											.getInstance().spawn(0);
									if (sprite != null) {
										sprite.setTextureRegion(TextureUtils.getRegion("m"
												+ missionId
												+ MathUtils.random(1, 5)
												+ ".png"));
										sprite.setZIndex(zombie.getZIndex() + 10);
										sprite.setScale(MathUtils
												.random(1f, 1.2f));
										sprite.launch(
												startX
														+ MathUtils
																.random(-20, 20)
														* RGame.SCALE_FACTOR,
												y - 10 * RGame.SCALE_FACTOR,
												MathUtils.random(0, 300)
														* sign
														* RGame.SCALE_FACTOR,
												MathUtils.random(350, 750)
														* RGame.SCALE_FACTOR,
												0, 10 * RGame.SCALE_FACTOR);
										sign *= -1;
									}
								}
							} else if (pNewFrameIndex == 1) {
								// Frame 1 reveals the zombie and starts its rise, once only, then
								// throws more debris from a point a little higher.
								if (!zombie.isVisible()) {
									zombie.setVisible(true);
									zombie.rise();
								}
								int count = MathUtils.random(2, 3);
								int sign = 1;
								for (int i = 0; i < count; i++) {
									EffectSprite2 sprite = PiecePool
											.getInstance().spawn(0);
									if (sprite != null) {
										sprite.setTextureRegion(TextureUtils.getRegion("m"
												+ missionId
												+ MathUtils.random(1, 5)
												+ ".png"));
										sprite.setZIndex((int) (zombie
												.getZIndex() + 10 * RGame.SCALE_FACTOR));
										sprite.setScale(MathUtils
												.random(1f, 1.2f));
										sprite.launch(
												startX
														+ MathUtils
																.random(-20, 20)
														* RGame.SCALE_FACTOR,
												y - 20 * RGame.SCALE_FACTOR,
												MathUtils.random(0, 300)
														* sign
														* RGame.SCALE_FACTOR,
												MathUtils.random(350, 750)
														* RGame.SCALE_FACTOR,
												0, 20 * RGame.SCALE_FACTOR);
										sign *= -1;
									}
								}
							}
							if (pNewFrameIndex > 0) {
								explosion.setZIndex(id);
							}
						}

						@Override
						public void onAnimationFinished(
								AnimatedSprite pAnimatedSprite) {
							explosion.setZIndex(id);
						}
					});
			// Returns the explosion to its pool after 2.5 seconds, well after the 0.6-second
			// animation ends.
			explosion
					.registerEntityModifier(new DelayModifier(2.5f,
							new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									ExplosionPool.getInstance()
											.freeRegionSprite(explosion);
								}
							}));
		} else {
			// A walking spawn gets no rise effect and moves at the given velocity straight away.
			zombie.setRising(false);
			zombie.playIdle();
			zombie.move(myVelX, myVelY);
		}
		return zombie;
	}

	public Zombie spawnZombie(int zombieType, int level, int mission) {
		// Uses the near-zombie rules, which allow back spawns and weight 80% toward off-screen
		// spots.
		return spawnZombieRandom(zombieType, level, mission, false);
	}

	public Zombie spawnZombieRandom(int zombieType, int level, int mission,
			boolean isFarZombie) {

		float behind = scene.getFocusBehind();
		float min = scene.getHalfViewLeft();
		float max = scene.getHalfViewRight();
		float front = scene.getFocusAhead();

		float camCenter = scene.getFocusX();

		int size = actors.size;

		// With more than one actor, half of the spawns are centered on a random actor's front X
		// instead: the view is ±0.5 and the focus band ±0.7 camera widths around it.
		if (size > 1 && MathUtils.randomBoolean()) {
			camCenter = actors.get(MathUtils.random(0, size - 1))
					.getFrontX();
			min = camCenter - RGame.CAMERA_WIDTH * 0.5f;
			front = camCenter + RGame.CAMERA_WIDTH * 0.7f;
			behind = camCenter - RGame.CAMERA_WIDTH * 0.7f;
			max = camCenter + RGame.CAMERA_WIDTH * 0.5f;
		}

		// Chance in percent of spawning behind the center: 25 for missions 4 and 5 and 35
		// otherwise, raised to 50 once the current mission has progress, and 0 for far zombies.
		int percentZombieBack;
		if (mission == 5 || mission == 4) {
			percentZombieBack = 25;
		} else {
			percentZombieBack = 35;
		}

		if (MissionManager.getInstance().getCurrent().getProgress() > 0) {
			percentZombieBack = 50;
		}

		int percentZombieOffscreen;
		if (isFarZombie) {
			percentZombieOffscreen = 60;
			percentZombieBack = 0;
		} else {
			percentZombieOffscreen = 80;
		}

		float x;
		// An off-screen spawn goes between behind and min or between max and front. An on-screen
		// spawn stays inside the view but at least 200 scaled units from the center; for example,
		// min 0, center 400 and scale 1 give a back range of 0 to 200.
		if (MathUtils.random(0, 99) < percentZombieOffscreen) {
			if (percentZombieBack > MathUtils.random(0, 99)) {
				x = MathUtils.random(behind, min);
			} else {
				x = MathUtils.random(max, front);
			}
		} else {
			if (percentZombieBack > MathUtils.random(0, 99)) {
				x = MathUtils.random(min, camCenter - 200 * RGame.SCALE_FACTOR);
			} else {
				x = MathUtils.random(camCenter + 200 * RGame.SCALE_FACTOR, max);
			}
		}

		// Types 4 to 8 are pushed just outside the view plus a 50-unit margin. With halfViewRight
		// 800, focusX 400 and scale 1, an x of 700 becomes 850.
		if (zombieType == 4
				|| zombieType == 5
				|| zombieType == 6
				|| zombieType == 7
				|| zombieType == 8) {
			if ((x < (scene.getHalfViewRight() + 50 * RGame.SCALE_FACTOR))
					&& (x > scene.getFocusX())) {
				x = 50 * RGame.SCALE_FACTOR + scene.getHalfViewRight();
			} else if ((x < scene.getFocusX())
					&& (x > (scene.getHalfViewLeft() - 50
							* RGame.SCALE_FACTOR))) {
				x = scene.getHalfViewLeft() - 50 * RGame.SCALE_FACTOR;
			}
		}

		// The lane band runs from sizeMedium + 20 to sizeLarge - 20, scaled; far zombies are
		// further held within 100 scaled units of the player's Y.
		float min2 = BaseZombieActor.sizeMedium + 20 * RGame.SCALE_FACTOR;
		float max2 = BaseZombieActor.sizeLarge - 20 * RGame.SCALE_FACTOR;

		if (isFarZombie) {
			float refY = player.getY() - 100 * RGame.SCALE_FACTOR;
			float refY2 = player.getY() + 100 * RGame.SCALE_FACTOR;
			min2 = Math.max(min2, refY);
			max2 = Math.min(max2, refY2);
		}

		float y = MathUtils.random(min2, max2);

		// May return null when every fallback type is at its cap.
		return obtainZombie(zombieType, level, x, y, 0, 0);
	}

	//
	// Method to spawn a zombie at the spawn point (far right)
	//
	public Zombie spawnZombieAtSpawnPoint(int zombieType, int level) {
		if (MathUtils.randomBoolean()) {
			SoundPlayer.play(10);
		} else {
			SoundPlayer.play(11);
		}
		final ZombieType data = ZombieType.TYPES[zombieType];
		// Unlike obtainZombie, this obtains without checking zombieLimits, though the zombie still
		// counts in activeByType and so toward later cap checks.
		final Zombie zombie = pools[zombieType].obtain();
		zombie.setColor(1f, 1f, 1f);
		zombie.setIgnoreUpdate(false);
		zombie.setVisible(true);
		activeByType[zombieType].add(zombie);
		activeZombies.add(zombie);

		// Spawns 75 scaled units past the right view edge, at the middle of the lane band plus or
		// minus 75 scaled units.
		float x = scene.getHalfViewRight() + 75 * RGame.SCALE_FACTOR;
		float y = (BaseZombieActor.sizeMedium + BaseZombieActor.sizeLarge) / 2
				+ MathUtils.random(-75, 75) * RGame.SCALE_FACTOR;

		float cx = RGame.getContext().getCamera().getCenterX();
		final Array barriers = ObstaclePool.getInstance().getActive();
		int size = barriers.size;
		float rMHW = 95 * RGame.SCALE_FACTOR;
		float rMHH = 35 * RGame.SCALE_FACTOR;
		for (int i = size - 1; i >= 0; i--) {
			Barrier barrier = (Barrier) barriers.get(i);
			if (barrier.isDestroyed()) {
				continue;
			}
			float[] rs = barrier.computeBounds();
			float x1 = rs[0];
			float y1 = rs[1];
			float mhw = rs[2];
			float mhh = rs[3];

			if (Math.abs(x - x1) < (rMHW + mhw)
					&& Math.abs(y - y1) < (rMHH + mhh)) {
				if (x1 > cx) {
					x = x1 + rMHW + mhw;
				} else {
					x = x1 - rMHW - mhw;
				}
				break;
			}
		}

		zombie.setPosition(x, y);
		zombie.setZIndex((int) y);

		// The level goes onto the shared type data just before init reads it, the same order
		// obtainZombie uses.
		data.setLevel(level);
		zombie.init(data);
		zombie.clearEntityModifiers();
		zombie.setRising(false);
		zombie.setPosition(x, y);
		zombie.playIdle();
		zombie.move(0, 0);

		return zombie;
	}

	public void clearActors() {
		actors.clear();
	}

	public void removeActor(ZombieActor actor) {
		actors.removeValue(actor, false);
	}

	public void setOverlay(RocketListener overlay) {
		this.overlay = overlay;
	}

	/**
	 * Calls onFlyStart on the overlay only when one is set.
	 */
	public void updateOverlay() {
		if (overlay != null) {
			overlay.onFlyStart();
		}
	}
}
