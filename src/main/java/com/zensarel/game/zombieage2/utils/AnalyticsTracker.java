/*
 * Sends game analytics events to Firebase Analytics. Each public log method picks a fixed event
 * name and wraps its arguments as key-value parameters, which logEvent copies into a Bundle. The
 * Firebase handle is fetched lazily from the RGame context on first use, so events logged before a
 * context exists are dropped rather than queued.
 */
package com.zensarel.game.zombieage2.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.zombieage2.data.Mission;

public class AnalyticsTracker {
	private static AnalyticsTracker instance;

	private FirebaseAnalytics analytics;

	/**
	 * Creates the single shared tracker on the first call; later calls return the same object.
	 */
	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	private void logEvent(String event, EventParam... params) {

		// The lookup is retried on every call while the handle is null, so logging starts once
		// RGame has a context; until then events are discarded without error.
		if (analytics == null) {
			RGame rGame = RGame.getContext();
			if (rGame != null) {
				analytics = FirebaseAnalytics.getInstance(rGame);
			}
		}

		if (analytics != null) {

			Bundle paramBundle = new Bundle();
			if (params != null) {
				// Parameters are written in argument order, so if two share a key the later one
				// overwrites the earlier in the Bundle.
				for (EventParam param : params) {
					param.applyTo(paramBundle);
				}
			}
			analytics.logEvent(event, paramBundle);
		}

	}

	private EventParam intParam(String key, int value) {
		return new IntParam(key, value);
	}

	private EventParam stringParam(String key, String value) {
		return new StringParam(key, value);
	}

	public void logLevelCompleted(Mission mission) {
		logEvent("level_completed", stringParam("level", mission.getTitle()));
	}

	public void logLevelFailed(Mission mission) {
		logEvent("level_failed", stringParam("level", mission.getTitle()));
	}

	public void logLevelPlayed(Mission mission) {
		logEvent("level_played", stringParam("level", mission.getTitle()));
	}

	// Ads events
	public void logInterstitialRequest() {
		logEvent("request_interstitial_ad");
	}

	public void logRewardedVideoRequest(String key) {
		logEvent("request_rewarded_video", stringParam("source", key));
	}

	public void logInterstitialShown(String provider) {
		logEvent("show_interstitial_ad", stringParam("network", provider));
	}

	public void logRewardedVideoWatched(String source, String network) {
		logEvent("watch_rewarded_video", stringParam("source", source),
				stringParam("network", network));
	}

	/**
	 * Inner non-static parameter types with private constructors, so only AnalyticsTracker creates
	 * them; each subclass writes its value with the typed Bundle put that matches its value type.
	 */
	public abstract class EventParam<T> {

		protected String key;
		protected T value;

		private EventParam(String key, T value) {
			this.key = key;
			this.value = value;
		}

		public abstract void applyTo(Bundle bundle);
	}

	public class StringParam extends EventParam<String> {

		private StringParam(String key, String value) {
			super(key, value);
		}

		@Override
		public void applyTo(Bundle bundle) {
			bundle.putString(key, value);
		}
	}

	public class IntParam extends EventParam<Integer> {
		private IntParam(String key, Integer value) {
			super(key, value);
		}

		@Override
		public void applyTo(Bundle bundle) {
			bundle.putInt(key, value);
		}
	}
}
