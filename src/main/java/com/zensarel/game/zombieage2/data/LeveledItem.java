/*
 * Abstract base for items that carry a level, a maximum level (default 5), a lock flag and an
 * unlock threshold. Subclasses supply the upgrade cost and their own maximum level.
 */
package com.zensarel.game.zombieage2.data;

public abstract class LeveledItem
{
	protected boolean locked;
	protected int level;
	protected int maxLevel;
	protected int unlockThreshold;

	public static final int NONE = -1;

	public static final int DEFAULT_MAX_LEVEL = 5;

	public LeveledItem(int level)
	{
		maxLevel = DEFAULT_MAX_LEVEL;
		this.level = level;
	}

	public abstract int getUpgradeCost();

	public abstract int getMaxLevel();

	public void onUpdate()
	{
	}

	public int getLevel()
	{
		return level;
	}

	public int getUnlockThreshold()
	{
		return unlockThreshold;
	}

	/**
	 * Only an item below level 1 can unlock, and only while playerLevel is under unlockThreshold.
	 * For example, threshold 10 with player level 4 gives true.
	 */
	public boolean canUnlock(int playerLevel)
	{
		if (level < 1)
		{
			return playerLevel < unlockThreshold;
		}
		return false;
	}

	public boolean isMaxed()
	{
		return level == maxLevel;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLevel(int level)
	{
		// Values outside 1..maxLevel are ignored and the old level is kept, so with the default
		// maximum setLevel(6) changes nothing; the constructor does not apply this check.
		if (level < 1 || level > this.maxLevel) return;

		this.level = level;
	}
}
