/*
 * Runs a side-scrolling mission in which getMissionType, called repeatedly, places obstacles or a
 * lucky barrier each time the player enters a new camera-width segment. It also steps killCount
 * through three time thresholds, and at the end brings in a helicopter ahead of the scroll
 * position. onTimerTick then handles boarding, waits for the spawner actor and lets the helicopter
 * fly away, reporting stage completion from its callback. onEvent is where this class advances
 * elapsed, by adding the event data. resetMissionState clears the segment counters and the
 * vehicle, so it must run before a new attempt.
 */
package com.zensarel.game.zombieage2.handler.mission;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.pool.ActorPool;
import com.zensarel.game.zombieage2.pool.HelicopterPool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.Barrier;
import com.zensarel.game.zombieage2.sprite.HelicopterSprite;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

public class ScrollingSpawnMission extends BaseMissionHandler {

	private Hero player;
	private HelicopterSprite vehicle;
	/**
	 * Number of camera-width segments the player has passed; the next segment begins at
	 * segmentIndex * CAMERA_WIDTH.
	 */
	private int segmentIndex;
	/**
	 * Segments passed since the last lucky barrier was placed; a higher value narrows the roll
	 * below so roll 0 becomes more likely.
	 */
	private int segmentsSinceSpawn;

	public ScrollingSpawnMission() {
		super(6);
	}

	@Override
	public void setScene(GameScene scene) {
		// The player is cached here because getMissionType, onTimerTick and onSpawning read its
		// position and state on every call.
		this.player = scene.getPlayer();
		super.setScene(scene);
	}

	@Override
	public void onSpawnBoss() {
		// At the zombie cap the call does nothing; enrage is applied only when the pool actually
		// returned a zombie.
		if (ZombiePool.getInstance().getActiveZombies().size < maxZombies) {
			int id = rollZombieType();
			Zombie zombie = ZombiePool.getInstance().spawnZombie(id,
					zombieLevel, missionId);
			if (zombie != null && enraged) {
				zombie.enrage(7);
			}
		}
	}

	@Override
	public void onBossDefeated() {
		// Forcing elapsed to timeLimit ends the countdown, and bossDefeated is the flag
		// onTimerTick checks first to finish the stage without the helicopter.
		elapsed = timeLimit;
		bossDefeated = true;
		
		setPhase(PHASE_TIMER);
	}

	@Override
	public int getMissionType() {
		float playerX = player.getX();

		// At most one segment is handled per call. Example: with segmentIndex 0, any playerX above
		// 0 sets it to 1 and spawns in [W + 150s, 2W - 150s], the segment ahead of the player.
		if (playerX > segmentIndex * RGame.CAMERA_WIDTH) {
			segmentIndex++;
			segmentsSinceSpawn++;

			float left = RGame.CAMERA_WIDTH * segmentIndex + 150 * RGame.SCALE_FACTOR;
			float right = RGame.CAMERA_WIDTH * (segmentIndex + 1) - 150 * RGame.SCALE_FACTOR;
			float mid = (left + right) * 0.5f;

			int roll = 0;
			// After one segment the roll is 0..3 (one chance in four of 0), after two 0..2, after
			// three 0..1, and from four on it is always 0; 1 and 3 mean one obstacle, 2 means a
			// pair.
			if (segmentsSinceSpawn >= 4) {
				roll = 0;
			} else if (segmentsSinceSpawn >= 3) {
				roll = MathUtils.random(0, 1);
			} else if (segmentsSinceSpawn >= 2) {
				roll = MathUtils.random(0, 2);
			} else {
				roll = MathUtils.random(0, 3);
			}

			if (roll == 0) {
				// a lucky barrier is placed only when none is active
				Array<Barrier> activeLuckies = ObstaclePool.getInstance().getLuckies();
				// With a lucky barrier already active this falls back to a single obstacle and
				// segmentsSinceSpawn keeps growing.
				if (activeLuckies.size > 0) {
					int obsType = MathUtils.random(0, 8);
					ObstaclePool.getInstance().spawnObstacle(obsType, zombieLevel, 1, 0, MathUtils.random(left, right));
				} else {
					float luckyX = MathUtils.random(left, right);
					// The lane index skips the two outermost lanes at each end, and the y position
					// gets up to 15 scaled units of jitter either way.
					int laneIdx = MathUtils.random(2, Barrier.lanePositions.length - 3);
					ObstaclePool.getInstance().obtainLuckySlot(zombieLevel, luckyX,
							Barrier.lanePositions[laneIdx] + MathUtils.random(-15, 15) * RGame.SCALE_FACTOR);
					segmentsSinceSpawn = 0;
				}
			} else if (roll == 1 || roll == 3) {
				// single obstacle
				int obsType = MathUtils.random(0, 8);
				ObstaclePool.getInstance().spawnObstacle(obsType, zombieLevel, 1, 0, MathUtils.random(left, right));
			} else {
				// two obstacles, left and right of a gap in the middle
				int obsType = MathUtils.random(0, 8);
				// The pair always leaves at least 240 scaled units clear around the segment
				// middle.
				ObstaclePool.getInstance().spawnObstacle(obsType, zombieLevel, 1, 0, MathUtils.random(left, mid - 120 * RGame.SCALE_FACTOR));
				ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8), zombieLevel, 1, 0, MathUtils.random(mid + 120 * RGame.SCALE_FACTOR, right));
			}
		}

		// The first call after time runs out obtains and places the vehicle; later calls see it
		// non-null and just return 3.
		if (elapsed >= timeLimit) {
			if (vehicle != null) {
				return 3;
			}
			vehicle = HelicopterPool.getInstance().obtain();

			float vehicleX = scene.getScrollX() + 200 * RGame.SCALE_FACTOR;
			vehicle.showAt(vehicleX, MathUtils.random(225, 275) * RGame.SCALE_FACTOR);
			// The scene is pushed forward to 1.75 half-widths past the vehicle, and killCount 3
			// stops the threshold branches below from firing again.
			timeLeft = 1.75f * RGame.CAMERA_WIDTH;
			scene.moveForward(vehicleX + 1.75f * RGame.CAMERA_HALF_WIDTH);
			killCount = 3;

			return 3;
		} else if (killCount == 0 && elapsed >= timeLimit / 3.0F) {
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
		} else if (killCount == 2 && elapsed + 2 >= timeLimit) {
			killCount = 3;
			if (missionPhase > 1) {
				spawnBoss();
			}
		}

		return 0;
	}

	private int remainingCount;

	/**
	 * The tick hooks are left empty; this mission works through getMissionType, onTimerTick and
	 * onSpawning.
	 */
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
		// After a boss kill the player and spawner are hidden and removed from the pool, and the
		// stage completes immediately with no helicopter.
		if (bossDefeated) {
			if (spawner != null) {
				spawner.setState(Hero.STATE_HIDDEN);
				ZombiePool.getInstance().removeActor(spawner);
				spawner.setVisible(false);
			}

			player.setVisible(false);
			player.setState(Hero.STATE_HIDDEN);
			ZombiePool.getInstance().removeActor(player);

			spawnDone = true;
			scene.onStageComplete(this);
			setPhase(PHASE_ZOMBIES);
			
			return;
		}

		// Boarding needs contact with the vehicle; the player leaves the pool, and the spawner is
		// sent to the vehicle target if ActorPool still has an active actor.
		if (!this.boarded && vehicle != null && vehicle.collidesWithZombie(this.player)) {
			this.boarded = true;
			scene.setPauseEnabled(false);

			player.setVelocity(0, 0);
			player.setFlippedHorizontal(false);
			player.playIdle();
			player.setVisible(false);
			player.setState(Hero.STATE_HIDDEN);
			ZombiePool.getInstance().removeActor(player);

			if (!departed && spawner != null && ActorPool.getInstance().hasActive()) {
				spawner.setState(Hero.STATE_HIDDEN);
				float tx = vehicle.getTargetX();
				float ty = vehicle.getTargetY();
				spawner.setTarget(tx, ty);
			}
		}

		// Departure waits until ActorPool has nothing active, the vehicle reports ready, or the
		// spawner touches it.
		if (boarded && !departed) {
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

		if (departed && boarded) {
			ZombiePool.getInstance().removeActor(spawner);
			ZombiePool.getInstance().removeActor(player);
			spawnDone = true;

			// Stage completion is reported from the flyAway callback, so it comes after the
			// animation; setPhase(PHASE_ZOMBIES) follows immediately.
			vehicle.flyAway(new ResultCallback2() {
				@Override
				public void onResult(Object arg) {
					scene.onStageComplete(ScrollingSpawnMission.this);
				}
			});
			setPhase(PHASE_ZOMBIES);
		}

		// Spawning keeps running on every timer tick, including after departure.
		this.onSpawning(pSecondsElapsed);
	};

	@Override
	public void onSpawning(float pSecondsElapsed) {
		if (phase == PHASE_ENRAGE) {
			// checkTimer accumulates frame time, so the check below runs about once per
			// checkInterval and then restarts from zero.
			if ((checkTimer += pSecondsElapsed) > checkInterval) {
				Array<Barrier> activeLuckies = ObstaclePool.getInstance().getLuckies();

				boolean nothing = activeLuckies.size == 0;
				if (!nothing) {
					Barrier lb = activeLuckies.get(0);
					// A lucky barrier more than 1.25 camera widths ahead of the player counts as
					// absent.
					nothing = (lb.getAnchorX() - player.getX()) > 1.25f * RGame.CAMERA_WIDTH;
				}

				if (nothing) {
					float playerX = player.getX();

					float dx = playerX - lastPlayerX;
					lastPlayerX = playerX;

					// dx is the distance moved since the previous check. Example with width 800:
					// moving 1000 notifies, moving 2100 (over 2000) or standing still does not,
					// nor does anything after 90% of timeLimit.
					if (dx > 0 && dx < 2.5f * RGame.CAMERA_WIDTH && elapsed < timeLimit * 0.9f) {
						if (listener != null) {
							listener.onVisibilityChanged(true);
						}
					}
				}

				checkTimer = 0;
			}
		}

		super.onSpawning(pSecondsElapsed);
	};

	@Override
	public void resetMissionState() {
		// Clearing vehicle makes getMissionType obtain a fresh helicopter; with even odds one
		// obstacle is placed between half the camera width and 100 scaled units short of its right
		// edge.
		super.resetMissionState();

		segmentIndex = 0;
		segmentsSinceSpawn = 0;
		vehicle = null;

		if (MathUtils.randomBoolean()) {
			ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
					zombieLevel, 1, 0,
					MathUtils.random(RGame.CAMERA_HALF_WIDTH, RGame.CAMERA_WIDTH - 100 * RGame.SCALE_FACTOR));
		}
	};

	@Override
	public int getProgress(float... p) {
		return 0;
	}

	@Override
	public void onEvent(int key, int data) {
		// The key is ignored; data is added as time, e.g. elapsed 12.6 with timeLimit 90 shows
		// "12/90".
		elapsed += data;
		checkEnrage();
		listener.onMessage(((int) elapsed) + "/" + ((int) timeLimit));
	}
}
