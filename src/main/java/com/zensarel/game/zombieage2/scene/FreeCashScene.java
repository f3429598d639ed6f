/*
 * Shows a sliding popup that congratulates the player on free cash, shows the amount and offers a
 * yes/no choice. buildContent lays out the header, the centred frame with its icons and texts and
 * the two buttons, then records the resting Y positions that the show and hide slides use.
 * onShowAnimated raises the confirm button from the bottom edge to the back button's row, and
 * onHideAnimated lowers it again after a short delay. Yes opens scene 39 tagged with the parent
 * scene's id; no hides the popup and then runs the inherited back(). setAmount writes into a Text
 * made by buildContent, so it only works after the content is built.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class FreeCashScene extends SlidingScene
{
    private Text receivedText;
    private SelectableSprite confirmButton;
    private UncoloredSprite cashIcon;

    public FreeCashScene() {
        super(36);
    }

    @Override
    public void onClicked(SelectableSprite source) {
        // Taps are dropped while backButton has any entity modifier registered.
        if (backButton.getEntityModifierCount() > 0)
            return;

        if (backButton == source) {
            back();
        } else if (source == confirmButton) {
            // Passes the parent scene's id to the new scene through withSceneCode. A parent that
            // is not a BaseScene throws ClassCastException, and a null parent throws
            // NullPointerException at getSceneId().
            SceneManager.showSceneWithCallback(SceneManager.getScene(39).withSceneCode(((BaseScene) getParentScene()).getSceneId()), true, null);
        }
    }

    @Override
    public void onHideAnimated(Callback<Void> callback) {
        super.onHideAnimated(callback);

        // Cancels a show slide that may still be running, so the two moves never act on the button
        // at once.
        confirmButton.clearEntityModifiers();
        // The start Y is read now, so the drop begins wherever the button stopped. It waits 0.15
        // s, then eases over 0.5 s to CAMERA_HEIGHT, which is just past the bottom edge.
        confirmButton.registerEntityModifier(new SequenceEntityModifier(
            new DelayModifier(0.15f),
            new MoveYModifier(0.5f, confirmButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
    }

    @Override
    public void onShowAnimated(Callback<Void> callback) {
        super.onShowAnimated(callback);

        SoundPlayer.play(56);

        confirmButton.clearEntityModifiers();
        // The button is set to the bottom edge first because the MoveYModifier below reads getY()
        // as its start point. Each show therefore slides from CAMERA_HEIGHT up to backButtonY.
        confirmButton.setY(RGame.CAMERA_HEIGHT);
        confirmButton.registerEntityModifier(new SequenceEntityModifier(
            new MoveYModifier(0.5f, confirmButton.getY(), backButtonY, EaseQuartOut.getInstance())));
    }

    @Override
    public void back() {
        if (backButton.getEntityModifierCount() > 0) {
            return;
        }

        // finishBack, and with it the inherited back(), runs only from the hide callback, after
        // the superclass reports the hide as done.
        onHideAnimated(new Callback<Void>()
        {
            @Override
            public void onCallback(Void pCallbackValue) {
                finishBack(true);
            }
        });
    }

    @Override
    protected void buildContent() {
        VertexBufferObjectManager vbo = RGame.vbo;
        // header
        topBanner = new UncoloredSprite(0, 30 * RGame.SCALE_FACTOR, TextureUtils.getRegion("h_congratulations.png"), vbo);
        // Centres the banner horizontally: a 400-wide banner on an 800-wide camera gets x = 400 -
        // 200 = 200.
        topBanner.setX(RGame.CAMERA_WIDTH / 2f - topBanner.getWidth() / 2f);
        attachChild(topBanner);

        // frame
        leftBanner = new UncoloredSprite(0, 110 * RGame.SCALE_FACTOR, TextureUtils.getRegion("weapon_frame3.png"), vbo);
        // Replaces the constructor's y of 110, so the frame is centred on both axes.
        leftBanner.setPosition(RGame.CAMERA_WIDTH * 0.5f - leftBanner.getWidth() * 0.5f, RGame.CAMERA_HEIGHT * 0.5f - leftBanner.getHeight() * 0.5f);
        attachChild(leftBanner);
        {
            // Child coordinates are relative to leftBanner and scaled by SCALE_FACTOR, like the
            // others below.
            UncoloredSprite frame = new UncoloredSprite(52 * RGame.SCALE_FACTOR, 100 * RGame.SCALE_FACTOR, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
            leftBanner.attachChild(frame);

            UncoloredSprite icon = new UncoloredSprite(0, 0, TextureUtils.getRegion("cash_3.png"), RGame.vbo);
            frame.attachChild(icon);
            // Runs after attaching, so the icon is centred within the frame's own size and space.
            GameUtils.centerShapeInBox(icon, frame.getWidth(), frame.getHeight());
        }

        // buttons
        confirmButton = addButton(new SelectableSprite(0, 390 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_yes.png"), vbo));
        // Replaces the constructor's 390. The right edge lines up with the frame's right edge, 12
        // scaled pixels below the frame.
        confirmButton.setPosition(leftBanner.getX() + leftBanner.getWidth() - confirmButton.getWidth(),
            leftBanner.getY() + leftBanner.getHeight() + 12 * RGame.SCALE_FACTOR);
        attachChild(confirmButton);
        confirmButton.setListener(this);
        registerTouchArea(confirmButton);

        backButton = addButton(new SelectableSprite(0, 390 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_no.png"), vbo));
        // Sits left of the confirm button with a 10-pixel gap at scale 1. For example, confirm x
        // 500 and width 120 give x = 500 - 10 - 120 = 370.
        backButton.setPosition(confirmButton.getX() - 10 * RGame.SCALE_FACTOR - backButton.getWidth(),
            leftBanner.getY() + leftBanner.getHeight() + 12 * RGame.SCALE_FACTOR);
        attachChild(backButton);
        backButton.setListener(this);
        registerTouchArea(backButton);

        // labels
        final Text titleTxt = new Text(20 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR, FontLoader.loadFont("font36.fnt"), "Free cash received!", RGame.vbo);
        titleTxt.setColor(0.3882353f, 0.047058824f, 0.06666667f);
        leftBanner.attachChild(titleTxt);

        // The explicit capacity of 50 characters lets setAmount write a longer string later. The
        // other Texts are sized only to their initial text.
        final Text labelTxt = new Text(185 * RGame.SCALE_FACTOR, 90 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "You just received", 50, RGame.vbo);
        labelTxt.setColor(0, 0, 0);
        leftBanner.attachChild(labelTxt);

        {
            final Text subTxt = new Text(185 * RGame.SCALE_FACTOR, 150 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "Would you like to check for more\nfree cash?", RGame.vbo);
            subTxt.setColor(0, 0, 0);
            leftBanner.attachChild(subTxt);
        }

        this.receivedText = labelTxt;

        {
            cashIcon = new UncoloredSprite(354 * RGame.SCALE_FACTOR, 80 * RGame.SCALE_FACTOR, TextureUtils.getRegion("cash_icon3.png"), RGame.vbo);
            cashIcon.setScale(0.75f);
            leftBanner.attachChild(cashIcon);
        }

        // Records the laid-out resting positions for the inherited slides. backButtonY is also the
        // target height of the confirm button in onShowAnimated.
        topBannerY = topBanner.getY();
        frameY = leftBanner.getY();
        backButtonY = backButton.getY();
    }

    /**
     * isBack is ignored. The call goes straight to SlidingScene.back(), not to this class's
     * override, which would start the hide again.
     */
    protected void finishBack(boolean isBack) {
        super.back();
    }

    /**
     * Returns this so it can be chained after getScene. "You just received" is 17 characters; with
     * the run of spaces and even Integer.MIN_VALUE's 11 characters, the text stays within
     * labelTxt's 50-character capacity.
     */
    public FreeCashScene setAmount(int amount) {
        this.amount = amount;
        receivedText.setText(String.format("You just received            %d", amount));

        return this;
    }

    private int amount;
}
