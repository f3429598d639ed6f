/*
 * Coordinates the game's advertising. A single instance owns an AdMob provider and an IronSource
 * rewarded provider, while static state tracks the session's ad count, which cross-promotion
 * images were shown, and whether ads are enabled. init must run first, since it stores the
 * activity and resets the counters. initAdSdks then sets privacy consent and builds the provider
 * list, and initPromoGames loads the promo images and the dialog used by showMoreGame and
 * showPromoGame. Interstitials pass checkAdPolicy, then the in-house promo, then each provider in
 * order; rewarded ads try AdMob first and fall back to IronSource after repeated misses.
 */
package com.zensarel.game.fw.ads;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdSize;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.AppConfig;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.utils.AdListener;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import com.zensarel.game.zombieage2.utils.UiModeUtils;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import app.config.GameConfig;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.call.Callback;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    /** Cross-promoted apps: name, image file, package name, weight, optional referrer suffix. */
    public static String[][] promoApps =
            {
                    {
                            "zombieage3", "zombieage3_598x440.png", "com.zensarel.game.zombie3", "30", null},
                    {
                            "pandarun", "pandarun_598x440.png", "com.zensarel.game.pandarun", "5", null},
                    {
                            "ninjarevenge",
                            "ninja_revenge_598x440.png", "com.zensarel.game.ninja", "5", null},
                    {"mythofpirate", "mythofpirates_598x440.png", "com.zensarel.game.gmop", "5", null},
                    {"semiheroes", "sm_598x440.png", "com.zensarel.game.semiheroes", "5", null},
                    {"battlehunger", "bh_598x440.png", "com.zensarel.game.battle",
                     "50", "&referrer=utm_source%3Dzombie2%26utm_content%3Dcross_promo"},
                    {
                            "zombie_defense", "zombie_defense.png", "com.zensarel.game.zdef", "50", null}
            };

    /**
     * A single promoted game in the same column layout as promoApps; showPromoGame uses it.
     */
    public static String[] promoGame =
            {
                    "zombieage3", "zombieage3_598x440.png", "com.zensarel.game.zombie3", "50", null};

    /**
     * Set from initAdSdks' inHouse flag and cleared when the promoted game is found installed;
     * showPromoGame returns false at once while it is false.
     */
    public static boolean hasPromo = false;

    private static final int NONE = 0;

    private static int adIndex;
    /**
     * Counts consecutive rewarded requests that found AdMob not ready; showAd resets it to zero
     * after any successful show.
     */
    private static int failCount;

    private static String buildStoreUrl(String[] promo) {
        // The optional suffix is appended as is, so it must start with '&', e.g.
        // "...id=com.zensarel.game.battle&referrer=...".
        return getMarketUrl(promo[2]) + (promo[4] == null ? "" : promo[4]);
    }

    /**
     * Builds a store link with the market: scheme; getPlayStoreUrl builds the https form of the
     * same listing.
     */
    public static String getMarketUrl(String pakageName) {
        return "market://details?id=" + pakageName;
    }

    private AdMobAd admobAd;
    private IronSourceAds rewardAd;

    /**
     * Counts promos that could still be offered: those neither installed on the device nor already
     * shown this session. It uses the same filter as showMoreGame but ignores the weights, and it
     * returns 0 in TV mode.
     */
    public static int countAvailablePromos() {
        if (UiModeUtils.isTvMode()) {
            return NONE;
        }
        int count = promoApps.length;
        int avaiApps[] = new int[count];
        int adsCount = NONE;

        for (int i = NONE; i < count; i++) {
            avaiApps[i] = -1;
            if (!GameUtils.isAppInstalled(promoApps[i][2], gameActivity)) {
                if (!appShown[i]) {
                    avaiApps[adsCount] = i;
                    adsCount++;
                }
            } else {
                Logger.info("AdManager::localAdwithHeyZapShow() appInstalled ", promoApps[i][2]);

            }
        }

        return adsCount;
    }

    private static AppPromoDialog moreGamesAd;

    public static String getPlayStoreUrl(String pakageName) {
        return "https://play.google.com/store/apps/details?id=" + pakageName;
    }

    private static final int MAX_ADS_PER_SESSION = 5;
    private static final int ROUND_LIMIT = 3;

    /**
     * Must run before any other call, because it stores the activity used by the install checks,
     * the SDK setup and the play-time lookups. Ads stay disabled for the session if music is off,
     * if the game reports ads disabled, or if the device is in TV mode. It also clears the
     * per-promo shown flags and the counters.
     */
    public static void init(RGame context) {
        instance = new AdManager();
        gameActivity = context;

        showCount = 0;
        enableAds = true;
        // Stays null until initPromoGames runs, and both promo show methods call show on it.
        moreGamesAd = null;

        if (!GameConfig.musicEnabled) {
            enableAds = false;
        }

        if (!gameActivity.getGameRef().isAdsEnabled()) {
            enableAds = false;
        }

        if (UiModeUtils.isTvMode()) {
            enableAds = false;
        }

        int size = appShown.length;
        for (int i = 0; i < size; i++) {
            appShown[i] = false;
        }

        hasPromo = false;
        adIndex = 0;
        failCount = 0;
    }

    private static AdManager instance;

    public static AdManager getInstance() {
        return instance;
    }


    private static RGame gameActivity;

    /**
     * Loads every promo image plus the single promoGame image from the apppromote2/ folder. The
     * show calls build their image paths with the same prefix, so the two must stay in step.
     */
    private static void preloadPromoAssets(BaseGameActivity context) {
        int count = promoApps.length;
        String path = "apppromote2/";
        for (int i = 0; i < count; i++) {

            TextureUtils.loadRegion(context, path + promoApps[i][1], true);
        }

        TextureUtils.loadRegion(context, path + promoGame[1], true);
    }

    /**
     * Must follow init, since it reads the stored activity; it creates the one dialog that both
     * promo show methods reuse.
     */
    public static void initPromoGames() {
        preloadPromoAssets(gameActivity);

        moreGamesAd = new AppPromoDialog(promoApps);
    }

    /**
     * Counts ads shown this session: in-house promos, the store fallback and network interstitials
     * all add to it, but rewarded shows through showAd do not. It feeds the cap and the odds in
     * checkLocalAdConditions, and it blocks showPromoGame once it is nonzero.
     */
    private static int showCount;
    /**
     * Runs parallel to promoApps: entry i marks row i as shown this session. Both arrays have
     * seven entries, so a new promo row needs a matching entry here or the index loops go out of
     * bounds.
     */
    public static boolean[] appShown = {false, false, false, false, false, false, false};

    private static boolean enableAds = true;

    /**
     * Picks one promo by weighted random among rows that are not installed and not yet shown, then
     * shows it in the dialog. After a successful show it returns how many candidates remain
     * unshown (adsCount - 1). When nothing is shown it opens the game's market URL and returns
     * adsCount.
     */
    public static int showMoreGame(Scene pScene) {
        int avaiApps[] = new int[promoApps.length];
        int adsCount = 0;
        int checkRatio = 0;
        int totalpossibility = 0;
        int currentpossibility = 0;

        for (int i = 0; i < promoApps.length; i++) {
            // check app installed
            avaiApps[i] = -1;
            if (!GameUtils.isAppInstalled(promoApps[i][2], gameActivity)) {
                // apps already shown in this session are skipped
                if (!appShown[i]) {
                    avaiApps[adsCount] = i;
                    adsCount++;
                    // Column 3 is parsed as an integer weight; a non-numeric value makes
                    // Integer.parseInt throw NumberFormatException.
                    totalpossibility = totalpossibility + Integer.parseInt(promoApps[i][3]);
                }
            } else {
                Logger.info("AdManager::showMoreGame() appInstalled ", promoApps[i][2]);

            }
        }

        // MathUtils.random(int, int) includes both ends, so the draw falls in 0..totalpossibility.
        // With no candidates the total is 0, the draw is 0, and the next loop does not run.
        checkRatio = MathUtils.random(0, totalpossibility);

        Logger.info("AdManager::showMoreGame() - ratio = ", checkRatio);
        Logger.info("AdManager::showMoreGame() - totalpossibility = ", totalpossibility);

        for (int i = 0; i < adsCount; i++) {

            currentpossibility += Integer.parseInt(promoApps[avaiApps[i]][3]);
            Logger.info("AdManager::showMoreGame() - currentpossibility + checkRatio = ", currentpossibility);
            Logger.info("AdManager::showMoreGame() - avaiApps[i] = ", avaiApps[i]);

            // Takes the first candidate whose running weight sum reaches the draw. With candidate
            // weights 30, 5 and 50 (total 85), a draw of 33 passes 30, stops at 35 and picks the
            // second candidate; a draw of 0 picks the first. If the dialog refuses a show, later
            // candidates still qualify because the sum only grows.
            if (checkRatio <= currentpossibility) {
                Logger.info("AdManager::showMoreGame() appName1 =  ", promoApps[avaiApps[i]][0]);

                Callback<Void> cb = new Callback<Void>() {
                    @Override
                    public void onCallback(Void pCallbackValue) {
                    }
                };

                Logger.info("AdManager::showMoreGame() - show = ", promoApps[avaiApps[i]][1]);
                if (moreGamesAd.show(pScene, "apppromote2/" + promoApps[avaiApps[i]][1],
                                     buildStoreUrl(promoApps[avaiApps[i]]), cb)) {
                    showCount++;
                    // Marking the row makes countAvailablePromos and later calls skip it.
                    appShown[avaiApps[i]] = true;
                    return adsCount - 1;
                }
            }
        }

        Logger.info("AdManager::localAdwithHeyZapShow() - show HeyZAP");

        // no promo was shown, open the store link instead
        RGame.getContext().gotoLink(GameConfig.marketUrl);
        // The store fallback also counts toward the session's ad total.
        showCount++;
        return adsCount;
    }

    /**
     * Returns 0 before init, which makes checkLocalAdConditions refuse.
     */
    private static int getPlayTime() {

        return gameActivity != null ? gameActivity.getGameRef().getPlayTime() : NONE;
    }

    /**
     * Holds the wall-clock milliseconds of the last network interstitial or rewarded show, set by
     * showInterstitial and showAd.
     */
    public static long lastAdTime = 0;

    /**
     * Acts as a random gate for ads that require the policy. The cap is 5 + playTime / 5 shows in
     * integer division, so playTime 10 allows showCount up to 7. Below playTime 2 it refuses
     * outright. Otherwise the percent chance is 25 + playTime * 5 / 2, capped at 50: playTime 4
     * gives 35 and playTime 10 gives 50. The first two shows (showCount 0 or 1) always pass.
     */
    private static boolean checkLocalAdConditions() {

        int playTime = getPlayTime();

        // check show time
        if (showCount > (5 + playTime / 5)) {
            Logger.error("AdManager::localConditionCheck()", "ads was show more than ", MAX_ADS_PER_SESSION);
            return false;
        }

        if (playTime < 2) {
            Logger.error("AdManager::localConditionCheck()", "not enough play time");
            return false;
        }

        int localAdsRatio = 25 + playTime * 5 / 2;

        localAdsRatio = (localAdsRatio > 50) ? 50 : localAdsRatio;

        if (showCount <= 1) {
            localAdsRatio = 100;
        }

        Logger.error("AdManager::localConditionCheck() - localAdsRatio = ", localAdsRatio);

        // random(0, 99) is inclusive and yields 100 values, so a ratio of 35 passes on 35 of them
        // and a ratio of 100 always passes.
        return MathUtils.random(NONE, 99) < localAdsRatio;
    }

    /**
     * Offers the single promoGame only before any other ad has been counted (showCount 0), after
     * the tutorial, and while ads are enabled. It returns true only when the dialog actually shows
     * it.
     */
    public static boolean showPromoGame(Scene pScene) {

        Logger.info("AdManager::showPromoGame() - hasPromo = ", hasPromo, " -- mEnableAds = ", enableAds,
                    " -- GameData.getInstance().isTutorialCompleted() = ", GameData.getInstance().isTutorialCompleted());
        if (!hasPromo) {
            return false;
        }

        if (enableAds && GameData.getInstance().isTutorialCompleted()) {
            if (GameUtils.isAppInstalled(promoGame[2], gameActivity)) {
                // The game is already installed, so clearing hasPromo makes every later call
                // return false at once.
                hasPromo = false;
                return false;
            }
            if (showCount <= 0) {
                if (moreGamesAd.show(pScene, "apppromote2/" + promoGame[1], buildStoreUrl(promoGame), null)) {
                    showCount++;
                    return true;
                }

            }
        }

        return false;
    }

    public void hideBanner() {
        if (admobAd != null) {
            admobAd.hideBanner();
        }
    }

    public void showBannerAt(int direction) {
        if (enableAds) {
            if (admobAd != null) {
                admobAd.showBanner(direction);
            }
        }
    }

    /**
     * Re-shows the banner at the given anchor, except that a LEADERBOARD-sized banner is hidden
     * instead.
     */
    public void updateBannerPosition(int direction) {
        if (enableAds) {
            if (admobAd != null) {
                if (admobAd.getBannerSize() != AdSize.LEADERBOARD) {
                    admobAd.showBanner(direction);
                } else {
                    admobAd.hideBanner();
                }
            }
        }
    }

    /**
     * Allows an ad when ads are enabled and, if policyRequired is set, when the random
     * checkLocalAdConditions gate also passes. The analytics call runs on every check, whatever
     * the outcome.
     */
    public boolean checkAdPolicy(boolean policyRequired) {


        AnalyticsEvents.notifyLuckySlotRewarded();

        return enableAds && (!policyRequired || checkLocalAdConditions());
    }

    /**
     * Turns ads off until init runs again and hides the banner immediately.
     */
    public void disableAds() {

        enableAds = false;

        if (admobAd != null) {
            admobAd.hideBanner();
        }
    }



    /**
     * Returns true when any provider in adNetworks reports a rewarded ad ready, because once ok is
     * true the || ok keeps it true. An empty list gives false, and the IronSource provider is not
     * in that list. Each isRewardedReady call may also queue a load.
     */
    public boolean hasReadyAd() {

        boolean ok = false;

        for (int i = 0; i < adNetworks.size; i++) {
            if (adNetworks.get(i).isRewardedReady() || ok) {
                ok = true;
            } else {
                ok = false;
            }
        }

        return ok;
    }

    private Array<AdProvider> adNetworks;

    /**
     * Must follow init and precede every method that walks adNetworks (startAds, restartAds,
     * pauseAds, resumeAds, setListener, showInterstitial, hasReadyAd), because the list is null
     * until this method builds it. Consent and do-not-sell flags are set for each mediation SDK
     * before the AdMob provider is initialised.
     */
    public void initAdSdks(boolean inHouse) {

        MetaData metaData = new MetaData(gameActivity);

        metaData.set("gdpr.consent", true);

        metaData.commit();

        MetaData metaData2 = new MetaData(gameActivity);

        metaData2.set("privacy.consent", true);

        metaData2.commit();

        AppLovinPrivacySettings.setHasUserConsent(true, gameActivity);

        //target the ccpa
        AppLovinPrivacySettings.setDoNotSell(true, gameActivity);

        VunglePrivacySettings.setGDPRStatus(true,"v1.0.0");
        VunglePrivacySettings.setCCPAStatus(true);

        //mintegral
        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(gameActivity, 1);

        //ironsource
        IronSource.setConsent(true);
        IronSource.setMetaData("do_not_sell","true");

        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", true);
            // Provide user consent for targeted advertising.
            consentObject.put("gdpr", "1");
            InMobiConsent.updateGDPRConsent(consentObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        admobAd = new AdMobAd();

        int layoutSize = gameActivity.getResources().getConfiguration().screenLayout;
        String bannerId;

        Logger.info("AdManager::loadIds() - pInHouse = ", inHouse);
        bannerId = AppConfig.admobBannerId;
        // inHouse decides whether showPromoGame may offer the promoted game this session.
        if (inHouse) {
            hasPromo = true;
        } else {
            hasPromo = false;
        }

        admobAd.init(gameActivity, "ca-app-pub-0000000000000000~0000000000", AdSize.FULL_BANNER, bannerId,
                     AppConfig.admobNativeId, "ca-app-pub-0000000000000000/0000000000");

        // Only AdMob goes into adNetworks. The IronSource provider is held separately in rewardAd,
        // so the provider loops skip it, and pauseAds, resumeAds and setListener handle it
        // directly.
        adNetworks = new Array<>();
        adNetworks.add(admobAd.setRewardLimit(10000));
        rewardAd = new IronSourceAds(gameActivity);

        MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(gameActivity, false);
    }

    /**
     * The in-house promo comes first (once a session), then the first network with an interstitial
     * ready. Each show counts toward the session's ad count.
     */
    public boolean showInterstitial(Scene scene, boolean checkCondition) {
        // The policy check comes first, so a disabled session or a lost random draw also blocks
        // the in-house promo.
        if (!checkAdPolicy(checkCondition)) {
            return false;
        }
        if (showPromoGame(scene)) {
            return true;
        }
        for (int i = 0; i < adNetworks.size; i++) {
            AdProvider network = adNetworks.get(i);
            if (network.showInterstitial()) {
                showCount++;
                lastAdTime = System.currentTimeMillis();
                AnalyticsEvents.notifyCharacterSold(network.getName());
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the banner at the top centre (after the tutorial, while ads are on), or hides it.
     */
    public void setActive(boolean active) {
        if (active) {
            showBannerAt(AdMobAd.POS_TOP_CENTER);
        } else {
            hideBanner();
        }
    }

    /**
     * A full-screen promo covers the game: the banner stays hidden until it is set active again.
     */
    public void refresh() {
        hideBanner();
    }

    /**
     * Shows a rewarded ad, trying AdMob first. Each AdMob miss increments failCount: the first
     * miss (1) returns without showing anything, the second (2) falls back only on a coin flip,
     * and the third and later always try IronSource. A successful show from either provider resets
     * the count. If IronSource is not ready either, nothing is shown and the count is kept, so the
     * next AdMob miss falls straight through.
     */
    public void showAd(AdListener listener) {

        if (admobAd != null) {
            if (admobAd.isRewardedReady()) {
                admobAd.tryShowRewarded(listener);
                lastAdTime = System.currentTimeMillis();
                failCount = 0;

                return;
            }
            failCount++;
            // fall back to the other network only after repeated AdMob misses
            if (failCount < 2 || failCount < 3 && MathUtils.randomBoolean()) {
                return;
            }
        }

        if (rewardAd != null) {
            if (rewardAd.isRewardedReady()) {
                rewardAd.tryShowRewarded(listener);
                lastAdTime = System.currentTimeMillis();
                failCount = 0;

            }
        }
    }

    /**
     * Asks every provider in adNetworks to prepare; IronSource is not in that list.
     */
    public void startAds() {
        int size = adNetworks.size;

        for (int i = 0; i < size; i++) {
            adNetworks.get(i).prepare();
        }

    }

    public void restartAds() {
        int size = adNetworks.size;

        for (int i = 0; i < size; i++) {
            adNetworks.get(i).resetLimits();
        }

    }

    /**
     * Forwards the activity pause to each provider and to the IronSource SDK; resumeAds mirrors
     * it.
     */
    public void pauseAds() {

        int size = adNetworks.size;

        for (int i = 0; i < size; i++) {
            adNetworks.get(i).onPause();
        }

        IronSource.onPause(gameActivity);
    }

    public void resumeAds() {


        int size = adNetworks.size;

        for (int i = 0; i < size; i++) {
            adNetworks.get(i).onResume();
        }

        IronSource.onResume(gameActivity);
    }

    /**
     * Hands the same event listener to every provider and to the IronSource provider. It must
     * follow initAdSdks, since both are created there.
     */
    public void setListener(AdProvider.AdEventListener listener) {

        int size = adNetworks.size;

        for (int i = 0; i < size; i++) {
            adNetworks.get(i).setListener(listener);
        }
        rewardAd.setListener(listener);
    }
}
