package com.zensarel.game.zombieage2.quest;

import com.zensarel.game.fw.quest.QuestBase;
import com.zensarel.game.fw.quest.QuestRecord;
import com.zensarel.game.fw.quest.RepeatQuest;

/**
 * Base of the game's quests: a count toward a goal, with a reward of coins or cash. Only the
 * progress is saved; the goal and reward are set again when the quest book builds its lists.
 */
public abstract class ProgressQuest extends RepeatQuest<QuestProgressData, QuestRangeData>
{
	public ProgressQuest(int questId)
	{
		super(questId);
		// Created here so subclass constructors and setters can use them right away.
		target = new QuestProgressData();
		reward = new QuestRangeData();
	}

	public ProgressQuest setRange(int coins, int cash)
	{
		// Coins go in the amount and cash in the reward's target field.
		reward.setAmount(coins).setTarget(cash);
		return this;
	}

	public ProgressQuest setTarget(int goal)
	{
		target.setTarget(goal);
		return this;
	}

	/**
	 * Adds the amount to the progress. True only on the call that reaches the goal; a finished
	 * quest takes no more progress.
	 */
	public boolean addProgress(int amount)
	{
		return updateProgress(target.getProgress() + amount);
	}

	/**
	 * Sets the progress, at most the goal, and completes the quest when the goal is reached.
	 */
	protected boolean updateProgress(int progress)
	{
		// A finished quest is left untouched, so late progress neither changes the count nor
		// completes it again.
		if (isFinished())
		{
			return false;
		}

		// Clamped so the status never reads past the goal: 12 of 10 shows 10/10.
		target.setProgress(Math.min(progress, target.getTarget()));
		// Compares the unclamped value, so a goal of 0 completes on the first call.
		if (progress < target.getTarget())
		{
			return false;
		}

		complete();
		return true;
	}

	@Override
	public String getTitle()
	{
		return getName();
	}

	@Override
	protected String getStatusText()
	{
		return target.getProgress() + "/" + target.getTarget();
	}

	@Override
	protected String getProgressText()
	{
		return getStatus();
	}

	@Override
	protected void writeFields(QuestRecord writer)
	{
		// Only the progress is written; readFields must read the same fields in the same order.
		writer.writeValue(target.getProgress());
	}

	@Override
	protected void readFields(QuestRecord reader)
	{
		target.setProgress(reader.readInt());
	}

	@Override
	public void reset()
	{
		target.setProgress(0);
	}

	/**
	 * Also clears the progress, since a reused quest starts again from 0.
	 */
	@Override
	public QuestBase<QuestProgressData, QuestRangeData> clearState()
	{
		// Cleared here as well, because clearState alone is not shown to reset the progress.
		reset();
		return super.clearState();
	}
}
