/*
 * Registers ten achievements keyed by the constants below, restores each one's completed flag from
 * ZombieAgeDataSave, and unlocks them when their conditions hold. Callers use checkAchievements
 * for chosen keys or checkAllAchievements for all. Both paths go through tryUnlock, which
 * evaluates checkCondition, marks the achievement pending and asks the activity to unlock it by
 * title. Completion is recorded only when the activity's callback fires, and it is written to the
 * save only on the checkAllAchievements path.
 */
package com.zensarel.game.zombieage2.utils;

import android.util.SparseArray;

import com.zensarel.game.fw.activity.GSActivity;
import com.zensarel.game.zombieage2.data.WorldProgress;

import org.andengine.util.call.Callback;

import app.res.AppResources.StringRes;

public class AchievementManager {

	public static final int ACHIEVEMENT_NEWBIE = 0;
	public static final int ACHIEVEMENT_PIECE_OF_ME = 1;
	public static final int ACHIEVEMENT_ONE_SHOT_ONE_KILL = 2;
	public static final int ACHIEVEMENT_MIDCORE = 3;
	public static final int ACHIEVEMENT_ZOMBIE_HUNTER = 4;
	public static final int ACHIEVEMENT_HOT_AS_HELL = 5;
	public static final int ACHIEVEMENT_YOU_WANT_MY_BRAIN = 6;
	public static final int ACHIEVEMENT_HARD_CORE = 7;
	public static final int ACHIEVEMENT_BEAT_EM_UP = 8;
	public static final int ACHIEVEMENT_CANT_TOUCH_THIS = 9;

	private SparseArray<Achievement> achievements;
	private PlayerStats stats;
	private GSActivity activity;

	public AchievementManager(GSActivity activity, PlayerStats stats) {
		this.activity = activity;
		this.stats = stats;

		achievements = new SparseArray<Achievement>();
		registerAll();
		// This loop runs after registerAll, so every registered achievement gets its saved state;
		// SparseArray iterates by position, and keyAt maps each position back to its key.
		for (int i = 0; i < achievements.size(); i++) {
			int key = achievements.keyAt(i);
			final Achievement achievement = achievements.get(key);
			achievement.setCompleted(ZombieAgeDataSave.getInstance().isSavedFlag(achievement));
		}
	}

	/**
	 * The key is also stored as the achievement's index; registering the same key twice replaces
	 * the first entry in the array.
	 */
	private void register(int key, final Achievement achievement) {
		achievement.setIndex(key);
		achievements.put(key, achievement);
	}

	private void tryUnlock(final Achievement achievement, final boolean save) {
		if (achievement == null)
			return;

		if (achievement.isCompleted()) {
			return;
		}

		// A pending achievement is waiting for the activity's callback, so skipping it avoids a
		// second unlock request; nothing shown clears pending, so this manager does not retry an
		// achievement whose callback never arrives.
		if (achievement.isPending()) {
			return;
		}

		if (achievement.checkCondition()) {
			// Pending is set before the request so that any check made while the unlock is in
			// flight returns early.
			achievement.setPending();
			activity.unlockAchievement(achievement.getTitle(), new Callback<Void>() {
				@Override
				public void onCallback(Void returnedValue) {
					// With save false, the completed flag stays in memory only; later
					// checkAllAchievements calls skip completed achievements, so they do not save
					// it either.
					achievement.markCompleted();
					if (save)
						ZombieAgeDataSave.getInstance().saveFlag(achievement, true);
				}
			});
		}
	}

	private void registerAll() {
		register(ACHIEVEMENT_NEWBIE, new Achievement(activity, StringRes.achievement_newbie) {

			@Override
			public boolean checkCondition() {
				return !WorldProgress.getInstance().getCity(1).checkUnlock();
			}
		});

		register(ACHIEVEMENT_PIECE_OF_ME, new Achievement(activity, StringRes.achievement_piece_of_me) {

			@Override
			public boolean checkCondition() {
				// total gun upgrade level reach 500
				return stats.getGunUpgradeLevel() >= 500;
			}
		});

		register(ACHIEVEMENT_ONE_SHOT_ONE_KILL, new Achievement(activity, StringRes.achievement_one_shot_one_kill) {

			@Override
			public boolean checkCondition() {
				// The test is strictly greater: a max streak of 10 does not qualify, while 11
				// does.
				return stats.getMaxStreak() > 10;
			}
		});

		register(ACHIEVEMENT_MIDCORE, new Achievement(activity, StringRes.achievement_midcore) {

			@Override
			public boolean checkCondition() {
				return !WorldProgress.getInstance().getCity(3).checkUnlock();
			}
		});

		register(ACHIEVEMENT_ZOMBIE_HUNTER, new Achievement(activity, StringRes.achievement_zombie_hunter) {

			@Override
			public boolean checkCondition() {
				return stats.getScore() >= 10000;
			}
		});

		register(ACHIEVEMENT_HOT_AS_HELL, new Achievement(activity, StringRes.achievement_hot_as_hell) {

			@Override
			public boolean checkCondition() {
				// total armor upgrade >= 500
				return stats.getArmorUpgradeLevel() >= 500;
			}
		});

		register(ACHIEVEMENT_YOU_WANT_MY_BRAIN, new Achievement(activity, StringRes.achievement_you_want_my_brain) {

			@Override
			public boolean checkCondition() {
				return stats.getScore() >= 20000;
			}
		});

		register(ACHIEVEMENT_HARD_CORE, new Achievement(activity, StringRes.achievement_hard_core) {

			@Override
			public boolean checkCondition() {
				return !WorldProgress.getInstance().getCity(6).checkUnlock();
			}
		});

		register(ACHIEVEMENT_BEAT_EM_UP, new Achievement(activity, StringRes.achievement_beat_em_up) {

			@Override
			public boolean checkCondition() {
				return stats.getBoostUpgradeLevel() >= 500;
			}
		});

		register(ACHIEVEMENT_CANT_TOUCH_THIS, new Achievement(activity, StringRes.achievement_cant_touch_this) {

			@Override
			public boolean checkCondition() {
				// The threshold is inclusive, so a total progress of exactly 147 qualifies.
				return WorldProgress.getInstance().getTotalProgress() >= 147;
			}
		});

	}

	/**
	 * Keys not in the SparseArray give null and are skipped by tryUnlock; unlocks found here are
	 * not saved.
	 */
	public void checkAchievements(int... ids) {
		if (ids == null)
			return;

		for (int i = 0; i < ids.length; i++) {
			final Achievement a = achievements.get(ids[i]);
			tryUnlock(a, false);
		}
	}

	public void checkAllAchievements() {
		for (int i = 0; i < achievements.size(); i++) {
			int key = achievements.keyAt(i);
			tryUnlock(achievements.get(key), true);
		}
	}
}
