/*
 * The scene with id 15 appears when a mission fails: a "you died" header, three panels, a retry
 * button and a quit button. The constructor lays everything out around the camera center and
 * records each piece's resting coordinate. onShowAnimated snaps every piece off-screen and slides
 * it back to those coordinates. onHideAnimated slides everything out and fires its callback when
 * the last slide ends. Both buttons first run onHideAnimated, then call closeScene and move to
 * another scene id. beginShow refreshes the panels and may attach a sale-off popup. Every frame
 * the scene is moved to follow the camera and updated with the game's own frame delta.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.ui.SelectableSprite.Listener;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MapperHolder;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.ads.AdManager;
import com.zensarel.game.zombieage2.board.board.BadLuckPanel;
import com.zensarel.game.zombieage2.board.board.RewardsPanel;
import com.zensarel.game.zombieage2.board.board.TaskStarsPanel;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.utils.SaleOffPromotion;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class MissionFailedScene2 extends BaseScene implements BackKeyHandler, MapperHolder {

    private BadLuckPanel completeFrame;
    private RewardsPanel failedFrame;
    private TaskStarsPanel infoFrame;
    private SelectableSprite quitButton;
    private SelectableSprite retryButton;
    private UncoloredSprite youDiedSprite;
    /**
     * These are resting coordinates captured at the end of the constructor; onShowAnimated slides
     * each piece back to them.
     */
    private float youDiedStartY;
    private float quitButtonStartY;
    private float infoFrameStartX;
    private float failedFrameStartX;
    private float completeFrameStartX;

    public MissionFailedScene2() {
        super(15);
        setBackgroundEnabled(false);

        // cx and cy are the screen center in camera units, and every later position is an offset
        // from them.
        float cx = RGame.CAMERA_WIDTH * 0.5f;
        float cy = RGame.CAMERA_HEIGHT * 0.5f;

        youDiedSprite = new UncoloredSprite(0, RGame.SCALE_FACTOR * 10,
                TextureUtils.getRegion("h_youdied.png"), RGame.vbo);
        youDiedSprite.setX(cx - youDiedSprite.getWidth() / 2);
        attachChild(youDiedSprite);

        infoFrame = new TaskStarsPanel(TextureUtils.getRegion("pause_frame3.png"));
        // The panel's left edge sits 50 scaled units right of center and its top 165 scaled units
        // above center.
        infoFrame.setPosition(RGame.SCALE_FACTOR * 50 + cx, cy - RGame.SCALE_FACTOR * 165);
        attachChild(infoFrame);

        // In this anonymous subclass, hide() only sets the title text to "Mission Failed" and does
        // not call the panel's own hide.
        failedFrame = new RewardsPanel(TextureUtils.getRegion("pause_frame4.png")) {
            @Override
            public void hide() {
                this.title.setText("Mission Failed");
            }
        };
        failedFrame.setPosition(RGame.SCALE_FACTOR * 50 + cx, RGame.SCALE_FACTOR * 48 + cy);
        attachChild(failedFrame);

        completeFrame = new BadLuckPanel(
                TextureUtils.getRegion("mission_complete_frame1.png"));
        completeFrame.onSceneAttached(this);
        // The frame's left edge is 361 scaled units left of center, and the frame is centered
        // vertically using its own height.
        completeFrame.setPosition(
                cx - RGame.SCALE_FACTOR * 361,
                (float) RGame.CAMERA_HEIGHT * 0.5f - completeFrame.getHeight()
                        * 0.5f);
        attachChild(completeFrame);

        // Retry and quit share the same Y, 175 scaled units below center, and onShowAnimated
        // depends on that shared value.
        retryButton = new SelectableSprite(0, cy + RGame.SCALE_FACTOR * 175,
                TextureUtils.getRegion("b_retry.png"), RGame.vbo);
        // The button's right edge is aligned with the failed panel's right edge.
        retryButton.setX(failedFrame.getX() + failedFrame.getWidth()
                - retryButton.getWidth());
        attachChild(this.retryButton);
        registerTouchArea(this.retryButton);
        this.retryButton.setListener(new Listener() {
            @Override
            public void onClicked(SelectableSprite button) {
                // The out-animation runs first; the scene change happens only once the last slide
                // has finished.
                MissionFailedScene2.this.onHideAnimated(new Callback<Void>() {
                    @Override
                    public void onCallback(Void pCallbackValue) {
                        // With retry disabled, the button leads to scene 20 instead of restarting
                        // the level.
                        if (GameData.getInstance().isRetryDisabled()) {
                            MissionFailedScene2.this.closeScene();
                            SceneManager.showSceneByIdWithCallback(20, true, null);
                        } else {
                            // Otherwise it shows scene 26 and starts loading on scene 10. The cast
                            // throws a ClassCastException if scene 10 is not a GameScene.
                            MissionFailedScene2.this.closeScene();
                            SceneManager.showSceneById(26);
                            ((GameScene) SceneManager.getScene(10)).startLoading();
                        }
                    }
                });
            }
        });

        quitButton = new SelectableSprite(0, cy + RGame.SCALE_FACTOR * 175,
                TextureUtils.getRegion("b_quit.png"), RGame.vbo);
        // Quit sits to the left of retry with a gap of ten scaled units.
        quitButton.setX(this.retryButton.getX() - RGame.SCALE_FACTOR * 10 - quitButton.getWidth());
        attachChild(this.quitButton);
        registerTouchArea(this.quitButton);
        this.quitButton.setListener(new Listener() {
            @Override
            public void onClicked(SelectableSprite button) {
                // Quit also slides the scene out before closing it and showing scene 11.
                MissionFailedScene2.this.onHideAnimated(new Callback<Void>() {
                    @Override
                    public void onCallback(Void pCallbackValue) {
                        MissionFailedScene2.this.closeScene();
                        SceneManager.showSceneByIdWithCallback(11, true, null);
                    }
                });
            }
        });

        // These values are captured after every setPosition/setX call above, so they hold the
        // final layout.
        youDiedStartY = youDiedSprite.getY();
        quitButtonStartY = quitButton.getY();
        infoFrameStartX = infoFrame.getX();
        failedFrameStartX = failedFrame.getX();
        completeFrameStartX = completeFrame.getX();

        // getMapper is called only for its side effect of creating a mapper and registering it
        // with the ControllerManager; the returned mapper is not kept.
        getMapper();
    }

    /**
     * Slides each piece off the edge nearest to it. The frames go left or right, the header goes
     * up, and the buttons go down. The callback runs from the quit button's move, which ends at
     * about 0.6 s, after the 0.1 s delay plus 0.5 s.
     */
    @Override
    public void onHideAnimated(final Callback<Void> callback) {
        // Clearing first stops any show animation still running, so the two modifiers do not move
        // the same entity at once.
        this.infoFrame.clearEntityModifiers();
        this.failedFrame.clearEntityModifiers();
        this.completeFrame.clearEntityModifiers();
        this.youDiedSprite.clearEntityModifiers();
        this.quitButton.clearEntityModifiers();
        this.retryButton.clearEntityModifiers();
        // The target -width puts the frame's right edge at x 0, fully off the left side.
        this.completeFrame.registerEntityModifier(new MoveXModifier(0.5f,
                this.completeFrame.getX(), -this.completeFrame.getWidth(), EaseQuartIn
                        .getInstance()));
        this.infoFrame.registerEntityModifier(new MoveXModifier(0.5f,
                this.infoFrame.getX(), RGame.CAMERA_WIDTH, EaseQuartIn
                        .getInstance()));
        // The 0.1 s delay staggers this panel behind the info panel, so both right-side panels
        // finish at about 0.6 s.
        this.failedFrame.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(0.1f), new MoveXModifier(0.5f,
                this.failedFrame.getX(), RGame.CAMERA_WIDTH, EaseQuartIn
                .getInstance())));
        this.youDiedSprite.registerEntityModifier(new MoveYModifier(0.5f,
                this.youDiedSprite.getY(), -this.youDiedSprite.getHeight(),
                EaseQuartIn.getInstance()));
        this.retryButton.registerEntityModifier(new MoveYModifier(0.5f,
                this.retryButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn
                .getInstance()));
        // Only this modifier carries a listener, so callback timing depends on this delayed
        // quit-button move finishing last.
        this.quitButton.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(0.1f), new MoveYModifier(0.5f,
                this.quitButton.getY(), RGame.CAMERA_HEIGHT, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> arg0,
                                          IEntity arg1) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> arg0,
                                           IEntity arg1) {
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        }, EaseQuartIn
                .getInstance())));
    }

    /**
     * Mirrors onHideAnimated. Every piece is first put just off-screen, then eased back to its
     * recorded resting coordinate over 0.5 s, with the failed panel and the quit button 0.1 s
     * later.
     */
    @Override
    public void onShowAnimated(final Callback<Void> callback) {
        this.infoFrame.clearEntityModifiers();
        this.failedFrame.clearEntityModifiers();
        this.completeFrame.clearEntityModifiers();
        this.youDiedSprite.clearEntityModifiers();
        this.quitButton.clearEntityModifiers();
        this.retryButton.clearEntityModifiers();
        // The off-screen start points are set before the modifiers are built, because each
        // modifier reads getX/getY as its starting value.
        this.infoFrame.setX(RGame.CAMERA_WIDTH);
        this.failedFrame.setX(RGame.CAMERA_WIDTH);
        this.completeFrame.setX(-this.completeFrame.getWidth());
        this.youDiedSprite.setY(-this.youDiedSprite.getHeight());
        // The buttons start ten scaled units below the bottom edge.
        this.quitButton.setY(RGame.CAMERA_HEIGHT + RGame.SCALE_FACTOR * 10);
        this.retryButton.setY(RGame.CAMERA_HEIGHT + RGame.SCALE_FACTOR * 10);
        this.completeFrame.registerEntityModifier(new MoveXModifier(0.5f,
                this.completeFrame.getX(), completeFrameStartX, EaseQuartOut
                        .getInstance()));
        this.infoFrame.registerEntityModifier(new MoveXModifier(0.5f,
                this.infoFrame.getX(), infoFrameStartX, EaseQuartOut
                        .getInstance()));
        this.failedFrame.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(0.1f), new MoveXModifier(0.5f,
                this.failedFrame.getX(), failedFrameStartX, EaseQuartOut
                .getInstance())));
        this.youDiedSprite.registerEntityModifier(new MoveYModifier(0.5f,
                this.youDiedSprite.getY(), youDiedStartY, EaseQuartOut
                .getInstance()));
        // Retry moves to quitButtonStartY. This works only because both buttons were created at
        // the same Y.
        this.retryButton.registerEntityModifier(new MoveYModifier(0.5f,
                this.retryButton.getY(), quitButtonStartY, EaseQuartOut
                .getInstance()));
        this.quitButton.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(0.1f), new MoveYModifier(0.5f,
                this.quitButton.getY(), quitButtonStartY, new IEntityModifier.IEntityModifierListener() {
            // This fires when the quit button's move begins, after its 0.1 s delay, not when the
            // show starts.
            @Override
            public void onModifierStarted(IModifier<IEntity> arg0,
                                          IEntity arg1) {
                AdManager.getInstance().setActive(true);
            }

            // When the last slide finishes, the caller's callback runs before the failed panel is
            // activated.
            @Override
            public void onModifierFinished(IModifier<IEntity> arg0,
                                           IEntity arg1) {
                if (callback != null) {
                    callback.onCallback(null);
                }
                MissionFailedScene2.this.failedFrame.activate();
            }
        }, EaseQuartOut
                .getInstance())));
    }

    /**
     * The panels are refreshed before the base class starts showing the scene, so their content is
     * current once the slide-in runs.
     */
    @Override
    public void beginShow(boolean animated, Callback<Void> showCallback) {
        infoFrame.refreshStars(false, false);
        completeFrame.show();
        failedFrame.show();
        super.beginShow(animated, showCallback);

        // SaleOff
        SaleOffPromotion saleOffPromotion = SaleOffPromotion.getInstance();
        // The player death is reported to the promotion before tryShowSaleOff is asked whether to
        // show the popup.
        saleOffPromotion.onPlayerDied();
        SaleOffPopup saleOffPopup = SceneManager
                .findSceneByClass(SaleOffPopup.class);

        // The popup is attached as a child of this scene only when tryShowSaleOff returns true.
        if (saleOffPromotion.tryShowSaleOff(saleOffPopup)) {
            saleOffPopup.attachAsChild(this, false, true, null);
        }
    }

    /**
     * The back key closes the scene at once, with no slide-out, and shows scene 17. It is ignored
     * while the info panel is still animating.
     */
    @Override
    public void back() {
        if (infoFrame.getEntityModifierCount() > 0) {
            return;
        }
        closeScene();
        SceneManager.showSceneByIdWithCallback(17, true, null);
    }

    /**
     * This exposes BaseScene.back(). Calling back() from the button callbacks would run the
     * override above, with its guard and its jump to scene 17, instead.
     */
    public void closeScene() {
        super.back();
    }

    /**
     * Each call builds a new mapper and registers it. The one binding holds quit and retry in that
     * order, with repeat on, and focus starts on retry.
     */
    @Override
    public InputMapper getMapper() {
        final InputMapper mapper = InputMapper.create(this);

        mapper.addGroup(MappingGroup.create())
                .add(ControlBinding.create()
                                .setRepeat(true)
                                .add(MappingItem.createFor(quitButton))
                                .add(MappingItem.createFor(retryButton))
                );

        mapper.setInitialTarget(retryButton);
        ControllerManager.getInstance().register(mapper);

        return mapper;
    }

    /**
     * Each frame the scene is moved so its origin follows the camera's top-left corner. For
     * example, with a 800×480 camera centered at (900, 300), the position becomes (500, 60).
     */
    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        Camera camera = RGame.getContext().getCamera();
        setPosition(
                camera.getCenterX() - RGame.CAMERA_WIDTH * 0.5f,
                camera.getCenterY() - RGame.CAMERA_HEIGHT * 0.5f
        );

        // The base update gets GameData.frameDelta rather than pSecondsElapsed, so child
        // animations advance by the game's own frame delta.
        super.onManagedUpdate(GameData.frameDelta);
    }
}
