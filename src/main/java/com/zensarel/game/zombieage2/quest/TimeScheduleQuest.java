package com.zensarel.game.zombieage2.quest;

import com.zensarel.game.fw.quest.QuestRecord;
import com.zensarel.game.fw.quest.QuestRecordPool;
import com.zensarel.game.fw.utils.Preferences;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.utils.DailyPlayCheck;

import java.util.Locale;

/**
 * A quest for one day: when a later day begins a new one is made, and its time runs out at the
 * next midnight. It is saved in its own store: the day it began, what the subclass keeps, and its
 * state as a quest record.
 */
public abstract class TimeScheduleQuest extends ProgressQuest
{
	private static final String START_KEY = "START";
	private static final String STATE_KEY = "STATE";

	protected final Preferences store;
	private long startTime;
	private boolean justGenerated;

	public TimeScheduleQuest(int questId, Preferences store)
	{
		super(questId);
		this.store = store;
	}

	/**
	 * Reads the saved quest back, then makes a new one if none is saved or its day is over. The
	 * quest record pool must be initialized (the quest book does it).
	 */
	protected void loadSchedule()
	{
		// 0 when nothing was saved, which renewIfNewDay takes as no quest yet.
		startTime = store.getLong(START_KEY, 0);
		String state = store.getString(STATE_KEY, null);
		if (state != null)
		{
			// The record holds only progress, so the goal and reward the subclass stored are read
			// first.
			readSchedule();
			QuestRecord record = QuestRecordPool.obtain();
			record.readFrom(state);
			load(record);
			// Given back to the pool once read; the record is not kept.
			QuestRecordPool.release(record);
		}
		// Runs after a load too, so a quest saved on an earlier day is replaced.
		renewIfNewDay();
	}

	/**
	 * Makes and saves a new quest when none has begun yet or a later day has begun since.
	 */
	public void renewIfNewDay()
	{
		long now = GameData.getInstance().getCurrentMilliseconds();
		// Only a later calendar day renews; a clock set back keeps the current quest.
		if (startTime == 0 || DailyPlayCheck.isNewDay(startTime, now))
		{
			startTime = now;
			// Cleared before generate, so the new quest starts from 0 progress.
			clearState();
			generate();
			justGenerated = true;
			saveCurrentQuest();
		}
	}

	public void saveCurrentQuest()
	{
		store.putLong(START_KEY, startTime, false);
		writeSchedule();
		store.putString(STATE_KEY, serialize(), false);
		store.commitIfChanged();
	}

	/**
	 * True once after a new quest has been made.
	 */
	public boolean isJustGenerated()
	{
		// Read and clear: further calls return false until the next renewal.
		boolean generated = justGenerated;
		justGenerated = false;
		return generated;
	}

	@Override
	public String getStatusText()
	{
		return super.getStatusText();
	}

	public String getKillsText()
	{
		return getStatus();
	}

	public String getTimeLeftText()
	{
		// Renews first, so time left is never shown for a day that is over.
		renewIfNewDay();
		return formatTime(GameData.getInstance().getTimeUntilDailyReset());
	}

	/**
	 * Hours, minutes and seconds, e.g. "05:02:09".
	 */
	public static String formatTime(long millis)
	{
		// Sub-second remainders drop, and hours don't wrap: 18129999 ms is 18129 s, shown as
		// 05:02:09.
		long seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * Sets up a new quest: its goal and reward.
	 */
	protected abstract void generate();

	protected abstract void writeSchedule();

	protected abstract void readSchedule();
}
