package com.zensarel.game.zombieage2.utils;

import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.Preferences;
import com.zensarel.game.zombieage2.data.GameData;

/**
 * Keeps the campaign progress as it stood when the current stage began and as it stands at its
 * end; commit saves the latter in the game's store.
 */
public class ProgressTracker {
	private static final String KEY = "PROGRESS_GAME";

	private static ProgressTracker instance;

	private int stageStartProgress;
	private int progress;

	public static ProgressTracker getInstance() {
		if (instance == null) {
			instance = new ProgressTracker();
			// Loads the saved progress only once, on first use.
			instance.refresh();
		}
		return instance;
	}

	public void beginStage() {
		// Snapshot taken before the stage's setProgress calls, for the log in commit.
		stageStartProgress = progress;
	}

	/**
	 * Reloads the last committed progress.
	 */
	public void refresh() {
		progress = GameData.getInstance().getPrefs().getInt(KEY, 0);
	}

	public void setProgress(int progress) {
		// Kept in memory until commit; refresh discards it.
		this.progress = progress;
	}

	public void commit() {
		Preferences prefs = GameData.getInstance().getPrefs();
		// Only the progress is saved; the stage start is logged, not stored.
		prefs.putInt(KEY, progress, true);
		Logger.info("ProgressTracker::commit() - stage start = ", stageStartProgress, " now = ", progress);
	}
}
