/*
 * Implements AdProvider on top of the Google Mobile Ads SDK: a banner view in the activity's root
 * layout, plus at most one interstitial and one rewarded ad held at a time. init starts the SDK,
 * builds the hidden banner and begins loading all three ads. Each full-screen ad sits in a field
 * that is null until loaded, and a loading flag stops a second request. Readiness checks and show
 * calls queue a reload on the UI thread when nothing is held or loading. Showing takes the ad out
 * of its field first, so it is shown only once.
 */
package com.zensarel.game.fw.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.data.GameData;

import app.config.GameConfig;

public class AdMobAd extends AdProvider {

    /**
     * Banner anchors accepted by showBanner; any other value keeps the current layout and just
     * makes the banner visible.
     */
    public static final int POS_TOP_LEFT = 0;
    public static final int POS_TOP_CENTER = 1;
    public static final int POS_TOP_RIGHT = 2;
    public static final int POS_BOTTOM_LEFT = 3;
    public static final int POS_BOTTOM_CENTER = 4;
    public static final int POS_BOTTOM_RIGHT = 5;

    public static final String NETWORK_NAME = "AdMob";

    private Activity activity;

    /**
     * Null when init received no banner unit ID; the banner methods then do nothing and the size
     * getters return -1.
     */
    private AdView bannerView;
    private InterstitialAd interstitial;
    private AdSize bannerSize;
    private RewardedAd rewardedAd;
    private String rewardUnitId, interstitialUnitId;

    /**
     * Each flag is true from the start of a load until its callback runs, so readiness checks
     * don't queue a second request for the same ad.
     */
    private boolean interstitialLoading, rewardLoading;


    /**
     * Used only for the banner; the full-screen loaders build their own plain requests.
     */
    private AdRequest buildRequest() {

        return new AdRequest.Builder().build();
    }

    /**
     * Called by AdManager.initAdSdks. The unit IDs are stored before the loads that read them. The
     * banner is attached invisible and aligned top-left, and only showBanner positions and reveals
     * it. When GameConfig.soundEnabled is false, a fixed unit ID replaces the configured one here
     * and in both loaders.
     */
    @SuppressLint("MissingPermission")
    protected void init(final RGame activity, String appId, final AdSize bannerSize, final String bannerUnitId, String interstitialUnitId, String rewardUnitId) {
        this.bannerSize = bannerSize;
        this.activity = activity;

        this.rewardUnitId = rewardUnitId;
        this.interstitialUnitId = interstitialUnitId;


        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                Logger.info("AdMobUtils::add() - onInitializationComplete");
            }
        });

        if(bannerUnitId != null) {
            bannerView = new AdView(activity);

            bannerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bannerView.setLayoutParams(params);
            bannerView.setAdUnitId(GameConfig.soundEnabled ? bannerUnitId : "ca-app-pub-3940256099942544/6300978111");

            bannerView.setAdSize(bannerSize);

            activity.getRootLayout().addView(bannerView);

            bannerView.setVisibility(View.INVISIBLE);

            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Logger.error("AdmobUtils::onAdClosed() - Admob Banner Closed!");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Logger.error("AdmobUtils::onAdFailedToLoad() - Admob Banner Failed To Load " + loadAdError);
                }

                @Override
                public void onAdLoaded() {
                }
            });
        }

        loadInterstitial();

        loadRewarded();

        AdRequest req = buildRequest();
        if(bannerView != null) {
            bannerView.loadAd(req);
        }

    }

    /**
     * Drops any held interstitial and requests a new one. The callback fills the field on success
     * and leaves it null on failure, clearing the loading flag either way so the next readiness
     * check can retry.
     */
    public void loadInterstitial() {
        interstitial =null;
        interstitialLoading = true;
        AdRequest req = new AdRequest.Builder().build();
        String iUnitId = GameConfig.soundEnabled ? interstitialUnitId : "ca-app-pub-3940256099942544/1033173712";
        if(iUnitId != null && iUnitId.length() > 0) {
            InterstitialAd.load(activity,iUnitId, req, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    interstitial = interstitialAd;
                    interstitialLoading = false;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    interstitial = null;
                    interstitialLoading = false;
                    Logger.info("AdMobUtils::onAdFailedToLoad() - InterstitialAd Failed to Load!");
                }
            });
        }
    }

    /**
     * Follows the same pattern as loadInterstitial for the rewarded ad: the field is null while a
     * load runs, and stays null afterwards only if the load failed.
     */
    public void loadRewarded() {
        rewardedAd =null;
        rewardLoading = true;

        AdRequest req = new AdRequest.Builder().build();
        String iUnitId = GameConfig.soundEnabled ? rewardUnitId : "ca-app-pub-3940256099942544/5224354917";
        if(iUnitId != null && iUnitId.length() > 0) {
            RewardedAd.load(activity, iUnitId, req, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Logger.info("AdMobUtils::onAdFailedToLoad() - RewardedAd Failed to Load");
                    rewardLoading = false;
                    rewardedAd = null;
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    rewardedAd = ad;
                    rewardLoading = false;
                }

            });
        }
    }

    public AdSize getBannerSize() {
        return bannerSize;
    }

    /**
     * Returns the measured pixel size of the banner view: 0 until Android has laid it out, and -1
     * when there is no banner.
     */
    public int getBannerHeight() {
        return bannerView != null ? bannerView.getHeight() : -1;
    }

    public int getBannerWidth() {
        return bannerView != null ? bannerView.getWidth() : -1;
    }



    /**
     * Reports whether a rewarded ad is held. If none is held and no load is in flight, it queues
     * loadRewarded on the UI thread, so a polling caller triggers its own reload, though this call
     * still returns false.
     */
    public boolean isRewardReady() {
        if(rewardedAd != null) {
            return true;
        } else {
            if(!rewardLoading) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadRewarded();
                    }
                });
            }
            return false;
        }
    }

    /**
     * Only changes visibility, on the UI thread as Android views require. The layout and the
     * loaded ad stay in place, so showBanner can reveal the banner again.
     */
    protected void hideBanner() {
        if (activity != null && bannerView != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerView.setVisibility(View.INVISIBLE);
                }
            });

        }
    }



    /**
     * Holds the listener of the latest rewarded request. The show callbacks read it when they
     * fire, so a newer request replaces the listener they report to.
     */
    private com.zensarel.game.zombieage2.utils.AdListener rewardListener;


    /**
     * Stores the listener before showing, because the callbacks fire later and read the field.
     */
    public void showRewardedAd(com.zensarel.game.zombieage2.utils.AdListener rewardedAd) {
        this.rewardListener = rewardedAd;

        showRewardVideo();
    }


    /**
     * Does nothing until the tutorial is completed, so AdManager's showBannerAt can still leave
     * the banner hidden.
     */
    protected void showBanner(final int anchor) {
        if (!GameData.getInstance().isTutorialCompleted()) {
            return;
        }
        if (activity != null && bannerView != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    switch (anchor) {
                        case POS_TOP_LEFT: {
                            // Each case builds fresh layout params: addRule accumulates rules on
                            // one params object, so replacing it drops the previous anchor's
                            // rules.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            bannerView.setLayoutParams(params);

                            break;
                        }
                        case POS_TOP_CENTER: {

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            bannerView.setLayoutParams(params);

                            break;
                        }
                        case POS_TOP_RIGHT: {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            bannerView.setLayoutParams(params);

                            break;
                        }
                        case POS_BOTTOM_LEFT: {
                            //Bottom Left
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            bannerView.setLayoutParams(params);

                            break;
                        }
                        case POS_BOTTOM_CENTER: {
                            //Bottom Center
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            bannerView.setLayoutParams(params);

                            break;
                        }
                        case POS_BOTTOM_RIGHT: {
                            //Bottom Right
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            bannerView.setLayoutParams(params);

                            break;
                        }
                    }
                    // The banner becomes visible for every anchor value, including values the
                    // switch doesn't match.
                    bannerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * With an ad held, the show runs on the UI thread. Without one, a load is queued if none is
     * running and nothing is shown, so the listener gets no callback from this call.
     */
    public void showRewardVideo() {

        if (rewardedAd != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ad is rechecked on the UI thread because another queued show may have
                    // taken it since the outer check; clearing the field before show ensures one
                    // ad is shown only once.
                    final RewardedAd ad = rewardedAd;
                    if (ad == null) {
                        return;
                    }
                    rewardedAd = null;
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Logger.info("AdMobUtils::showRewardVideo() -> Ad was dismissed.");
                            rewardedAd = null;
                            // Dismissal starts the next rewarded load. After a failed show the
                            // next call loads one.
                            loadRewarded();
                            if (rewardListener != null) {
                                rewardListener.onAdClosed();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Logger.info("AdMobUtils::showRewardVideo() -> Ad failed to show.");
                            // The listener hears onAdClosed whether the ad was dismissed or never
                            // appeared.
                            if (rewardListener != null) {
                                rewardListener.onAdClosed();
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            rewardedAd = null;
                            Logger.info("AdMobUtils::showRewardVideo() -> Ad was shown");
                        }
                    });
                    ad.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            Logger.info("AdMobUtils::showRewardVideo() -> onUserEarnedReward");
                            // The listener's onAdClosed fires when the ad is dismissed or fails
                            // to show. Without a listener the source is reported as "na".
                            notifyRewarded(rewardListener != null ? rewardListener.getSource() : "na");
                        }
                    });
                }
            });

        } else {
            // Nothing to show, so a load starts unless one is already running.
            if(!rewardLoading) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadRewarded();
                    }
                });
            }
        }
    }

    //methods override from base class
    @Override
    public String getName() {
        return NETWORK_NAME;
    }

    /**
     * Works like isRewardReady for the interstitial: returns true when one is held, and otherwise
     * queues a load if none is running.
     */
    @Override
    public boolean isInterstitialReady() {
        if(this.interstitial != null) {
            return true;
        } else {
            if(!interstitialLoading) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitial();
                    }
                });
            }
            return false;
        }
    }

    /**
     * AdManager uses this for both hasReadyAd and showAd.
     */
    @Override
    public boolean isRewardedReady() {

        return isRewardReady();
    }

    /**
     * Returns true once a show has been queued on the UI thread, not once the ad is on screen; a
     * false result may have queued a load.
     */
    @Override
    public boolean tryShowRewarded(com.zensarel.game.zombieage2.utils.AdListener listener) {
        if (isRewardedReady()) {

            showRewardedAd(listener);
            return true;
        }

        return false;
    }

    @Override
    public boolean showInterstitial() {
        return showInterstitialAd(false);
    }

    /**
     * Uses the same take-then-show pattern as showRewardVideo and returns true once the show is
     * queued. Dismissal loads the next interstitial. A failed show loads nothing here, so the next
     * readiness check or show call queues the load.
     */
    @Override
    public boolean showInterstitialAd(boolean retry) {
        if(this.interstitial != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final InterstitialAd ad = interstitial;
                    if (ad == null) {
                        return;
                    }
                    interstitial = null;

                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            interstitial = null;
                            loadInterstitial();
                            Logger.info("AdMobUtils::showInterstitialAd() - The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Logger.info("AdMobUtils::showInterstitialAd() - The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            interstitial = null;
                            Logger.info("AdMobUtils::showInterstitialAd() - The ad was shown");
                        }
                    });

                        // show is posted as another UI-thread task, so it runs after this task has
                        // finished attaching the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.info("AdMobUtils::showInterstitialAd() - SHOW!!!!!");
                                ad.show(activity);
                            }
                        });
                }
            });

            return true;
        } else {
            if(!interstitialLoading) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitial();
                    }
                });
            }
            return false;
        }
    }
}
