/*
 * Holds one mission objective: a type that indexes TASK_DESCRIPTIONS, a target value, a completion
 * flag, a reward and a callback. getDescription fills the type's template with the target, looking
 * up item or gun names or formatting a time as needed. completeTask latches completion and passes
 * the reward to the listener once.
 */
package com.zensarel.game.zombieage2.data;

import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

public class Task
{
	/**
	 * Array positions are task types. Type 2 inserts an item name, type 9 a gun name plus upgrade
	 * text, and types 4 and 8 a time in seconds.
	 */
	public static final String[] TASK_DESCRIPTIONS =
	{ "Finish with more than %s%% heath", "Kill over %s zombies", "Use %s", "Collect %s coins",
			"Finish in under %s", "Kill fewer than %s zombies", "Keep the grandpa heath above %s%%",
			"Destroy %s obstacles", "Survive longer than %s", "Use %s %s", "Kill %s zombies by melee weapon" };

	private int type;
	private int target;
	private boolean completed;
	/**
	 * Stays 0 unless setReward is called, so the listener may receive 0.
	 */
	private int reward;

	private ResultCallback2 listener;
	private int upgradeLevel;

	/**
	 * upgradeLevel stays 0 with this constructor, so type 9 descriptions carry no upgrade text.
	 */
	public Task(int type, int target)
	{
		this.type = type;
		this.target = target;
		this.completed = false;
	}

	public Task(int type, int target, int upgradeLevel)
	{
		this.type = type;
		this.target = target;
		this.upgradeLevel = upgradeLevel;
		this.completed = false;
	}

	public Task(int type, int target, boolean completed)
	{
		this.type = type;
		this.target = target;
		this.completed = completed;
	}

	public String getDescription()
	{
		Logger.info("TaskData::getDescription() - Task.DESCRIPTION[mID] = ", TASK_DESCRIPTIONS[type]);

		if (type == 2)
		{
			// For type 2, target is an index into the item bag.
			return String.format(TASK_DESCRIPTIONS[type], GameData.getInstance().getItemBag().getItem(target).getName());

		}
		else if (type == 9)
		{
			String upgradeText = "";
			// Level 3 gives "with 2 upgrade(s)"; level 1 or below adds nothing.
			if (upgradeLevel > 1) upgradeText = String
					.format("with %d upgrade(s)", upgradeLevel - 1);
			return String.format(TASK_DESCRIPTIONS[type], Gun.getByIndex(target).getDisplayName(), upgradeText);

		}
		else if (type == 8 || type == 4)
		{
			// target is seconds split into minutes and seconds despite the variable names; for
			// example, 125 gives "2:05".
			int h = target / 60;
			int m = target % 60;
			String secondsText = m > 9 ? "" + m : "0" + m;
			String res = h + ":" + secondsText;
			return String.format(TASK_DESCRIPTIONS[type], res);
		}
		// Other types insert the raw target, for example "Kill over 50 zombies".
		return String.format(TASK_DESCRIPTIONS[type], target);
	}

	public int getType()
	{
		return type;
	}

	public int getUpgradeLevel()
	{
		return upgradeLevel;
	}

	public int getTarget()
	{
		return target;
	}

	public boolean isCompleted()
	{
		return completed;
	}

	public void completeTask(boolean completed)
	{
		// Once completed, later calls do nothing, so the listener fires at most once per task.
		// Passing false changes nothing.
		if (this.completed) return;

		this.completed = completed;
		if (completed && listener != null)
		{
			listener.onResult(reward);
		}
	}

	public void setCompleted(boolean completed)
	{
		// Sets the flag directly without the latch or the listener, for example to restore saved
		// state.
		this.completed = completed;
	}

	public void setReward(int reward)
	{
		this.reward = reward;
	}

	public void setListener(ResultCallback2 listener)
	{
		this.listener = listener;
	}

}
