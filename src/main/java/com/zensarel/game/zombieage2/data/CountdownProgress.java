/*
 * Base for a counter checked against a target set by a subclass, reported either as a countdown or
 * as the full target.
 */
package com.zensarel.game.zombieage2.data;

public abstract class CountdownProgress
{
	protected int progress;
	protected boolean countdown;

	public CountdownProgress(boolean countdown)
	{
		this.countdown = countdown;
	}

	public abstract int getLimit();

	public abstract int getTarget();

	public int getProgress()
	{
		return progress;
	}

	public int getRemaining()
	{
		if (countdown)
		{
			// Goes negative once progress passes the target.
			return getTarget() - progress;
		}
		else
		{
			return getTarget();
		}

	}

	public boolean isCountdown()
	{
		return countdown;
	}

	public boolean isComplete()
	{
		return progress >= getTarget();
	}

	public void setProgress(int p)
	{
		progress = p;
	}
}
