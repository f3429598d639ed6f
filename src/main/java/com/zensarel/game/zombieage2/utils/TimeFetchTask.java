/*
 * Fetches the server time in milliseconds on a background thread. Then, in onPostExecute on the UI
 * thread, it hands the time to the callback and calls renewIfNewDay on the daily hunt.
 */
package com.zensarel.game.zombieage2.utils;

import android.os.AsyncTask;

import com.zensarel.game.zombieage2.data.GameData;

import org.andengine.util.call.Callback;

public class TimeFetchTask extends AsyncTask<Integer, Integer, Integer>
{
	private long time;
	private Callback<Long> callback;

	public TimeFetchTask(Callback<Long> callback)
	{
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(Integer... params)
	{
		time = MiscUtils.getServerTimeMillis();

		return 0;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		if (callback != null)
		{
			callback.onCallback(time);
		}
		// The renewal is skipped unless all three singletons exist; the callback above runs
		// regardless.
		if (GameInstance.getInstance() != null
				&& ZombieAgeDataSave.getInstance() != null
				&& GameData.getInstance() != null)
		{
			GameInstance.getInstance().getDailyHunt().renewIfNewDay();
		}
	}

}
