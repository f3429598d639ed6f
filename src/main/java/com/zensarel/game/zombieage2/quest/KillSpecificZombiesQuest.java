package com.zensarel.game.zombieage2.quest;

import com.zensarel.game.zombieage2.data.ZombieType;

/**
 * Kills of one zombie type.
 */
public class KillSpecificZombiesQuest extends ProgressQuest
{
	/**
	 * Stays 0 until setZombieType, so type id 0 is hunted by default.
	 */
	private int zombieType;

	public KillSpecificZombiesQuest()
	{
		super(5);
	}

	public KillSpecificZombiesQuest setZombieType(int zombieType)
	{
		this.zombieType = zombieType;
		return this;
	}

	/**
	 * Each call is one kill of the given zombie type id; kills of other types don't count.
	 */
	@Override
	public boolean addProgress(int zombieId)
	{
		// The argument is a type id, not an amount; progress grows by 1 per kill.
		return zombieId == zombieType && super.addProgress(1);
	}

	@Override
	public String getName()
	{
		return "Kill " + target.getTarget() + " " + ZombieType.byId(zombieType).getName();
	}
}
