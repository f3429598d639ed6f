package com.zensarel.game.zombieage2.data;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Preferences;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import java.util.Calendar;

/**
 * The player's state: coins, cash, experience and level, the selected character, the weapon and
 * item bags, the tutorial and the other flags, the daily counters and the server time, all saved
 * in the "DATA_GAME" store; plus the running session (coins, kills and combo of the current run).
 */
public class GameData {
	/**
	 * A kill keeps the combo going for this many seconds.
	 */
	private static final float COMBO_TIME = 3f;
	private static final int FREE_VIDEOS_PER_DAY = 3;

	/**
	 * The elapsed time of the game scene's last frame; scenes shown over it advance by it.
	 */
	public static float frameDelta = 1 / 60f;

	private static GameData instance;

	public boolean lostLastGame;
	public Mission lastMission;

	private final RGame context;
	private final Preferences prefs;
	private final WeaponBag weaponBag;
	private final ItemBag itemBag;

	private int coins;
	private int cash;
	private int exp;
	private int level;
	private int selectedChar;
	private int tutorialStep;

	// session
	private boolean paused = true;
	private int sessionCoins;
	private int sessionKills;
	private int sessionExp;
	private int sessionStartLevel;
	private int combo;
	private float comboTimer;
	private float scoreScale;
	private int missionReward = -1;

	private long timeOffset;
	private boolean timeSet;

	private final Array<DataObserver> observers = new Array<DataObserver>();
	private HudListener hudListener;
	private LevelListener levelListener;

	/**
	 * Built for the running activity; a new activity (a restart) builds it again from the saved
	 * values, with bags holding the guns and characters its start-up created.
	 */
	public static GameData getInstance() {
		// The context is compared by identity, so any other activity drops the cached object,
		// session counters included, and reloads it from the store.
		if (instance == null || instance.context != RGame.getContext()) {
			instance = new GameData(RGame.getContext());
		}
		return instance;
	}

	private GameData(RGame context) {
		this.context = context;
		prefs = new Preferences(context, "DATA_GAME");

		coins = prefs.getInt("COINS", 0);
		cash = prefs.getInt("CASH", 0);
		exp = prefs.getInt("EXP", 0);
		// Only the experience is stored; the level is always recomputed from it.
		level = levelForExp(exp);
		selectedChar = prefs.getInt("SELECTED_CHAR", CharacterData.ID_BEN);
		tutorialStep = prefs.getInt("TUTORIAL_STEP", 0);

		for (CharacterData character : CharacterData.CHARACTERS) {
			character.setStorage(prefs);
			character.loadUnlocked();
		}

		weaponBag = new WeaponBag(prefs);
		weaponBag.loadBag();
		itemBag = new ItemBag(prefs);
		itemBag.load();
	}

	/**
	 * LEVEL_THRESHOLDS[i] is the experience needed to leave level i + 1; the level stops at
	 * CharacterData.MAX_LEVEL.
	 */
	private static int levelForExp(int exp) {
		int level = 1;
		// LEVEL_THRESHOLDS must hold at least MAX_LEVEL - 1 entries. With thresholds 100 and 250,
		// 99 experience is level 1, 100 is level 2 and 260 is level 3.
		while (level < CharacterData.MAX_LEVEL && exp >= CharacterData.LEVEL_THRESHOLDS[level - 1]) {
			level++;
		}
		return level;
	}

	public Preferences getPrefs() {
		return prefs;
	}

	// observers

	/**
	 * The observer hears the current values at once and every change afterwards.
	 */
	public void addDataObserver(DataObserver observer) {
		observers.add(observer);
		observer.onCoinsChanged(coins);
		observer.onCashChanged(cash);
		observer.onExpChanged(exp, level);
	}

	public void setHudListener(HudListener listener) {
		hudListener = listener;
	}

	public HudListener getHudListener() {
		return hudListener;
	}

	public void setLevelListener(LevelListener listener) {
		levelListener = listener;
	}

	// currency and level

	public int getCoins() {
		return coins;
	}

	public int getCash() {
		return cash;
	}

	/**
	 * A negative amount spends. During a run, coins earned count for the session and grow by the
	 * character's coin bonus (setScoreScale).
	 */
	public void addCoins(int amount) {
		if (amount > 0 && !paused) {
			// The cast truncates: 10 coins with a scale of 0.25 gives 10 + 2 = 12. Spending, and
			// coins earned outside a run, get no bonus and do not count for the session.
			amount += (int) (amount * scoreScale);
			sessionCoins += amount;
			if (hudListener != null) {
				hudListener.updateCoinsCollected(amount);
				hudListener.updateSessionCoins(sessionCoins);
			}
		}
		changeCoins(amount);
	}

	private void changeCoins(int amount) {
		coins += amount;
		prefs.putInt("COINS", coins, true);
		for (DataObserver observer : observers) {
			observer.onCoinsChanged(coins);
		}
		if (hudListener != null) {
			hudListener.updateCoins(coins);
		}
	}

	public void addCash(int amount) {
		cash += amount;
		prefs.putInt("CASH", cash, true);
		for (DataObserver observer : observers) {
			observer.onCashChanged(cash);
		}
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Reaching a new level pays its reward, as the level-up scene shows it: the character's
	 * upgrade cost for that level in coins and the level number in cash.
	 */
	public void addExp(int amount) {
		exp += amount;
		if (!paused) {
			// Experience gained outside a run still raises the level but is not counted in
			// getMissionTotal.
			sessionExp += amount;
		}
		prefs.putInt("EXP", exp, true);
		int newLevel = levelForExp(exp);
		// Taken before the loop, because the loop raises level to newLevel. Each level passed pays
		// its own reward, but onLevelUp fires only once, with the final level.
		boolean levelUp = newLevel > level;
		while (level < newLevel) {
			level++;
			int reward = CharacterData.upgradeCostForLevel(level);
			changeCoins(reward);
			addCash(level);
			// the reward stays when the run is abandoned
			prefs.putInt("SESSION_COINS", prefs.getInt("SESSION_COINS", 0) + reward, false);
			prefs.putInt("SESSION_CASH", prefs.getInt("SESSION_CASH", 0) + level, true);
		}
		for (DataObserver observer : observers) {
			observer.onExpChanged(exp, level);
		}
		if (levelUp && levelListener != null) {
			levelListener.onLevelUp(level);
		}
	}

	/**
	 * Experience per kill is multiplied by this; nothing in the game raises it above 1.
	 */
	public int getXpMultiplier() {
		return 1;
	}

	/**
	 * A kill gives the zombie's experience, counts for the session and keeps the combo going.
	 */
	public void addKill(ZombieType zombie) {
		sessionKills++;
		combo++;
		// Every kill restores the full window rather than adding to what is left.
		comboTimer = COMBO_TIME;
		if (hudListener != null) {
			hudListener.updateKills(sessionKills);
			hudListener.updateCombo(combo, true);
		}
		addExp(zombie.getUpgradeCost() * getXpMultiplier());
	}

	/**
	 * Called every frame by the game scene with the real elapsed time; ends the combo when no kill
	 * came within COMBO_TIME.
	 */
	public void updateComboTimer(float dt) {
		// Stored even when no combo is running, since scenes shown over the game read it.
		frameDelta = dt;
		if (combo > 0) {
			comboTimer -= dt;
			// With no further kill, about 180 frames at 1/60 s end the combo.
			if (comboTimer <= 0) {
				combo = 0;
				if (hudListener != null) {
					hudListener.updateCombo(0, false);
				}
			}
		}
	}

	public void markFirstBuyItem() {
		prefs.putBoolean("FIRST_BUY_ITEM", true, true);
	}

	// bags and character

	public WeaponBag getBoosts() {
		return weaponBag;
	}

	public ItemBag getItemBag() {
		return itemBag;
	}

	public BoostItem getItem(int id) {
		return itemBag.getItem(id);
	}

	public void saveInventory() {
		itemBag.resetUsed();
		prefs.commitIfChanged();
	}

	public int getSelectedChar() {
		return selectedChar;
	}

	public void setSelectedChar(int id) {
		selectedChar = id;
		prefs.putInt("SELECTED_CHAR", id, true);
	}

	// session and mission

	/**
	 * The campaign is the map of cities, open once the tutorial mission is completed; before that
	 * the game plays the stand-alone tutorial mission.
	 */
	public boolean isCampaign() {
		return isTutorialCompleted();
	}

	/**
	 * A campaign run goes back to the ready screen on retry and quit, not straight into play.
	 */
	public boolean isDailyHuntMode() {
		return isCampaign();
	}

	/**
	 * A campaign mission whose run has stopped (its result is shown) can be played again from the
	 * ready screen.
	 */
	public boolean isRetryAvailable() {
		return isCampaign() && paused;
	}

	/**
	 * In the campaign a lost mission is not reloaded at once: the player goes to the ready screen.
	 */
	public boolean isRetryDisabled() {
		return isCampaign();
	}

	/**
	 * True once there is campaign progress to continue from the map.
	 */
	public boolean hasSavedGame() {
		return isCampaign();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isActive() {
		return !paused;
	}

	/**
	 * True while the run is stopped, as when its result is shown.
	 */
	public boolean isReady() {
		return paused;
	}

	/**
	 * Starts a run: clears the session counters and remembers the coins and cash it started
	 * with, so that restoreCurrency can undo the run.
	 */
	public void resetSession() {
		sessionCoins = 0;
		sessionKills = 0;
		sessionExp = 0;
		sessionStartLevel = level;
		combo = 0;
		comboTimer = 0;
		missionReward = -1;
		// The snapshot values are put first and SESSION_OPEN last, with true, so an open session
		// is never stored without them.
		prefs.putInt("SESSION_COINS", coins, false);
		prefs.putInt("SESSION_CASH", cash, false);
		prefs.putBoolean("SESSION_OPEN", true, true);
		if (hudListener != null) {
			hudListener.updateCombo(0, false);
			hudListener.updateKills(0);
			hudListener.updateSessionCoins(0);
			hudListener.updateCoins(coins);
		}
	}

	/**
	 * Undoes an abandoned run (also one cut short by closing the game): coins and cash go back to
	 * what they were when it started.
	 */
	public void restoreCurrency() {
		// No open session means nothing to undo. A second call, or one made after a mission ended,
		// returns here because closeSession cleared the flag.
		if (!prefs.getBoolean("SESSION_OPEN", false)) {
			return;
		}
		// Applied as a difference: a snapshot of 120 and 180 coins now gives changeCoins(-60),
		// which also tells the observers and the HUD. A missing key gives a difference of 0.
		changeCoins(prefs.getInt("SESSION_COINS", coins) - coins);
		addCash(prefs.getInt("SESSION_CASH", cash) - cash);
		closeSession();
	}

	private void closeSession() {
		prefs.putBoolean("SESSION_OPEN", false, true);
	}

	public void setScoreScale(float scale) {
		scoreScale = scale;
	}

	public int getSessionCoins() {
		return sessionCoins;
	}

	public int getSessionKills() {
		return sessionKills;
	}

	/**
	 * Saves what the run has earned so far.
	 */
	public void flushSessionProgress() {
		save();
	}

	/**
	 * The coins the finished mission pays: its token reward with the character's coin bonus.
	 */
	public int getMissionReward() {
		// -1 means not yet paid in this run; resetSession sets it back.
		if (missionReward >= 0) {
			return missionReward;
		}
		// A token reward of 100 with a scale of 0.25 gives 125; with no last mission the reward is
		// 0.
		return lastMission == null ? 0 : (int) (lastMission.getTokenReward() * (1 + scoreScale));
	}

	/**
	 * The experience the run has earned.
	 */
	public int getMissionTotal() {
		return sessionExp;
	}

	/**
	 * Pays the mission's reward, each of its two tasks newly done (gift1, gift2) its task reward
	 * (1 and 2) in cash, counts the win and saves; the tutorial mission completes the tutorial.
	 * Returns true when the level rose during the run.
	 */
	public boolean onMissionCompleted(Mission mission, boolean gift1, boolean gift2) {
		lastMission = mission;
		// lastMission is set first because getMissionReward reads it. The value is kept, so later
		// calls in this run return the same amount.
		missionReward = getMissionReward();
		changeCoins(missionReward);
		if (gift1) {
			addCash(1);
		}
		if (gift2) {
			addCash(2);
		}
		mission.incrementWinCount(mission.getStage());
		mission.save(true);
		// Checked before TUTORIAL_DONE is set, so only the mission played before the campaign
		// opens completes the tutorial.
		if (!isCampaign()) {
			prefs.putBoolean("TUTORIAL_DONE", true, true);
		}
		// Closed before saving, so a later restoreCurrency keeps what this mission paid.
		closeSession();
		save();
		return level > sessionStartLevel;
	}

	/**
	 * A lost run keeps what it earned.
	 */
	public void onMissionFailed(Mission mission) {
		// The session is closed without restoring, so the coins and cash earned in the lost run
		// stay.
		closeSession();
		save();
	}

	/**
	 * After a game: 0 asks to like the game, 1 to rate it, 2 shows an interstitial; once the player
	 * has declined either request, or done both, it is always 2.
	 */
	public int getPostGameAction() {
		// Checked first, so a declined request stops both asks even when neither was done.
		if (prefs.getBoolean("REWARD_BLOCKED", false)) {
			return 2;
		}
		if (!isLiked()) {
			return 0;
		}
		if (!isReviewed()) {
			return 1;
		}
		return 2;
	}

	public void save() {
		prefs.putInt("COINS", coins, false);
		prefs.putInt("CASH", cash, false);
		prefs.putInt("EXP", exp, false);
		prefs.putInt("SELECTED_CHAR", selectedChar, false);
		prefs.putInt("TUTORIAL_STEP", tutorialStep, false);
		weaponBag.saveBag();
		itemBag.resetUsed();
		prefs.commit();
	}

	// flags and settings

	public boolean isTutorialCompleted() {
		return prefs.getBoolean("TUTORIAL_DONE", false);
	}

	public int getTutorialStep() {
		return tutorialStep;
	}

	public void setTutorialStep(int step) {
		tutorialStep = step;
		prefs.putInt("TUTORIAL_STEP", step, true);
	}

	public boolean isIntroSeen() {
		return prefs.getBoolean("INTRO_SEEN", false);
	}

	public void setIntroSeen(boolean seen) {
		prefs.putBoolean("INTRO_SEEN", seen, true);
	}

	public boolean isWeatherEnabled() {
		return prefs.getBoolean("WEATHER", true);
	}

	public void setWeatherEnabled(boolean enabled) {
		prefs.putBoolean("WEATHER", enabled, true);
	}

	/**
	 * Missions take their targets and rewards from their tables (off, every mission asks 300 and
	 * pays 75).
	 */
	public boolean isMissionScalingEnabled() {
		return true;
	}

	/**
	 * The player has paid for something in the store.
	 */
	public boolean isFullVersion() {
		return ZombieAgeDataSave.getInstance().isFirstPurchaseDone();
	}

	/**
	 * Obstacles keep to the inner lanes; nothing switches the wide lanes on.
	 */
	public boolean isWideLaneMode() {
		return false;
	}

	public boolean isNotificationEnabled() {
		return true;
	}

	public boolean isLiked() {
		return prefs.getBoolean("LIKED", false);
	}

	/**
	 * The first like pays the 500 coins that the like-us dialog and the free stuff card promise.
	 */
	public void onLiked() {
		if (!isLiked()) {
			// Goes through addCoins, so during a run the coin bonus applies and the 500 count for
			// the session. Once LIKED is stored, later calls pay nothing.
			addCoins(500);
		}
		prefs.putBoolean("LIKED", true, true);
	}

	public boolean isReviewed() {
		return prefs.getBoolean("REVIEWED", false);
	}

	public void markReviewed() {
		prefs.putBoolean("REVIEWED", true, true);
	}

	/**
	 * Set when the player declines to like or rate the game: the requests are not made again.
	 */
	public void setRewardBlocked(boolean blocked) {
		prefs.putBoolean("REWARD_BLOCKED", blocked, true);
	}

	// whether each shop tab (weapons, boosts, characters) has been visited

	public void setFireControl1Shown(boolean shown) {
		prefs.putBoolean("FIRE_CONTROL1_SHOWN", shown, true);
	}

	public void setFireControl2Shown(boolean shown) {
		prefs.putBoolean("FIRE_CONTROL2_SHOWN", shown, true);
	}

	public void setFireControl3Shown(boolean shown) {
		prefs.putBoolean("FIRE_CONTROL3_SHOWN", shown, true);
	}

	private boolean isFireControl1Shown() {
		return prefs.getBoolean("FIRE_CONTROL1_SHOWN", false);
	}

	public boolean isFireControl2Shown() {
		return prefs.getBoolean("FIRE_CONTROL2_SHOWN", false);
	}

	public boolean isFireControl3Shown() {
		return prefs.getBoolean("FIRE_CONTROL3_SHOWN", false);
	}

	public boolean allFireControlsShown() {
		return isFireControl1Shown() && isFireControl2Shown() && isFireControl3Shown();
	}

	public int countAvailableUnlocks() {
		return weaponBag.countAvailable();
	}

	/**
	 * The sum of the shop badges of the tabs not visited yet.
	 */
	public int countPendingRewards() {
		// Only the second and third tabs add to the count; the first one never does.
		int count = 0;
		if (!isFireControl2Shown()) {
			count += itemBag.countUsable();
		}
		if (!isFireControl3Shown()) {
			count += countAvailableUnlocks();
		}
		return count;
	}

	/**
	 * The free videos still to be watched today.
	 */
	public int getFreeGiftCount() {
		// Clamped so that more views than the daily limit show 0, not a negative count.
		return Math.max(0, FREE_VIDEOS_PER_DAY - getFreeVideoCount());
	}

	/**
	 * The free-cash videos watched today; the count starts again each day.
	 */
	public int getFreeVideoCount() {
		// A stored day of 0, or any earlier day, means no video has been watched today. Days
		// follow the device's default time zone.
		if (dayOf(prefs.getLong("FREE_VIDEO_DAY", 0)) != dayOf(getCurrentMilliseconds())) {
			return 0;
		}
		return prefs.getInt("FREE_VIDEO_COUNT", 0);
	}

	public void incrementFreeVideoCount() {
		// Read before the day is stored, so the first video of a new day counts as 1.
		int count = getFreeVideoCount() + 1;
		prefs.putLong("FREE_VIDEO_DAY", getCurrentMilliseconds(), false);
		prefs.putInt("FREE_VIDEO_COUNT", count, true);
	}

	// time

	private static long dayOf(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// DAY_OF_YEAR never exceeds 366, so year * 1000 + day is unique per day: day 33 of year Y
		// gives Y * 1000 + 33.
		return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The server's current time, or 0 while it has not been fetched.
	 */
	public long getServerTime() {
		return timeSet ? getCurrentMilliseconds() : 0;
	}

	public boolean isTimeUnset() {
		return !timeSet;
	}

	/**
	 * Takes the server time just fetched; from then on the current time runs from it.
	 */
	public void setCurrentMilliseconds(long serverTime) {
		// For example, a server time of 1,000,500 and a device time of 1,000,000 give an offset of
		// 500. Later readings add it to the device clock, so changing the device clock moves them
		// too.
		timeOffset = serverTime - System.currentTimeMillis();
		timeSet = true;
	}

	/**
	 * The current time: the server's when fetched, else the device's.
	 */
	public long getCurrentMilliseconds() {
		// Before any server time is taken the offset is 0, which gives the device time.
		return System.currentTimeMillis() + timeOffset;
	}

	/**
	 * The server time less the device time.
	 */
	public long getTimeOffset() {
		return timeOffset;
	}

	/**
	 * Milliseconds until the next midnight of the current time.
	 */
	public long getTimeUntilDailyReset() {
		long now = getCurrentMilliseconds();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// The day is added after clearing the time of day, so at exactly midnight the result is a
		// full day. Days with a clock change are shorter or longer than 24 hours.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		return calendar.getTimeInMillis() - now;
	}

	// helpers of the actors

	/**
	 * The base of every multiplier, 1; grace periods use it as their length in seconds.
	 */
	public static float getBaseMultiplier() {
		return 1f;
	}

	/**
	 * The velocity of the given angle (radians) with speed sx along x and sy along y.
	 */
	public static float[] velocityFromAngle(float angle, float sx, float sy) {
		// Angle 0 gives (sx, 0); angle pi/2 gives about (0, sy).
		return new float[] { (float) Math.cos(angle) * sx, (float) Math.sin(angle) * sy };
	}

	public interface DataObserver {
		void onExpChanged(int exp, int level);

		void onCoinsChanged(int coins);

		void onCashChanged(int cash);
	}

	public interface HudListener {
		void updateCombo(int combo, boolean doAnim);

		void updateCoinsCollected(int coins);

		void updateCoins(int coins);

		void updateKills(int kills);

		void updateSessionCoins(int sessionCoins);

		void updateScore(int totalScore);

		void onHealthChanged(float health, float maxHealth);
	}

	public interface LevelListener {
		void onLevelUp(int level);
	}
}
