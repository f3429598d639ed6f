package com.zensarel.game.zombieage2.quest;

/**
 * Zombies burnt to death, one a call.
 */
public class BurnZombiesQuest extends ProgressQuest
{
	public BurnZombiesQuest()
	{
		// Quest id 2; the title reads the goal set later.
		super(2);
	}

	@Override
	public String getName()
	{
		return "Burn " + target.getTarget() + " zombies";
	}
}
