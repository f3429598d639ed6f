/*
 * Keeps a player's running totals in memory: score, coins, three upgrade levels, a best streak and
 * a reward waiting to be collected. Protected add methods raise the totals, loadFromProfile
 * overwrites them from ZombieAgeDataSave, and public getters read them. Nothing here writes back
 * to the save.
 */
package com.zensarel.game.zombieage2.utils;

public class PlayerStats {

	private int score;
	private int coins;
	private int pendingReward;
	private int gunUpgradeLevel;
	private int armorUpgradeLevel;
	private int boostUpgradeLevel;
	private int maxStreak;

	/**
	 * The add methods do no bounds checks: negative amounts lower the total, and sums past
	 * Integer.MAX_VALUE wrap to negative.
	 */
	protected void addCoins(int amount) {
		this.coins += amount;
	}

	protected void addScore(int amount) {
		this.score += amount;
	}

	protected void addGunUpgrade(int amount) {
		this.gunUpgradeLevel += amount;
	}

	protected void addArmorUpgrade(int amount) {
		this.armorUpgradeLevel += amount;
	}

	protected void addBoostUpgrade(int amount) {
		this.boostUpgradeLevel += amount;
	}

	protected void addPendingReward(int amount) {
		this.pendingReward += amount;
	}

	/**
	 * Returns the accumulated reward and clears it, so a second call returns 0 until
	 * addPendingReward runs again.
	 */
	public int takePendingReward() {
		int amount = pendingReward;
		pendingReward = 0;

		return amount;
	}

	public int getMaxStreak() {
		return maxStreak;
	}

	public int getCoins() {
		return coins;
	}

	public int getGunUpgradeLevel() {
		return gunUpgradeLevel;
	}

	public int getArmorUpgradeLevel() {
		return armorUpgradeLevel;
	}

	public int getBoostUpgradeLevel() {
		return boostUpgradeLevel;
	}

	public int getScore() {
		return score;
	}

	/**
	 * Loads values from differently named save fields: score from the rank value, coins from the
	 * statistics' coins, and upgrades from slots 3, 2 and 4. The pending reward is never restored.
	 */
	public void loadFromProfile() {
		score = ZombieAgeDataSave.getInstance().getRankValue();
		coins = ZombieAgeDataSave.getInstance().getStatCoins();
		pendingReward = 0;
		gunUpgradeLevel = ZombieAgeDataSave.getInstance().getSlotValue(3);
		armorUpgradeLevel = ZombieAgeDataSave.getInstance().getSlotValue(2);
		boostUpgradeLevel = ZombieAgeDataSave.getInstance().getSlotValue(4);
		maxStreak = ZombieAgeDataSave.getInstance().getMaxStreak();
	}

	/**
	 * Keeps the highest streak seen; an equal or lower streak leaves it unchanged.
	 */
	protected void updateMaxStreak(int pStreak) {
		if (pStreak > maxStreak) {
			maxStreak = pStreak;
		}
	}
}
