package com.zensarel.game.zombieage2.quest;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Preferences;
import com.zensarel.game.zombieage2.data.ZombieType;

/**
 * The daily hunt: kill a number of zombies of one type before the day is over, for a reward in
 * coins. The stage is the hunted type's id.
 */
public class ContinuousKillQuest extends TimeScheduleQuest
{
	private static final String STAGE_KEY = "STAGE";
	private static final String GOAL_KEY = "GOAL";
	private static final String COINS_KEY = "COINS";
	/**
	 * Hunts pick among the types up to this id; the later ones come too rarely.
	 */
	private static final int MAX_STAGE = 5;
	private static final int COINS_PER_KILL = 20;

	private int stage;

	public ContinuousKillQuest()
	{
		super(13, new Preferences(RGame.getContext(), "DAILY_HUNT"));
		// Runs after super has set the store; a missing or stale day makes a new hunt at once.
		loadSchedule();
	}

	public int getStage()
	{
		return stage;
	}

	/**
	 * Counts kills of the hunted type; true only on the kill that finishes the hunt.
	 */
	public boolean onZombieKilled(int count, int zombieId)
	{
		// Kills of other types leave the progress unchanged.
		return zombieId == stage && addProgress(count);
	}

	@Override
	public String getName()
	{
		return "Kill " + target.getTarget() + " " + ZombieType.byId(stage).getName();
	}

	@Override
	protected void generate()
	{
		// Both ends are included, so any type id from 0 to 5.
		stage = MathUtils.random(0, MAX_STAGE);
		// Goal from 20 to 50 in steps of 5. It must come before setRange, which reads it: 35 kills
		// pay 700 coins.
		setTarget(20 + 5 * MathUtils.random(0, 6));
		setRange(target.getTarget() * COINS_PER_KILL, 0);
	}

	@Override
	protected void writeSchedule()
	{
		store.putInt(STAGE_KEY, stage, false);
		store.putInt(GOAL_KEY, target.getTarget(), false);
		store.putInt(COINS_KEY, reward.getAmount(), false);
	}

	@Override
	protected void readSchedule()
	{
		// Called only when a state is saved, so the 0 defaults apply only to missing keys.
		stage = store.getInt(STAGE_KEY, 0);
		setTarget(store.getInt(GOAL_KEY, 0));
		setRange(store.getInt(COINS_KEY, 0), 0);
	}
}
