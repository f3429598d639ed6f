package com.zensarel.game.zombieage2.quest;

/**
 * Kills of any zombie.
 */
public class KillZombiesQuest extends ProgressQuest
{
	public KillZombiesQuest()
	{
		super(6);
	}

	/**
	 * Each call is one kill; the argument is the killed zombie's type id, whatever it is.
	 */
	@Override
	public boolean addProgress(int zombieId)
	{
		// The type id is ignored; every call adds exactly 1.
		return super.addProgress(1);
	}

	@Override
	public String getName()
	{
		return "Kill " + target.getTarget() + " zombies";
	}
}
