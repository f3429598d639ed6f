/*
 * Runs a timed survival mission: onSpawning adds frame time to elapsed and drops random pickups on
 * its own timer, while getMissionType shows a whole-second countdown and steps killCount at one
 * third, two thirds and four fifths of timeLimit. When time runs out the helicopter placed by
 * resetMissionState drops in, and onTimerTick handles boarding, the spawner and the fly-away
 * callback that reports completion. getMissionType and onTimerTick both end the mission as a
 * defeat when fewer than three barriers with ID 9 remain and GameData is not ready.
 * resetMissionState sets vehicle and activeObstacles, which both per-frame methods read, so it
 * must run first.
 */
package com.zensarel.game.zombieage2.handler.mission;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.pool.ActorPool;
import com.zensarel.game.zombieage2.pool.HelicopterPool;
import com.zensarel.game.zombieage2.pool.ItemPool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.Barrier;
import com.zensarel.game.zombieage2.sprite.HelicopterSprite;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

public class TimedSpawnMission extends BaseMissionHandler {

	/**
	 * Pickup timer in seconds, separate from the base class spawning; spawnInterval2 is rerolled
	 * after each drop.
	 */
	private float spawnTimer2;
	private float spawnInterval2;
	/**
	 * Array from ObstaclePool.getBarriers, set in resetMissionState and scanned by countTargets.
	 */
	private Array<Barrier> activeObstacles;
	private Hero player;
	private HelicopterSprite vehicle;

	public TimedSpawnMission() {
		super(3);

		// spawnOffset is static, so this assignment replaces the 0.6-width initializer for every
		// instance.
		spawnOffset = 0.75f * RGame.CAMERA_WIDTH;
	}

	/**
	 * Pickups land between half the camera width and 200 scaled units left of it, on lane index 3
	 * or higher, raised by up to 30 scaled units.
	 */
	private void updateSpawns(float pSecondsElapsed) {
		spawnTimer2 += pSecondsElapsed;
		if (spawnTimer2 >= spawnInterval2) {
			spawnTimer2 = 0;

			if (phase == PHASE_TIMER) {
				// During PHASE_TIMER the next pickup comes 20 to 30 seconds later, otherwise 15 to
				// 25.
				spawnInterval2 = MathUtils.random(20, 30);
			} else {
				spawnInterval2 = MathUtils.random(15, 25);
			}

			float x = RGame.CAMERA_WIDTH * 0.5f - MathUtils.random(0, 200) * RGame.SCALE_FACTOR;
			float y = Barrier.lanePositions[MathUtils.random(3, Barrier.lanePositions.length - 1)]
					+ MathUtils.random(-30, 0) * RGame.SCALE_FACTOR;

			// roll 0-99
			int roll = MathUtils.random(0, 99);

			if (roll < 40) {
				// 40%: an ammo badge (type 1) of 25 or 50
				int gold = MathUtils.randomBoolean() ? 50 : 25;
				ItemPool.getInstance().obtainCoin(1, gold, x, y);
			} else if (roll < 70) {
				// 30%: coins (type 2) scaled by the mission total
				int coinGold = WorldProgress.getInstance().getCurrentMission().getTokenReward() / 21;
				int var = coinGold / 5;
				coinGold = coinGold + MathUtils.random(-var, var);
				ItemPool.getInstance().obtainCoin(2, coinGold, x, y);
			} else if (roll < 77) {
				// 7%: item 0 with a boost item rolled from the item bag
				ItemPool.getInstance().obtainCoin(0, GameData.getInstance().getItemBag().rollCrateItem(), x, y);
			} else if (roll < 80) {
				// 3%: a gun (type 3), the upgrade the bag suggests
				if (GameData.getInstance().getBoosts().tryUpgradeGun() != null) {
					ItemPool.getInstance().obtainCoin(3, GameData.getInstance().getBoosts().tryUpgradeGun(), x, y);
				} else {
					// fallback: coins (type 2) if no gun is suggested
					int coinGold = WorldProgress.getInstance().getCurrentMission().getTokenReward() / 14;
					int var = coinGold / 5;
					coinGold = coinGold + MathUtils.random(-var, var);
					ItemPool.getInstance().obtainCoin(2, coinGold, x, y);
				}
			}
			// remaining 20%: nothing
		}
	}

	@Override
	public void setScene(GameScene scene) {
		this.player = scene.getPlayer();

		super.setScene(scene);
	}

	@Override
	public void onSpawnBoss() {
		if (ZombiePool.getInstance().getActiveZombies().size < maxZombies) {
			int id = rollZombieType();

			// the result of this roll is not used
			MathUtils.random(RGame.CAMERA_HALF_WIDTH - 150 * RGame.SCALE_FACTOR, RGame.CAMERA_WIDTH);

			float spawnX;
			// Example with width 800, scale 1 and offset 600: the near band is 850 to 1190, the
			// far band 1150 to 1400, and ids 4 to 8 always start at 1400.
			if (MathUtils.random(0, 99) < 40) {
				spawnX = spawnOffset + MathUtils.random(RGame.CAMERA_HALF_WIDTH - 150 * RGame.SCALE_FACTOR,
						RGame.CAMERA_WIDTH - 210 * RGame.SCALE_FACTOR);
			} else {
				spawnX = spawnOffset + MathUtils.random(RGame.CAMERA_WIDTH - 250 * RGame.SCALE_FACTOR, RGame.CAMERA_WIDTH);
			}

			if (id == 4 || id == 5 || id == 6 || id == 7 || id == 8) {
				spawnX = spawnOffset + RGame.CAMERA_WIDTH;
			}

			// The y range runs from 20 scaled units above sizeMedium to 20 below sizeLarge.
			float spawnY = MathUtils.random(BaseZombieActor.sizeMedium + 20 * RGame.SCALE_FACTOR,
					BaseZombieActor.sizeLarge - 20 * RGame.SCALE_FACTOR);
			Zombie zombie = ZombiePool.getInstance().obtainZombie(id, zombieLevel, spawnX, spawnY, 0, 0);

			if (zombie != null) {
				zombie.setBehaviourMode(3);
				if (enraged) {
					zombie.enrage(7);
				}
			}
		}
	}

	public static float spawnOffset = 0.6f * RGame.CAMERA_WIDTH;

	@Override
	public void onBossDefeated() {
		elapsed = timeLimit;
		bossDefeated = true;
		setPhase(PHASE_TIMER);
	}

	/**
	 * Counts barriers whose ID is 9; null entries are skipped.
	 */
	int countTargets() {
		int count = 0;
		for (int i = 0; i < activeObstacles.size; i++) {
			Barrier o = activeObstacles.get(i);
			if (o != null && o.getID() == 9) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int getMissionType() {
		// Fewer than three such barriers, while GameData is not ready, ends the run as defeat code
		// 2 and returns 3.
		if (countTargets() < 3) {
			if (!GameData.getInstance().isReady()) {
				scene.onPlayerDefeated(2);
				setPhase(PHASE_ZOMBIES);
				return 3;
			}
		}

		if (elapsed >= timeLimit) {
			// dropped is what allows onTimerTick to start boarding.
			this.dropped = true;
			vehicle.dropIn(null);
			killCount = 3;
			return 3;
		} else {
			// Whole seconds left, truncated, e.g. timeLimit 60 and elapsed 12.4 give 47; the
			// listener gets one message per change, about one per second.
			int rim = (int) (timeLimit - elapsed);

			if (rim != remainingCount) {
				remainingCount = rim;
				if (listener != null) {
					listener.onMessage(formatTime(rim));
				}
			}
		}
		// Example: timeLimit 60 gives thresholds at 20, 40 and 48 seconds; only one stage advances
		// per call.
		if (killCount == 0 && elapsed >= timeLimit / 3.0F) {
			killCount = 1;
			if (missionPhase > 1) {
				spawnBoss();
			}
			return 1;
		} else if (killCount == 1 && elapsed >= timeLimit * 2.0F / 3.0F) {
			killCount = 2;
			if (missionPhase != 2) {
				spawnBoss();
			}
			return 2;
		} else if (killCount == 2 && elapsed >= timeLimit * 4.0F / 5.0F) {
			killCount = 3;
			if (missionPhase > 1) {
				spawnBoss();
			}

		}

		return 0;
	}

	private int remainingCount;

	@Override
	public void onSpawnTick(float pSecondsElapsed) {
	};

	@Override
	public void onCheckTick(float pSecondsElapsed) {
	};

	@Override
	public String getName() {
		return formatTime(remainingCount);
	};

	@Override
	public void onSurviveTick(float pSecondsElapsed) {
	};

	@Override
	public void onTimerTick(float pSecondsElapsed) {
		// This branch skips onSpawning, so elapsed and pickups stop once the boss is defeated.
		if (bossDefeated) {
			if (spawner != null) {
				spawner.setState(Hero.STATE_HIDDEN);
				ZombiePool.getInstance().removeActor(spawner);
				spawner.setVisible(false);
			}

			player.setVisible(false);
			player.setState(Hero.STATE_HIDDEN);
			ZombiePool.getInstance().removeActor(player);

			scene.onStageComplete(this);
			setPhase(PHASE_ZOMBIES);
		} else {
			// The drops are updated inside onSpawning, below.
			if (countTargets() < 3) {
				if (!GameData.getInstance().isReady()) {
					scene.onPlayerDefeated(2);
					setPhase(PHASE_ZOMBIES);
					return;
				}
			}

			// Boarding needs the vehicle dropped in and touching the player; the spawner is then
			// sent to the vehicle target if ActorPool has an active actor.
			if (!boarded && vehicle.collidesWithZombie(player) && dropped) {
				boarded = true;
				scene.setPauseEnabled(false);

				player.setVelocity(0, 0);
				player.setFlippedHorizontal(false);

				player.playIdle();
				player.setVisible(false);
				player.setState(Hero.STATE_HIDDEN);
				ZombiePool.getInstance().removeActor(player);

				if (!departed && spawner != null && ActorPool.getInstance().hasActive()) {
					float tx = vehicle.getTargetX();
					float ty = vehicle.getTargetY();
					spawner.setTarget(tx, ty);
					spawner.setState(Hero.STATE_HIDDEN);
				}
			}

			// Departure waits until ActorPool has nothing active, the vehicle is ready, or the
			// spawner touches it.
			if (boarded && !departed && dropped) {
				if (!ActorPool.getInstance().hasActive() || vehicle.isReady()
						|| vehicle.collidesWithZombie(spawner)) {
					this.departed = true;
					if (spawner != null) {
						spawner.setState(Hero.STATE_HIDDEN);
						ZombiePool.getInstance().removeActor(spawner);
						spawner.setVisible(false);
					}
				}
			}

			// Completion is reported from the flyAway callback, while the phase changes right
			// away.
			if (boarded && departed) {
				ZombiePool.getInstance().removeActor(spawner);
				ZombiePool.getInstance().removeActor(player);

				vehicle.flyAway(new ResultCallback2() {
					@Override
					public void onResult(Object arg) {
						scene.onStageComplete(TimedSpawnMission.this);
					}
				});
				setPhase(PHASE_ZOMBIES);
			}

			this.onSpawning(pSecondsElapsed);
		}
	};

	@Override
	public void onSpawning(float pSecondsElapsed) {
		// Pickups are updated before elapsed grows, and checkEnrage sees the new elapsed before
		// the base class spawning runs.
		updateSpawns(pSecondsElapsed);

		// Here elapsed follows frame time; the countdown depends on onSpawning being called every
		// tick.
		elapsed += pSecondsElapsed;
		checkEnrage();

		super.onSpawning(pSecondsElapsed);
	};

	@Override
	public void resetMissionState() {
		super.resetMissionState();

		// A new attempt starts undropped with a fresh helicopter shown at 200 scaled units across
		// and 225 to 250 up.
		dropped = false;

		vehicle = HelicopterPool.getInstance().obtain();

		float vehicleX = 200 * RGame.SCALE_FACTOR;
		vehicle.show(vehicleX, MathUtils.random(225.0F, 250.0F) * RGame.SCALE_FACTOR, false, false);

		activeObstacles = ObstaclePool.getInstance().getBarriers();

		spawnTimer2 = 0;
		// The first pickup arrives 15 to 25 seconds into the run.
		spawnInterval2 = MathUtils.random(15, 25);
	};

	@Override
	public int getProgress(float... p) {
		return 0;
	}
}
