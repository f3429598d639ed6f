/*
 * A ProgressQuest under quest id 7, titled by its goal, e.g. "Kill 25 zombies in melee".
 */
package com.zensarel.game.zombieage2.quest;

/**
 * Melee kills, one a call.
 */
public class MeleeKillQuest extends ProgressQuest
{
	public MeleeKillQuest()
	{
		super(7);
	}

	@Override
	public String getName()
	{
		return "Kill " + target.getTarget() + " zombies in melee";
	}
}
