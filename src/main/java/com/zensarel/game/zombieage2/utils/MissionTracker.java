package com.zensarel.game.zombieage2.utils;

import com.zensarel.game.zombieage2.data.Mission;

/**
 * Reports a campaign mission's start, failure and completion as the analytics events
 * level_played, level_failed and level_completed of AnalyticsEvents.
 */
public class MissionTracker {

	public static void onStart(Mission mission) {
		AnalyticsEvents.notifyItemUpgraded(mission);
	}

	public static void onFail(Mission mission, int score, float duration) {
		// Score and duration are not passed on; the last argument is null.
		AnalyticsEvents.notifyHotDealShow(mission, score, null);
	}

	public static void onComplete(Mission mission, int score, int coins, int kills, float duration) {
		// Duration is scaled by 1000 and truncated, so 12.5 becomes 12500; kills are not sent.
		AnalyticsEvents.notifyHotDealBrought(mission, score, coins, (int) (duration * 1000), null);
	}
}
