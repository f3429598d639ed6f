/*
 * Groups one city's stages, totals their stars in score and decides whether the city and its first
 * stage unlock. addStage makes the city each stage's listener, so stage progress adds stars to
 * score. reload rebuilds score and the locked flag from preferences, so call it after all stages
 * are added.
 */
package com.zensarel.game.zombieage2.data;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.utils.Preferences;

public class CityMission implements Mission.MissionListener
{
	/**
	 * Stars needed per city index; an index above 6 throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] STAR_THRESHOLDS =
	{ 0, 9, 24, 48, 72, 96, 120 };

	private int index;
	private boolean locked;
	private boolean available;
	private int score;
	private String name;
	private Preferences prefs;
	private Array<Mission> stages;

	public CityMission(int index, String name, Preferences prefs)
	{
		stages = new Array<Mission>();

		this.index = index;
		this.name = name;
		this.score = 0;
		this.prefs = prefs;
	}

	@Override
	public void onProgress(int stars)
	{
		score += stars;
	}

	@Override
	public void onComplete(int stars)
	{
		score += stars;
	}

	public void addStage(Mission stage)
	{
		stage.setStage(index);
		stage.setPrefs(prefs);
		stage.setListener(this);
		stages.add(stage);
	}

	public int getRequiredStars()
	{
		return STAR_THRESHOLDS[index];
	}

	public int getPendingReward()
	{
		// Five coins per missing star plus one: a threshold of 24 with a total of 20 gives (4 + 1)
		// * 5 = 25; at or above the threshold it gives 0.
		WorldProgress wp = WorldProgress.getInstance();
		int onLoop = wp.getTotalProgress();
		int required = getRequiredStars();
		int s = required - onLoop;
		if (s > 0)
		{
			return (s + 1) * 5;
		}
		return 0;
	}

	public int getIndex()
	{
		return index;
	}

	public Mission getStage(int stage)
	{
		return stages.get(stage);
	}

	public String getName()
	{
		return name;
	}

	public int getStageCount()
	{
		return stages.size;
	}

	public int getStarTotal()
	{
		int s = 0;
		int size = getStageCount();
		for (int i = 0; i < size; i++)
		{
			s += getStage(i).getScore();
		}
		return s;
	}

	public int getScore()
	{
		return score;
	}

	public boolean isAvailable()
	{
		return available;
	}

	/**
	 * Returns true only while the city is locked and world progress is below its threshold; it
	 * never changes the city's own locked flag.
	 */
	public boolean checkUnlock()
	{
		if (locked)
		{
			int required = getRequiredStars();

			WorldProgress wp = WorldProgress.getInstance();

			if (required > wp.getTotalProgress())
			{
				return true;
			}
		}

		// the first stage opens once the last stage of the previous city is completed
		if (index > 0)
		{
			Mission currentMission = stages.get(0);

			// Reads stage index 6 of the previous city, so that city needs at least seven stages.
			Mission pastMission = WorldProgress.getInstance().getCity(index - 1).getStage(6);

			if (currentMission.isLocked() && pastMission.isCompleted())
			{
				currentMission.setLocked(false);
			}
		}
		return false;
	}

	public void reload()
	{
		// Reset first, so the onComplete calls below do not add onto an older total.
		score = 0;

		for (Mission m : stages)
		{
			m.load();

			onComplete(m.getCompletedCount());
		}

		// Defaults to locked for every city except index 0.
		locked = prefs.getBoolean("KEY_MISSION_CITY_" + index + "_LOCKED", index != 0);
	}

	public void setStagesEnabled(boolean save)
	{
		for (Mission s : stages)
		{
			s.save(save);
		}
	}

	public void setAvailable(boolean available)
	{
		this.available = available;
	}

	public void setLocked(boolean locked)
	{
		// Only a locked city accepts the change, so an unlocked city can never be locked again
		// here; the new value is written to preferences at once.
		if (this.locked)
		{
			this.locked = locked;

			prefs.putBoolean("KEY_MISSION_CITY_" + index + "_LOCKED", this.locked, true);
		}
	}
}
