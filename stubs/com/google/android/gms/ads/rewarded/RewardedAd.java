// Stand-in for AdMob's RewardedAd (Google Mobile Ads SDK): a load succeeds and hands its callback an
// ad; show runs, in order, onAdShowedFullScreenContent, the earned-reward listener with a RewardItem,
// and onAdDismissedFullScreenContent. Callbacks run on the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private final String adUnitId;
    private FullScreenContentCallback contentCallback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd(adUnitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.contentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i("Ads", "rewarded ad shown: " + adUnitId);
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
            }
            // The reward is always paid. AdMob pays it only when the player has earned it.
            rewardListener.onUserEarnedReward(new RewardItem());
            if (contentCallback != null) {
                contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
