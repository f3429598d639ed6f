/*
 * Shows the outcome of a slot-machine spin in a sliding popup: a congratulations banner, a framed
 * reward icon, a tip, a "You won" line and an OK button. buildContent lays out the sprites once
 * and records their resting positions. setReward swaps the icon and text for the prize kind of a
 * SpinResult and recenters them. Closing plays the hide animation first and only then runs the
 * inherited back().
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.slotmachine.SpinResult;

import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.call.Callback;

public class LuckyRewardScene extends SlidingScene {
    /**
     * Icon inside the select frame, swapped for each prize kind.
     */
    private RegionSwapSprite rewardIcon;
    /**
     * Currency icon attached to resultText and placed in the gap left in the amount text; hidden
     * for non-currency prizes.
     */
    private RegionSwapSprite cashIcon;
    private UncoloredSprite selectFrame;
    private Text tipText;
    private Text resultText;

    public LuckyRewardScene() {
        super(38);
    }

    @Override
    public void onClicked(SelectableSprite btn) {
        // Clicks are ignored while the OK button still has an animation running.
        if (backButton.getEntityModifierCount() > 0) {
            return;
        }

        if (backButton == btn) {
            back();
        }
    }

    @Override
    public void onShowAnimated(Callback<Void> callback) {
        // The base class gets an empty callback, and the callback argument is not used.
        super.onShowAnimated(new Callback<Void>() {

            @Override
            public void onCallback(Void pReturnValue) {
            }
        });
    }

    @Override
    public void back() {
        // Same guard as onClicked, so a back request during an animation is dropped.
        if (backButton.getEntityModifierCount() > 0) {
            return;
        }

        // The real close happens in onBackFinished, only after the hide animation ends.
        onHideAnimated(new Callback<Void>() {

            @Override
            public void onCallback(Void pReturnValue) {
                onBackFinished(true);
            }
        });
    }

    @Override
    protected void buildContent() {
        float sc = RGame.SCALE_FACTOR;
        VertexBufferObjectManager vbo = RGame.vbo;

        topBanner = new UncoloredSprite(0, sc * 25, TextureUtils.getRegion("h_congratulations.png"), vbo);
        // Centered horizontally on the camera width.
        topBanner.setX(RGame.CAMERA_WIDTH / 2.0f - topBanner.getWidth() / 2.0f);
        attachChild(topBanner);

        leftBanner = new UncoloredSprite(0, sc * 110, TextureUtils.getRegion("weapon_frame3.png"), vbo);
        // Replaces the initial y of 110; the frame is centered on screen in both directions.
        leftBanner.setPosition(RGame.CAMERA_WIDTH * 0.5f - leftBanner.getWidth() * 0.5f,
                RGame.CAMERA_HEIGHT * 0.5f - leftBanner.getHeight() * 0.5f);

        attachChild(leftBanner);

        backButton = addButton(new SelectableSprite(0, sc * 390, TextureUtils.getRegion("b_ok.png"), vbo));
        // Right edge lines up with the frame's right edge, 15 scaled units below the frame.
        backButton.setPosition(leftBanner.getX() + leftBanner.getWidth() - backButton.getWidth(),
                leftBanner.getY() + leftBanner.getHeight() + sc * 15);
        attachChild(backButton);
        backButton.setListener(this);
        registerTouchArea(backButton);

        // Child of the frame, so its coordinates are relative to the frame.
        selectFrame = new UncoloredSprite(sc * 221, sc * 72, TextureUtils.getRegion("select_frame1.png"), vbo);
        leftBanner.attachChild(selectFrame);

        // Icon
        rewardIcon = new RegionSwapSprite(TextureUtils.getRegion("coin_1.png"), vbo);
        selectFrame.attachChild(rewardIcon);

        // setReward repeats this centering after swapping in a region that may have another size.
        GameUtils.centerShapeInBox(rewardIcon, selectFrame.getWidth(), selectFrame.getHeight());

        // TipText
        tipText = new Text(0, sc * 190, FontLoader.loadFont("font28.fnt"), "Tip: Keep spinning to increase your\n chance of winning", 100,
                new TextOptions(HorizontalAlign.CENTER), vbo);
        tipText.setColor(0.0f, 0.0f, 0.0f);
        // Centered within the frame using the text's measured width.
        tipText.setX((leftBanner.getWidth() - tipText.getWidth()) * 0.5f);
        leftBanner.attachChild(tipText);

        // Reward
        resultText = new Text(sc * 160, sc * 20, FontLoader.loadFont("font36.fnt"), "You won", 50, new TextOptions(HorizontalAlign.CENTER), vbo);
        // resultText holds at most 50 characters, so every string setReward gives it has to fit in
        // that.
        resultText.setColor(0.3882353f, 0.050980393f, 0.06666667f);
        leftBanner.attachChild(resultText);

        cashIcon = new RegionSwapSprite(0, sc * 4, TextureUtils.getRegion("cash_icon.png"), RGame.vbo);
        // Attached to the text so it moves along when the text is recentered.
        resultText.attachChild(cashIcon);

        // Resting positions are stored in inherited fields, only after every sprite has its final
        // place.
        topBannerY = topBanner.getY();
        frameY = leftBanner.getY();
        backButtonY = backButton.getY();
    }

    /**
     * Calls super.back() rather than back(), because this class overrides back(), and calling that
     * would start the hide animation again.
     */
    protected void onBackFinished(boolean forStateChanged) {
        super.back();
    }

    /**
     * Kinds without a case keep the previous icon and text and are only recentered.
     */
    public void setReward(SpinResult result) {
        int typeReward = result.getKind();
        switch (typeReward) {
            case 1: { // coins
                cashIcon.setVisible(true);
                cashIcon.setTextureRegion(TextureUtils.getRegion("coin_icon2.png"));
                // Icon files are numbered from 1, so index 0 uses coin_1.png.
                rewardIcon.setTextureRegion(TextureUtils.getRegion("coin_" + (result.getIndex() + 1) + ".png"));
                // The spaces leave room for cashIcon, which sits at x 110 scaled units inside the
                // text.
                resultText.setText(String.format("You won         %d", result.getPrize()));
                cashIcon.setX(110 * RGame.SCALE_FACTOR);
                cashIcon.setY(-7 * RGame.SCALE_FACTOR);
            }
            break;
            case 3: { // cash
                cashIcon.setVisible(true);
                cashIcon.setTextureRegion(TextureUtils.getRegion("cash_icon3.png"));
                rewardIcon.setTextureRegion(TextureUtils.getRegion("cash_" + (result.getIndex() + 1) + ".png"));
                // Wider gap than for coins, matching the icon placed at x 105.
                resultText.setText(String.format("You won          %d", result.getMode()));
                cashIcon.setX(105 * RGame.SCALE_FACTOR);
                cashIcon.setY(-5 * RGame.SCALE_FACTOR);
            }
            break;

            case 2: { // item
                cashIcon.setVisible(false);
                // If no item matches getBonusValue(), the icon and text keep whatever the previous
                // call set.
                BoostItem itemReward = GameData.getInstance().getItemBag().getItem(result.getBonusValue());
                Logger.error("LuckyRewardScene::setReward() itemReward", result.getBonusValue());
                if (itemReward != null) {
                    rewardIcon.setTextureRegion(TextureUtils.getRegion("i_b_" + itemReward.getId() + ".png"));
                    resultText.setText("You won a(an) " + itemReward.getName());
                }
            }
            break;

            case 0: { // retry
                cashIcon.setVisible(false);
                rewardIcon.setTextureRegion(TextureUtils.getRegion("i_0.png"));
                resultText.setText("You won an Retry");
            }
            break;

            case 4: { // gun
                cashIcon.setVisible(false);
                // If no gun matches getJackpotValue(), the previous icon and text also stay.
                Gun gunReward = GameData.getInstance().getBoosts().findGunById(result.getJackpotValue());
                Logger.error("LuckyRewardScene::setReward() gunReward", result.getJackpotValue());
                if (gunReward != null) {
                    rewardIcon.setTextureRegion(TextureUtils.getRegion(gunReward.getImagePath()));
                    resultText.setText("You won a(an) " + gunReward.getShortName());
                }
            }
            break;
        }

        // Recentered because the text's width depends on the new string.
        resultText.setX((leftBanner.getWidth() - resultText.getWidth()) * 0.5f);

        // Recentered because the new region can have a different size.
        GameUtils.centerShapeInBox(rewardIcon, selectFrame.getWidth(), selectFrame.getHeight());
    }
}
