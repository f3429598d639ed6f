/*
 * Tracks whether a video ad is ready, plays one through AdManager and picks a random reward for
 * watching, all in static state. isVideoAdsAvailable returns the cached flag and, when that flag
 * is false, schedules a refresh on the UI thread. playVideo clears the flag, and closing the ad
 * triggers that refresh again.
 */
package com.zensarel.game.zombieage2.utils;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ads.AdManager;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.quest.QuestRangeData;

import org.andengine.util.call.Callback;

public class VideoAds {

	private static boolean hasVideoAds;
	private static QuestRangeData reward;

	public static Callback<Void> readyCallback;

	static void refreshAvailability() {
		updateAvailability();
	}

	public static boolean isVideoAdsAvailable() {
		if (!GameUtils.isNetworkAvailable(RGame.getContext())) {
			Logger.info("VideoAdsUtils::isVideoAdsAvailuable() not online");
			return false;
		}
		// The refresh runs later, so this call still returns the old false; a later call can see
		// true.
		if (!hasVideoAds) {
			RGame.getContext().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					refreshAvailability();
				}
			});
		}

		Logger.info("VideoAdsUtils::isVideoAdsAvailuable() mHasVideoAds = ", hasVideoAds);
		return hasVideoAds;
	}

	private static void updateAvailability() {
		AdManager am = AdManager.getInstance();

		hasVideoAds = am.hasReadyAd();

	}

	public static QuestRangeData getReward() {
		return reward;
	}

	public static QuestRangeData createRandomReward() {
		// Reward bands by video count: 20 or more gives nothing, 6 to 10 gives 250 to 750 in steps
		// of 50, and 11 to 19 gives 250 to 500.
		final int maxLevel = 20;
		int y = ZombieAgeDataSave.getInstance().getVideoCount();
		if (y >= maxLevel) {
			return new QuestRangeData().setTarget(0).setAmount(0);
		}

		if (y > 5) {
			if (y <= 10) {
				return new QuestRangeData().setTarget(0).setAmount(250 + 50 * MathUtils.random(0, 10));
			} else {
				// y > 10
				return new QuestRangeData().setTarget(0).setAmount(250 + 50 * MathUtils.random(0, 5));
			}
		}

		// y <= 5
		if (MathUtils.randomBoolean()) {
			// At five videos or fewer, one in four draws each gets target 2 or target 5 with no
			// amount, and half get an amount from 250 to 1000; the random bounds are inclusive, so
			// a draw of 4 gives 450.
			if (MathUtils.randomBoolean()) {
				return new QuestRangeData().setTarget(2).setAmount(0);
			} else {
				return new QuestRangeData().setTarget(5).setAmount(0);
			}
		} else {
			return new QuestRangeData().setTarget(0).setAmount(250 + 50 * MathUtils.random(0, 15));
		}
	}

	public static boolean playVideo(final String source) {
		final AdListener listener = new AdListener() {
			@Override
			public void onAdLoaded() {

			}

			@Override
			public String getSource() {
				return source;
			}

			@Override
			public void onAdClosed() {
				Logger.info("VideoAdsUtils::playVideo() onAdClosed() -> Call isVideoAdsAvailuable() ");
				VideoAds.isVideoAdsAvailable();
			}
		};

		// The flag is cleared before showing, so availability checks report false until a refresh
		// confirms another ad.
		hasVideoAds = false;
		AnalyticsEvents.notifyWeaponSold(source);
		AdManager am = AdManager.getInstance();
		if (am.hasReadyAd()) {
			am.showAd(listener);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stores a fresh copy of the target and amount, so later changes to the argument do not reach
	 * the stored reward.
	 */
	public static void setReward(QuestRangeData reward) {
		if (reward != null)
			VideoAds.reward = new QuestRangeData().setTarget(reward.getTarget()).setAmount(
					reward.getAmount());
		else
			VideoAds.reward = null;
	}
}
