// Stand-in for IronSource's IronSource class (LevelPlay SDK). Once initialised a rewarded video is
// always available; an interstitial load succeeds; a show runs the listener's calls in order (opened,
// rewarded or show succeeded, closed). Listeners are called on the main looper. Consent and metadata
// values are taken and not read.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static LevelPlayRewardedVideoListener rewardedListener;
    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean initialized;
    private static boolean interstitialReady;

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * The app key and ad units are ignored and no ad is fetched; a single onAdAvailable is posted
     * to any listener already set.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        initialized = true;
        post(() -> {
            if (rewardedListener != null) {
                rewardedListener.onAdAvailable(new AdInfo());
            }
        });
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setConsent(boolean given) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    /**
     * True from init onward with no load, unlike the SDK, which reports true only while a video is
     * loaded.
     */
    public static boolean isRewardedVideoAvailable() {
        return initialized;
    }

    public static void showRewardedVideo() {
        post(() -> {
            Log.i("Ads", "IronSource rewarded video shown");
            AdInfo info = new AdInfo();
            if (rewardedListener != null) {
                rewardedListener.onAdOpened(info);
                rewardedListener.onAdRewarded(new Placement(), info);
                rewardedListener.onAdClosed(info);
            }
        });
    }

    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) {
                interstitialListener.onAdReady(new AdInfo());
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Without a ready ad this returns silently, where the SDK calls onAdShowFailed.
     */
    public static void showInterstitial() {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        post(() -> {
            Log.i("Ads", "IronSource interstitial shown");
            AdInfo info = new AdInfo();
            if (interstitialListener != null) {
                interstitialListener.onAdOpened(info);
                interstitialListener.onAdShowSucceeded(info);
                interstitialListener.onAdClosed(info);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
