/*
 * A ProgressQuest under quest id 0, titled by its goal, e.g. "Blow up 10 zombies".
 */
package com.zensarel.game.zombieage2.quest;

/**
 * Blast kills, one a call.
 */
public class BlowUpZombiesQuest extends ProgressQuest
{
	public BlowUpZombiesQuest()
	{
		super(0);
	}

	@Override
	public String getName()
	{
		return "Blow up " + target.getTarget() + " zombies";
	}
}
