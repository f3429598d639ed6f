/*
 * Builds and drives the in-game heads-up display: a virtual joystick area, attack and fire
 * buttons, a weapon badge carrying health, coin, score and combo text, a pause button, four
 * boost-item slots, and transient effects such as the screen flash, blood overlay, warning, go
 * arrow, mission result and ready animation. Touch and gamepad handlers turn input into
 * ControlListener calls, gated by the shared inputEnabled, fireEnabled and slotsEnabled flags.
 * Game-side callbacks (HudListener, ProgressListener, ResultCallback2) update the displays.
 * reset() prepares a session by binding slots and spawning hidden tutorial hints, playIntro()
 * zooms in and reveals them when input returns, and onManagedUpdate spawns further hints as the
 * tutorial step advances.
 */
package com.zensarel.game.zombieage2.gui;

import android.view.KeyEvent;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.AnimatedSprite2;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.data.FriendCardData;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.WeaponBag;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.data.item.MultiStatBoostItem;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.pool.BloodPool;
import com.zensarel.game.zombieage2.pool.HandSpritePool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.sprite.Barrier;
import com.zensarel.game.zombieage2.sprite.TrailSprite;
import com.zensarel.game.zombieage2.utils.GameInstance;
import com.zensarel.game.zombieage2.utils.ResultCallback2;
import com.zensarel.game.zombieage2.utils.ProgressListener;
import com.zensarel.game.zombieage2.utils.TimeFetchTask;
import com.zensarel.game.zombieage2.utils.UiModeUtils;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;
import com.zensarel.game.fw.sprite.SpritePool;
import achievement.Achievement;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuartIn;

import javax.microedition.khronos.opengles.GL10;

public class Hud extends Entity implements GameData.HudListener, ResultCallback2, ProgressListener {
    /**
     * Codes accepted by showMissionResult. Each one picks a banner texture and a sound; any other
     * value keeps whatever texture was set last.
     */
    public static final int RESULT_COMPLETE = 0, RESULT_DIED = 1, RESULT_FAILED = 2;
    /**
     * Shared x position used to centre tutorial hints. The constructor sets it halfway between the
     * joystick's right edge and the attack button's left edge. For example, a joystick ending at
     * 220 and an attack button at 1030 give 220 + (1030 - 220) / 2 = 625. It holds 250 until a Hud
     * has been built.
     */
    public static float splitX = 250;
    /**
     * The count is fixed at four. updateItemSlot loops to the literal 4 and falls back to index 3,
     * so those literals must change with this length.
     */
    private ItemSlot[] boostSlots = new ItemSlot[4];
    /**
     * Full-camera rectangle animated by flashScreen. It starts hidden, fully transparent and
     * frozen. Because it is attached first, it draws beneath every later child.
     */
    private Rectangle flashRect = new Rectangle(0, 0, RGame.CAMERA_WIDTH,
            RGame.CAMERA_HEIGHT, RGame.vbo);

    /**
     * Invisible square in the bottom-left corner. Its touch handler aims the joystick sprite, so
     * the touchable area is larger than the drawn stick.
     */
    private Rectangle joyArea;
    /**
     * Public flag that this class only ever clears, at the end of the ready animation in
     * playIntro.
     */
    public boolean transitioning;
    private ControlListener controls;
    private AimedSprite joystick;
    private TiledSprite attackButton;
    /**
     * Last cursor point in scene coordinates, computed by updateJoystick while the gamepad stick
     * moves. It is reused when the stick is released.
     */
    private float joyX;
    private float joyY;
    private TiledSprite fireButton;
    /**
     * True once the touch has left joyArea or been released. It stops further aimAt calls while
     * the finger stays outside, and it makes a later release do nothing.
     */
    private boolean joyOutside;
    private GunAmmoBadge weaponButton;
    private ProgressFillSprite healthBar;
    private Text healthText;
    private Text timerText;
    private RegionSwapSprite missionIcon;
    private UncoloredSprite coinIcon;
    private Text coinText;
    private Text ammoText;
    private Text countText;
    /**
     * Index into boostSlots used by the X gamepad button. selectSlot clamps it, and switchSlot
     * keeps it inside 0..length-1.
     */
    private int selectedSlot;
    private SelectableSprite pauseButton;

    private AnimatedSprite2 readySprite;
    /**
     * Gates the weapon badge only. The fire button itself checks inputEnabled and the tutorial
     * step instead.
     */
    private boolean fireEnabled = true;
    /**
     * Cleared by playIntro until its zoom ends. Every touch handler, switchSlot and updateJoystick
     * return early while it is false.
     */
    private boolean inputEnabled = true;
    private boolean slotsEnabled = true;

    /**
     * Tutorial and hint state. Each flag tracks whether a hand hint sprite, found in
     * HandSpritePool by its t_N.png name, is expected to be on screen or still owed.
     */
    private boolean showMoveHint;
    private boolean showFireControl1;
    private boolean showAttackHint;
    private boolean showChangeGunHint;
    private boolean showFireControl2;
    private boolean showFireControl3;
    private Sprite bloodOverlay;
    private TrailSprite warningSprite;
    private AnimatedSprite goAnimation;
    private RegionSwapSprite missionResultSprite;
    /**
     * One-shot requests set by reset while the tutorial is incomplete. onManagedUpdate clears each
     * one when GameData reaches the matching step, so each hint spawns at most once per reset.
     */
    private boolean pendingHint4;
    private boolean pendingHint3;
    private boolean pendingHint5;
    private boolean pendingHint6;
    private boolean pendingHint8;
    private boolean showMedKitHint;
    private boolean showAmmoHint;
    /**
     * Previous health passed to onHealthChanged. It starts at 0, so the very first report never
     * counts as a hit.
     */
    private float lastHealth;

    public Hud(final ControlListener control, final IEntity pSecondaryEntity) {
        // The flash rectangle is added before every other child, so later children draw over it in
        // attach order.
        flashRect.setAlpha(0);
        flashRect.setVisible(false);
        flashRect.setIgnoreUpdate(true);
        this.attachChild(flashRect);

        // Side of the joystick touch square: the larger of two thirds of the camera height and 256
        // scaled pixels. With a height of 480 and scale 1, that is max(320, 256) = 320, and the
        // square spans y 160..480 at the left edge.
        float size = Math.max(RGame.CAMERA_HEIGHT * 2f / 3f, 256 * RGame.SCALE_FACTOR);
        joyArea = new Rectangle(0, RGame.CAMERA_HEIGHT - size, size, size,
                RGame.vbo) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Returning false leaves the touch unhandled, so it can reach other touch areas
                // while input is off.
                if (!inputEnabled)
                    return false;
                if (pSceneTouchEvent.isActionDown()) {
                    // First press during the tutorial. The handler fades out the move hint, waits
                    // one second, advances to tutorial step 1, enables the fire button and shows
                    // hint t_9 above it (or near the bottom edge in TV override mode).
                    if (showMoveHint) {
                        showMoveHint = false;
                        HandSpritePool.getInstance().fadeOutByNameImmediately("t_7.png",
                                new ResultCallback2() {
                                    @Override
                                    public void onResult(Object data) {
                                        Logger.info("HUD::HUD() - onCallBack");
                                        Hud.this.registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                                GameData.getInstance().setTutorialStep(1);
                                                showFireControl1 = true;
                                                RegionSwapSprite fireHint = HandSpritePool.getInstance().spawn("t_9.png", Hud.this);
                                                fireHint.setPosition(fireButton.getX() + fireButton.getWidth() - fireHint.getWidth() - 10 * RGame.SCALE_FACTOR, (UiModeUtils.isTvModeOverride() ? RGame.CAMERA_HEIGHT - 50 * RGame.SCALE_FACTOR : fireButton.getY()) - fireHint.getHeight());
                                                HandSpritePool.swayVertically(fireHint);
                                            }
                                        }));
                                    }
                                });
                    }
                    // On press, the stick is reset, enlarged slightly and aimed. Only the vertical
                    // coordinate is shifted, by joyArea's y minus the joystick's y; the horizontal
                    // local coordinate is passed unchanged.
                    joyOutside = false;
                    joystick.resetAppearance();
                    joystick.setScale(1.05f);
                    joystick.aimAt(pTouchAreaLocalX, pTouchAreaLocalY + joyArea.getY() - joystick.getY(),
                            joyOutside, false);
                } else if (pSceneTouchEvent.isActionMove()) {
                    // Drag outside the square. On the first such move the stick aims with both
                    // flags true, then joyOutside stays set so later outside moves skip aimAt. The
                    // handler returns false while outside.
                    if (!(pTouchAreaLocalX >= 0 && pTouchAreaLocalX <= size && pTouchAreaLocalY >= 0 && pTouchAreaLocalY <= size)) {
                        if (!joyOutside)
                            joystick.aimAt(pTouchAreaLocalX,
                                    pTouchAreaLocalY + joyArea.getY()
                                            - joystick.getY(), true, true);
                        joyOutside = true;
                        joystick.setScale(1f);
                        return false;
                    } else {
                        joyOutside = false;
                        joystick.setScale(1.05f);
                        joystick.aimAt(pTouchAreaLocalX, pTouchAreaLocalY + joyArea.getY() - joystick.getY(),
                                joyOutside, false);
                    }
                } else if (pSceneTouchEvent.isActionUp() && !joyOutside) {
                    joyOutside = true;
                    joystick.aimAt(pTouchAreaLocalX, pTouchAreaLocalY + joyArea.getY() - joystick.getY(), joyOutside,
                            true);
                    joystick.setScale(1f);
                }
                return true;
            }
        };
        // Kept hidden and frozen. It acts purely as a touch region once registerTouchAreas adds it
        // to the scene.
        this.attachChild(joyArea);
        joyArea.setVisible(false);
        joyArea.setIgnoreUpdate(true);

        this.controls = control;
        // The stick sits 20 scaled pixels from the left and bottom edges, measured with the
        // control_move region's height. The second region is passed as its alternate look.
        joystick = new AimedSprite(20f * RGame.SCALE_FACTOR, RGame.CAMERA_HEIGHT
                - TextureUtils.getRegion("control_move.png")
                .getHeight() - 20f * RGame.SCALE_FACTOR,
                TextureUtils.getRegion("control_move.png"),
                TextureUtils.getRegion("control_move2.png"),
                RGame.vbo) {

            @Override
            public void onAimStarted(float pRadian) {
                // Starting an aim zeroes movement first. Motion resumes only when onAimEnded
                // supplies a vector.
                controls.moveTo(0, 0);
            }

            @Override
            public void onAimEnded(float pRadian) {
                // The aim angle is turned into a movement vector through velocityFromAngle, so
                // movement starts when the aim ends, not while it is being dragged.
                float[] pos = GameData.velocityFromAngle(pRadian, BaseZombieActor.sizeNear, BaseZombieActor.sizeSmall);
                controls.moveTo(pos[0], pos[1]);
            }

            @Override
            protected void onManagedDraw(GLState pGLState, Camera pCamera) {
                // In TV override mode the stick is skipped at draw time only. It stays positioned,
                // so hints can still be placed relative to it.
                if (!UiModeUtils.isTvModeOverride()) {
                    super.onManagedDraw(pGLState, pCamera);
                }
            }
        };
        this.attachChild(joystick);

        // Both tiles use the same region, so switching tile index changes nothing visible. The
        // 1.05 scale is what marks the pressed state.
        attackButton = new TiledSprite(RGame.CAMERA_WIDTH - 250 * RGame.SCALE_FACTOR,
                345.33333333333333333333333333333f * RGame.SCALE_FACTOR,
                TextureUtils.createTiledRegion("attack", new ITextureRegion[]{
                        TextureUtils.getRegion("control_attack.png"),
                        TextureUtils.getRegion("control_attack.png")}),
                RGame.vbo) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // By Java precedence this reads !inputEnabled || (tutorial incomplete && step <
                // 2). Attack therefore unlocks at tutorial step 2, when the attack hint appears.
                if (!inputEnabled || !GameData.getInstance().isTutorialCompleted() && GameData.getInstance().getTutorialStep() < 2)
                    return false;
                if (pSceneTouchEvent.isActionDown()) {
                    // The first attack during the hint fades t_8 over one second and then sets
                    // step 3. That lets onManagedUpdate spawn hint t_20.
                    if (showAttackHint) {
                        showAttackHint = false;
                        HandSpritePool.getInstance().fadeOutByName("t_8.png", 1f, new ResultCallback2() {
                            @Override
                            public void onResult(Object object) {
                                GameData.getInstance().setTutorialStep(3);
                            }
                        });
                    }
                    attackButton.setCurrentTileIndex(1);
                    attackButton.setScale(1.05f);
                    // The attack is triggered once per press. Release and drag-out only restore
                    // the idle look; no stop call follows.
                    controls.startAttack();
                } else if (pSceneTouchEvent.isActionCancel()
                        || pSceneTouchEvent.isActionOutside()
                        || pSceneTouchEvent.isActionUp()) {
                    attackButton.setCurrentTileIndex(0);
                    attackButton.setScale(1f);
                } else {
                    // A move that leaves the button's bounds restores the idle look. The attack
                    // already started is not cancelled.
                    if ((pTouchAreaLocalX < 0
                            || pTouchAreaLocalX > attackButton.getWidth()
                            || pTouchAreaLocalY < 0 || pTouchAreaLocalY > attackButton
                            .getHeight())) {
                        attackButton.setCurrentTileIndex(0);
                        attackButton.setScale(1f);
                    }
                }
                return true;
            }

            @Override
            protected void onManagedDraw(GLState pGLState, Camera pCamera) {
                if (!UiModeUtils.isTvModeOverride()) {
                    super.onManagedDraw(pGLState, pCamera);
                }
            }
        };
        this.attachChild(attackButton);

        fireButton = new TiledSprite(RGame.CAMERA_WIDTH - 130 * RGame.SCALE_FACTOR,
                345.333333333f * RGame.SCALE_FACTOR,
                TextureUtils.createTiledRegion("fire", new ITextureRegion[]{
                        TextureUtils.getRegion("control_fire.png"),
                        TextureUtils.getRegion("control_fire.png")}),
                RGame.vbo) {
            // Set by a press and cleared when a drag leaves the button. It guards the stopFire
            // calls.
            private boolean holding;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // The same gate as attack, but firing unlocks earlier, from tutorial step 1.
                if (!inputEnabled || !GameData.getInstance().isTutorialCompleted() && GameData.getInstance().getTutorialStep() < 1)
                    return false;
                if (pSceneTouchEvent.isActionDown()) {
                    fireButton.setCurrentTileIndex(1);
                    fireButton.setScale(1.05f);
                    controls.startFire();
                    holding = true;
                } else if ((pSceneTouchEvent.isActionCancel()
                        || pSceneTouchEvent.isActionOutside() || pSceneTouchEvent
                        .isActionUp()) && holding) {
                    controls.stopFire();
                    fireButton.setCurrentTileIndex(0);
                    fireButton.setScale(1f);
                } else {
                    // Dragging off the button while holding stops firing at once, rather than
                    // waiting for the release.
                    if ((pTouchAreaLocalX < 0
                            || pTouchAreaLocalX > fireButton.getWidth()
                            || pTouchAreaLocalY < 0 || pTouchAreaLocalY > fireButton
                            .getHeight()) && holding) {
                        fireButton.setCurrentTileIndex(0);
                        fireButton.setScale(1f);
                        controls.stopFire();
                        holding = false;
                    }

                }
                return true;
            }

            @Override
            protected void onManagedDraw(GLState pGLState, Camera pCamera) {
                if (!UiModeUtils.isTvModeOverride()) {
                    super.onManagedDraw(pGLState, pCamera);
                }
            }
        };
        this.attachChild(fireButton);

        // The badge reacts only to a press while fireEnabled is set. It asks controls for the
        // current gun and shows it with setGun. Any other event returns false.
        weaponButton = new GunAmmoBadge(TextureUtils.getRegion("icon_w1.png"),
                TextureUtils.getRegion("weapons.png"), RGame.vbo) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!inputEnabled)
                    return false;
                if (pSceneTouchEvent.isActionDown() && fireEnabled) {
                    Gun gun = controls.getCurrentGun();
                    if (gun != null) {
                        // The change-gun hint is dismissed for good by storing SHOW_CHANGE_GUN as
                        // false. This happens only when the hint sprite actually exists.
                        if (showChangeGunHint && HandSpritePool.getInstance().findByName("t_11.png") != null) {
                            showChangeGunHint = false;
                            GameData.getInstance().getPrefs().putBoolean("SHOW_CHANGE_GUN", false, false);
                            HandSpritePool.getInstance().fadeOutByNameImmediately("t_11.png", null);
                        }
                        setGun(gun);
                        // Picks the fire-control hint for the shown gun. Upgrade levels 1, 3, 5,
                        // 6, 7 and 10 show t_16, level 4 shows t_17, and any other level hides
                        // both. For example, a level 4 gun with showFireControl3 still set reveals
                        // t_17 and hides t_16.
                        if (showFireControl2 || showFireControl3) {
                            Entity t_16_ = HandSpritePool.getInstance().findByName("t_16.png");
                            Entity t_17_ = HandSpritePool.getInstance().findByName("t_17.png");
                            if (showFireControl2 && (gun.getUpgradeLevel() == 1 || gun.getUpgradeLevel() == 3 || gun.getUpgradeLevel() == 6 || gun.getUpgradeLevel() == 5 || gun.getUpgradeLevel() == 7 || gun.getUpgradeLevel() == 10)) {
                                if (t_16_ != null)
                                    t_16_.setVisible(true);
                                if (t_17_ != null)
                                    t_17_.setVisible(false);
                            } else if (showFireControl3 && gun.getUpgradeLevel() == 4) {
                                if (t_16_ != null)
                                    t_16_.setVisible(false);
                                if (t_17_ != null)
                                    t_17_.setVisible(true);
                            } else {
                                if (t_16_ != null)
                                    t_16_.setVisible(false);
                                if (t_17_ != null)
                                    t_17_.setVisible(false);
                            }
                        }
                        SoundPlayer.play(16);

                        // Achievement box 9 of the current mission is checked with the gun's id
                        // and type index. MissionManager must have a current mission at this
                        // point.
                        Achievement box = MissionManager.getInstance().getCurrent().getBoxById(9);
                        if (box!=null){
                            box.checkCompletion(gun.getGunId(), gun.getTypeIndex());
                        }
                    }
                    return true;
                }
                return false;
            }
        };
        // The badge is anchored to the top-right corner with 14 scaled pixels of margin on both
        // axes.
        weaponButton.setPosition(RGame.CAMERA_WIDTH - weaponButton.getWidth()
                - 14 * RGame.SCALE_FACTOR, 14 * RGame.SCALE_FACTOR);

        // The health bar is offset from the badge and attached before it, so the badge draws on
        // top of the bar.
        healthBar = new ProgressFillSprite(weaponButton.getX() + 4 * RGame.SCALE_FACTOR,
                weaponButton.getY() + 13 * RGame.SCALE_FACTOR,
                TextureUtils.getRegion("hp2.png"), TextureUtils.getRegion("hp1.png"),
                RGame.vbo);

        attachChild(healthBar);
        this.attachChild(weaponButton);

        // Text objects are sized for a fixed number of characters: fifteen here, enough for the
        // health "current/max" string.
        healthText = new Text(0, 0, FontLoader.loadFont("font28.fnt"),
                "100 / 100", 15, RGame.vbo);
        GameUtils.centerShapeInBox(healthText, healthBar.getWidth(), healthBar.getHeight());
        healthBar.attachChild(healthText);

        timerText = new Text(0, 0, FontLoader.loadFont("font28.fnt"),
                "00:00:00", 15, new TextOptions(HorizontalAlign.CENTER),
                RGame.vbo);
        timerText.setPosition(20 * RGame.SCALE_FACTOR, 100 * RGame.SCALE_FACTOR);

        this.attachChild(timerText);

        this.missionIcon = new RegionSwapSprite(10 * RGame.SCALE_FACTOR, 110
                * RGame.SCALE_FACTOR,
                TextureUtils.getRegion("icon_mission_timer.png"), RGame.vbo);

        this.attachChild(missionIcon);

        coinIcon = new UncoloredSprite(150 * RGame.SCALE_FACTOR, 105
                * RGame.SCALE_FACTOR, TextureUtils.getRegion("coin_icon.png"),
                RGame.vbo);
        // Coin, score and combo texts are children of the weapon badge, so their positions are
        // relative to it. They also scale with it when updateAmmo pulses the badge.
        this.weaponButton.attachChild(coinIcon);

        coinText = new Text(180 * RGame.SCALE_FACTOR, 110 * RGame.SCALE_FACTOR,
                FontLoader.loadFont("font28.fnt"),
                "2000", 15, new TextOptions(HorizontalAlign.CENTER),
                RGame.vbo);
        this.weaponButton.attachChild(coinText);

        // Room for seven characters. updateScore writes the total score here, so scores up to
        // 9,999,999 fit.
        ammoText = new Text(0, 60 * RGame.SCALE_FACTOR,
                FontLoader.loadFont("font28.fnt"),
                "0000000", 7, new TextOptions(HorizontalAlign.CENTER),
                RGame.vbo);
        this.weaponButton.attachChild(ammoText);

        // Room for five characters: "x " plus up to three digits of combo.
        countText = new Text(0, 60 * RGame.SCALE_FACTOR,
                FontLoader.loadFont("font28.fnt"),
                "x 0", 5, new TextOptions(HorizontalAlign.CENTER),
                RGame.vbo);
        this.weaponButton.attachChild(countText);
        // Right-aligns the text so its right edge sits at 155 scaled pixels. The same subtraction
        // follows every later setText, because the width changes with the text.
        countText.setX(155 * RGame.SCALE_FACTOR - countText.getWidth());
        ammoText.setText("0");
        ammoText.setX(150 * RGame.SCALE_FACTOR - ammoText.getWidth());

        pauseButton = new SelectableSprite(18 * RGame.SCALE_FACTOR, 14
                * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_pause.png"),
                RGame.vbo);
        pauseButton.setListener(new SelectableSprite.Listener() {

            @Override
            public void onClicked(SelectableSprite pButton) {
                onPauseClicked();
            }
        });
        this.attachChild(pauseButton);
        // This uses isTvMode, while the control sprites check isTvModeOverride. The two checks are
        // separate.
        if (UiModeUtils.isTvMode()) {
            // There's no pause button for TV.
            pauseButton.setVisible(false);
        }

        // Slots are laid out left to right from the screen centre minus 280 scaled pixels, each
        // one its width plus 10 further on. With width 800, scale 1 and 120-wide slots, the x
        // positions are 120, 250, 380 and 510.
        float x = RGame.CAMERA_WIDTH * 0.5f - 280 * RGame.SCALE_FACTOR;
        for (int i = 0; i < 4; i++) {
            // A per-iteration copy, so each anonymous slot reads its own index.
            int slotIndex = i;
            boostSlots[i] = new ItemSlot(x, 15 * RGame.SCALE_FACTOR,
                    TextureUtils.getRegion("boost.png"), RGame.vbo){
                private boolean pressed;

                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    // A touch counts only when the slot reports ready and both input and slot use
                    // are enabled. Otherwise the event is left unhandled.
                    if (isReady() && inputEnabled && slotsEnabled) {
                        // Use needs a press followed by a release inside the slot. A release
                        // elsewhere only clears the pressed flag.
                        if (pSceneTouchEvent.isActionDown() && boostSlots[slotIndex].isVisible()) {
                            pressed = true;
                            return true;
                        } else if ((pSceneTouchEvent.isActionCancel() || pSceneTouchEvent.isActionUp()) && boostSlots[slotIndex].isVisible()) {
                            if (pressed) {
                                if (pTouchAreaLocalX >= 0 && pTouchAreaLocalX <= boostSlots[slotIndex].getWidth() && pTouchAreaLocalY >= 0 && pTouchAreaLocalY <= boostSlots[slotIndex].getHeight()) {
                                    // The bound item is read as a BoostItem, and its progress
                                    // serves as the remaining count.
                                    BoostItem item = (BoostItem) getItem();
                                    int count = item.getProgress();
                                    if (count >= 1) {
                                        // The first use of an ammo item (id 0 or 1) or a med kit
                                        // (id 3) permanently turns off the matching hint
                                        // preference and the session flag.
                                        if ((item.getId() == 1 || item.getId() == 0) && GameData.getInstance().getPrefs().getBoolean("HOW_TO_USE_AMMO", true)) {
                                            GameData.getInstance().getPrefs().putBoolean("HOW_TO_USE_AMMO", false, false);
                                            showAmmoHint = false;
                                        }
                                        if (item.getId() == 3 && GameData.getInstance().getPrefs().getBoolean("HOW_TO_USE_MED_KIT", true)) {
                                            GameData.getInstance().getPrefs().putBoolean("HOW_TO_USE_MED_KIT", false, false);
                                            showMedKitHint = false;
                                        }
                                        // The count drops by one and the game instance is
                                        // notified. Controls then receive the GameData item with
                                        // the same id as the held item.
                                        count--;
                                        item.setProgress(count);
                                        GameInstance.getInstance().onSpecialEvent(1);
                                        if (controls != null)
                                            controls.setHeldItem(GameData.getInstance().getItem(item.getId()));
                                        // Using the last unit removes the item from the bag and
                                        // moves the selection to the next visible, ready slot. For
                                        // example, a count of 1 becomes 0 here.
                                        if (count <= 0) {
                                            GameData.getInstance().getItemBag().removeItem(item.getId());
                                            switchSlot(1);
                                        }
                                    }
                                }
                            }
                            pressed = false;
                            return true;
                        }
                    }
                    return false;
                }
            };
            // Slots report back to this Hud through onResult, which can clear the held item.
            boostSlots[i].setListener(this);
            this.attachChild(boostSlots[i]);
            x += boostSlots[i].getWidth() + 10 * RGame.SCALE_FACTOR;
        }

        // The ready animation is loaded from JSON and centred on screen. It is attached to the
        // secondary entity, not to the Hud, so playIntro's 2x zoom of the Hud does not scale it.
        readySprite = new AnimatedSprite2(new SpritePool(pSecondaryEntity, TextureUtils.getRegion("hand21.png"), RGame.vbo));
        readySprite.setAnimationData(AssetLoader.load("gfx/game/ready_sprite.json"), null);
        readySprite.setPosition(RGame.CAMERA_WIDTH / 2f, RGame.CAMERA_HEIGHT / 2f);
        readySprite.setVisible(false);

        // Only the move hint starts armed in the tutorial. The fire and attack hints are switched
        // on later, step by step, from the touch handlers and onGunUpdated.
        if (GameData.getInstance().isTutorialCompleted()) {
            showMoveHint = false;
            showFireControl1 = false;
            showAttackHint = false;
        } else {
            showMoveHint = true;
            showFireControl1 = false;
            showAttackHint = false;
        }
        // These two preferences are read only here. reset does not reread them, so once
        // onGunUpdated clears them they stay false for this Hud.
        showFireControl2 = GameData.getInstance().getPrefs().getBoolean("SHOW_FIRE_CONTROL2", true);
        showFireControl3 = GameData.getInstance().getPrefs().getBoolean("SHOW_FIRE_CONTROL3", true);

        // Full-screen blood overlay
        bloodOverlay = new Sprite(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT, TextureUtils.getRegion("bg_blood.png"), RGame.vbo) {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                pGLState.enableDither();
                super.preDraw(pGLState, pCamera);
            }
        };
        bloodOverlay.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        bloodOverlay.setVisible(false);
        bloodOverlay.setAlpha(0);
        attachChild(bloodOverlay);

        warningSprite = new TrailSprite(TextureUtils.getRegion("warning.png"), RGame.vbo);
        warningSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        warningSprite.setVisible(false);
        warningSprite.setIgnoreUpdate(true);
        warningSprite.setPosition(RGame.CAMERA_WIDTH - warningSprite.getWidth() - 20 * RGame.SCALE_FACTOR, 150 * RGame.SCALE_FACTOR);
        warningSprite.attachTo(this);

        //Go animation
        TiledTextureRegion goRegions = TextureUtils.createTiledRegion("go_guild", new ITextureRegion[]{
                TextureUtils.getRegion("go1.png"),
                TextureUtils.getRegion("go2.png")});
        goAnimation = new AnimatedSprite(0, 0, goRegions, RGame.vbo);
        goAnimation.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        goAnimation.setVisible(false);
        goAnimation.setIgnoreUpdate(true);
        goAnimation.setPosition(RGame.CAMERA_WIDTH - goAnimation.getWidth() - 20 * RGame.SCALE_FACTOR, RGame.CAMERA_HALF_HEIGHT - goAnimation.getHeight() * 0.5f);
        goAnimation.animate(500);
        attachChild(goAnimation);

        // The failed texture is only a starting value. showMissionResult swaps in the right one
        // before each display.
        missionResultSprite = new RegionSwapSprite(TextureUtils.getRegion("t_mission_failed.png"), RGame.vbo);
        missionResultSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        missionResultSprite.setVisible(false);
        attachChild(missionResultSprite);

        // The blood pool uses the Hud as parent. setHealth spawns splats into it, and reset frees
        // them all.
        BloodPool.create(this, RGame.vbo);

        // The Hud is attached before the ready sprite, so the ready animation draws above every
        // HUD element.
        pSecondaryEntity.attachChild(this);
        pSecondaryEntity.attachChild(readySprite);

        // splitX is computed only after every control is positioned, because it reads the
        // joystick's scaled width and the attack button's x.
        splitX = joystick.getX() + joystick.getWidthScaled();
        splitX += (attackButton.getX() - splitX) / 2;
    }

    /**
     * Any out-of-range index falls back to 0; for example, 5 becomes 0. All slots are deactivated
     * first, so exactly one stays active.
     */
    private void selectSlot(int slot) {
        selectedSlot = slot;
        if (selectedSlot < 0 || selectedSlot >= boostSlots.length) {
            selectedSlot = 0;
        }

        for (int i = 0; i < boostSlots.length; i++) {
            boostSlots[i].setActive(false);
        }
        boostSlots[selectedSlot].setActive(true);
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    @Override
    public void updateCombo(int combo, boolean doAnim) {
        // The combo value is passed to onCoinsEarned, then shown as "x N" right-aligned at 155
        // scaled pixels.
        GameInstance.getInstance().onCoinsEarned(combo);
        countText.setText("x " + combo);
        countText.setX(155 * RGame.SCALE_FACTOR - countText.getWidth());
        if (doAnim) {
            // A new pulse cancels any unfinished one. The text grows from 1.1 to 1.25 over 0.2 s
            // and shrinks back to 1 over 0.4 s, scaling about a point 5 scaled pixels from its
            // left edge.
            countText.clearEntityModifiers();
            countText.setScaleCenterX(5 * RGame.SCALE_FACTOR);
            countText.registerEntityModifier(new SequenceEntityModifier(
                    new ScaleModifier(0.2f, 1.1f, 1.25f),
                    new ScaleModifier(0.4f, 1.25f, 1f)));
        }
    }

    public void setFireEnabled(boolean fireEnabled2) {
        fireEnabled = fireEnabled2;
    }

    @Override
    public void updateCoinsCollected(int coins) {

    }

    /**
     * Sets the mission icon and the initial goal text by mission type. Types 0 and 3 show a
     * formatted time, 1, 2, 6 and 8 show "0/goal", and 4 and 5 show the goal in metres. Any other
     * type leaves the previous icon and text.
     */
    public void showMission(Mission mission) {
        switch (mission.getType()) {
            case 0:
            case 3:
                missionIcon.setTextureRegion(TextureUtils
                        .getRegion("icon_mission_timer.png"));
                timerText .setText(
                        BaseMissionHandler.formatTime((int) mission.getGoal()));
                break;
            case 1:
            case 2: {
                int id = mission.getTargetId();
                // Kill-target ids outside 0..8 fall back to icon 0, so id 12 shows
                // icon_mission_kill_0.png.
                if (id < 0 || id > 8) {
                    id = 0;
                }
                missionIcon .setTextureRegion(TextureUtils.getRegion("icon_mission_kill_" + id + ".png"));
                timerText .setText("0/" + (int) mission.getGoal());
                break;
            }
            case 4: {
                missionIcon .setTextureRegion(TextureUtils.getRegion("icon_mission_racing.png"));
                // The goal in pixels is divided by PIXELS_PER_METER and the quotient is appended
                // as is, followed by "m".
                timerText .setText(mission.getGoal()/ BaseZombieActor.PIXELS_PER_METER +"m");
                break;
            }
            case 5: {
                missionIcon .setTextureRegion(TextureUtils.getRegion("icon_mission_racing.png"));
                timerText .setText(mission.getGoal()/ BaseZombieActor.PIXELS_PER_METER +"m");
                break;
            }
            case 6:
                missionIcon .setTextureRegion(TextureUtils.getRegion("icon_mission_collect.png"));
                timerText .setText("0/" + (int) mission.getGoal());
                break;
            case 8:
                missionIcon .setTextureRegion(TextureUtils.getRegion("icon_mission_tnt.png"));
                timerText .setText("0/" + (int) mission.getGoal());
                break;
            default:
                break;
        }
        // The text sits just right of the icon, vertically centred on it, then pushed down 5
        // scaled pixels.
        timerText.setVisible(true);
        timerText.setPosition(missionIcon.getX() + missionIcon.getWidth() + 5 * RGame.SCALE_FACTOR, missionIcon.getY() + missionIcon.getHeight() / 2 - timerText.getHeight() / 2 + 5 * RGame.SCALE_FACTOR);
    }

    public void onGunUpdated(Gun pGun) {
        // The ammo hint needs a visible ammo slot (id 0 or 1), a gun that is not unlocked, and
        // ammo below half the clip. Integer division applies: a clip of 30 triggers at 14 rounds
        // but not at 15, and a clip of 31 also uses 15. The hint stays three seconds and is shown
        // once per reset.
        weaponButton.updateAmmo(pGun);
        if (showAmmoHint && !pGun.isUnlocked()) {
            ItemSlot slot = null;
            // The last match found wins.
            for (int i = 0; i < boostSlots.length; i++) {
                if (boostSlots[i].isVisible() && (boostSlots[i].getID() == 1 || boostSlots[i].getID() == 0))
                    slot = boostSlots[i];
            }
            if (slot != null) {
                int max = pGun.getClipCapacity();
                if (pGun.getAmmo() < (max / 2)) {
                    RegionSwapSprite ammoHint = HandSpritePool.getInstance().spawn("t_10.png", this);
                    ammoHint.setPosition(slot.getX() + 10 * RGame.SCALE_FACTOR, slot.getY() + slot.getHeight() + 5 * RGame.SCALE_FACTOR);
                    ammoHint.setVisible(true);
                    HandSpritePool.swayVertically(ammoHint);
                    showAmmoHint = false;
                    registerEntityModifier(new DelayModifier(3, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                            HandSpritePool.getInstance().fadeOutByNameImmediately("t_10.png", null);
                        }
                    }));
                }
            }
        }
        // While the tutorial runs, the first shot from a level 0, 2, 8, 9, 11 or 12 gun ends the
        // fire hint. A shot is detected as ammo neither empty nor full. One second after t_9
        // fades, step 2 begins and the attack hint t_8 appears beside the attack button.
        if (!GameData.getInstance().isTutorialCompleted() && pGun.getAmmo() != 0
                && pGun.getClipCapacity() != pGun.getAmmo()) {
            if (showFireControl1 && (pGun.getUpgradeLevel() == 0
                    || pGun.getUpgradeLevel() == 2 || pGun.getUpgradeLevel() == 11
                    || pGun.getUpgradeLevel() == 9 || pGun.getUpgradeLevel() == 8 || pGun.getUpgradeLevel() == 12)) {
                showFireControl1 = false;
                HandSpritePool.getInstance().fadeOutByNameImmediately("t_9.png", new ResultCallback2() {
                    @Override
                    public void onResult(Object data) {
                        Hud.this.registerEntityModifier(new DelayModifier(1f, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                showAttackHint = true;
                                GameData.getInstance().setTutorialStep(2);
                                RegionSwapSprite attackHint = HandSpritePool.getInstance().spawn("t_8.png", Hud.this);
                                attackHint.setPosition(UiModeUtils.isTvModeOverride() ? attackButton.getX() - 70 * RGame.SCALE_FACTOR : attackButton.getX() - attackHint.getWidth(), UiModeUtils.isTvModeOverride() ? RGame.CAMERA_HEIGHT - 50 * RGame.SCALE_FACTOR - attackHint.getHeight() : attackButton.getY() + 10 * RGame.SCALE_FACTOR);
                                if (UiModeUtils.isTvModeOverride())
                                    HandSpritePool.swayVertically(attackHint);
                                else
                                    HandSpritePool.swayHorizontally(attackHint);
                            }
                        }));
                    }
                });
            }
        }
        // The same partly-spent-clip test permanently dismisses the t_16 or t_17 fire-control hint
        // once a gun from its level group has fired. The flag and the preference are cleared
        // together.
        if (pGun.getAmmo() != 0 && pGun.getClipCapacity() != pGun.getAmmo()) {
            if (HandSpritePool.getInstance().findByName("t_16.png") != null) {
                if (showFireControl2 && (pGun.getUpgradeLevel() == 1 || pGun.getUpgradeLevel() == 3 || pGun.getUpgradeLevel() == 6 || pGun.getUpgradeLevel() == 5 || pGun.getUpgradeLevel() == 7 || pGun.getUpgradeLevel() == 10)) {
                    showFireControl2 = false;
                    GameData.getInstance().getPrefs().putBoolean("SHOW_FIRE_CONTROL2", false, false);
                    HandSpritePool.getInstance().fadeOutByNameImmediately("t_16.png", null);
                }
            }
            if (HandSpritePool.getInstance().findByName("t_17.png") != null) {
                if (showFireControl3 && (pGun.getUpgradeLevel() == 4)) {
                    showFireControl3 = false;
                    GameData.getInstance().getPrefs().putBoolean("SHOW_FIRE_CONTROL3", false, false);
                    HandSpritePool.getInstance().fadeOutByNameImmediately("t_17.png", null);
                }
            }
        }
    }

    /**
     * When head is true the arrow sits at the right edge unflipped; otherwise it sits at the left
     * edge, flipped horizontally.
     */
    public void showGo(boolean head) {
        Logger.info("HUD:showGo() -- mHead = ", head);
        if (head) {
            // HEAD
            goAnimation.setX(RGame.CAMERA_WIDTH - goAnimation.getWidth() - 20 * RGame.SCALE_FACTOR);
            goAnimation.setFlippedHorizontal(false);
        } else {
            goAnimation.setX(20 * RGame.SCALE_FACTOR);
            goAnimation.setFlippedHorizontal(true);
        }

        goAnimation.setVisible(true);
        goAnimation.setIgnoreUpdate(false);

        goAnimation.setAlpha(1);
        // Clearing first restarts the timing on repeated calls. The arrow stays fully visible for
        // five seconds, fades over half a second, then hides and freezes again.
        goAnimation.clearEntityModifiers();
        goAnimation.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(5),
                new AlphaModifier(0.5f, 1f, 0f,
                        new IEntityModifierListener() {

                            @Override
                            public void onModifierStarted(
                                    IModifier<IEntity> pModifier,
                                    IEntity pItem) {

                            }

                            @Override
                            public void onModifierFinished(
                                    IModifier<IEntity> pModifier,
                                    IEntity pItem) {
                                goAnimation.setVisible(false);
                                goAnimation.setIgnoreUpdate(true);
                            }
                        })));
    }

    public void setHealth(int health, int maxHealth, boolean doAnim) {
        // The fill rate is health over max, so 40/100 gives 0.4. The text is recentred over the
        // bar with 8 scaled pixels of extra height.
        healthText.setText(health + "/" + maxHealth);
        float rate = health * 1f / maxHealth;
        healthBar.setFillLevel(rate, true);
        GameUtils.centerShapeInBox(healthText, healthBar.getWidth(),
                healthBar.getHeight() + 8 * RGame.SCALE_FACTOR);
        // The med kit hint needs a visible slot with id 3 and health below half of max, using
        // integer division. It shows for three seconds, once per reset.
        if (showMedKitHint) {
            ItemSlot slot = null;
            for (int i = 0; i < boostSlots.length; i++) {
                if (boostSlots[i].isVisible() && boostSlots[i].getID() == 3)
                    slot = boostSlots[i];
            }
            if (slot != null) {
                if (health < maxHealth / 2) {
                    RegionSwapSprite medKitHint = HandSpritePool.getInstance().spawn("t_14.png", this);
                    medKitHint.setPosition(slot.getX() + RGame.SCALE_FACTOR * (UiModeUtils.isTvModeOverride() ? -20 : 10), slot.getY() + slot.getHeight() + 5 * RGame.SCALE_FACTOR);
                    medKitHint.setVisible(true);
                    HandSpritePool.swayVertically(medKitHint);
                    registerEntityModifier(new DelayModifier(3, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                            HandSpritePool.getInstance().fadeOutByNameImmediately("t_14.png", null);
                        }
                    }));
                    showMedKitHint = false;
                }
            }

        }
        // The overlay's resting opacity after a hit: 0.5 below 10% health, 0.25 below 20%,
        // otherwise 0, which hides it.
        float alpha;
        if (rate < 0.1f) {
            alpha = 0.5f;
        } else if (rate < 0.2) {
            alpha = 0.25f;
        } else
            alpha = 0;
        // check for screen blood effect
        if (doAnim) {
            // A non-fatal hit flashes the overlay to full and fades it to the resting opacity over
            // 0.75 × (1 - alpha) seconds. At 15% health that is a fade to 0.25 over 0.5625 s.
            if (rate > 0) {
                int amount;

                bloodOverlay.setVisible(true);
                bloodOverlay.setAlpha(1);
                bloodOverlay.clearEntityModifiers();
                bloodOverlay.registerEntityModifier(new AlphaModifier(0.75f * (1 - alpha), 1f, alpha, new IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        if (alpha == 0)
                            bloodOverlay.setVisible(false);

                    }
                }, EaseQuadIn.getInstance()));

                // Splat strength rises as health falls: 3 below 25%, 2 below 50%, else 1. Between
                // zero and that many splats are spawned, since libGDX's integer random includes
                // both bounds.
                int level = 1;
                if (rate < 0.25f) {
                    level = 3;
                } else if (rate < 0.5f) {
                    level = 2;
                }
                amount = MathUtils.random(0, level);

                for (int i = 0; i < amount; i++) {
                    float x, y;
                    //top || bottom
                    if (MathUtils.randomBoolean()) {
                        x = MathUtils.random(100 * RGame.SCALE_FACTOR,
                                RGame.CAMERA_WIDTH - 100 * RGame.SCALE_FACTOR);
                        //top
                        if (MathUtils.randomBoolean()) {
                            y = MathUtils.random(30 * RGame.SCALE_FACTOR,
                                    100 * RGame.SCALE_FACTOR);
                        }
                        //bot
                        else {
                            y = MathUtils.random(RGame.CAMERA_HEIGHT - 100
                                    * RGame.SCALE_FACTOR, RGame.CAMERA_HEIGHT - 30
                                    * RGame.SCALE_FACTOR);
                        }
                        //left right
                    } else {
                        y = MathUtils.random(30 * RGame.SCALE_FACTOR,
                                RGame.CAMERA_HEIGHT - 30 * RGame.SCALE_FACTOR);
                        //left
                        if (MathUtils.randomBoolean()) {
                            x = MathUtils.random(30 * RGame.SCALE_FACTOR,
                                    100 * RGame.SCALE_FACTOR);
                        }
                        //right
                        else {
                            x = MathUtils.random(RGame.CAMERA_WIDTH - 100 * RGame.SCALE_FACTOR,
                                    RGame.CAMERA_WIDTH - 30 * RGame.SCALE_FACTOR);
                        }
                    }
                    BloodPool.getInstance().spawn(x, y, level);
                }
            } else if (bloodOverlay.getAlpha() != 1) {
                bloodOverlay.setVisible(true);
                bloodOverlay.setAlpha(1);
                bloodOverlay.clearEntityModifiers();
                int amount = MathUtils.random(3, 5);
                for (int i = 0; i < amount; i++) {
                    float x, y;
                    //top || bottom
                    if (MathUtils.randomBoolean()) {
                        x = MathUtils.random(100 * RGame.SCALE_FACTOR,
                                RGame.CAMERA_WIDTH - 100 * RGame.SCALE_FACTOR);
                        //top
                        if (MathUtils.randomBoolean()) {
                            y = MathUtils.random(30 * RGame.SCALE_FACTOR,
                                    100 * RGame.SCALE_FACTOR);
                        }
                        //bot
                        else {
                            y = MathUtils.random(RGame.CAMERA_HEIGHT - 100
                                    * RGame.SCALE_FACTOR, RGame.CAMERA_HEIGHT - 30
                                    * RGame.SCALE_FACTOR);
                        }
                        //left right
                    } else {
                        y = MathUtils.random(30 * RGame.SCALE_FACTOR,
                                RGame.CAMERA_HEIGHT - 30 * RGame.SCALE_FACTOR);
                        //left
                        if (MathUtils.randomBoolean()) {
                            x = MathUtils.random(30 * RGame.SCALE_FACTOR,
                                    100 * RGame.SCALE_FACTOR);
                        }
                        //right
                        else {
                            x = MathUtils.random(RGame.CAMERA_WIDTH - 100 * RGame.SCALE_FACTOR,
                                    RGame.CAMERA_WIDTH - 30 * RGame.SCALE_FACTOR);
                        }
                    }
                    BloodPool.getInstance().spawn(x, y, 5);
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean mHead) {
        showGo(mHead);
    }

    @Override
    public void updateCoins(int coins) {
        coinText.setText(String.valueOf(coins));
        // Restarts the coin pulse, from 1.25 back to 1 over 0.3 s.
        coinIcon.clearEntityModifiers();
        coinIcon.registerEntityModifier(new ScaleModifier(0.3f, 1.25f, 1f));
    }

    @Override
    public void updateKills(int kills) {

    }

    @Override
    public void onDismissed() {
        SoundPlayer.play(72);
        // The warning shakes at strength 6 for five seconds, fades over one second, then hides,
        // freezes and stops shaking.
        warningSprite.setShake(6f);
        warningSprite.setVisible(true);
        warningSprite.setIgnoreUpdate(false);

        warningSprite.setAlpha(1);
        warningSprite.clearEntityModifiers();
        warningSprite.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(5),
                new AlphaModifier(1f, 1f, 0f,
                        new IEntityModifierListener() {

                            @Override
                            public void onModifierStarted(
                                    IModifier<IEntity> pModifier,
                                    IEntity pItem) {

                            }

                            @Override
                            public void onModifierFinished(
                                    IModifier<IEntity> pModifier,
                                    IEntity pItem) {
                                warningSprite.setVisible(false);
                                warningSprite.setIgnoreUpdate(true);
                                warningSprite.setShake(0f);
                            }
                        })));
    }

    @Override
    public void updateSessionCoins(int sessionCoins) {

    }

    /**
     * With a null item, only the first visible slot with id 9 is considered. It is rebound if its
     * item still has units left, otherwise hidden.
     */
    public void updateItemSlot(BoostItem item, boolean isLoadData) {
        if (item == null) {
            for (int i = 0; i < 4; i++) {
                if (boostSlots[i].isVisible()
                        && boostSlots[i].getID() == 9) {
                    if (boostSlots[i].getItem() != null
                            && ((BoostItem) boostSlots[i].getItem()).getProgress() > 0) {
                        boostSlots[i].bind(boostSlots[i].getItem());
                    } else {
                        boostSlots[i].setVisible(false);
                    }
                    break;
                }
            }
        } else {
            // First pass over the slots. A visible slot already holding this item id is updated in
            // place and the method returns. The first hidden slot is remembered in case the item
            // needs a new slot.
            int firstAvalSlot = -1;
            for (int i = 0; i < 4; i++) {
                if (boostSlots[i].isVisible()) {
                    if (boostSlots[i].getID() == item.getId()) {
                        if (!isLoadData) {
                            boostSlots[i].setCount(item.getProgress());
                        }

                        // A positive multiplier plays the consume animation. Without one, the slot
                        // is hidden while loading data, or otherwise shown or hidden by whether
                        // any units remain.
                        if (item.getMultiplier() > 0) {
                            boostSlots[i].playConsumeAnimation(item
                                    .getMultiplier());
                        } else {
                            if (isLoadData) {
                                boostSlots[i].setVisible(false);
                            } else {
                                if (item.getProgress() > 0)
                                    boostSlots[i].setVisible(true);
                                else
                                    boostSlots[i].setVisible(false);
                            }
                        }

                        return;
                    }
                } else {
                    if (firstAvalSlot == -1) {
                        firstAvalSlot = i;
                    }
                }
            }

            // With all four slots visible and none matching, the last slot is overwritten.
            if (firstAvalSlot == -1) {
                firstAvalSlot = 3;
            }

            // A new slot is filled only for items with a positive multiplier: during play it takes
            // the item and its count; while loading data, its count and item are cleared and only
            // the id and icon are set.
            if (item.getMultiplier() > 0) {
                if (!isLoadData) {
                    boostSlots[firstAvalSlot].setCount(item.getProgress());
                    boostSlots[firstAvalSlot].setItem(item);
                } else {
                    boostSlots[firstAvalSlot].setCount(0);
                    boostSlots[firstAvalSlot].setItem(null);
                }

                boostSlots[firstAvalSlot].setItemId(item.getId());
                boostSlots[firstAvalSlot].setIcon(TextureUtils.getRegion("i_b_"
                        + item.getId() + ".png"));
                boostSlots[firstAvalSlot].playConsumeAnimation(item
                        .getMultiplier());
            }
        }
    }

    @Override
    public void onMessage(String message) {
        // Game messages reuse the mission goal text line.
        timerText.setText(message);
    }

    public void flashScreen() {
        flashRect.setVisible(true);
        flashRect.setIgnoreUpdate(false);

        flashRect.setAlpha(1);
        flashRect.clearEntityModifiers();
        // The flash drops from full to zero opacity over 0.75 s with a quadratic ease-in, then the
        // rectangle hides and freezes.
        flashRect.registerEntityModifier(new AlphaModifier(0.75f, 1f, 0f,
                new IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(
                            IModifier<IEntity> pModifier, IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(
                            IModifier<IEntity> pModifier, IEntity pItem) {
                        flashRect.setVisible(false);
                        flashRect.setIgnoreUpdate(true);
                    }
                }, EaseQuadIn.getInstance()));
    }

    public SelectableSprite getPauseButton() {
        return pauseButton;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);

        // Polled every frame. Each pending hint fires once, when GameData reaches its step. Steps
        // 5 and 6 time themselves out and advance the tutorial to steps 6 and 7; the hints for
        // steps 3, 4 and 8 are not removed here.
        if (!GameData.getInstance().isTutorialCompleted()) {
            if (pendingHint4 && GameData.getInstance().getTutorialStep() == 4) {
                pendingHint4 = false;
                RegionSwapSprite hint = HandSpritePool.getInstance().spawn("t_18.png", Hud.this);
                hint.setPosition(splitX - hint.getWidth() * 0.5f, RGame.CAMERA_HEIGHT - 120 * RGame.SCALE_FACTOR);
            }
            if (pendingHint3 && GameData.getInstance().getTutorialStep() == 3) {
                pendingHint3 = false;
                // The first active barrier is made to drop loot, if any barrier is active.
                Array<Barrier> activeBarriers = ObstaclePool.getInstance().getActive();
                if (activeBarriers.size > 0)
                    activeBarriers.get(0).setDropsLoot(true);

                RegionSwapSprite hint = HandSpritePool.getInstance().spawn("t_20.png", Hud.this);
                hint.setPosition(splitX - hint.getWidth() * 0.5f, RGame.CAMERA_HEIGHT - 120 * RGame.SCALE_FACTOR);
            }
            // The top-left hint stays 2.5 s, then fades over 1 s, and only then sets step 6. The
            // step-6 hint therefore appears on a later frame.
            if (pendingHint5 && GameData.getInstance().getTutorialStep() == 5) {
                pendingHint5 = false;
                RegionSwapSprite hint = HandSpritePool.getInstance().spawn("t_1.png", Hud.this);
                hint.setPosition(50 * RGame.SCALE_FACTOR, 150 * RGame.SCALE_FACTOR);
                HandSpritePool.swayVertically(hint);
                registerEntityModifier(new DelayModifier(2.5f, new IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        HandSpritePool.getInstance().fadeOutByName("t_1.png", 1, new ResultCallback2() {
                            @Override
                            public void onResult(Object data) {
                                GameData.getInstance().setTutorialStep(6);
                            }
                        });
                    }
                }));
            }
            if (pendingHint6 && GameData.getInstance().getTutorialStep() == 6) {
                pendingHint6 = false;
                RegionSwapSprite hint = HandSpritePool.getInstance().spawn("t_19.png", Hud.this);
                hint.setPosition(weaponButton.getX() + weaponButton.getWidth() - hint.getWidth() + RGame.SCALE_FACTOR * 15, weaponButton.getY() + weaponButton.getHeight());
                HandSpritePool.swayVertically(hint);
                registerEntityModifier(new DelayModifier(2.5f, new IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        HandSpritePool.getInstance().fadeOutByName("t_19.png", 1, new ResultCallback2() {
                            @Override
                            public void onResult(Object data) {
                                GameData.getInstance().setTutorialStep(7);
                            }
                        });
                    }
                }));
            }
            if (pendingHint8 && GameData.getInstance().getTutorialStep() == 8) {
                pendingHint8 = false;
                RegionSwapSprite hint = HandSpritePool.getInstance().spawn("t_21.png", Hud.this);
                hint.setPosition(splitX - hint.getWidth() * 0.5f, RGame.CAMERA_HEIGHT - 120 * RGame.SCALE_FACTOR);
            }
        }
    }

    public void showMissionResult(int result) {
        // Clears any running rise animation, so a repeat call restarts cleanly.
        missionResultSprite.clearEntityModifiers();
        switch (result) {
            case RESULT_COMPLETE:
                missionResultSprite.setTextureRegion(TextureUtils.getRegion("t_mission_complete.png"));
                // A completed mission also hides the blood overlay.
                bloodOverlay.setVisible(false);
                SoundPlayer.play(14);
                break;
            case RESULT_DIED:
                missionResultSprite.setTextureRegion(TextureUtils.getRegion("t_you_died.png"));
                SoundPlayer.play(50);
                break;
            case RESULT_FAILED:
                missionResultSprite.setTextureRegion(TextureUtils.getRegion("t_mission_failed.png"));
                SoundPlayer.play(50);
                break;
            default:
                break;
        }
        // The banner is centred, then dropped by three quarters of its height. It rises back over
        // 0.5 s with an ease-back overshoot while fading in over 0.75 s. For example, a 100-high
        // banner centred at y 190 starts at 265.
        GameUtils.centerShapeInBox(missionResultSprite, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT);
        float startY = missionResultSprite.getY();
        missionResultSprite.setVisible(true);
        missionResultSprite.setAlpha(0f);
        missionResultSprite.setY(startY + missionResultSprite.getHeight() * 0.75f);
        missionResultSprite.registerEntityModifier(new ParallelEntityModifier(
                new AlphaModifier(0.75f, 0f, 1f),
                new MoveYModifier(0.5f, missionResultSprite.getY(), startY, EaseBackOut.getInstance())
        ));
    }

    /**
     * Steps through the slots until one is visible and ready. For example, from slot 1 with step
     * 1, where slots 2 and 3 are hidden and slot 0 is ready, it tries 2, 3, then wraps to 0 and
     * selects it. After two wraps with no match, selectedSlot keeps the last index tried and no
     * slot is activated.
     */
    public void switchSlot(int step) {
        if (!inputEnabled || !slotsEnabled)
            return;
        // gives up after wrapping around twice
        int wraps = 0;
        while (wraps < 2) {
            selectedSlot += step;
            if (selectedSlot < 0) {
                selectedSlot = boostSlots.length - 1;
                wraps++;
            }
            if (selectedSlot >= boostSlots.length) {
                selectedSlot = 0;
                wraps++;
            }
            if (boostSlots[selectedSlot].isVisible() && boostSlots[selectedSlot].isReady()) {
                selectSlot(selectedSlot);
                return;
            }
        }
    }

    /**
     * Gamepad face buttons map to on-screen controls, and the cursor moves to that control's
     * centre in scene coordinates. The last argument is 0 for a press and 1 for a release. L1 and
     * R1 switch slots on press and consume the release too. Unmapped keys return false.
     */
    public boolean onKeyInput(int pKeyCode, boolean down) {
        Sprite button = null;
        switch (pKeyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
                button = attackButton;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                button = fireButton;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                button = boostSlots[selectedSlot];
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                button = weaponButton;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                if (down)
                    switchSlot(-1);
                return true;
            case KeyEvent.KEYCODE_BUTTON_R1:
                if (down)
                    switchSlot(1);
                return true;
        }
        if (button != null) {
            // The control's top-left corner is converted to scene coordinates first, so children
            // of the badge land correctly.
            final float pos[] = button.convertLocalToSceneCoordinates(new float[]{0, 0});
            ControllerManager.moveCursor(pos[0] + button.getWidth() * 0.5f, pos[1] + button.getHeight() * 0.5f, true, !down ? 1 : 0);
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        // Session state is restored before anything else: slot 0 is active, pause is enabled, the
        // health fill is reset, and all three input flags are set.
        selectSlot(0);
        pauseButton.setEnabled(true);
        healthBar.resetFill();

        HandSpritePool handPool = HandSpritePool.getInstance();
        fireEnabled = true;
        inputEnabled = true;
        slotsEnabled = true;
        flashRect.setVisible(false);
        flashRect.setIgnoreUpdate(true);

        Gun pGun = GameData.getInstance().getBoosts().getCurrentGun();
        // An unfinished tutorial restarts at step 0. All hand sprites are recycled before any hint
        // below is spawned, and every one-shot pending hint is re-armed.
        if (!GameData.getInstance().isTutorialCompleted()) {
            GameData.getInstance().setTutorialStep(0);
            HandSpritePool.getInstance().recycleAll();
            showMoveHint = true;
            showFireControl1 = false;
            showAttackHint = false;
            pendingHint4 = true;
            pendingHint3 = true;
            pendingHint5 = true;
            pendingHint6 = true;
            pendingHint8 = true;
        }
        // Fire-control hints are spawned only when a current gun exists. They start hidden;
        // playIntro reveals the one matching the gun's level once the zoom ends.
        if (pGun != null) {
            weaponButton.setGun(pGun);
            weaponButton.updateAmmo(pGun);
            Logger.info("HUD::reset() - pGun.getType() = ", pGun.getUpgradeLevel());
            Logger.info("HUD::reset() - mShowFireControl1 = ", showFireControl1);
            Logger.info("HUD::reset() - mShowFireControl2 = ", showFireControl2);
            Logger.info("HUD::reset() - mShowFireControl3 = ", showFireControl3);
            if (showFireControl2) {
                RegionSwapSprite fireHint = HandSpritePool.getInstance().spawn("t_16.png", this);
                fireHint.setPosition(fireButton.getX() + fireButton.getWidth() - fireHint.getWidth() - 10 * RGame.SCALE_FACTOR, (UiModeUtils.isTvModeOverride() ? RGame.CAMERA_HEIGHT - 50 * RGame.SCALE_FACTOR : fireButton.getY()) - fireHint.getHeight());
                HandSpritePool.swayVertically(fireHint);
                fireHint.setVisible(false);
            }

            if (showFireControl3) {
                RegionSwapSprite fireHint = HandSpritePool.getInstance().spawn("t_17.png", this);
                fireHint.setPosition(fireButton.getX() + fireButton.getWidth() - fireHint.getWidth() - 10 * RGame.SCALE_FACTOR, (UiModeUtils.isTvModeOverride() ? RGame.CAMERA_HEIGHT - 50 * RGame.SCALE_FACTOR : fireButton.getY()) - fireHint.getHeight());
                HandSpritePool.swayVertically(fireHint);
                fireHint.setVisible(false);
            }
        }

        // Non-empty bag items are packed into the first slots in order, and bag entries with no
        // units left are cleared. Any slots left over are unbound and given id -1.
        BoostItem[] items = GameData.getInstance().getItemBag().getSlots();
        int j = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                if (items[i].getProgress() <= 0) {
                    GameData.getInstance().getItemBag().clearSlot(i);
                    continue;
                }
                boostSlots[j].bind(items[i]);
                boostSlots[j].setItemId(items[i].getId());
                j++;
            }
        }
        // Unlike the fire-control flags, these three hint preferences are reread on every reset.
        showChangeGunHint = GameData.getInstance().getPrefs()
                .getBoolean("SHOW_CHANGE_GUN", true);
        showAmmoHint = GameData.getInstance().getPrefs()
                .getBoolean("HOW_TO_USE_AMMO", true);
        showMedKitHint = GameData.getInstance().getPrefs()
                .getBoolean("HOW_TO_USE_MED_KIT", true);
        // The move, change-gun and fire hints are spawned hidden. playIntro shows them when input
        // comes back.
        if (showMoveHint) {
            RegionSwapSprite moveHint = handPool.spawn("t_7.png", this);
            moveHint.setPosition(joystick.getX() + 30 * RGame.SCALE_FACTOR, UiModeUtils.isTvModeOverride() ? RGame.CAMERA_HEIGHT - 50 * RGame.SCALE_FACTOR - moveHint.getHeight() : joystick.getY() - moveHint.getHeight());
            HandSpritePool.swayVertically(moveHint);
            moveHint.setVisible(false);
        }

        if (showChangeGunHint) {
            WeaponBag weaponBag = GameData.getInstance().getBoosts();
            // The change-gun hint is offered only when at least two of the first three weapon
            // slots are filled.
            int count = (weaponBag.isSlotFilled(0) ? 1 : 0) + (weaponBag.isSlotFilled(1) ? 1 : 0) + (weaponBag.isSlotFilled(2) ? 1 : 0);
            if (count > 1) {
                RegionSwapSprite changeGunHint = handPool.spawn("t_11.png", this);
                changeGunHint.setPosition(weaponButton.getX() + weaponButton.getWidth() - changeGunHint.getWidth() - 10 * RGame.SCALE_FACTOR,
                        weaponButton.getY() + weaponButton.getHeight() + 5 * RGame.SCALE_FACTOR);
                HandSpritePool.swayVertically(changeGunHint);
                changeGunHint.setVisible(false);
            }
        }

        for (int i = j; i < boostSlots.length; i++) {
            boostSlots[i].bind(null);
            boostSlots[i].setItemId(-1);
        }

        coinIcon.clearEntityModifiers();
        coinIcon.setScale(1f);

        // Cancels every pending delayed hint and intro timer registered on the Hud itself.
        clearEntityModifiers();

        Camera camera = RGame.getContext().getCamera();
        // Places the Hud so it covers the camera's current view: the camera centre minus half the
        // camera size.
        setPosition(camera.getCenterX() - RGame.CAMERA_WIDTH * 0.5f, camera.getCenterY() - RGame.CAMERA_HEIGHT * 0.5f);

        bloodOverlay.clearEntityModifiers();
        bloodOverlay.setVisible(false);
        bloodOverlay.setAlpha(0);

        missionResultSprite.clearEntityModifiers();
        missionResultSprite.setVisible(false);

        BloodPool.getInstance().freeAll();
    }

    /**
     * The hero's health: a drop is a hit, shown with the blood overlay.
     */
    @Override
    public void onHealthChanged(float health, float maxHealth) {
        // Health is truncated to int for display, so 99.7 shows as 99. A drop below the previous
        // value triggers the hit animation.
        setHealth((int) health, (int) maxHealth, health < lastHealth);
        lastHealth = health;
    }

    /**
     * The escort's progress is told in metres through onMessage.
     */
    @Override
    public void onProgress(float progress, float max) {
    }

    /**
     * The stick and the fire and attack buttons, hidden while the hero is down.
     */
    public void setControlsVisible(boolean visible) {
        // Only the touch controls are toggled. The weapon badge, boost slots and pause button keep
        // their visibility.
        joystick.setVisible(visible);
        attackButton.setVisible(visible);
        fireButton.setVisible(visible);
    }

    /**
     * The count itself is drawn by the weapon badge (onGunUpdated); a reload or a refill pulses it.
     */
    public void updateAmmo(int amount, int max, boolean animate) {
        if (animate) {
            weaponButton.clearEntityModifiers();
            weaponButton.registerEntityModifier(new ScaleModifier(0.3f, 1.1f, 1f));
        }
    }

    /**
     * Gamepad stick input for the joystick. Releasing the stick aims at the stored point scaled by
     * 1000 and ends the aim. While moving, the cursor is placed on the stick's rim along the
     * angle.
     */
    public void updateJoystick(boolean isMoving, float angle) {
        if (!inputEnabled) {
            return;
        }
        if (!isMoving) {
            float x = joyX * 1000;
            float y = joyY * 1000;
            joyOutside = true;
            joystick.aimAt(x, y, joyOutside, true);
            joystick.setScale(1f);
        } else {
            float cursorX, cursorY;
            // Rim point equals the stick centre in scene coordinates plus half its size times
            // (cos, sin). For example, a centre of (120, 380) with width 200 at angle 0 gives
            // (220, 380), and at π/2 with height 200 gives (120, 480).
            float pos[] = joystick.convertLocalToSceneCoordinates(new float[]{0, 0});
            pos[0] += joystick.getWidth() * 0.5f;
            pos[1] += joystick.getHeight() * 0.5f;
            if (isMoving) {
                double vy = Math.sin(angle);
                double vx = Math.cos(angle);
                cursorX = (float) (pos[0] + joystick.getWidth() * 0.5f * vx);
                cursorY = (float) (pos[1] + joystick.getHeight() * 0.5f * vy);
                joyX = cursorX;
                joyY = cursorY;
            } else {
                joyOutside = false;
                cursorX = pos[0] + 1000;
                cursorY = pos[1] + 1000;
            }
            ControllerManager.moveCursor(cursorX, cursorY, true, !isMoving ? 1 : 0);
        }
    }

    public void onHudRefresh() {

    }

    public void onPauseClicked() {
        // Syncs quest state, then attaches one managed scene to another. Any held fire is stopped
        // and the fire button gets its idle tile and scale back, the same as a release would.
        GameInstance.getInstance().syncQuestState();

        SceneManager.getScene(14).attachAsChild(SceneManager.getScene(10), false, true, null);
        controls.stopFire();
        fireButton.setCurrentTileIndex(0);
        fireButton.setScale(1f);
    }

    /**
     * None of the touch handlers receive events until this runs for the scene. The joystick area
     * is registered first, ahead of the buttons and slots.
     */
    public void registerTouchAreas(Scene pScene) {
        pScene.registerTouchArea(joyArea);
        pScene.registerTouchArea(attackButton);
        pScene.registerTouchArea(fireButton);
        pScene.registerTouchArea(weaponButton);
        pScene.registerTouchArea(pauseButton);

        for (int j = 0; j < boostSlots.length; j++) {
            pScene.registerTouchArea(boostSlots[j]);
        }
    }

    public void hideOverlays() {
        pauseButton.setEnabled(true);
        // Resets the joystick aim and clears the ready, result and blood overlays. Pause is
        // re-enabled.
        joystick.onAimReset();

        readySprite.setVisible(false);
        missionResultSprite.clearEntityModifiers();
        missionResultSprite.setVisible(false);
        bloodOverlay.setVisible(false);
    }

    /**
     * Intro timeline, measured from the call with delay D. The ready animation starts at D, the
     * 2x-to-1x zoom runs from D + 0.25 to D + 1.0 and re-enables input, and forward movement stops
     * at D + 0.9. In the tutorial D = 0.6, so ready starts at 0.6 s, the zoom runs 0.85–1.6 s and
     * movement stops at 1.5 s.
     */
    public void playIntro() {
        warningSprite.setVisible(false);
        warningSprite.setIgnoreUpdate(true);
        goAnimation.clearEntityModifiers();
        goAnimation.setVisible(false);
        goAnimation.setIgnoreUpdate(true);

        attackButton.setScale(1f);
        fireButton.setScale(1f);
        joystick.setScale(1f);

        // The whole HUD is doubled about the screen centre and shrinks back. Input stays off until
        // the shrink ends.
        setScaleCenter(RGame.CAMERA_WIDTH * 0.5f, RGame.CAMERA_HEIGHT * 0.5f);
        setScale(2);

        readySprite.setVisible(false);
        readySprite.setAlpha(0f);

        inputEnabled = false;

        float delay;
        // Level type 3 waits 0.9 s and others start at once, but an unfinished tutorial overrides
        // both with 0.6 s.
        if (MissionManager.getInstance().getCurrent().getLevelData()
                .getType() == 3) {
            delay = 0.9f;
        } else {
            delay = 0f;
        }
        if (!GameData.getInstance().isTutorialCompleted()) {
            delay = 0.6f;
        }
        // The hero is pushed forward during the intro, and the first modifier below stops it.
        controls.moveTo(BaseZombieActor.sizeNear, 0);

        // Clearing first makes sure earlier intro or hint timers cannot fire alongside these
        // three.
        this.clearEntityModifiers();
        this.registerEntityModifier(new DelayModifier(0.9f + delay,
                new IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(
                            IModifier<IEntity> pModifier,
                            IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(
                            IModifier<IEntity> pModifier,
                            IEntity pItem) {
                        controls.moveTo(0, 0);
                    }
                }));

        this.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(0.25f + delay), new ScaleModifier(0.75f, 2f,
                1f, new IEntityModifierListener() {

            @Override
            public void onModifierStarted(
                    IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(
                    IModifier<IEntity> pModifier, IEntity pItem) {
                inputEnabled = true;
                HandSpritePool handSpritePool = HandSpritePool.getInstance();
                Entity moveHint = handSpritePool.findByName("t_7.png");
                if (moveHint != null)
                    moveHint.setVisible(true);

                Entity controlHint = handSpritePool
                        .findByName("t_11.png");
                if (controlHint != null)
                    controlHint.setVisible(true);

                // Revealing a fire-control hint reads the current gun's level, so a gun must be
                // present whenever either flag is still set.
                Gun pGun = GameData.getInstance().getBoosts().getCurrentGun();
                if (showFireControl2) {
                    Entity fireControlHint = handSpritePool
                            .findByName("t_16.png");
                    if (fireControlHint != null) {
                        if (pGun.getUpgradeLevel() == 1 || pGun.getUpgradeLevel() == 3 || pGun.getUpgradeLevel() == 6 || pGun.getUpgradeLevel() == 5 || pGun.getUpgradeLevel() == 7 || pGun.getUpgradeLevel() == 10) {
                            fireControlHint.setVisible(true);
                        } else
                            fireControlHint.setVisible(false);
                    }
                }
                if (showFireControl3) {
                    Entity fireControlHint = handSpritePool
                            .findByName("t_17.png");
                    if (fireControlHint != null) {
                        if (pGun.getUpgradeLevel() == 4) {
                            fireControlHint.setVisible(true);
                        } else {
                            fireControlHint.setVisible(false);
                        }

                    }
                }
            }
        },
                EaseQuartIn.getInstance())));

        this.registerEntityModifier(new DelayModifier(delay,
                new IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(
                            IModifier<IEntity> pModifier,
                            IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(
                            IModifier<IEntity> pModifier,
                            IEntity pItem) {
                        readySprite
                                .playRepeatedWithListener(
                                        "active",
                                        0,
                                        new AnimatedSprite2.AnimationListener() {

                                            @Override
                                            public void onFrameChanged(
                                                    AnimatedSprite2 pSprite,
                                                    int count) {

                                            }

                                            @Override
                                            public void onSequenceStarted(
                                                    AnimatedSprite2 pSprite) {

                                                readySprite
                                                        .setVisible(true);
                                                // During the tutorial the ready animation plays
                                                // fully transparent; it still runs so its end can
                                                // start the mission.
                                                if (GameData
                                                        .getInstance()
                                                        .isTutorialCompleted()) {
                                                    readySprite
                                                            .setAlpha(1f);
                                                } else {
                                                    readySprite
                                                            .setAlpha(0f);
                                                }

                                            }

                                            @Override
                                            public void onSequenceEnded(
                                                    AnimatedSprite2 pSprite) {
                                                // The end of the ready animation starts the
                                                // mission's enrage phase and applies any stored
                                                // friend card. It then clears transitioning.
                                                readySprite
                                                        .setVisible(false);
                                                MissionManager
                                                        .getInstance()
                                                        .getCurrent()
                                                        .setPhase(BaseMissionHandler.PHASE_ENRAGE);


                                                // pending friend card
                                                String friendInfo = ZombieAgeDataSave.getInstance().getBackupFriend();
                                                // A stored friend card is parsed and saved by id and
                                                // form, and the backup is cleared. Its start time is
                                                // set to -1 until the time fetch returns a positive
                                                // value. onBossDefeated runs straight away, without
                                                // waiting for that fetch.
                                                if (friendInfo != null && friendInfo.length() > 0) {
                                                    FriendCardData friendCard = new FriendCardData();
                                                    friendCard.parseFull(friendInfo, null);
                                                    ZombieAgeDataSave.getInstance().setCardInfo(friendCard.getCardId(), friendCard.getForm());
                                                    ZombieAgeDataSave.getInstance().setBackupFriend(null);
                                                    ZombieAgeDataSave.getInstance().setCardStartTime(FriendCardData.extractCardId(friendInfo), -1L);

                                                    new TimeFetchTask(new Callback<Long>() {
                                                        @Override
                                                        public void onCallback(Long data) {
                                                            // The fetched time is stored only when positive,
                                                            // both as the card's start time and as GameData's
                                                            // current time.
                                                            if (data > 0) {
                                                                ZombieAgeDataSave.getInstance().setCardStartTime(FriendCardData.extractCardId(friendInfo), data);
                                                                GameData.getInstance().setCurrentMilliseconds(data);
                                                            }
                                                        }
                                                    }).execute(new Integer[]{0});
                                                    GameInstance.getInstance().onBossDefeated();
                                                }
                                                transitioning = false;
                                            }
                                        });
                    }
                }));
    }

    @Override
    public void updateScore(int totalScore) {
        // The score is right-aligned at 105 scaled pixels within the badge.
        ammoText.setText(String.valueOf(totalScore));
        ammoText.setX(105 * RGame.SCALE_FACTOR - ammoText.getWidth());
    }

    /**
     * Any null result or MultiStatBoostItem (item 9) clears the held item.
     */
    @Override
    public void onResult(Object data) {
        // Any other non-null result leaves the held item unchanged.
        if (data == null) {
            if (controls != null)
                controls.setHeldItem(null);
        } else if (data instanceof MultiStatBoostItem) {
            if (controls != null)
                controls.setHeldItem(null);
        }
    }

    /**
     * Game-side receiver of HUD input: fire start and stop, attack, movement vectors from the
     * joystick and intro, the current gun for the weapon badge, and the held item from boost
     * slots.
     */
    public interface ControlListener {
        public void startFire();

        public void stopFire();

        public Gun getCurrentGun();

        public void selectSlot(int slot);

        public void startAttack();

        public void reloadGun();

        public void setHeldItem(BoostItem boostItem);

        public void moveTo(float pX, float pY);
    }

    /**
     * Gates both touch use of the slots and switchSlot.
     */
    public void setSlotsEnabled(boolean enabled) {
        slotsEnabled = enabled;
    }
}
