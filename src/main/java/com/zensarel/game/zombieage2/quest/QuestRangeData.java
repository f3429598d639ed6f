package com.zensarel.game.zombieage2.quest;

import com.zensarel.game.fw.quest.QuestReward;

/**
 * The reward of a quest: the amount is coins and the target is cash. A reward pays its coins when
 * the amount is above 0, else its cash.
 */
public class QuestRangeData implements QuestReward
{
	private int amount;
	/**
	 * Holds cash, despite the name.
	 */
	private int target;

	/**
	 * The setters return this, so setRange can chain coins and cash.
	 */
	public QuestRangeData setAmount(int coins)
	{
		amount = coins;
		return this;
	}

	public QuestRangeData setTarget(int cash)
	{
		target = cash;
		return this;
	}

	public int getAmount()
	{
		return amount;
	}

	public int getTarget()
	{
		return target;
	}
}
