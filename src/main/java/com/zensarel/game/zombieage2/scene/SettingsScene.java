/*
 * The settings screen, with scene id 28, holds two side-by-side panels, a title, and a bottom row
 * of back, gamepad and credit buttons. The constructor centers the panels as a pair, lines the
 * buttons up right to left from the right panel's edge, records resting positions and registers a
 * controller mapper. beginShow disables input, snaps everything off-screen and slides it back. It
 * turns input on only when the last button's slide finishes. Until then the credit and gamepad
 * buttons and the back action are ignored. The credit button opens scene 27, the gamepad button
 * opens scene 47, and back goes to scene 11.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.ui.SelectableSprite.Listener;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MapperHolder;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.zombieage2.board.board.AboutPanel;
import com.zensarel.game.zombieage2.board.board.SettingsPanel;
import com.zensarel.game.zombieage2.utils.UiModeUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class SettingsScene extends BaseScene implements BackKeyHandler, MapperHolder {
    private SettingsPanel directionPad;
    private AboutPanel optionPanel;
    private SelectableSprite backButton, creditButton, gamepadButton;
    private UncoloredSprite settingTitle;

    /**
     * These resting positions are recorded once in the constructor and used as the slide-in
     * targets in beginShow.
     */
    private float padStartX;
    private float panelStartX;
    private float buttonRowY;
    /**
     * This is false from the start of beginShow until the credit button's delayed slide ends, and
     * set false again in onHide.
     */
    private boolean inputEnabled;

    public SettingsScene() {
        super(28);

        // Despite the names, cx holds half the camera height and is used as the vertical center,
        // while cy holds half the width and is used as the horizontal center.
        float cx = RGame.CAMERA_HEIGHT * 0.5f;
        float cy = RGame.CAMERA_WIDTH * 0.5f;

        UncoloredSprite bkg = new UncoloredSprite(
                0, 0,
                RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT,
                TextureUtils.loadRegion(RGame.getContext(), "game/bg_home.png", true), RGame.vbo
        );
        attachChild(bkg);

        settingTitle = new UncoloredSprite(0, RGame.SCALE_FACTOR * 10,
                TextureUtils.getRegion("h_seting.png"), RGame.vbo);
        settingTitle.setX(RGame.CAMERA_WIDTH / 2f - settingTitle.getWidth() / 2);
        attachChild(settingTitle);

        optionPanel = new AboutPanel();
        optionPanel.onSceneAttached(this);
        attachChild(optionPanel);

        directionPad = new SettingsPanel();
        attachChild(directionPad);
        directionPad.onSceneAttached(this);

        // The two panels plus a 5-unit gap are centered horizontally as one block. With width 800,
        // a pad 300 wide and a panel 200 wide: startX = 400 − 0.5·505 = 147.5, the panel sits at
        // 147.5 and the pad at 352.5.
        float startX = cy - 0.5f * (directionPad.getWidth() + optionPanel.getWidth() + 5f);

        optionPanel.setPosition(startX, cx - 0.5f * optionPanel.getHeight());
        directionPad.setPosition(startX + optionPanel.getWidth() + 5f, cx - directionPad.getHeight() * 0.5f);

        // All three buttons share the row at 415 scaled units. The credit button's right edge
        // aligns with the right panel's right edge.
        creditButton = new SelectableSprite(0, RGame.SCALE_FACTOR * 415,
                TextureUtils.getRegion("t_credit.png"), RGame.vbo);
        creditButton.setX(directionPad.getX() + directionPad.getWidth() - creditButton.getWidth());
        attachChild(creditButton);
        registerTouchArea(creditButton);
        creditButton.setListener(new Listener() {
            @Override
            public void onClicked(SelectableSprite button) {
                // Clicks arriving while the slide-in is still running are dropped.
                if(!inputEnabled) {
                    return;
                }

                SceneManager.showSceneByIdWithCallback(
                        27,
                        true
                        , null
                );
            }
        });

        gamepadButton = new SelectableSprite(0, RGame.SCALE_FACTOR * 415,
                TextureUtils.getRegion("b_gamepad.png"), RGame.vbo);
        // The gamepad button sits left of the credit button with a ten scaled unit gap, and the
        // back button is placed the same way to its left.
        gamepadButton.setX(creditButton.getX() - RGame.SCALE_FACTOR * 10 - gamepadButton.getWidth());
        attachChild(gamepadButton);
        registerTouchArea(gamepadButton);
        gamepadButton.setListener(new Listener() {
            @Override
            public void onClicked(SelectableSprite button) {
                if(!inputEnabled) {
                    return;
                }

                SceneManager.showSceneByIdWithCallback(
                        47,
                        true
                        , null
                );
            }
        });

        backButton = new SelectableSprite(0, RGame.SCALE_FACTOR * 415, TextureUtils.getRegion("b_back.png"), RGame.vbo);
        backButton.setX(gamepadButton.getX() - RGame.SCALE_FACTOR * 10 - backButton.getWidth());
        attachChild(backButton);
        registerTouchArea(backButton);

        // The back button has no guard of its own; back() checks inputEnabled.
        backButton.setListener(new Listener() {
            @Override
            public void onClicked(SelectableSprite button) {
                SettingsScene.this.back();
            }
        });

        padStartX = directionPad.getX();
        panelStartX = optionPanel.getX();
        // buttonRowY is read from the back button and serves all three buttons, since they were
        // created at the same Y.
        buttonRowY = backButton.getY();

        // This is called for its side effect of registering the mapper with the ControllerManager.
        getMapper();
    }

    /**
     * Disables input and parks the buttons below the screen and the title above it before the base
     * hide. beginShow resets these same positions again.
     */
    @Override
    public void onHide() {
        inputEnabled = false;
        backButton.setY(RGame.CAMERA_HEIGHT);
        creditButton.setY(RGame.CAMERA_HEIGHT);
        gamepadButton.setY(RGame.CAMERA_HEIGHT);
        settingTitle.setY(-settingTitle.getHeight());

        super.onHide();
    }

    /**
     * Every piece is snapped off-screen first, because each modifier below takes the entity's
     * current position as its start.
     */
    @Override
    public void beginShow(boolean animated, Callback<Void> showCallback) {
        inputEnabled = false;
        settingTitle.clearEntityModifiers();
        directionPad.show();
        optionPanel.show();

        directionPad.clearEntityModifiers();
        optionPanel.clearEntityModifiers();
        backButton.clearEntityModifiers();
        creditButton.clearEntityModifiers();
        gamepadButton.clearEntityModifiers();
        // The left panel starts fully off the left edge and the right panel just past the right
        // edge.
        optionPanel.setX(-optionPanel.getWidth());
        directionPad.setX(RGame.CAMERA_WIDTH);
        backButton.setY(RGame.CAMERA_HEIGHT);
        creditButton.setY(RGame.CAMERA_HEIGHT);
        gamepadButton.setY(RGame.CAMERA_HEIGHT);
        settingTitle.setY(-settingTitle.getHeight());

        optionPanel.registerEntityModifier(new MoveXModifier(0.5f,
                optionPanel.getX(), panelStartX, EaseQuartOut
                .getInstance()));
        directionPad.registerEntityModifier(new MoveXModifier(0.5f,
                directionPad.getX(), padStartX, EaseQuartOut
                .getInstance()));
        // The title returns to ten scaled units from the top, the same Y it was given in the
        // constructor, instead of a recorded value.
        settingTitle.registerEntityModifier(new MoveYModifier(0.5f,
                settingTitle.getY(), RGame.SCALE_FACTOR * 10, EaseQuartOut
                .getInstance()));
        // The zero delay means the back and gamepad buttons start moving at once; only the credit
        // button is delayed.
        backButton.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(0.f), new MoveYModifier(0.5f,
                backButton.getY(), buttonRowY, EaseQuartOut
                .getInstance())));
        gamepadButton.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(0.f), new MoveYModifier(0.5f,
                gamepadButton.getY(), buttonRowY, EaseQuartOut.getInstance())));
        // The credit slide ends at 0.7 s, 0.2 s delay plus 0.5 s, after every other 0.5 s slide,
        // and its finish is what re-enables input.
        creditButton.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(0.2f), new MoveYModifier(0.5f,
                creditButton.getY(), buttonRowY, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> arg0,
                                          IEntity arg1) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> arg0,
                                           IEntity arg1) {
                inputEnabled = true;
            }
        }, EaseQuartOut
                .getInstance())));

        super.beginShow(animated, showCallback);
    }

    /**
     * Ignored until the slide-in completes; afterwards it shows scene 11.
     */
    @Override
    public void back() {
        if(!inputEnabled) {
            return;
        }

        SceneManager.showSceneById(11);
    }

    /**
     * The mapper is registered first, and the returned instance is then filled in.
     */
    @Override
    public InputMapper getMapper() {
        final InputMapper mapper = ControllerManager.getInstance().register(InputMapper.create(this));

        MappingGroup group = mapper.addGroup(
                        MappingGroup.create()
                                .setAction(ControlAction.HORIZONTAL)
        );

        // In TV mode the two about-panel frames are left out, so only the four toggles are
        // reachable in this group.
        if(!UiModeUtils.isTvMode()) {
            group.add(ControlBinding
                            .create()
                            .setAction(ControlAction.HORIZONTAL)
                            .add(MappingItem.createFor(optionPanel.getLikeFrame()))
                            .add(MappingItem.createFor(optionPanel.getMoreFrame()))
            );
        }
        group.add(ControlBinding
                        .create()
                        .setAction(ControlAction.VERTICAL)
                        .add(MappingItem.createFor(directionPad.getSoundButton()))
                        .add(MappingItem.createFor(directionPad.getMusicButton()))
                        .add(MappingItem.createFor(directionPad.getHdGraphicButton()))
                        .add(MappingItem.createFor(directionPad.getWeatherButton()))
        );


        // The button row is bound horizontally in the same left-to-right order as on screen: back,
        // gamepad, credit.
        mapper.addGroup(MappingGroup.create())
                .add(ControlBinding.create()
                                .setAction(ControlAction.HORIZONTAL)
                                .add(MappingItem.createFor(backButton))
                                .add(MappingItem.createFor(gamepadButton))
                                .add(MappingItem.createFor(creditButton))
                );

        // Controller focus starts on the sound toggle.
        mapper.setInitialTarget(directionPad.getSoundButton());

        return mapper;
    }

}
