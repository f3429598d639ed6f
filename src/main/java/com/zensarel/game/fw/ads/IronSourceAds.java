/*
 * Connects the IronSource mediation SDK to AdProvider for rewarded videos and interstitials. The
 * constructor registers both SDK listeners, initializes the SDK for the two ad units and starts
 * the first interstitial load. showRewardedAd stores the caller in currentCallback and clears
 * closeNotified. The SDK's reward, failure and close events then report to the AdProvider listener
 * and close that caller once. Each interstitial close requests a new load and reaches the listener
 * only when the show asked for it.
 */
package com.zensarel.game.fw.ads;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.zensarel.game.zombieage2.utils.AdListener;

public class IronSourceAds extends AdProvider {
	public static final String SOURCE_NAME = "IronSrc";

	private Activity activity;

	/**
	 * Static, so the latest rewarded caller is shared by every instance and also supplies the
	 * source tag for reward and interstitial events.
	 */
	private static AdListener currentCallback;

	/**
	 * Set once the current rewarded caller has been told the video closed.
	 */
	private static boolean closeNotified;

	/**
	 * interstitialLoading blocks duplicate load requests until the SDK reports ready or failed.
	 * interstitialPending records whether the next interstitial close should be reported.
	 */
	private boolean interstitialLoading;
	private boolean interstitialPending;

	public IronSourceAds(Activity activity) {
		this.activity = activity;

		IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
			@Override
			public void onAdAvailable(AdInfo adInfo) {

			}

			@Override
			public void onAdUnavailable() {

			}

			@Override
			public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
				notifyCallbackClosed();
			}

			@Override
			public void onAdRewarded(Placement placement, AdInfo info) {
				// Reports the reward with fin false, tagged with the caller's source or "na", then
				// closes the caller.
				notifyRewarded(currentCallback != null ? currentCallback.getSource() : "na");
				notifyCallbackClosed();
			}

			@Override
			public void onAdOpened(AdInfo adInfo) { }

			@Override
			public void onAdClosed(AdInfo adInfo) {
				notifyCallbackClosed();
			}

			@Override
			public void onAdClicked(Placement placement, AdInfo info) { }
		});

		IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
			@Override
			public void onAdReady(AdInfo adInfo) {
				interstitialLoading = false;
			}

			@Override
			public void onAdLoadFailed(IronSourceError error) {
				interstitialLoading = false;
			}

			@Override
			public void onAdOpened(AdInfo adInfo) {

			}

			@Override
			public void onAdShowSucceeded(AdInfo adInfo) {

			}

			@Override
			public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {

			}

			@Override
			public void onAdClicked(AdInfo adInfo) {

			}

			@Override
			public void onAdClosed(AdInfo adInfo) {
				// Only shows started with say true are reported, with fin true. The next
				// interstitial is requested either way.
				if (interstitialPending) {
					interstitialPending = false;
					String src = currentCallback != null ? currentCallback.getSource() : "na";
					notifyListener(src, true);
				}
				loadInterstitial();
			}
		});

		IronSource.init(this.activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);

		IronSource.setMetaData("Yandex_COPPA", "true");
		IronSource.setMetaData("InMobi_AgeRestricted", "true");
		IronSource.setMetaData("UnityAds_coppa", "true");

		IntegrationHelper.validateIntegration(activity);
		IronSource.shouldTrackNetworkState(activity, true);
		loadInterstitial();
		IronSource.setConsent(true);
	}

	private void notifyCallbackClosed() {
		// Rewarded, show-failed and closed events can all arrive for one video, and the flag lets
		// only the first one reach the caller.
		if (currentCallback != null && !closeNotified) {
			closeNotified = true;
			currentCallback.onAdClosed();
		}
	}

	private void playRewardedVideo() {
		if (IronSource.isRewardedVideoAvailable()) {
			IronSource.showRewardedVideo();
		}
	}

	@Override
	public String getName() {
		return SOURCE_NAME;
	}

	@Override
	public boolean isInterstitialReady() {
		// A not-ready answer also starts a load, so polling readiness keeps a request in flight.
		boolean show = IronSource.isInterstitialReady();
		if (!show) {
			loadInterstitial();
		}
		return show;
	}

	@Override
	public boolean isRewardedReady() {
		return hasRewardedVideo();
	}

	@Override
	public boolean tryShowRewarded(AdListener callback) {
		if (isRewardedReady()) {
			showRewardedAd(callback);
			return true;
		}

		return false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		IronSource.onPause(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		IronSource.onResume(activity);
	}
	
	@Override
	public boolean showInterstitial() {
		return showInterstitialAd(false);
	}

	@Override
	public boolean showInterstitialAd(boolean say) {
		if (isInterstitialReady()) {
			interstitialPending = say;
			IronSource.showInterstitial();
			return true;
		}

		return false;
	}
	
	public boolean hasRewardedVideo() {
		return IronSource.isRewardedVideoAvailable();
	}

	public void loadInterstitial() {
		if (!interstitialLoading) {
			interstitialLoading = true;
			IronSource.loadInterstitial();
		}
	}

	public void showRewardedAd(AdListener callback) {
		IronSourceAds.currentCallback = callback;
		// Reset before showing so this caller gets its own close. If no video is available,
		// nothing is shown and no close follows.
		closeNotified = false;
		playRewardedVideo();
	}
}
