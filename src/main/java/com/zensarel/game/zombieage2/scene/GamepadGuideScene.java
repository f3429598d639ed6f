/*
 * A full-screen gamepad help page with scene id 47, shown from the settings scene's gamepad
 * button. buildContent lays out a background, a centered title banner, a frame centered on screen
 * that holds the tutorial image, and a back button. It then records the resting Y of the banner,
 * the frame and the button in inherited fields. The back button and the back key both return to
 * scene 28, the settings scene, but only when the back button has no running entity modifiers.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.util.call.Callback;

public class GamepadGuideScene extends SlidingScene implements BackKeyHandler {

    public GamepadGuideScene() {
        super(47, true);
    }

    /**
     * Clicks arrive here because buildContent sets this scene as the back button's listener.
     */
    @Override
    public void onClicked(SelectableSprite button) {
        // A running modifier on the back button means a slide is still in progress, so the click
        // is dropped.
        if (backButton.getEntityModifierCount() > 0) {
            return;
        }
        if (backButton == button) {
            SceneManager.showSceneById(28);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void beginShow(boolean animated, Callback<Void> callback) {
        super.beginShow(animated, callback);
    }

    @Override
    public void back() {
        // This uses the same guard as onClicked, so the back key is also ignored while the back
        // button is still moving.
        if (backButton.getEntityModifierCount() > 0) {
            return;
        }
        SceneManager.showSceneById(28);
    }

    @Override
    protected void buildContent() {
        UncoloredSprite background = new UncoloredSprite(
                0, 0,
                RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT,
                TextureUtils.loadRegion(RGame.getContext(), "game/bg_home.png", true), RGame.vbo
        );
        attachChild(background);

        // The Y is ten scaled units from the top, and the next line centers the banner
        // horizontally.
        topBanner = new UncoloredSprite(0, RGame.SCALE_FACTOR * 10,
                TextureUtils.getRegion("h_gamepad.png"), RGame.vbo);
        topBanner.setX(RGame.CAMERA_WIDTH / 2f - topBanner.getWidth() / 2);
        attachChild(topBanner);

        leftBanner = new UncoloredSprite(
                0, 70,
                TextureUtils.getRegion("credits_frame1.png"), RGame.vbo
        );

        // This overrides the (0, 70) given to the constructor and centers the frame on both axes
        // of the camera.
        leftBanner.setPosition(
                RGame.CAMERA_WIDTH / 2f - leftBanner.getWidth() / 2,
                RGame.CAMERA_HEIGHT / 2f - leftBanner.getHeight() / 2
        );

        attachChild(leftBanner);
        // The (0, 70) position is replaced by the centering call below.
        UncoloredSprite imgTutorial = new UncoloredSprite(
                0, 70,
                TextureUtils.getRegion("h_gamepadtut.png"), RGame.vbo
        );
        leftBanner.attachChild(imgTutorial);
        // The image is a child of the frame, so it is centered within the frame's own width and
        // height, not the screen's.
        GameUtils.centerShapeInBox(imgTutorial, leftBanner.getWidth(), leftBanner.getHeight());

        backButton = addButton(new SelectableSprite(
                        0,
                        RGame.SCALE_FACTOR * 415,
                        TextureUtils.getRegion("b_back.png"),
                        RGame.vbo
                )
        );

        // The button's right edge lines up with the frame's right edge. For example, a frame at x
        // 100 with width 600 and a button 120 wide gives x 580.
        backButton.setX(leftBanner.getX() + leftBanner.getWidth() - backButton.getWidth());
        attachChild(backButton);
        registerTouchArea(backButton);
        backButton.setListener(this);

        // These resting positions are read only after every position above has been set.
        topBannerY = topBanner.getY();
        frameY = leftBanner.getY();
        backButtonY = backButton.getY();
    }

}
