package com.zensarel.game.zombieage2.quest;

/**
 * Frozen zombies shattered, one a call.
 */
public class BreakIceBlockQuest extends ProgressQuest
{
	public BreakIceBlockQuest()
	{
		// Quest id 1; the goal stays 0 until setTarget.
		super(1);
	}

	@Override
	public String getName()
	{
		return "Break " + target.getTarget() + " ice blocks";
	}
}
