/*
 * A ProgressQuest under quest id 4, titled by its goal: a goal of 3 reads "Complete 3 missions".
 */
package com.zensarel.game.zombieage2.quest;

/**
 * Missions completed, one a call.
 */
public class CompleteMissionsQuest extends ProgressQuest
{
	public CompleteMissionsQuest()
	{
		super(4);
	}

	@Override
	public String getName()
	{
		return "Complete " + target.getTarget() + " missions";
	}
}
