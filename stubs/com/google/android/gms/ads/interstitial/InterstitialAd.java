// Stand-in for AdMob's InterstitialAd (Google Mobile Ads SDK): a load succeeds and hands its callback
// an ad; show runs the content callback's onAdShowedFullScreenContent then
// onAdDismissedFullScreenContent. Callbacks run on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private final String adUnitId;
    private FullScreenContentCallback contentCallback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.contentCallback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i("Ads", "interstitial shown: " + adUnitId);
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
                // No ad appears. AdMob's dismissal waits for the player to close the ad.
                contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
