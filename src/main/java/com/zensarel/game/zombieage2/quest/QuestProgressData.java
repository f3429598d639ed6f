package com.zensarel.game.zombieage2.quest;

import com.zensarel.game.fw.quest.QuestTarget;

/**
 * The goal of a quest and the progress made toward it.
 */
public class QuestProgressData implements QuestTarget
{
	/**
	 * ProgressQuest keeps this at most the target; setProgress does not clamp it.
	 */
	private int progress;
	private int target;

	public int getProgress()
	{
		return progress;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	public int getTarget()
	{
		return target;
	}

	public void setTarget(int target)
	{
		this.target = target;
	}
}
