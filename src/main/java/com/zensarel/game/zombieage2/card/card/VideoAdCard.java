/*
 * Runs a free-stuff card that offers a rewarded video. fetchAd puts the card into a loading state
 * and starts a new video day in the save data if one has begun. After a random 1 to 3 second delay
 * it checks the network, the saved video count and whether AdManager has an ad ready. It then
 * shows either a watch button, with the reward stored in VideoAds, or the "No video available"
 * retry state through adListener.onAdLoaded. Pressing watch shows the ad with the same adListener,
 * and closing the ad calls fetchAd again, so the card refreshes itself after each view.
 */
package com.zensarel.game.zombieage2.card.card;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.ads.AdManager;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.quest.QuestRangeData;
import com.zensarel.game.zombieage2.utils.AdListener;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import com.zensarel.game.zombieage2.utils.DailyPlayCheck;
import com.zensarel.game.zombieage2.utils.VideoAds;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.util.modifier.IModifier;

public class VideoAdCard extends FreeStuffCard {

    /**
     * Sits exactly over actionButton. showLoading, showWatchButton and adListener.onAdLoaded
     * switch between the two, so at most one of them is visible and enabled at a time.
     */
    private SelectableSprite retryButton;

    private AdListener adListener;

    public VideoAdCard() {
        retryButton = new SelectableSprite(0, 0, TextureUtils.getRegion("b_tryagain.png"), RGame.vbo);
        retryButton.setPosition(actionButton);
        retryButton.setListener(this);
        attachChild(retryButton);

        // Shared by the ad display in onClicked and by every failure path in fetchAd. In this
        // listener, onAdLoaded shows the no-video state with the retry button, and onAdClosed
        // starts a fresh fetch.
        adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                setDescription("No video available");
                retryButton.setVisible(true);
                retryButton.setEnabled(true);
                actionButton.setVisible(false);
                currencyIcon.setVisible(false);
                amountText.setVisible(false);
            }

            @Override
            public String getSource() {
                return "free_stuff";
            }

            @Override
            public void onAdClosed() {
                fetchAd();
            }
        };
    }

    /**
     * Keeps the action button on screen but disabled, with the b_watch1 texture, so the layout
     * stays put while fetchAd's delayed check runs. It also hides the reward icon and amount.
     */
    private void showLoading() {
        currencyIcon.setVisible(false);
        amountText.setVisible(false);

        actionButton.setVisible(true);
        actionButton.setEnabled(false);

        actionButton.setTextureRegion(TextureUtils.getRegion("b_watch1.png"));
        retryButton.setVisible(false);
        retryButton.setEnabled(false);

        setDescription("Getting Video");
    }

    /**
     * Leaves the description alone, so fetchAd sets "Watch to get" before it calls this.
     */
    private void showWatchButton() {
        currencyIcon.setVisible(true);
        amountText.setVisible(true);

        actionButton.setEnabled(true);
        actionButton.setVisible(true);
        actionButton.setTextureRegion(TextureUtils.getRegion("b_watch.png"));
        retryButton.setVisible(false);
        retryButton.setEnabled(false);
    }

    @Override
    public void onClicked(SelectableSprite source) {
        // The watch press reports an analytics event and, if an ad is ready, shows it. Refreshing
        // the card afterwards depends on adListener.onAdClosed calling fetchAd.
        if (source == actionButton) {
            actionButton.setEnabled(false);
            showLoading();
            AnalyticsEvents.notifyWeaponSold("free_stuff");
            if (AdManager.getInstance().hasReadyAd()) {
                AdManager.getInstance().showAd(adListener);
            }
        } else if (source == retryButton) {
            // Disabled at once so repeated taps cannot queue several fetches before showLoading
            // hides the button.
            retryButton.setEnabled(false);
            fetchAd();
        }
    }

    @Override
    public void registerExtraTouchAreas(Scene scene) {
        super.registerExtraTouchAreas(scene);
        scene.registerTouchArea(retryButton);
    }

    /**
     * Moves the description up when the text wraps onto more than one line. For example, with
     * SCALE_FACTOR 2 it sits at y 324 when wrapped and at y 350 on a single line.
     */
    @Override
    protected void setDescription(String text) {
        super.setDescription(text);

        if (descriptionText.getLines().size() > 1) {
            descriptionText.setY(162 * RGame.SCALE_FACTOR);
        } else {
            descriptionText.setY(175 * RGame.SCALE_FACTOR);
        }

    }

    /**
     * Can be called from the retry button, from adListener.onAdClosed, or from outside the card.
     * Each call restarts the whole check from the loading state.
     */
    public void fetchAd() {

        Logger.info("VideoAdsCard::fetchAd()");

        showLoading();

        GameData data = GameData.getInstance();
        if (data != null) {
            // The daily counter is reset only when the time is known and a new day has started
            // since the saved video day.
            if (!data.isTimeUnset()) {
                ZombieAgeDataSave save = ZombieAgeDataSave.getInstance();
                if (save != null) {
                    if (DailyPlayCheck.isNewDay(save.getVideoDay(), data.getCurrentMilliseconds())) {
                        save.startVideoDay();
                    }
                }
            }
        }

        Logger.info("VideoAdsCard::fetchAd() registerEntityModifier");

        // Removes any pending delay from an earlier call, so back-to-back fetches run only one
        // delayed check instead of several that overwrite each other's result.
        nameText.clearEntityModifiers();
        // The random delay of 1 to 3 seconds keeps the "Getting Video" state on screen before the
        // result appears. The check in the listener runs once, when the delay finishes.
        nameText.registerEntityModifier(new DelayModifier(MathUtils.random(1.f, 3.f), new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier,
                                           IEntity pItem) {
                Logger.info("VideoAdsCard::fetchAd() onModifierFinished");
                // With no network the card goes straight to the no-video state and skips the count
                // and ad checks.
                if (!GameUtils.isNetworkAvailable(RGame.getContext())) {

                    Logger.info("VideoAdsCard::fetchAd() not online");

                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                    return;
                }

                // Runs the count read, the ad check and the UI changes on the Android UI thread of
                // the game context.
                RGame.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int c = ZombieAgeDataSave.getInstance().getVideoCount();

                        Logger.info("VideoAdsCard::fetchAd() - c = ", c);

                        // Caps views at 10 per day. The count is reset only through startVideoDay
                        // in the new-day check at the start of fetchAd.
                        if (c >= 10) {
                            if (adListener != null) {
                                adListener.onAdLoaded();
                            }
                            return;
                        }

                        if (AdManager.getInstance().hasReadyAd()) {
                            // The first video of the day (count 0) is titled "Daily Video" and
                            // shows showCurrency(-1, 2), with a reward of target 2 and amount 0.
                            // Later videos are titled "Sponsored" and show showCurrency(250, -1),
                            // with a reward of target 0 and amount 250.
                            if (c > 0) {
                                nameText.setText("Sponsored");
                                showCurrency(250, -1);
                                VideoAds.setReward(new QuestRangeData().setTarget(0).setAmount(250));
                            } else {
                                showCurrency(-1, 2);
                                VideoAds.setReward(new QuestRangeData().setTarget(2).setAmount(0));
                                nameText.setText("Daily Video");
                            }

                            setDescription("Watch to get");
                            showWatchButton();
                        } else {
                            // go straight to "no ad" screen
                            adListener.onAdLoaded();
                        }
                    }
                });
            }
        }));
    }
}
