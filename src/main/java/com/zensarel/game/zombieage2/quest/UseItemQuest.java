package com.zensarel.game.zombieage2.quest;

import com.zensarel.game.zombieage2.data.GameData;

/**
 * Uses of one boost item, by its id in the item bag.
 */
public class UseItemQuest extends UseBoostQuest
{
	/**
	 * Item id in the bag; it stays 0 until setBoostType, and getName looks it up.
	 */
	private int boostType;

	public UseItemQuest()
	{
		super(12);
	}

	public UseItemQuest setBoostType(int boostType)
	{
		this.boostType = boostType;
		return this;
	}

	@Override
	public String getName()
	{
		return "Use " + target.getTarget() + " " + GameData.getInstance().getItem(boostType).getName();
	}
}
