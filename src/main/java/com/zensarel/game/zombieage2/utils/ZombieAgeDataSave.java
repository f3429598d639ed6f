package com.zensarel.game.zombieage2.utils;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Preferences;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.StoreProduct;

/**
 * The player's saved records outside GameData: statistics, free spins, offer timers, the gift-code
 * lock, the daily video count, backup friends and store purchases. Every write is committed to the
 * "SAVE_GAME" store at once; flushData commits whatever is still pending.
 */
public class ZombieAgeDataSave {
	/**
	 * One instance per running activity; getInstance replaces it when RGame's context changes.
	 */
	private static ZombieAgeDataSave instance;

	private final RGame context;
	private final Preferences prefs;
	private boolean dirty;
	// true until isFirstLaunch has been asked once in this run of the activity
	private boolean firstLaunch = true;

	/**
	 * Built for the running activity; a new activity (a restart) reads the saved values again.
	 */
	public static ZombieAgeDataSave getInstance() {
		// Comparing contexts makes a restarted activity get a fresh instance, which rereads the
		// store and starts isFirstLaunch at true again.
		if (instance == null || instance.context != RGame.getContext()) {
			instance = new ZombieAgeDataSave(RGame.getContext());
		}
		return instance;
	}

	private ZombieAgeDataSave(RGame context) {
		this.context = context;
		// The store name and the key strings below are what saved games hold; renaming one makes
		// existing saves read as the default.
		prefs = new Preferences(context, "SAVE_GAME");
	}

	/**
	 * The true argument commits each write at once instead of leaving it for flushData.
	 */
	private void putInt(String key, int value) {
		prefs.putInt(key, value, true);
	}

	private void putLong(String key, long value) {
		prefs.putLong(key, value, true);
	}

	// statistics: kills, deaths, missions, coins, upgrade slots and best streak

	public int getRankValue() {
		return prefs.getInt("RANK", 0);
	}

	public void setRankIfHigher(int value) {
		// Only raises the stored rank; an equal or lower value leaves it as it is.
		if (value > getRankValue()) {
			putInt("RANK", value);
		}
	}

	/**
	 * Each getter and its setter share one key string, and that key, not the method name, decides
	 * which saved value is read.
	 */
	public int getStatCoins() {
		return prefs.getInt("MAX_STAGE", 0);
	}

	public void setStatCoins(int value) {
		putInt("MAX_STAGE", value);
	}

	public int getSlotValue(int slot) {
		// Keys are "SLOT_" plus the number, e.g. slot 3 is "SLOT_3"; a slot never written reads 0.
		return prefs.getInt("SLOT_" + slot, 0);
	}

	public void updateSlot(int value, int slot) {
		putInt("SLOT_" + slot, value);
	}

	public int getMaxStreak() {
		return prefs.getInt("W_COUNT", 0);
	}

	public void setMaxStreak(int value) {
		putInt("W_COUNT", value);
	}

	/**
	 * The count of lost campaign missions, raised by addPlayCount.
	 */
	public int getPlayCount() {
		return prefs.getInt("PLAY_COUNT", 0);
	}

	public void addPlayCount(int count) {
		// Adds to the stored total, so two calls with 1 on a fresh save leave 2.
		putInt("PLAY_COUNT", getPlayCount() + count);
	}

	public int getBonusCount() {
		return prefs.getInt("BONUS_COUNT", 0);
	}

	public void addBonusCount(int count) {
		putInt("BONUS_COUNT", getBonusCount() + count);
	}

	// lucky slots: the count of free spins

	public void addFreeSpins(int count) {
		putInt("FREE_SPINS", getFreeSpins() + count);
	}

	public int getFreeSpins() {
		return prefs.getInt("FREE_SPINS", 0);
	}

	/**
	 * Tells whether a free spin is left; with consume true it also spends one.
	 */
	public boolean useFreeSpin(boolean consume) {
		int spins = getFreeSpins();
		// A stored count of zero or below means no spin is left, and nothing is written.
		if (spins <= 0) {
			return false;
		}
		if (consume) {
			// Without consume the stored count is untouched, so a caller can ask first and spend
			// later.
			putInt("FREE_SPINS", spins - 1);
		}
		return true;
	}

	/**
	 * True the first time it is asked after the activity starts, false afterwards.
	 */
	public boolean isFirstLaunch() {
		boolean first = firstLaunch;
		firstLaunch = false;
		return first;
	}

	// hot deal

	public long getLastSave() {
		return prefs.getLong("HOT_DEAL_SPAWN", 0);
	}

	public void setLastSave(long time) {
		putLong("HOT_DEAL_SPAWN", time);
	}

	public long getTimeStamp() {
		return prefs.getLong("HOT_DEAL_DURATION", 0);
	}

	public void setTimeStamp(long duration) {
		putLong("HOT_DEAL_DURATION", duration);
	}

	public int getCardCount() {
		return prefs.getInt("HOT_DEAL_PRODUCT", 0);
	}

	public void setCardCount(int productId) {
		putInt("HOT_DEAL_PRODUCT", productId);
	}

	public int getKillCount() {
		return prefs.getInt("HOT_DEAL_DISCOUNT", 0);
	}

	public void setKillCount(int discount) {
		putInt("HOT_DEAL_DISCOUNT", discount);
	}

	public long getLastPlayTime() {
		return prefs.getLong("HOT_DEAL_LOADING", 0);
	}

	public void setLastPlayTime(long time) {
		putLong("HOT_DEAL_LOADING", time);
	}

	public boolean isHotDealPurchased() {
		return prefs.getBoolean("HOT_DEAL_PURCHASED", false);
	}

	public void setHotDealPurchased2(boolean purchased) {
		prefs.putBoolean("HOT_DEAL_PURCHASED", purchased, true);
	}

	public int getIapPaidQuantity() {
		return prefs.getInt("IAP_PAID", 0);
	}

	public void addIapPaidQuantity(int quantity) {
		putInt("IAP_PAID", getIapPaidQuantity() + quantity);
	}

	// sale-off: the time the offer was last shown and the wait before the next one

	public void setBestScore(long time) {
		putLong("SALE_OFF_SHOWN", time);
	}

	public long getScore() {
		return prefs.getLong("SALE_OFF_SHOWN", 0);
	}

	public void setCoins(long delay) {
		putLong("SALE_OFF_DELAY", delay);
	}

	public long getCoins() {
		return prefs.getLong("SALE_OFF_DELAY", 0);
	}

	// gift-code lock: the last failure, the failures counted, and the start of the lock

	public long getLongValue() {
		return prefs.getLong("GIFT_FAILED_AT", 0);
	}

	public void setLongValue(long time) {
		putLong("GIFT_FAILED_AT", time);
	}

	public int nextCounter() {
		// Counts from the stored value, so the first failure after clearFlags returns 1, and the
		// count survives restarts.
		int counter = prefs.getInt("GIFT_FAILURES", 0) + 1;
		putInt("GIFT_FAILURES", counter);
		return counter;
	}

	public long getLastTime() {
		return prefs.getLong("GIFT_LOCKED_AT", 0);
	}

	public void setLastTime(long time) {
		putLong("GIFT_LOCKED_AT", time);
	}

	public void clearFlags() {
		// Writes the same zeros the getters return when a key was never set.
		putLong("GIFT_FAILED_AT", 0);
		putInt("GIFT_FAILURES", 0);
		putLong("GIFT_LOCKED_AT", 0);
	}

	// daily videos of the free-stuff card

	public long getVideoDay() {
		return prefs.getLong("VIDEO_DAY", 0);
	}

	public void setVideoDay(long time, boolean commit) {
		// With commit false the value stays pending until flushData commits it.
		prefs.putLong("VIDEO_DAY", time, commit);
	}

	/**
	 * Starts a new day's count: zero videos, counted from the current time.
	 */
	public void startVideoDay() {
		putInt("VIDEO_COUNT", 0);
		// The day's start comes from GameData's clock.
		putLong("VIDEO_DAY", GameData.getInstance().getCurrentMilliseconds());
	}

	public int getVideoCount() {
		return prefs.getInt("VIDEO_COUNT", 0);
	}

	/**
	 * Counts a rewarded video watched today.
	 */
	public void addVideoCount() {
		putInt("VIDEO_COUNT", getVideoCount() + 1);
	}

	// backup friends

	/**
	 * The chosen backup friend's card ("cardId-form"), or null when none is chosen.
	 */
	public String getBackupFriend() {
		// Null, not an empty string, marks that no friend is chosen.
		return prefs.getString("BACKUP_FRIEND", null);
	}

	public void setBackupFriend(String value) {
		prefs.putString("BACKUP_FRIEND", value, true);
	}

	public String getCardInfo(String cardId) {
		// A card never saved reads as an empty string.
		return prefs.getString("CARD_" + cardId, "");
	}

	public void setCardInfo(String cardId, String value) {
		prefs.putString("CARD_" + cardId, value, true);
	}

	public long getCardStartTime(String name) {
		// -1 marks a card never started, so 0 remains a usable start time.
		return prefs.getLong("TIME_" + name, -1);
	}

	public void setCardStartTime(String name, long time) {
		putLong("TIME_" + name, time);
	}

	/**
	 * The one-time sign-in bonus in coins: 2000 until it has been paid.
	 */
	public int getSignInBonus() {
		// A missing key reads as 2000, so the bonus is owed until clearSignInBonus runs.
		return prefs.getInt("SIGN_IN_BONUS", 2000);
	}

	public void clearSignInBonus() {
		// Writes 0 rather than dropping the key, since a missing key would read as 2000 again.
		putInt("SIGN_IN_BONUS", 0);
	}

	// achievements of Play Games

	public boolean isSavedFlag(Achievement achievement) {
		// Keyed by the achievement's index, so changing indices would attach saved flags to other
		// achievements.
		return prefs.getBoolean("ACHIEVEMENT_" + achievement.getIndex(), false);
	}

	public void saveFlag(Achievement achievement, boolean done) {
		prefs.putBoolean("ACHIEVEMENT_" + achievement.getIndex(), done, true);
	}

	// store: per product, 0 the times bought, 1 the count owned, 2 the days left, 3 the pending
	// reward

	public int getUpgrade0(StoreProduct product) {
		// Keys are "STORE_", the field number, "_" and the product id, e.g. field 0 of product 5
		// is "STORE_0_5".
		return prefs.getInt("STORE_0_" + product.getProductId(), 0);
	}

	public void setUpgrade0(StoreProduct product, int value) {
		putInt("STORE_0_" + product.getProductId(), value);
	}

	public int getUpgrade1(StoreProduct product) {
		return prefs.getInt("STORE_1_" + product.getProductId(), 0);
	}

	public void setUpgrade1(StoreProduct product, int value) {
		putInt("STORE_1_" + product.getProductId(), value);
	}

	public int getUpgrade2(StoreProduct product) {
		return prefs.getInt("STORE_2_" + product.getProductId(), 0);
	}

	public void setUpgrade2(StoreProduct product, int value) {
		putInt("STORE_2_" + product.getProductId(), value);
	}

	public int getUpgrade3(StoreProduct product) {
		return prefs.getInt("STORE_3_" + product.getProductId(), 0);
	}

	public void setUpgrade3(StoreProduct product, int value) {
		putInt("STORE_3_" + product.getProductId(), value);
	}

	/**
	 * Purchases of all store products together.
	 */
	public int getPurchaseCount() {
		// Sums field 0 over StoreProduct.products; with no products the total is 0.
		int count = 0;
		for (int i = 0; i < StoreProduct.products.size; i++) {
			count += getUpgrade0(StoreProduct.products.get(i));
		}
		return count;
	}

	public boolean isFirstPurchaseDone() {
		return prefs.getBoolean("FIRST_PURCHASE", false);
	}

	/**
	 * Marks the first purchase as done, so its one-time rewards are granted once.
	 */
	public void setReady() {
		// Nothing here sets the flag back to false.
		prefs.putBoolean("FIRST_PURCHASE", true, true);
	}

	public void setDirty(boolean dirty) {
		// A dirty flag makes the next flushData commit even when commitIfChanged would find no
		// change.
		this.dirty = dirty;
	}

	public void flushData() {
		if (dirty) {
			prefs.commit();
			// Cleared after the commit, so later flushes fall back to commitIfChanged.
			dirty = false;
		} else {
			prefs.commitIfChanged();
		}
	}
}
