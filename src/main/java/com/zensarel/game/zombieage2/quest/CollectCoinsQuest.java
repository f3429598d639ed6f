package com.zensarel.game.zombieage2.quest;

/**
 * Coins collected: each call adds the coin amount.
 */
public class CollectCoinsQuest extends ProgressQuest
{
	public CollectCoinsQuest()
	{
		// Each call adds the given amount, not 1.
		super(3);
	}

	@Override
	public String getName()
	{
		return "Collect " + target.getTarget() + " coins";
	}
}
