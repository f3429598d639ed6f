/*
 * Runs one mission each frame as an AndEngine update handler. onUpdate switches on phase and calls
 * per-phase tick methods that subclasses supply. Spawn pacing, boss spawning, enrage timing and
 * the rocket barrage are shared here. init loads the mission's two sub-task boxes, goal and
 * progress, then resetMissionState derives mapLevel, difficulty, zombie cap, enrage point and
 * objective text from stage, index and reward. updateSpawnLimits turns mapLevel into zombie-type
 * weights and boss caps; those arrays are static, so all handler instances share them.
 */
package com.zensarel.game.zombieage2.handler;

import achievement.Achievement;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.actor.GunnerUnit;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.Task;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.data.ZombieType;
import com.zensarel.game.zombieage2.data.item.ScaledIntBoostItem;
import com.zensarel.game.zombieage2.pool.NotificationInGamePool;
import com.zensarel.game.zombieage2.pool.SExplosivePool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.RocketSprite;
import com.zensarel.game.zombieage2.utils.ProgressListener;

import org.andengine.engine.handler.IUpdateHandler;

public abstract class BaseMissionHandler implements IUpdateHandler,
		MissionHandler {

	/**
	 * Values of phase that onUpdate switches on. Entering PHASE_TIMER or PHASE_ENRAGE through
	 * setPhase also sets extra state.
	 */
	public static final int PHASE_CHECK = 0;
	public static final int PHASE_SPAWN = 1;
	public static final int PHASE_SURVIVE = 2;
	public static final int PHASE_ENRAGE = 3;
	public static final int PHASE_TIMER = 4;
	public static final int PHASE_ZOMBIES = 5;

	public static final int BOSS_KIND_0 = 0;
	public static final int BOSS_KIND_1 = 1;
	public static final int BOSS_KIND_2 = 2;
	public static final int BOSS_KIND_3 = 3;

	/**
	 * Cumulative thresholds on a 0..99 roll, one per zombie type 0..5. rollZombieType returns the
	 * first type whose threshold is above the roll. The array is static, so every handler reads
	 * whatever updateSpawnLimits wrote last.
	 */
	protected static int[] zombieSpawnWeights = new int[] { 100, 100, 100, 100,
			100, 100 };
	/**
	 * How many of each boss kind may spawn in one mission; bossSpawnCounts is reset to zero in
	 * resetMissionState and counts against these limits.
	 */
	protected static int[] bossSpawnLimits = new int[] { 0, 0, 0 };
	protected static int[] bossSpawnCounts = new int[] { 0, 0, 0 };

	/**
	 * Multipliers of spawnBase that give the boss-spawn interval, indexed by paceIndex. The index
	 * starts at stage / 2 and moves one step per wave, stopping at the last entry. The first table
	 * is used when missionId is 3 and falls by 0.075 per step; the second falls by 0.06.
	 */
	private static float[] survivePaceMultipliers = new float[] { 1.5f, 1.425f,
			1.350f, 1.275f, 1.2f, 1.125f, 1.05f, 0.975f, 0.9F, 0.825F, 0.75f,
			0.675f, 0.6f, 0.525f };
	private static float[] otherPaceMultipliers = new float[] { 1.5f, 1.44f,
			1.38f, 1.32F, 1.26F, 1.2f, 1.14f, 1.08f, 1.02f, 0.96f, 0.9f, 0.84f,
			0.78f, 0.72f };

	/**
	 * checkEnrage compares this against timeLimit * enragePoint; init sets it back to 0.
	 */
	protected float elapsed;
	protected float progress;
	protected boolean firstEventFlag;
	protected boolean secondEventFlag;
	protected boolean thirdEventFlag;
	protected int level;
	protected int phase;
	protected int mapLevel;
	protected int missionPhase;
	protected int zombieLevel;
	/**
	 * Waves finished this run. In PHASE_TIMER, its value mod 4 picks which difficulty step
	 * onSpawning applies at each wave end.
	 */
	private int waveCount;
	protected int missionId;
	protected int killCount;
	protected int maxZombies;
	protected int stageIndex;
	private int paceIndex;
	/**
	 * The mission goal from Mission.getGoal. Depending on mission type it is a number of seconds,
	 * a count of kills, boxes or tokens, or a distance in pixels, as the objective texts in
	 * resetMissionState show.
	 */
	protected float timeLimit;
	/**
	 * Seconds added in the timer, zombies and enrage phases only. getEnrageTime, getScore and
	 * getDuration all return it.
	 */
	protected float totalTime;
	protected Achievement[] boxes = new Achievement[2];
	protected boolean timed;
	protected boolean enraged;
	protected float enrageDelay;
	protected float lastSpawnTime;
	/**
	 * Fraction of timeLimit at which checkEnrage fires. It is 1 unless the reward is 5..10.
	 */
	protected float enragePoint;
	protected boolean paused;
	protected Mission levelData;
	protected GunnerUnit spawner;
	protected GameScene scene;
	protected Hero spawnerRef;
	protected float heroX;
	protected ProgressListener listener;
	protected float timeLeft;
	/**
	 * tickTimer counts up to spawnTimer, the next jittered gap before onSpawnBoss. phaseTimer
	 * counts up to survivalLimit, the length of one wave.
	 */
	private float tickTimer;
	private float phaseTimer;
	private float spawnBase;
	private float spawnInterval;
	private float spawnTimer;
	private float survivalLimit;
	/**
	 * Rocket barrage geometry. resetMissionState sets these, scaled by RGame.SCALE_FACTOR.
	 */
	private float insetX;
	private float insetY;
	private float launchSpeedX;
	private float launchSpeedY;
	private float launchTimer;
	private float launchDelay;
	protected boolean cycleFlag;
	protected String objectiveText;
	protected boolean objectiveShown;
	protected boolean spawnDone;
	protected Hero player;
	/**
	 * The end of a run: the boss or the target is lost (defeated, bossDefeated), the hero is
	 * aboard the helicopter (hooked, attached, boarded), the companion too (released, detached,
	 * departed), the escorted survivor is picked up (targetCaught), the parked helicopter has come
	 * down (dropped). Each handler family names them its own way; resetMissionState clears them all.
	 */
	protected boolean defeated, bossDefeated;
	protected boolean hooked, attached, boarded;
	protected boolean released, detached, departed;
	protected boolean targetCaught, dropped;
	/**
	 * The hero's x at the last movement check (see onSpawning of the handlers), made every
	 * checkInterval seconds of checkTimer.
	 */
	protected float lastX, lastPlayerX;
	protected float checkTimer, checkInterval;

	/**
	 * Both sub-task boxes are created here, so init only reconfigures them. The phase stays
	 * PHASE_CHECK until init moves it to PHASE_SPAWN.
	 */
	public BaseMissionHandler(int id) {
		missionId = id;
		phase = PHASE_CHECK;
		elapsed = 0f;
		for (int i = 0; i < 2; i++) {
			boxes[i] = new Achievement(0, 0);
		}
	}

	/**
	 * Rebuilds the thresholds and boss caps from mapLevel in bands of three levels. Every
	 * threshold is first reset to 100, so only the ones a band lists narrow the roll. Example,
	 * mapLevel 10: weights {60, 85, 100, ...} make rolls 0..59 type 0, 60..84 type 1 and 85..99
	 * type 2. Bosses are capped at one per kind, and only from mapLevel 13 on.
	 */
	private void updateSpawnLimits() {
		// INFO:Always spawn Zombie_0 (it is the default type)
		for (int s = 0; s < zombieSpawnWeights.length; s++) {
			zombieSpawnWeights[s] = 100;
		}

		// INFO: Initial weights
		if (mapLevel <= 3) {
			zombieSpawnWeights[0] = 100;
			bossSpawnLimits[0] = 0;
			bossSpawnLimits[1] = 0;
			bossSpawnLimits[2] = 0;
		} else if (mapLevel <= 6) {
			zombieSpawnWeights[0] = 80;
			bossSpawnLimits[0] = 0;
			bossSpawnLimits[1] = 0;
			bossSpawnLimits[2] = 0;
		} else if (mapLevel <= 9) {
			zombieSpawnWeights[0] = 70;
			zombieSpawnWeights[1] = 95;
			bossSpawnLimits[0] = 0;
			bossSpawnLimits[1] = 0;
			bossSpawnLimits[2] = 0;
		} else if (mapLevel <= 12) {
			zombieSpawnWeights[0] = 60;
			zombieSpawnWeights[1] = 85;
			bossSpawnLimits[0] = 0;
			bossSpawnLimits[1] = 0;
			bossSpawnLimits[2] = 0;
		} else if (mapLevel <= 15) {
			zombieSpawnWeights[0] = 55;
			zombieSpawnWeights[1] = 80;
			zombieSpawnWeights[2] = 95;
			bossSpawnLimits[0] = 1;
			bossSpawnLimits[1] = 0;
			bossSpawnLimits[2] = 0;
		} else if (mapLevel <= 18) {
			zombieSpawnWeights[0] = 55;
			zombieSpawnWeights[1] = 75;
			zombieSpawnWeights[2] = 90;
			bossSpawnLimits[0] = 1;
			bossSpawnLimits[1] = 0;
			bossSpawnLimits[2] = 0;
		} else if (mapLevel <= 21) {
			zombieSpawnWeights[0] = 50;
			zombieSpawnWeights[1] = 75;
			zombieSpawnWeights[2] = 90;
			bossSpawnLimits[0] = 0;
			bossSpawnLimits[1] = 1;
			bossSpawnLimits[2] = 0;
		} else if (mapLevel <= 24) {
			zombieSpawnWeights[0] = 50;
			zombieSpawnWeights[1] = 70;
			zombieSpawnWeights[2] = 85;
			zombieSpawnWeights[3] = 95;
			bossSpawnLimits[0] = 0;
			bossSpawnLimits[1] = 1;
			bossSpawnLimits[2] = 0;
		} else if (mapLevel <= 27) {
			zombieSpawnWeights[0] = 45;
			zombieSpawnWeights[1] = 70;
			zombieSpawnWeights[2] = 85;
			zombieSpawnWeights[3] = 95;
			bossSpawnLimits[0] = 0;
			bossSpawnLimits[1] = 0;
			bossSpawnLimits[2] = 1;
		} else if (mapLevel <= 30) {
			zombieSpawnWeights[0] = 45;
			zombieSpawnWeights[1] = 65;
			zombieSpawnWeights[2] = 80;
			zombieSpawnWeights[3] = 95;
			bossSpawnLimits[0] = 0;
			bossSpawnLimits[1] = 0;
			bossSpawnLimits[2] = 1;
		} else if (mapLevel <= 33) {
			zombieSpawnWeights[0] = 40;
			zombieSpawnWeights[1] = 65;
			zombieSpawnWeights[2] = 80;
			zombieSpawnWeights[3] = 95;
			bossSpawnLimits[0] = 1;
			bossSpawnLimits[1] = 1;
			bossSpawnLimits[2] = 0;
		} else if (mapLevel <= 36) {
			zombieSpawnWeights[0] = 40;
			zombieSpawnWeights[1] = 60;
			zombieSpawnWeights[2] = 75;
			zombieSpawnWeights[3] = 90;
			zombieSpawnWeights[4] = 95;
			bossSpawnLimits[0] = 1;
			bossSpawnLimits[1] = 1;
			bossSpawnLimits[2] = 0;
		} else if (mapLevel <= 39) {
			zombieSpawnWeights[0] = 40;
			zombieSpawnWeights[1] = 60;
			zombieSpawnWeights[2] = 75;
			zombieSpawnWeights[3] = 90;
			zombieSpawnWeights[4] = 95;
			bossSpawnLimits[0] = 1;
			bossSpawnLimits[1] = 0;
			bossSpawnLimits[2] = 1;
		} else if (mapLevel <= 42) {
			zombieSpawnWeights[0] = 35;
			zombieSpawnWeights[1] = 55;
			zombieSpawnWeights[2] = 70;
			zombieSpawnWeights[3] = 85;
			zombieSpawnWeights[4] = 95;
			bossSpawnLimits[0] = 1;
			bossSpawnLimits[1] = 0;
			bossSpawnLimits[2] = 1;
		} else if (mapLevel <= 45) {
			zombieSpawnWeights[0] = 35;
			zombieSpawnWeights[1] = 55;
			zombieSpawnWeights[2] = 70;
			zombieSpawnWeights[3] = 85;
			zombieSpawnWeights[4] = 95;
			bossSpawnLimits[0] = 1;
			bossSpawnLimits[1] = 1;
			bossSpawnLimits[2] = 1;
		} else { // INFO: Maximum weights
			zombieSpawnWeights[0] = 35;
			zombieSpawnWeights[1] = 55;
			zombieSpawnWeights[2] = 70;
			zombieSpawnWeights[3] = 85;
			zombieSpawnWeights[4] = 95;
			bossSpawnLimits[0] = 1;
			bossSpawnLimits[1] = 1;
			bossSpawnLimits[2] = 1;
		}
	}

	/**
	 * Shows at most two units and drops zero parts; seconds are dropped whenever there is an hour.
	 * Examples: 3725 gives hours 1, remainder 125, minute 2, so "1h 2m " with a trailing space;
	 * 125 gives "2m 5s"; 120 gives "2m "; 0 gives "0s".
	 */
	public static String formatTime(int seconds) {

		StringBuilder sb = new StringBuilder();
		int hours = seconds / 3600;

		int restSecond = seconds - (3600 * hours);
		int minute = restSecond / 60;
		restSecond = restSecond - (minute * 60);
		if (hours > 0) {
			sb.append(String.format("%dh ", hours));
			if (minute > 0) {
				sb.append(String.format("%dm ", minute));
			}
		} else {
			if (minute > 0) {
				sb.append(String.format("%dm ", minute));
				if (restSecond > 0) {
					sb.append(String.format("%ds", restSecond));
				}
			} else {
				sb.append(String.format("%ds", restSecond));
			}

		}
		return sb.toString();
	}

	public boolean isTimed() {
		return timed;
	}

	public boolean isEnraged() {
		return enraged;
	}

	public void setSpawner(final GunnerUnit spawner) {
		this.spawner = spawner;
	}

	@Override
	public void reset() {

	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * This sets timeLeft and not timeLimit; getTimeLimit returns the same field, and resetMissionState sets
	 * it back to -1.
	 */
	public void setTimeLimit(float timeLimit) {
		this.timeLeft = timeLimit;
	}

	public void setScene(GameScene scene) {
		this.scene = scene;
	}

	public float getTimeLimit() {
		return timeLeft;
	}

	public int getLevel() {
		return level;
	}

	public void setMissionId(int id) {
		missionId = id;
	}

	public int getPhase() {
		return phase;
	}

	/**
	 * Returns the goal (timeLimit), not the accumulated time, which getDuration returns.
	 */
	public float getTotalTime() {
		return timeLimit;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * PHASE_TIMER shortens the wave to 20 s. PHASE_ENRAGE stores the hero's x from spawnerRef, or
	 * 0 without one.
	 */
	public void setPhase(int p) {
		phase = p;
		if (p == PHASE_TIMER) {
			survivalLimit = 20f;
		}

		if (p == PHASE_ENRAGE) {
			if (spawnerRef != null) {
				heroX = spawnerRef.getX();
			} else {
				heroX = 0f;
			}
		}
	}

	/**
	 * Each mission has only two sub-task boxes, found by their task type (Task.TASK_DESCRIPTIONS).
	 * If both have the same type, the first one is returned.
	 */
	public Achievement getBoxById(int targetId) {
		if (boxes[0].getType() == targetId) {
			return boxes[0];
		}
		if (boxes[1].getType() == targetId) {
			return boxes[1];
		}
		return null;
	}

	public Achievement[] getBoxes() {
		return boxes;
	}

	public float getEnrageTime() {
		return totalTime;
	}

	// Picks a zombie type from the cumulative spawn weights
	protected int rollZombieType() {
		// MathUtils.random(int, int) includes both ends, so r spans 0..99.
		int r = MathUtils.random(0, 99);
		if (r >= zombieSpawnWeights[0]) {
			if (r >= zombieSpawnWeights[1]) {
				if (r >= zombieSpawnWeights[2]) {
					if (r >= zombieSpawnWeights[3]) {
						if (r >= zombieSpawnWeights[4]) {
							if (r >= zombieSpawnWeights[5]) {
								return 0;
							} else {
								return 5;
							}
						} else {
							return 4;
						}
					} else {
						return 3;
					}
				} else {
					return 2;
				}
			} else {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Spawns at most one boss per call. Kinds are tried in order 0..2, and the first under its cap
	 * becomes zombie id 6, 7 or 8 at zombieLevel. Example, mapLevel 40 with caps {1, 0, 1}: the
	 * first call spawns id 6, the second id 8, and the third finds no room and sets missionPhase
	 * to 0. From then on every call returns at once until resetMissionState runs again.
	 */
	public void spawnBoss() {
		Logger.info("MissionHandler::spawnBoss()");
		if (missionPhase == 0) {
			return;
		}

		boolean flag = false;
		for (int i = 0; i < 3; i++) {
			if (bossSpawnCounts[i] < bossSpawnLimits[i]) {
				bossSpawnCounts[i]++;

				int id;
				if (i == 0) {
					id = 6;
				} else if (i == 1) {
					id = 7;
				} else {
					id = 8;
				}

				Zombie boss = ZombiePool.getInstance().spawnZombieAtSpawnPoint(
						id, zombieLevel);
				boss.setBehaviourMode(missionId);
				// A boss spawned after enrage has started is enraged right away.
				if (enraged) {
					boss.enrage(0);
				}
				Logger.info("MissionHandler::spawnBoss() - bossId = ", id);
				listener.onDismissed();
				flag = true;
				break;
			}
		}
		if (!flag) {
			missionPhase = 0;
		}
	}

	public void onEvent(int event, int targetId) {

	}

	public abstract void onSpawnBoss();

	public abstract void onBossDefeated();

	/**
	 * Fires once per run: enraged stays true until resetMissionState, so only one notice is
	 * queued. Example: timeLimit 120 with reward 7 gives enragePoint 0.85, so it fires once
	 * elapsed reaches 102. The pair of random messages depends on whether enragePoint is exactly
	 * 1.
	 */
	public void checkEnrage() {
		if (enraged) {
			return;
		}
		if (elapsed >= timeLimit * enragePoint) {
			enraged = true;
			if (enragePoint == 1) {
				if (MathUtils.randomBoolean()) {
					NotificationInGamePool
							.getInstance()
							.enqueue(
									"The zombies have gone mad, It's time to run for it!",
									false);
				} else {
					NotificationInGamePool
							.getInstance()
							.enqueue(
									"Mission complete. Get in the Chopper to escape!",
									false);
				}
			} else {
				if (MathUtils.randomBoolean()) {
					NotificationInGamePool
							.getInstance()
							.enqueue(
									"The zombies have gone mad, It's time to run for it!",
									false);
				} else {
					NotificationInGamePool.getInstance()
							.enqueue(
									"They have became enraged, get ready for it!",
									false);
				}
			}
		}
	}

	public boolean isSpawnDone() {
		return spawnDone;
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public void onUpdate(float dt) {
		// Only the timer, zombies and enrage phases add to totalTime. They also push it, truncated
		// to whole seconds, into the box of task type 8 when the mission has one.
		switch (phase) {
		case PHASE_CHECK:
			onCheckTick(dt);
			break;
		case PHASE_SPAWN:
			onSpawnTick(dt);
			break;
		case PHASE_SURVIVE:
			onSurviveTick(dt);
			break;
		case PHASE_TIMER:
			onTimerTick(dt);
			totalTime += dt;
			Achievement temp = getBoxById(8);
			if (temp != null) {
				temp.setProgressNotify((int) getEnrageTime());
			}
			break;
		case PHASE_ZOMBIES:
			onSpawnZombies(dt);
			totalTime += dt;
			Achievement temp2 = getBoxById(8);
			if (temp2 != null) {
				temp2.setProgressNotify((int) getEnrageTime());
			}
			break;
		case PHASE_ENRAGE: {
			totalTime += dt;
			int missionType = getMissionType();
			// Mission type 3 leaves the enrage phase on its first frame through setPhase, which
			// also sets the 20 s wave.
			if (missionType == 3) {
				setPhase(BaseMissionHandler.PHASE_TIMER);
			} else {
				onSpawning(dt);
				if (GameData.getInstance().isActive()) {
					if (missionType == 1) {
						if (maxZombies < 10) {
							maxZombies++;
						}
						Logger.info(
								"MissionHandler::onUpdate() - ONE_THIRD -> mMaxZombie = ",
								maxZombies);
					} else if (missionType == 2) {
						// This runs on every enrage frame while the game is active, so mapLevel
						// climbs by one per frame and soon reaches the top band of
						// updateSpawnLimits.
						mapLevel++;
						updateSpawnLimits();
						Logger.info(
								"MissionHandler::onUpdate() - TWO_THIRD -> mMapLevel = ",
								mapLevel);
					}

					if (!objectiveShown) {
						objectiveShown = true;
						NotificationInGamePool.getInstance().enqueue(objectiveText,
								false);
					}
				}
			}
			// temp is the variable declared in the PHASE_TIMER case; the whole switch body is one
			// scope, and this assignment gives it a value before use.
			temp = getBoxById(8);
			if (temp != null) {
				temp.setProgressNotify((int) getEnrageTime());
			}
		}
			break;
		}
	}

	@Override
	public void init(Mission mLevel) {
		firstEventFlag = false;
		secondEventFlag = false;
		thirdEventFlag = false;
		paused = false;
		timed = mLevel.isCompleted();

		final Task[] missions = mLevel.getSubMissions();
		// The mission must supply at least two sub-tasks, one per box.
		for (int i = 0; i < 2; i++) {
			boxes[i].configure(missions[i].getType(), missions[i].getTarget(),
					missions[i].getUpgradeLevel(),
					missions[i].getDescription(), missions[i].isCompleted());
		}

		levelData = mLevel;

		elapsed = 0;
		// setPhase is called before timeLimit is reloaded. resetMissionState runs last, so its objective text
		// uses the new goal.
		setPhase(PHASE_SPAWN);

		timeLimit = mLevel.getGoal();
		progress = mLevel.getProgress();

		resetMissionState();
	}

	public GunnerUnit getSpawner() {
		return spawner;
	}

	public float getElapsed() {
		return elapsed;
	}

	public Mission getLevelData() {
		return levelData;
	}

	@Override
	public void resetMissionState() {
		cycleFlag = false;
		tickTimer = 0.0f;
		phaseTimer = 0.0f;
		lastSpawnTime = 0.0f;
		totalTime = 0.0f;
		waveCount = 0;
		paceIndex = 0;
		enraged = false;
		// levelData must be set before this runs, so init has to run first.
		int stage = levelData.getStage();
		int index = levelData.getIndex();
		paceIndex = stage / 2;
		// Seven missions per stage, counted from 1.
		mapLevel = 1 + index + (7 * stage);
		// missionPhase 0 makes spawnBoss return at once, in line with updateSpawnLimits allowing
		// no boss up to mapLevel 12.
		if (mapLevel <= 12) {
			missionPhase = 0;
		} else if (mapLevel > 12 && mapLevel <= 30) {
			missionPhase = 1;
		} else if (mapLevel <= 42) {
			missionPhase = 2;
		} else {
			missionPhase = 3;
		}

		stageIndex = 1;
		enrageDelay = 30f;
		final int stars = levelData.getReward();
		// Integer division: reward 0 gives 3 zombies, reward 10 gives 8.
		if (mapLevel < 3) {
			maxZombies = (6 + stars) / 2;
		} else {
			maxZombies = (7 + stars) / 2;
		}

		zombieLevel = mapLevel / 7 + stars;
		if (stars == 5) {
			enragePoint = 0.95f;
		} else if (stars == 6) {
			enragePoint = 0.9f;
		} else if (stars == 7) {
			enragePoint = 0.85f;
		} else if (stars == 8) {
			enragePoint = 0.8f;
		} else if (stars == 9) {
			enragePoint = 0.75f;
		} else if (stars == 10) {
			enragePoint = 0.7f;
		} else {
			enragePoint = 1f;
		}

		Logger.info("MissionHandler::init() - mEnragePoint = ", enragePoint);
		Logger.info("MissionHandler::init() - mZombieLevel = ", zombieLevel);
		Logger.info("MissionHandler::init() - mMapLevel = ", mapLevel);
		Logger.info("MissionHandler::init() - mMaxZombie = ", maxZombies);
		Logger.info(
				"MissionHandler::init() - World.getInstance().getTotalMissions() = ",
				WorldProgress.getInstance().getTotalMissionCount());
		updateSpawnLimits();
		survivalLimit = 30;
		killCount = 0;
		objectiveShown = false;
		// A type with no case keeps the objectiveText of the previous run.
		switch (levelData.getType()) {
		case 2:
			objectiveText = String.format("Kill %d %s zombies!",
					(int) timeLimit,
					ZombieType.byId(levelData.getTargetId()).getName());
			break;
		case 3:
			// Examples: timeLimit 90 gives "1m 30s", 120 gives "2 minutes", 60 gives "1 minute".
			int minutes = (int) timeLimit / 60;
			int seconds = (int) timeLimit % 60;
			objectiveText = String.format("Defend in %s until the chopper gets ready!",
					seconds > 0 ? minutes + "m " + seconds + "s"
							: (minutes + (minutes > 1 ? " minutes" : " minute")));
			break;
		case 5:
			// The goal is in pixels; it is rounded up to whole meters for display.
			int meters = (int) Math.ceil(timeLimit
					/ BaseZombieActor.PIXELS_PER_METER);
			objectiveText = String.format("Moving forward %dm to escape!",
					meters);
			break;
		case 4:
			meters = (int) Math.ceil(timeLimit
					/ BaseZombieActor.PIXELS_PER_METER);
			objectiveText = String.format("Take the old man %dm to the chopper!", meters);
			break;
		case 8:
			objectiveText = String.format("Blow up %d TNT boxes!",
					(int) timeLimit);
			break;
		case 0:
			minutes = (int) timeLimit / 60;
			seconds = (int) timeLimit % 60;
			objectiveText = String.format("Survive in zombie invasion for %s!",
					seconds > 0 ? minutes + "m " + seconds + "s"
							: (minutes + (minutes > 1 ? " minutes" : " minute")));
			break;

		case 6:
			objectiveText = String.format("Collect %d blue tokens!",
					(int) timeLimit);
			break;
		}

		// Example: paceIndex 1 gives an interval of 1.425 s when missionId is 3, and 1.44 s
		// otherwise.
		spawnBase = 1;
		if (missionId == 3) {
			spawnInterval = spawnBase * survivePaceMultipliers[paceIndex];
		} else {
			spawnInterval = spawnBase * otherPaceMultipliers[paceIndex];
		}

		// The first gap uses the base of 1 s ±10%, so 0.9..1.1 s, not the paced interval.
		spawnTimer = spawnBase
				+ MathUtils.random(-0.1f * spawnBase, 0.1f * spawnBase);

		timeLeft = -1f;
		spawnDone = false;
		// One handler per type serves every run, so the end-of-run flags start clear.
		defeated = bossDefeated = false;
		hooked = attached = boarded = false;
		released = detached = departed = false;
		targetCaught = dropped = false;
		checkTimer = 0f;
		checkInterval = 3f;
		lastX = lastPlayerX = 0f;
		insetX = 100f * RGame.SCALE_FACTOR;
		insetY = 50f * RGame.SCALE_FACTOR;
		launchSpeedX = 1200f * RGame.SCALE_FACTOR;
		launchSpeedY = 600f * RGame.SCALE_FACTOR;
		launchDelay = MathUtils.random(0.5F, 1.0F);

		// The counts are static and shared, so they are cleared here for each run.
		for (int i = 0; i < bossSpawnCounts.length; i++) {
			bossSpawnCounts[i] = 0;
		}
	}

	@Override
	public void onSpawnZombies(float dt) {
		if (!GameData.getInstance().isActive()) {
			return;
		}
		launchTimer += dt;
		if (launchTimer > launchDelay) {
			launchTimer = 0;
			launchDelay = MathUtils.random(0.4F, 0.6F);
			float offset = RGame.getContext().getCamera().getCenterX();
			float min = BaseZombieActor.sizeMedium + insetY;
			float max = BaseZombieActor.sizeLarge - (2 * insetY);
			float farRight = RGame.CAMERA_HALF_WIDTH;
			float minRight = offset - farRight + insetX;
			float maxRight = offset + farRight - insetX;

			Array<Zombie> zombies = ZombiePool.getInstance()
					.getOnScreenZombies();
			int amount = zombies.size;
			// The timer resets even when no zombie is on screen; then no rocket is taken.
			if (amount == 0) {
				return;
			}
			RocketSprite r = SExplosivePool.getInstance().obtainAnim();
			r.setFlippedHorizontal(true);
			float targetX;
			float targetY;
			// random(0, 3) < 3 is true for 0, 1 or 2, so three rockets in four aim within ±150
			// scaled px of a random on-screen zombie.
			if (MathUtils.random(0, 3) < 3 && amount > 0) {
				int index = MathUtils.random(0, amount - 1);
				Zombie z = zombies.get(index);
				targetX = z.getX() + MathUtils.random(-150, 150) * RGame.SCALE_FACTOR;
				targetY = z.getY() + MathUtils.random(-150, 150) * RGame.SCALE_FACTOR;
			} else {
				targetX = MathUtils.random(minRight, maxRight);
				targetY = MathUtils.random(min, max);
			}

			if (targetX < minRight) {
				targetX = minRight;
			} else if (targetX > maxRight) {
				targetX = maxRight;
			}

			if (targetY < min) {
				targetY = min;
			} else if (targetY > max) {
				targetY = max;
			}

			// The rocket starts 2·sizeLarge left of the target and sizeLarge off it on y. Its
			// z-index follows the target y.
			r.setPosition(targetX - 2.0f * BaseZombieActor.sizeLarge, targetY
					- BaseZombieActor.sizeLarge);
			// Item 8 in the bag must be a ScaledIntBoostItem, or the cast throws; its scaled bonus
			// picks the rocket kind.
			ScaledIntBoostItem item = (ScaledIntBoostItem) GameData
					.getInstance().getItemBag()
					.getItem(8);

			r.setKind(item.getScaledBonus());
			r.launch(targetX, targetY, launchSpeedX, launchSpeedY);
			r.setZIndex((int) targetY);
		}
	}

	@Override
	public void onSpawning(float dt) {
		phaseTimer += dt;
		boolean bool = phaseTimer < survivalLimit;

		if (bool) {

			tickTimer += dt;

			bool = tickTimer > spawnTimer;
			if (bool) {
				tickTimer = 0;
				spawnTimer = spawnInterval
						+ MathUtils.random(-0.1f * spawnInterval,
								0.1f * spawnInterval);
				onSpawnBoss();
			}

		} else {
			// The frame that ends a wave spawns nothing, and the time beyond survivalLimit is
			// discarded.
			phaseTimer = 0;
			waveCount++;
			tickTimer = 0;
			// While inactive, the wave still counts but pace and difficulty stay the same.
			if (!GameData.getInstance().isActive()) {
				return;
			}

			if (missionId == 3) {
				if (paceIndex < survivePaceMultipliers.length - 1) {
					paceIndex++;
				}
				spawnInterval = spawnBase * survivePaceMultipliers[paceIndex];
			} else {
				if (paceIndex < otherPaceMultipliers.length - 1) {
					paceIndex++;
				}
				spawnInterval = spawnBase * otherPaceMultipliers[paceIndex];
			}

			// By waveCount mod 4: 0 raises maxZombies up to 10; 1 raises zombieLevel up to the
			// column count of LEVEL_VALUES; 2 and 3 raise mapLevel and rebuild the spawn limits.
			if (phase == PHASE_TIMER) {
				int state = waveCount % 4;
				if (state == 0) {
					if (maxZombies < 10) {
						maxZombies++;
					}

					Logger.info(
							"MissionSurvive::onSpawning() - mMaxZombie = ",
							maxZombies);
				} else if (state == 1) {
					if (zombieLevel < ZombieType.LEVEL_VALUES[0].length) {
						zombieLevel++;
					}
					Logger.info("MissionSurvive::onSpawning() - mInfectionLevel = ", zombieLevel);
				} else {
					mapLevel++;
					updateSpawnLimits();
					Logger.info("MissionSurvive::onSpawning() - mMapLevel = ", mapLevel);
				}
			}
		}
	}

	@Override
	public String getDescription() {
		return levelData.getGoalText();
	}

	public int getID() {
		return missionId;
	}

	/**
	 * The run is won (true) or lost (false); zombies stop being recycled and respawned while it
	 * is ending (isSpawnDone), and a won run lights the mission's first star (isPaused).
	 */
	public void setFinished(boolean finished) {
		spawnDone = finished;
		paused = finished;
	}

	/**
	 * Seconds played since the mission started (the time of the "finish in under" task).
	 */
	public float getScore() {
		return getEnrageTime();
	}

	public float getDuration() {
		return totalTime;
	}

	/**
	 * Back from a second chance: the time spent dead is no movement, so the movement check starts
	 * over from where the hero stands.
	 */
	public void onResume() {
		checkTimer = 0f;
		lastX = lastPlayerX = scene.getPlayer().getX();
	}
}
