/*
 * A store card that switches between two faces: a watch face offering a video reward, and a reward
 * face that shows the current hot-deal product with a claim button. activate picks the face from
 * HotDealManager's current deal, and registers this card as the manager's listener and refreshes
 * its timer only when a deal exists. The manager's no-deal, purchase-succeeded and
 * purchase-unavailable callbacks all fall back to resetCard. A repeating one-second timer drives
 * updateCountdown, which acts only while timerActive is set, and onManagedUpdate forwards frame
 * time to the manager only while rewarded is set.
 */
package com.zensarel.game.zombieage2.card.card;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.EntityFactory;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextHelper;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.StoreProduct;
import com.zensarel.game.zombieage2.gui.TwoTextLabel;
import com.zensarel.game.zombieage2.quest.ContinuousKillQuest;
import com.zensarel.game.zombieage2.utils.GameTexts;
import com.zensarel.game.zombieage2.utils.HotDealManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.call.Callback;

public class FreeCashCard2 extends CardSelectorSprite implements HotDealManager.HotDealListener {

    private Text watchCountText;
    private Text cashText;
    private Text percentText;
    private Text countdownText;
    private Sprite watchIcon;
    private Sprite cashIcon;

    private RegionSwapSprite iconSprite;
    private Sprite frameSprite;
    private Text timeLeftText;
    private Text titleText;
    private SelectableSprite watchButton;
    private SelectableSprite claimButton;
    private Sprite badgeSprite;
    private TwoTextLabel rewardLabel;
    /**
     * True only while the reward face is shown; it gates forwarding frame time to HotDealManager
     * in onManagedUpdate.
     */
    private boolean rewarded;
    /**
     * Told about each face switch, with null for the watch face and the product for the reward
     * face; it stays null until activate is called.
     */
    private Callback<StoreProduct> callback;
    /**
     * Set by resetCard once the free video count reaches 3 and cleared by showReward;
     * updateCountdown does nothing while it is false.
     */
    boolean timerActive;

    /**
     * Builds every child once at fixed scaled positions; resetCard and showReward later only
     * switch visibility, textures and text.
     */
    public FreeCashCard2() {
        super(TextureUtils.getRegion("weapon_frame1.png"));

        final IFont font = FontLoader.loadFont("font36.fnt");
        titleText = new Text(20 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR, font, "Free Cash!", new TextOptions(HorizontalAlign.CENTER), RGame.vbo);
        titleText.setColor(0.3882353f, 0.05490196f, 0.06666667f);
        attachChild(titleText);

        frameSprite = new UncoloredSprite(0, 0, TextureUtils.getRegion("select_frame3.png"), RGame.vbo);
        frameSprite.setPosition(getWidth() * 0.5f - frameSprite.getWidth() * 0.5f, 60 * RGame.SCALE_FACTOR);

        attachChild(frameSprite);

        iconSprite = new RegionSwapSprite(TextureUtils.getRegion("free_cash.png"), RGame.vbo);
        attachChild(iconSprite);
        iconSprite.setPosition(getWidth() * 0.5f - iconSprite.getWidth() * 0.5f, 55 * RGame.SCALE_FACTOR);

        watchButton = new SelectableSprite(36 * RGame.SCALE_FACTOR, 260 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_watch_2.png"), RGame.vbo);
        watchButton.setX(getWidth() * 0.5f - watchButton.getWidth() * 0.5f);
        attachChild(watchButton);

        timeLeftText = EntityFactory.createAttachedColoredText("", 20, FontLoader.loadFont("font22.fnt"), this, 0);
        timeLeftText.setPosition(45 * RGame.SCALE_FACTOR, 233 * RGame.SCALE_FACTOR);

        // Opens the hot-deal purchase dialog; while this card is the listener, the outcome comes
        // back through onPurchaseSucceeded or onPurchaseUnavailable, and both reset the card.
        claimButton = EntityFactory.createUiImageInScene("b_none.png", this, null, new SelectableSprite.Listener() {

            @Override
            public void onClicked(SelectableSprite pButton) {
                HotDealManager.getInstance().showPurchaseDialog();
            }
        });

        claimButton.setY(260 * RGame.SCALE_FACTOR);
        claimButton.setX((getWidth() - claimButton.getWidth()) * 0.5f);

        // The label is created on the claim button, so the offsets showReward computes from the
        // button's size are relative to that button.
        rewardLabel = TwoTextLabel.create(FontLoader.loadFont("currency24.fnt"), FontLoader.loadFont("font22.fnt"), claimButton, 0);

        final IFont font22 = FontLoader.loadFont("font28.fnt");
        badgeSprite = EntityFactory.createSimpleSpriteAttached("bg_red", this);
        badgeSprite.setPosition(getWidth() - badgeSprite.getWidth() - 4.5f * RGame.SCALE_FACTOR, 4.5f * RGame.SCALE_FACTOR);

        percentText = EntityFactory.createAttachedColoredText("", 15, font22, badgeSprite, 0);
        // The percent text is tilted 45 degrees inside the corner badge, with rotation and scale
        // pivoting on the text's centre.
        percentText.setRotation(45f);
        percentText.setScaleCenter(percentText.getWidth() * 0.5f, percentText.getHeight() * 0.5f);
        percentText.setRotationCenter(percentText.getWidth() * 0.5f, percentText.getHeight() * 0.5f);

        cashIcon = EntityFactory.createSimpleSpriteAttached("cash_icon.png", this);
        cashIcon.setPosition(frameSprite.getX(), 15 * RGame.SCALE_FACTOR);
        cashText = EntityFactory.createAttachedColoredText("0000", 10, font22, cashIcon, 0);
        cashText.setPosition(cashIcon.getWidth() + 5 * RGame.SCALE_FACTOR, 4 * RGame.SCALE_FACTOR);

        watchIcon = EntityFactory.createSimpleSpriteAttached("cash_icon.png", this);
        watchIcon.setPosition(frameSprite.getX(), 230 * RGame.SCALE_FACTOR);
        watchCountText = EntityFactory.createAttachedColoredText("0000", 10, font22, watchIcon, 0);
        watchCountText.setPosition(cashIcon.getWidth() + 5 * RGame.SCALE_FACTOR, 4 * RGame.SCALE_FACTOR);

        countdownText = new Text(20 * RGame.SCALE_FACTOR, 230 * RGame.SCALE_FACTOR, FontLoader.loadFont("font22.fnt"), "", 50, new TextOptions(HorizontalAlign.CENTER), RGame.vbo);
        countdownText.setColor(0, 0, 0);
        attachChild(countdownText);

        // A TimerHandler fires once per period, so resetting it inside the callback makes it
        // repeat every second.
        registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                pTimerHandler.reset();
                updateCountdown();
            }
        }));
    }

    /**
     * Puts the card on the watch face and tells the callback null; the free video count then
     * decides between an enabled watch button and the disabled countdown state.
     */
    private void resetCard() {
        titleText.setText("Free Cash!");
        titleText.setVisible(true);

        claimButton.setEnabled(false);
        claimButton.setVisible(false);
        watchButton.setEnabled(true);
        watchButton.setVisible(true);
        timeLeftText.setVisible(false);
        countdownText.setVisible(false);
        iconSprite.setTextureRegion(TextureUtils.getRegion("free_cash.png"));
        iconSprite.setScaleCenter(0,  0);
        iconSprite.setScale(1);
        iconSprite.setPosition(getWidth() * 0.5f - iconSprite.getWidth() * 0.5f, 55 * RGame.SCALE_FACTOR);
        timerActive = false;

        badgeSprite.setVisible(false);
        cashIcon.setVisible(false);
        // Shows the number of the next view; for example, a count of 1 displays 2.
        watchCountText.setText((GameData.getInstance().getFreeVideoCount() + 1) + "");
        watchIcon.setX(80 * RGame.SCALE_FACTOR);
        rewarded = false;
        if (callback != null) {
            callback.onCallback(null);
        }

        // From 3 views on, the watch button is disabled and swapped to its other texture, and
        // timerActive lets the one-second timer show the time until the daily reset.
        if (GameData.getInstance().getFreeVideoCount() >= 3) {
            watchIcon.setVisible(false);
            countdownText.setVisible(true);
            watchButton.setEnabled(false);
            watchButton.setTextureRegion(TextureUtils.getRegion("b_watch_3.png"));
            timerActive = true;
        } else {
            watchIcon.setVisible(true);
            countdownText.setVisible(false);
            watchButton.setEnabled(true);
            watchButton.setTextureRegion(TextureUtils.getRegion("b_watch_2.png"));
        }
    }

    /**
     * Switches to the reward face for the given product, fills the badge, cash figure and claim
     * label, then reports the product to the callback.
     */
    private void showReward(StoreProduct product) {
        watchIcon.setVisible(false);
        titleText.setVisible(false);

        claimButton.setEnabled(true);
        claimButton.setVisible(true);
        watchButton.setEnabled(false);
        watchButton.setVisible(false);
        timeLeftText.setVisible(true);
        countdownText.setVisible(false);
        timerActive = false;

        // The product fills the two-part label, which is then centred in the claim button and
        // dropped 3 scaled units.
        product.updateLabels(rewardLabel, null);
        rewardLabel.setX((claimButton.getWidth() - rewardLabel.getWidth()) * 0.5f);
        rewardLabel.setY((claimButton.getHeight() - rewardLabel.getHeight()) * 0.5f + 3 * RGame.SCALE_FACTOR);

        iconSprite.setTextureRegion(TextureUtils.getRegion(product.getIconFileName()));
        // A zero scale centre keeps the scaled size growing from the top-left corner, which the
        // centring below relies on.
        iconSprite.setScaleCenter(0,  0);
        // The scale makes the icon cover the frame on both axes plus 5%; for a 100x80 frame and a
        // 50x50 icon, max(2.0, 1.6) + 0.05 = 2.05, and the scaled icon is then centred on the
        // frame and overflows it on one axis.
        float scaleX = frameSprite.getWidth() / iconSprite.getWidth();
        float scaleY = frameSprite.getHeight() / iconSprite.getHeight();
        float scale = Math.max(scaleX, scaleY) + 0.05f;
        iconSprite.setScale(scale);
        iconSprite.setPosition(frameSprite.getX() + (frameSprite.getWidth() - iconSprite.getWidthScaled()) * 0.5f,
                frameSprite.getY() + (frameSprite.getHeight() - iconSprite.getHeightScaled()) * 0.5f);
        
        badgeSprite.setVisible(true);
        int discountPercent = HotDealManager.getInstance().getDiscount();
        int bonusPercent = product.getCoinBonusPercent() + product.getCashBonusPercent();
        // The badge shows the larger of the value percent and the combined coin and cash bonus,
        // plus the deal discount; value 20, bonuses 10 + 15 = 25 and discount 10 give "+35%".
        int percent = product.getValuePercent() > bonusPercent ? product.getValuePercent() : bonusPercent;

        TextHelper.setFormattedText(percentText, "+%d%%", percent + discountPercent);
        // Centres the text on the point (64, 40) scaled inside the badge, because its width
        // changes with the number.
        percentText.setPosition(64 * RGame.SCALE_FACTOR - percentText.getWidth() * 0.5f, 40 * RGame.SCALE_FACTOR - percentText.getHeight() * 0.5f);

        cashIcon.setVisible(true);
        // Cash is the base cash raised by the discount and cut to an int; a base of 1000 at a 50%
        // discount shows 1500.
        TextHelper.setTextTruncated(cashText, String.valueOf((int) (product.getBaseCash() * (discountPercent / 100f + 1))));
        rewarded = true;
        if (callback != null) {
            callback.onCallback(product);
        }
    }

    /**
     * Called every second by the timer; it has effect only on the watch face after three views.
     */
    private void updateCountdown() {
        if (timerActive) {
            long time = GameData.getInstance().getTimeUntilDailyReset();
            // Only a time of exactly zero resets the card, and negative values leave it untouched.
            if (time >= 0) {
                if (time > 0) {
                    // The text is re-centred every tick because its width changes with the
                    // formatted time.
                    TextHelper.setTextTruncated(countdownText, TextHelper.format(GameTexts.nextInFormat, ContinuousKillQuest.formatTime(time)));
                    countdownText.setVisible(true);
                    countdownText.setX(getWidth() * 0.5f - countdownText.getWidth() * 0.5f);
                    countdownText.setY(233 * RGame.SCALE_FACTOR);
                } else {
                    countdownText.setVisible(false);
                    // At the daily reset, resetCard reads the video count again and may enable the
                    // watch button.
                    resetCard();
                }
            }
        }
    }

    @Override
    public void onNoHotDeal() {
        resetCard();
    }

    @Override
    public void onTimeUpdated(String timeLeft) {
        TextHelper.setTextTruncated(timeLeftText, "Time Left: " + timeLeft);
    }

    @Override
    public void registerTouchAreas(Scene pScene) {
        pScene.registerTouchArea(watchButton);
        pScene.registerTouchArea(claimButton);
    }

    public SelectableSprite getWatchButton() {
        return watchButton;
    }

    public SelectableSprite getWatchButtonView() {
        return watchButton;
    }

    public SelectableSprite getClaimButton() {
        return claimButton;
    }

    /**
     * Must be called to show the card; it stores the callback before either face is drawn, so the
     * first face switch already reports to it.
     */
    public void activate(Callback<StoreProduct> callback) {
        this.callback = callback;
        HotDealManager hotDealManager = HotDealManager.getInstance();
        StoreProduct product = hotDealManager.getCurrentHotDeal();
        if (product != null) {
            hotDealManager.setListener(this);
            // The listener and timer are set up only when a deal exists; with no deal the card
            // just shows the watch face.
            hotDealManager.refreshTimer();
            showReward(product);
        } else {
            resetCard();
        }
    }

    @Override
    public void onPurchaseSucceeded() {
        resetCard();
    }

    @Override
    public void bindData(Object data) {
        // do nothing
    }

    @Override
    public void onPurchaseUnavailable() {
        resetCard();
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (rewarded) {
            HotDealManager.getInstance().update(pSecondsElapsed);
        }
    }
}
