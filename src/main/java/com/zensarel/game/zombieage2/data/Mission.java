/*
 * Represents one mission at a given stage and index: its type texts, two sub-tasks, best score,
 * win count and lock state. All of these are persisted under keys of the form
 * KEY_MISSION_<stage>_<index>_<suffix>. Callers must call setStage and setPrefs before load or
 * save, since every key contains the stage and every write is skipped while prefs is null. The two
 * Task objects report back through onResult, which records their completion and forwards it to the
 * MissionListener. When GameData enables mission scaling, targets, medal scores and token rewards
 * come from 7x7 tables indexed by stage and index and shrink after the first win; otherwise fixed
 * values are used.
 */
package com.zensarel.game.zombieage2.data;

import com.zensarel.game.fw.utils.MaskedInt;
import com.zensarel.game.fw.utils.Preferences;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

public class Mission implements ResultCallback2 {
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_BODY_COUNT = TYPE_DEFAULT;
	public static final int TYPE_1 = 1;
	public static final int TYPE_ZOMBIE_SLAYER = 2;
	public static final int TYPE_LONE_SURVIVOR = 3;
	public static final int TYPE_BABYSITTER = 4;
	public static final int TYPE_DEAD_RACING = 5;
	public static final int TYPE_LUCKY_SE7EN = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_BLOW_UP = 8;

	/**
	 * Rows are stages and columns are mission indexes; getTokenReward reads it. Both stage and
	 * index must be 0 to 6.
	 */
	private static final int[][] TOKEN_TABLE = {
			{ 100, 100, 125, 125, 150, 150, 175 },
			{ 175, 200, 200, 225, 225, 250, 250 },
			{ 275, 275, 300, 300, 325, 325, 350 },
			{ 350, 375, 375, 400, 400, 425, 425 },
			{ 450, 450, 475, 475, 500, 500, 525 },
			{ 525, 550, 550, 575, 575, 600, 600 },
			{ 625, 625, 650, 650, 675, 675, 700 } };

	/**
	 * Uses the same [stage][index] layout. It gives the base target read by getTargetScore, the
	 * medal getters and getMaxScore.
	 */
	private static final int[][] TARGET_TABLE = {
			{ 300, 350, 400, 450, 500, 550, 600 },
			{ 700, 750, 800, 850, 900, 950, 1000 },
			{ 1100, 1150, 1200, 1250, 1300, 1350, 1400 },
			{ 1500, 1550, 1600, 1650, 1700, 1750, 1800 },
			{ 1900, 1950, 2000, 2050, 2100, 2150, 2200 },
			{ 2300, 2350, 2400, 2450, 2500, 2550, 2600 },
			{ 2700, 2750, 2800, 2850, 2900, 2950, 3000 } };

	private boolean locked;
	private boolean completed;
	private boolean failed;
	private MissionListener missionListener;
	private Task[] subMissions;

	/**
	 * The best score so far; updateScore only ever raises it.
	 */
	private MaskedInt score;
	private int level;
	private int index;
	private int type;
	private long goal;
	private int targetId;
	private int thresholdLow;
	private int thresholdHigh;
	private int stage;
	private int winCount;

	private Preferences prefs;

	private int reward;
	private String title;

	private float progress;

	public Mission(int index, int reward, int type, long goal, Task[] tasks) {
		this(index, reward, type, goal, 0, tasks);
	}

	/**
	 * tasks must hold at least two entries. The first two each get reward i+1 and this mission as
	 * their listener. Unknown types get the "Body Count" title, and level is always 1.
	 */
	public Mission(int index, int reward, int type, long goal, int targetId,
			Task[] tasks) {
		this.index = index;
		score = new MaskedInt();

		switch (type) {
		case TYPE_BLOW_UP:
			title = "Blow Up";
			break;
		case TYPE_LUCKY_SE7EN:
			title = "Lucky Se7en";
			break;
		case TYPE_ZOMBIE_SLAYER:
			title = "Zombie Slayer";
			break;
		case TYPE_LONE_SURVIVOR:
			title = "Lone Survivor";
			break;
		case TYPE_BABYSITTER:
			title = "Babysitter";
			break;
		case TYPE_DEAD_RACING:
			title = "Dead Racing";
			break;

		case TYPE_DEFAULT:
		default:
			title = "Body Count";
			break;
		}

		this.level = 1;
		this.reward = reward;
		this.type = type;
		this.goal = goal;
		this.progress = 0;
		this.targetId = targetId;
		this.subMissions = tasks;

		for (int i = 0; i < 2; i++) {
			subMissions[i].setReward(i + 1);
			subMissions[i].setListener(this);
		}

		this.failed = false;
	}

	/**
	 * The key uses this.stage rather than the argument, so it matches the WIN_COUNT key that load
	 * reads.
	 */
	public void incrementWinCount(int stage) {
		this.winCount++;
		if (prefs != null) {
			prefs.putInt(new StringBuilder("KEY_MISSION_").append(this.stage)
					.append("_").append(index).append("_WIN_COUNT").toString(),
					winCount, true);
		}
	}

	public boolean isFailed() {
		return failed;
	}

	public boolean isCompleted() {
		return completed;
	}

	/**
	 * Step 0 is the main goal and steps 1 and 2 are the sub-tasks; any other step returns false.
	 */
	public boolean isStepDone(int step) {
		switch (step) {
		case 0:
			return isCompleted();
		case 1:
			return subMissions[0].isCompleted();
		case 2:
			return subMissions[1].isCompleted();
		default:
			return false;
		}
	}

	public boolean isLocked() {
		return this.locked;
	}

	/**
	 * Setting -1 first lets updateScore's no-lower check accept 0, so a zero score is stored and
	 * saved.
	 */
	public void reset() {
		score.set(-1);
		updateScore(0, true);
	}

	/**
	 * Main completion is read from suffix 0 and the two sub-tasks from suffixes 1 and 2, the same
	 * keys that save and onResult write.
	 */
	public void load() {
		if (prefs != null) {
			completed = prefs.getBoolean("KEY_MISSION_" + stage + "_" + index
					+ "_0", false);

			for (int i = 0; i < 2; i++) {
				Task m = subMissions[i];
				m.setCompleted(prefs.getBoolean("KEY_MISSION_" + stage + "_"
						+ index + "_" + (i + 1), false));
			}

			score.set(prefs.getInt(
					"KEY_MISSION_" + stage + "_" + index + "_" + "SCORE", 0));
			winCount = prefs.getInt(
					"KEY_MISSION_" + stage + "_" + index + "_" + "WIN_COUNT", 0);
			// every mission except the very first one starts locked
			locked = prefs.getBoolean(
					"KEY_MISSION_" + stage + "_" + index + "_" + "LOCKED",
					stage != 0 || index != 0);
		}
	}

	/**
	 * Only the main flag and the win count receive flag; the sub-task writes pass false. The final
	 * updateScore rewrites the score, which it accepts because an equal score is not lower.
	 */
	public void save(boolean flag) {
		if (prefs != null) {
			for (int i = 0; i < 2; i++) {
				Task m = subMissions[i];
				prefs.putBoolean("KEY_MISSION_" + stage + "_" + index + "_"
						+ (i + 1), m.isCompleted(), false);
			}
			prefs.putBoolean("KEY_MISSION_" + stage + "_" + index + "_" + "0",
					isCompleted(), flag);
			prefs.putInt("KEY_MISSION_" + stage + "_" + index + "_"
					+ "WIN_COUNT", winCount, flag);
		}
		updateScore(score.get(), true);
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	/**
	 * Once completed, later calls are ignored, so completion can't be cleared. The prefs write
	 * happens only inside the listener branch.
	 */
	public void setCompleted(boolean b) {
		if (completed) {
			return;
		}

		completed = b;

		if (b) {
			if (missionListener != null) {
				missionListener.onComplete(1);
				if (prefs != null) {
					prefs.putBoolean("KEY_MISSION_" + stage + "_" + index
							+ "_0", true, true);
				}
			}
		}
	}

	public Mission setListener(MissionListener listener) {
		missionListener = listener;
		return this;
	}

	/**
	 * Acts only while locked, so once a mission is unlocked it stays unlocked.
	 */
	public void setLocked(boolean b) {
		if (!locked) {
			return;
		}

		locked = b;
		if (prefs != null) {
			prefs.putBoolean(
					"KEY_MISSION_" + stage + "_" + index + "_" + "LOCKED",
					locked, true);
		}
	}

	/**
	 * val needs at least two entries: low first, then high.
	 */
	public Mission setThresholds(int[] val) {
		thresholdLow = val[0];
		thresholdHigh = val[1];
		return this;
	}

	public Mission setPrefs(Preferences prefs) {
		this.prefs = prefs;
		return this;
	}

	/**
	 * Lower scores are dropped and equal ones are accepted.
	 */
	public void updateScore(int s, boolean save) {
		if (s < score.get()) {
			return;
		}
		score.set(s);

		if (save && prefs != null) {
			prefs.putInt(
					"KEY_MISSION_" + stage + "_" + index + "_" + "SCORE",
					score.get(), true);
		}
	}

	public int getMaxStars() {
		return 5;
	}

	/**
	 * Returns the mission's position from WorldProgress as text; getName returns the type title.
	 */
	public String getTitle() {
		return "" + WorldProgress.getInstance().getMissionPosition(this);
	}

	public int getExtraReward() {
		return 0;
	}

	public int getStage() {
		return this.stage;
	}

	/**
	 * Example at table value 300: unit is 75. With 1 win the target is 75 + 4*75/5 = 135, with 2
	 * wins it is 120, and from 5 wins on it is 75. Without a win it is 300.
	 */
	public int getTargetScore() {
		if (GameData.getInstance().isMissionScalingEnabled()) {
			if (winCount > 0) {
				int unit = TARGET_TABLE[stage][index] / 4;
				if (winCount < 5) {
					return unit + (5 - winCount) * unit / 5;
				} else {
					return unit;
				}
			} else {
				return TARGET_TABLE[stage][index];
			}
		} else {
			return 300;
		}
	}

	/**
	 * Half the table value, so 300 gives 150.
	 */
	public int getBronzeScore() {
		if (GameData.getInstance().isMissionScalingEnabled()) {
			return TARGET_TABLE[stage][index] / 2;
		} else {
			return 100;
		}
	}

	public int getSilverScore() {
		if (GameData.getInstance().isMissionScalingEnabled()) {
			return TARGET_TABLE[stage][index] / 2;
		} else {
			return 100;
		}
	}

	/**
	 * The first win pays the full table value and later wins a quarter, so 100 becomes 25.
	 */
	public int getTokenReward() {
		if (GameData.getInstance().isMissionScalingEnabled()) {
			return winCount <= 0 ? TOKEN_TABLE[stage][index] : TOKEN_TABLE[stage][index] / 4;
		} else {
			return 75;
		}
	}

	public int getTargetId() {
		return targetId;
	}

	public int getIndex() {
		return index;
	}

	public int getReward() {
		return reward;
	}

	public int getThresholdLow() {
		return thresholdLow;
	}

	public float getProgress() {
		return progress;
	}

	public String getGoalText() {
		switch (type) {
		case TYPE_DEFAULT:
			return "Stay Alive in Zombies";
		case TYPE_BABYSITTER:
			return "Protect the Grandpa";
		case TYPE_LONE_SURVIVOR:
			return "Protect the Chopper";
		case TYPE_DEAD_RACING:
			return "Run for Your Life";
		case TYPE_LUCKY_SE7EN:
			return "Collect Blue Tokens";
		case TYPE_BLOW_UP:
			return "Blow up Zombies with TNT";
		default:
			return "Kill the Zombies";
		}
	}

	/**
	 * DEAD_RACING divides goal by PIXELS_PER_METER and truncates the result to an int.
	 */
	public String getProgressText() {
		switch (type) {
		case TYPE_BABYSITTER:
			return "Protect the Grandpa";
		case TYPE_ZOMBIE_SLAYER:
			return String.format(
					"Kill %d %s Zombies",
					goal,
					ZombieType.byId(targetId).getName());
		case TYPE_BLOW_UP:
			return String.format("Blow up %d TNT Boxes", goal);
		case TYPE_LONE_SURVIVOR:
			return "Protect the Chopper";
		case TYPE_DEAD_RACING:
			return String.format("Run for %d Metres",
					(int) (goal / BaseZombieActor.PIXELS_PER_METER));
		case TYPE_LUCKY_SE7EN:
			return String.format("Collect %d Blue Tokens", goal);
		default:
			return String.format("Stay Alive in Zombies", goal / 60);
		}
	}

	public String getName() {
		return title;
	}

	public int getMaxScore() {
		return TARGET_TABLE[stage][index];
	}

	public int getThresholdHigh() {
		return thresholdHigh;
	}

	public int getScore() {
		return score.get();
	}

	/**
	 * Returns 0 to 3: the main goal plus the two sub-tasks.
	 */
	public int getCompletedCount() {
		int sum = 0;
		if (isCompleted()) {
			sum++;
		}
		if (subMissions[0].isCompleted()) {
			sum++;
		}
		if (subMissions[1].isCompleted()) {
			sum++;
		}
		return sum;
	}

	public Task[] getSubMissions() {
		return subMissions;
	}

	public int getType() {
		return type;
	}

	public int getLevel() {
		return level;
	}

	public long getGoal() {
		return goal;
	}

	public int getWinCount() {
		return winCount;
	}

	/**
	 * obj's string form becomes the key suffix, so a value of 1 or 2 matches the sub-task keys
	 * that load reads. The listener is told even when prefs is null.
	 */
	@Override
	public void onResult(Object obj) {
		if (prefs != null) {
			prefs.putBoolean("KEY_MISSION_" + stage + "_" + index + "_" + obj,
					true, true);
		}
		if (missionListener != null) {
			missionListener.onComplete(1);
		}
	}

	public interface MissionListener {
		public void onProgress(int progress);

		public void onComplete(int progress);
	}
}
