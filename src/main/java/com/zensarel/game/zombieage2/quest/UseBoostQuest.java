package com.zensarel.game.zombieage2.quest;

/**
 * Boosts used: each call adds the given count.
 */
public class UseBoostQuest extends ProgressQuest
{
	public UseBoostQuest()
	{
		super(11);
	}

	/**
	 * Lets subclasses keep this title but use their own quest id.
	 */
	protected UseBoostQuest(int questId)
	{
		super(questId);
	}

	@Override
	public String getName()
	{
		return "Use " + target.getTarget() + " boosts";
	}
}
