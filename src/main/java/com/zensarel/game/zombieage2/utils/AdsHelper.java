/*
 * Keeps one static instance bound to an activity, alongside static ready and listener state; show
 * and setCallback do nothing until init has created the instance.
 */
package com.zensarel.game.zombieage2.utils;

import android.app.Activity;

import org.andengine.util.call.Callback;

public class AdsHelper {

    private static AdsHelper instance;

    private Activity activity;

    static final String appKey = "YOUR_APP_ID";
    static final String zoneId = "YOUR_ZONE_ID";

    private static AdListener listener;

    private static boolean ready;

    private Callback<String> callback;

    private AdsHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false in every case: with an instance it also clears ready, and without one it
     * leaves ready unchanged.
     */
    public static boolean consumeReady() {
        if (instance != null) {
            return instance.resetReady();
        }
        return false;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void init(Activity activity) {
        instance = new AdsHelper(activity);
    }

    public static void show(AdListener listener) {
        // The listener is cleared first, so a call made before init leaves no listener stored.
        AdsHelper.listener = null;
        if (instance != null) {
            AdsHelper.listener = listener;
            instance.notifyListener();
        }
    }

    public static void onResume() {

    }

    public static void onPause() {

    }

    private void notifyListener() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    private boolean resetReady() {
        ready = false;
        return ready;
    }

    public static void setCallback(Callback<String> callback) {
        if (instance != null) {
            instance.callback = callback;
        }
    }

}
