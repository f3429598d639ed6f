package com.zensarel.game.zombieage2.quest;

/**
 * Spins of the lucky slot machine, one a call.
 */
public class SpinQuest extends ProgressQuest
{
	public SpinQuest()
	{
		// Quest id 10; each spin adds 1 to the progress.
		super(10);
	}

	@Override
	public String getName()
	{
		return "Spin the slot machine " + target.getTarget() + " times";
	}
}
