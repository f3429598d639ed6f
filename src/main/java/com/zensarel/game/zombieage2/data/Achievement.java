/*
 * Achievement holds one achievement's display data and a count read from preferences when it is
 * built. The count only moves from zero to one, and a positive count means unlocked. The callback
 * runs only when notifyListener is called.
 */
package com.zensarel.game.zombieage2.data;

import org.andengine.util.call.Callback;

import com.zensarel.game.fw.ads.AdManager;
import com.zensarel.game.fw.utils.Preferences;

public class Achievement
{
	public String name;
	public String imagePath;
	public String imagePrefix;
	public String tag;
	public String description;
	public String hint;
	public String group;
	public int rewardValue;
	public int level;

	public boolean visible;

	public Callback<Achievement> callback;

	private int count;

	public Achievement(String group, String name, String tag, String prefix, String path,
			int rank, boolean visible, int reward, String hint, String description,
			Callback<Achievement> callback)
	{
		this.group = group;
		this.name = name;
		this.tag = tag;

		this.level = rank;
		this.visible = visible;
		this.rewardValue = reward;

		this.imagePrefix = prefix;
		if (imagePrefix != null)
		{
			// With a prefix, the image path is the market URL for that prefix with the path
			// appended, and a null path counts as empty.
			String base = AdManager.getMarketUrl(imagePrefix);
			if (path == null)
			{
				path = "";
			}
			this.imagePath = base + path;
		}
		else
		{
			this.imagePath = path;
		}

		this.hint = hint;
		this.description = description;

		this.callback = callback;

		Preferences prefs = GameData.getInstance().getPrefs();
		// Key built from the trimmed group with spaces as underscores plus the name; must match
		// the key used when saving.
		String key = this.group.trim().replaceAll(" ", "_") + "_" + this.name;
		// A missing key reads as 0, so a never-saved achievement starts locked.
		this.count = prefs.getInt(key, 0);
	}

	public void notifyListener()
	{
		if (callback != null)
		{
			callback.onCallback(this);
		}
	}

	public void increment()
	{
		incrementCount(true);
	}

	public void incrementCount(boolean save)
	{
		// Counting stops at one, since any count above zero already means unlocked.
		if (isUnlocked())
		{
			return;
		}

		count += 1;

		// With save false only the in-memory count changes and the stored value stays as it was.
		if (save)
		{
			Preferences prefs = GameData.getInstance().getPrefs();
			String key = this.group.trim().replaceAll(" ", "_") + "_" + this.name;
			prefs.putInt(key, count, true);
		}
	}

	public boolean isUnlocked()
	{
		return count > 0;
	}
}
