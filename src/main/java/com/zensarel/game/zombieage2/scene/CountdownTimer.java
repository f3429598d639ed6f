/*
 * Runs a transition scene with two paths, picked by the intro-seen flag in GameData. On the normal
 * path a zombie walks, a random tip shows and "Loading" dots cycle until two events have both
 * happened: a random 3.5–4.5 s delay ends and onLoadComplete is called. Whichever of the two comes
 * second plays a death animation with sounds and switches to scene 10. On the first path a fixed
 * timeline of captions, overlay sprites, a death animation and blood plays instead, then marks the
 * intro seen and meets the same delayElapsed/playerReady check. onManagedUpdate keeps the scene
 * aligned with the camera each frame.
 */
package com.zensarel.game.zombieage2.scene;

import android.opengl.GLES20;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.sprite.AnimatedSprite2;
import com.zensarel.game.fw.sprite.AnimatedSprite2.AnimationListener;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class CountdownTimer extends BaseScene implements BackKeyHandler {

    private AnimatedSprite2 zombie;
    /**
     * Rendezvous flags, both cleared at each beginShow. The switch to scene 10 happens only when
     * both are true, fired by whichever side sets its flag last.
     */
    private boolean delayElapsed, playerReady;
    /**
     * Stays hidden except during the intro, where it appears once the death animation passes its
     * trigger frame.
     */
    private UncoloredSprite blood;
    /**
     * Serves as the "Loading" indicator on the normal path and as the caption line during the
     * intro. Its fifth constructor argument reserves room for 60 characters, which every caption
     * set later fits within.
     */
    private Text loadingText;
    // indexed by dead animation number - 1
    private int[] bloodOffsetX = new int[]{80, 0, -80, 200, 0, 100, -180};
    /**
     * Frame index that the death animation must pass before blood appears, indexed like
     * bloodOffsetX. The intro only plays dead3 or dead4, so only entries 2 and 3 are read; for
     * example dead4 needs a frame above 16.
     */
    private int[] bloodTriggerFrame = new int[]{13, 13, 18, 16, 25, 19, 14};
    /**
     * Makes the blood spawn at most once per intro death animation. It is reset when that
     * animation starts at 13 s.
     */
    private boolean bloodShown = false;
    /**
     * Cycles through 0, 1 and 2 to choose how many dots follow "Loading".
     */
    private int loadingDots;
    /**
     * Both overlay sprites are created lazily on the first intro show, so they stay null until
     * then; that is why the normal path null-checks them.
     */
    private Sprite scatterSpriteA;
    private Sprite scatterSpriteB;
    /**
     * One entry is picked only in the constructor, so every show of this instance displays the
     * same tip.
     */
    private String[] tips = new String[]{"Tip: Come back to Zombie Age to claim your daily free spin",
            "Tip: Invite your friends to have more backups", "Tip: Dont always rely on max ammo. Be prepared with good boost items",
            "Tip: Zombies become faster and stronger when they get engraged", "Tip: Equipe suitable weapons and items for each kind of mission",
            "Tip: You better keep moving than finding a permanent shelter", "Tip: Med-Kit can heal team-mates up to 50%  health",
            "Tip: Ammo Pack and Box can also reload ammo for team-mates", "Tip: Break obstales on the road for coin, ammo or boost",
            "Tip: Melee attack can push the zombies back and deal some damage", "Tip: Dont forget to check goals to claim your rewards"};
    private Text tipText;
    /**
     * The first normal-path show uses the default zombie (index -1, which loads z1.json); later
     * shows pick index 0–5 at random.
     */
    private boolean firstRun = true;

    public CountdownTimer() {
        super(26);
        // Attached before the other children, so blood is drawn beneath the text and the zombie.
        blood = new UncoloredSprite(0, 0, TextureUtils.getRegion("blood.png"), RGame.vbo);

        attachChild(blood);
        blood.setVisible(false);

        loadingText = new Text(0, 0, FontLoader.loadFont("font36.fnt"), "", 60, RGame.vbo);
        attachChild(loadingText);
        // With empty text the width is zero, so this position is only a start; beginShow
        // recomputes it after setting "Loading .".
        loadingText.setPosition(RGame.CAMERA_WIDTH - loadingText.getWidth() - 40 * RGame.SCALE_FACTOR, RGame.CAMERA_HEIGHT - loadingText.getHeight() - 30 * RGame.SCALE_FACTOR);
        loadingText.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        zombie = new AnimatedSprite2(new SpritePool(this, TextureUtils.getRegion("z1_leg1.png"), RGame.vbo));
        attachChild(zombie);

        zombie.setPosition(RGame.CAMERA_WIDTH * 0.5f, RGame.CAMERA_HEIGHT * 0.5f + 50 * RGame.SCALE_FACTOR);

        // This constructor takes no capacity argument, and the tip text is never changed
        // afterwards.
        tipText = new Text(0, 0, FontLoader.loadFont("font28.fnt"), tips[MathUtils.random(0, tips.length - 1)], RGame.vbo);

        attachChild(tipText);
        // Only y is set here, just below the zombie; setZombieAnimation centres x once the text
        // width is known.
        tipText.setPosition(0, zombie.getY() + 20 * RGame.SCALE_FACTOR);
    }

    /**
     * Collects whichever of dead1–dead4 and dead6 the current animation data defines; dead5 is
     * never offered. It returns one at random, or null when none exist. For example, with dead1,
     * dead2 and dead6 present the size is 3, and random(2) picks an index from 0 to 2 inclusive.
     */
    private String pickDeadAnimation() {
        Array names = new Array();

        for (int i = 1; i <= 4; i++) {
            if (zombie.hasSequence("dead" + i))
                names.add("dead" + i);
        }

        if (zombie.hasSequence("dead6")) {
            names.add("dead6");
        }

        int size = names.size;
        return size > 0 ? (String) names.get(MathUtils.random(size - 1)) : null;
    }

    @Override
    public void beginShow(boolean animate, final Callback<Void> callback) {
        // Restores the centred spot, because the intro's MoveXModifier shifts the zombie right.
        zombie.setPosition(RGame.CAMERA_WIDTH * 0.5f, RGame.CAMERA_HEIGHT * 0.5f + 50 * RGame.SCALE_FACTOR);

        if (GameData.getInstance().isIntroSeen()) {
            // Hides anything left over from an earlier intro. Turning off updates also stops the
            // overlay sprites' modifiers from running while hidden.
            blood.setVisible(false);
            if (scatterSpriteA != null) {
                scatterSpriteA.setVisible(false);
                scatterSpriteA.setIgnoreUpdate(true);
            }
            if (scatterSpriteB != null) {
                scatterSpriteB.setVisible(false);
                scatterSpriteB.setIgnoreUpdate(true);
            }
            if (firstRun) {
                firstRun = false;
                setZombieAnimation(-1);
            } else {
                // MathUtils.random(0, 5) is inclusive, so each of z1–z6 can appear.
                setZombieAnimation(MathUtils.random(0, 5));
            }

            tipText.setVisible(true);

            // Removes the dot timer from any earlier show, so repeated shows do not stack timers
            // that advance the dots faster.
            clearUpdateHandlers();

            loadingDots = 0;
            loadingText.setVisible(true);
            loadingText.setText("Loading .");
            // x is fixed from the width of "Loading .", so the longer dot strings extend to the
            // right from this left edge.
            loadingText.setPosition(RGame.CAMERA_WIDTH - loadingText.getWidth() - 40 * RGame.SCALE_FACTOR, RGame.CAMERA_HEIGHT - loadingText.getHeight() - 30 * RGame.SCALE_FACTOR);

            // Repeats every 0.5 s. Starting from 0 the text shows one, two, then three dots; at 2
            // it stores -1, and the increment below returns it to 0, so the cycle repeats every
            // 1.5 s.
            registerUpdateHandler(new TimerHandler(0.5f, true, new ITimerCallback() {

                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    if (loadingDots == 0) {
                        loadingText.setText("Loading .");
                    } else if (loadingDots == 1) {
                        loadingText.setText("Loading . .");
                    } else if (loadingDots == 2) {
                        loadingText.setText("Loading . . .");
                        loadingDots = -1;
                    }

                    loadingDots++;
                }
            }));

            // Both flags are cleared before the delay starts. onLoadComplete must therefore arrive
            // after beginShow, or its flag is wiped here and the scene never switches.
            delayElapsed = false;
            playerReady = false;


            // Drops any timeline delays still pending from an earlier intro show, so their
            // callbacks cannot fire on this path.
            clearEntityModifiers();
            registerEntityModifier(new DelayModifier(MathUtils.random(3.5f, 4.5f), new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // If loading already finished, this callback performs the transition;
                    // otherwise onLoadComplete does it later when it sees delayElapsed.
                    delayElapsed = true;
                    if (playerReady) {
                        String deadAni = pickDeadAnimation();
                        if (deadAni != null) {
                            // r is 0–3 inclusive and picks one of four sounds; sound 12 then
                            // always plays alongside it.
                            int r = MathUtils.random(0, 3);

                            if (r == 0) {
                                SoundPlayer.play(3);
                            } else if (r == 1) {
                                SoundPlayer.play(1);
                            } else if (r == 2) {
                                SoundPlayer.play(5);
                            } else {
                                SoundPlayer.play(21);
                            }
                            SoundPlayer.play(12);
                            // The switch to scene 10 waits for onSequenceEnded, so the death
                            // animation finishes on screen first.
                            zombie.playRepeatedWithListener(deadAni, 0, new AnimationListener() {

                                @Override
                                public void onSequenceStarted(AnimatedSprite2 pAnimatedSprite) {
                                }

                                @Override
                                public void onSequenceEnded(AnimatedSprite2 pAnimatedSprite) {
                                    SceneManager.showSceneById(10);
                                }

                                @Override
                                public void onFrameChanged(AnimatedSprite2 pAnimatedSprite, int pFrameIndex) {
                                }
                            });
                        } else {
                            // Without any death sequence the scene switches at once, so the flow
                            // never stalls.
                            SceneManager.showSceneById(10);
                        }
                    }
                }

            }));

        } else {
            // intro: timed captions while a zombie gets shot down
            setZombieAnimation(-1);
            // No dot timer runs on this path, so any earlier one is removed.
            clearUpdateHandlers();
            // Captions sit 30 scaled units below the zombie's centre; each caption recentres x
            // after its text is set.
            loadingText.setY(zombie.getY() + 30 * RGame.SCALE_FACTOR);
            tipText.setVisible(false);

            loadingText.clearEntityModifiers();

            // Transparent until the first caption at 0.5 s.
            loadingText.setAlpha(0);

            blood.setVisible(false);

            delayElapsed = false;
            playerReady = false;


            // Created once and reused by later intro shows; z-index 400 is meant to place them
            // above the other children.
            if (scatterSpriteA == null) {
                scatterSpriteA = new Sprite(0, 0, TextureUtils.getRegion("t_2.png"), RGame.vbo);
                scatterSpriteA.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                scatterSpriteA.setZIndex(400);

                attachChild(scatterSpriteA);
            }

            if (scatterSpriteB == null) {
                scatterSpriteB = new Sprite(0, 0, TextureUtils.getRegion("t_3.png"), RGame.vbo);
                scatterSpriteB.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                scatterSpriteB.setZIndex(400);

                attachChild(scatterSpriteB);
            }

            scatterSpriteA.setPosition(zombie.getX() + 20 * RGame.SCALE_FACTOR, zombie.getY() - zombie.getHeight() - 40 * RGame.SCALE_FACTOR);
            scatterSpriteB.setPosition(50 * RGame.SCALE_FACTOR, zombie.getY() - zombie.getHeight());

            // Starts hidden and not updating, so no modifier moves it before its cue.
            scatterSpriteA.setVisible(false);
            scatterSpriteA.setIgnoreUpdate(true);
            scatterSpriteB.setVisible(false);
            scatterSpriteB.setIgnoreUpdate(true);

            scatterSpriteA.clearEntityModifiers();
            scatterSpriteB.clearEntityModifiers();

            // Every DelayModifier on the scene runs at the same time from this point, so each
            // duration is an absolute time from the start of the show: captions at 0.5, 5.0, 9.0
            // and 13.5 s, fades at 3.5, 7.5, 11.5 and 16 s, and the death at 13.0 s.
            registerEntityModifier(new DelayModifier(0.5f, new IEntityModifierListener() {


                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    scatterSpriteA.setVisible(true);
                    scatterSpriteA.setIgnoreUpdate(false);
                    scatterSpriteA.setScale(1f);
                    scatterSpriteA.setAlpha(1f);

                    // One bob rises 30 scaled units in 0.25 s while squashing to 0.9 wide and 1.1
                    // tall, falls back in 0.25 s, then rests 2 s. The 2.5 s cycle loops until the
                    // fade at 9 s stops it.
                    scatterSpriteA.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                            new ParallelEntityModifier(new MoveYModifier(0.25f, scatterSpriteA.getY(), scatterSpriteA.getY() - 30 * RGame.SCALE_FACTOR, EaseQuadOut.getInstance()), new ScaleModifier(0.25f, 1, 0.9f, 1, 1.1f, EaseQuadOut.getInstance())),
                            new ParallelEntityModifier(new MoveYModifier(0.25f, scatterSpriteA.getY() - 30 * RGame.SCALE_FACTOR, scatterSpriteA.getY(), EaseQuadIn.getInstance()), new ScaleModifier(0.25f, 0.9f, 1f, 1.1f, 1f, EaseQuadIn.getInstance())),
                            new DelayModifier(2f))));

                    loadingText.setAlpha(1);
                    // Clears any fade still running, so the new caption stays fully visible.
                    loadingText.clearEntityModifiers();
                    loadingText.setText("Well, I wish it could be for the Halloween");
                    // Centring must follow setText because the width depends on the new string.
                    loadingText.setX(RGame.CAMERA_WIDTH / 2.0f - loadingText.getWidth() / 2);
                }

            }));

            registerEntityModifier(new DelayModifier(3.5f, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // Fades the caption from 1 to 0 over 1 s, ending before the next caption at
                    // 5.0 s.
                    loadingText.registerEntityModifier(new AlphaModifier(1.0f, 1.0f, 0.0f));

                    // r is 0–3; only 0 and 1 play a sound, so half the fades stay silent.
                    int r = MathUtils.random(0, 3);
                    if (r == 0) {
                        SoundPlayer.play(10);
                    } else if (r == 1) {
                        SoundPlayer.play(11);
                    }
                }

            }));

            registerEntityModifier(new DelayModifier(5.0f, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    loadingText.setAlpha(1);
                    loadingText.clearEntityModifiers();
                    loadingText.setText("But, this is the Age of Zombies");
                    loadingText.setX(RGame.CAMERA_WIDTH / 2.0f - loadingText.getWidth() / 2);
                }
            }));

            registerEntityModifier(new DelayModifier(7.5f, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    loadingText.registerEntityModifier(new AlphaModifier(1.0f, 1.0f, 0.0f));

                    int r = MathUtils.random(0, 3);
                    if (r == 0) {
                        SoundPlayer.play(10);
                    } else if (r == 1) {
                        SoundPlayer.play(11);
                    }
                }

            }));

            registerEntityModifier(new DelayModifier(9.0f, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // Fades the first overlay over 2 s, then hides it and stops its updates, which
                    // also halts its looping bob.
                    scatterSpriteA.registerEntityModifier(new AlphaModifier(2, 1, 0, new IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            pItem.setVisible(false);
                            pItem.setIgnoreUpdate(true);
                        }
                    }));

                    // Resets alpha after clearing modifiers, because the 7.5 s fade left the text
                    // at alpha 0.
                    loadingText.setAlpha(1);
                    loadingText.clearEntityModifiers();
                    loadingText.setText("When everyone has turned into rampaging zombies");
                    loadingText.setX(RGame.CAMERA_WIDTH / 2.0f - loadingText.getWidth() / 2);
                }

            }));

            registerEntityModifier(new DelayModifier(11.5f, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    loadingText.registerEntityModifier(new AlphaModifier(1.0f, 1.0f, 0.0f));

                    int r = MathUtils.random(0, 3);
                    if (r == 0) {
                        SoundPlayer.play(10);
                    } else if (r == 1) {
                        SoundPlayer.play(11);
                    }
                }

            }));

            registerEntityModifier(new DelayModifier(13.0f, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // Reset here so the frame listener below can spawn the blood exactly once for
                    // this death.
                    bloodShown = false;
                    // Picks 3 or 4; the number both names the sequence and, minus one, indexes the
                    // blood arrays.
                    final int random = new int[]{3, 4}[MathUtils.random(0, 1)];
                    final String deadAni = "dead" + random;

                    int r = MathUtils.random(0, 3);

                    if (r == 0) {
                        SoundPlayer.play(3);
                    } else if (r == 1) {
                        SoundPlayer.play(1);
                    } else if (r == 2) {
                        SoundPlayer.play(5);
                    } else {
                        SoundPlayer.play(21);
                    }
                    SoundPlayer.play(12);
                    float deltaX = MathUtils.random(30f, 60f);
                    // Slide time grows with distance. For example, deltaX 48 at scale factor 1
                    // gives 0.2 + 48 / 640 = 0.275 s; the division binds before the multiplication
                    // by SCALE_FACTOR.
                    float secs = 0.2f + Math.abs(deltaX) / 640f * RGame.SCALE_FACTOR;

                    // Pushes the zombie 30–60 units right while it dies, which is why beginShow
                    // recentres it.
                    zombie.registerEntityModifier(new MoveXModifier(secs, zombie.getX(), zombie.getX() + deltaX));

                    zombie.playRepeatedWithListener(deadAni, 0, new AnimationListener() {

                        @Override
                        public void onSequenceStarted(AnimatedSprite2 pAnimatedSprite) {
                        }

                        @Override
                        public void onSequenceEnded(AnimatedSprite2 pAnimatedSprite) {
                            // When the death animation ends, the second overlay appears. It jumps
                            // 15 scaled units right, moves to 30 right over 0.25 s while
                            // stretching to 1.1 wide and 0.9 tall, and returns to its start over
                            // 0.25 s. It then holds for 2 s and fades over 1 s before hiding.
                            scatterSpriteB.setVisible(true);
                            scatterSpriteB.setIgnoreUpdate(false);
                            scatterSpriteB.setAlpha(1f);
                            scatterSpriteB.setScale(1f);

                            scatterSpriteB.registerEntityModifier(new SequenceEntityModifier(
                                    new ParallelEntityModifier(new MoveXModifier(0.25f, scatterSpriteB.getX() + 15 * RGame.SCALE_FACTOR, scatterSpriteB.getX() + 30 * RGame.SCALE_FACTOR, EaseQuadOut.getInstance()), new ScaleModifier(0.25f, 1, 1.1f, 1, 0.9f, EaseQuadOut.getInstance())),
                                    new ParallelEntityModifier(new MoveXModifier(0.25f, scatterSpriteB.getX() + 30 * RGame.SCALE_FACTOR, scatterSpriteB.getX(), EaseQuadIn.getInstance()), new ScaleModifier(0.25f, 1.1f, 1f, 0.9f, 1f, EaseQuadIn.getInstance())),
                                    new DelayModifier(2f),
                                    new AlphaModifier(1.0f, 1.0f, 0.0f, new IEntityModifierListener() {

                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                            pItem.setVisible(false);
                                        }
                                    })));

                        }

                        @Override
                        public void onFrameChanged(AnimatedSprite2 pAnimatedSprite, int pFrameIndex) {
                            // Fires on the first frame past the threshold. For dead3 that is any
                            // frame above 18; bloodShown then blocks further spawns.
                            if (!bloodShown && pFrameIndex > bloodTriggerFrame[random - 1]) {
                                bloodShown = true;

                                blood.setVisible(true);
                                blood.clearEntityModifiers();
                                // Centres the blood on the zombie, shifted by the per-animation
                                // offset; for dead4 the shift is 200 to the right.
                                blood.setPosition(zombie.getX() + bloodOffsetX[random - 1] - blood.getWidth() * 0.5f, zombie.getY() - blood.getHeight() * 0.5f);
                                blood.setAlpha(1.0f);
                                blood.setScale(0.25f);
                                // Scaling from the middle makes the blood grow outward in place
                                // instead of from a corner.
                                blood.setScaleCenter(blood.getWidth() * 0.5f, blood.getHeight() * 0.5f);
                                SequenceEntityModifier seqModifier = new SequenceEntityModifier(
                                        new ScaleModifier(MathUtils.random(2.5f, 3.5f), 0.25f, MathUtils.random(1.0f, 1.25f), EaseQuartOut.getInstance()));
                                blood.registerEntityModifier(seqModifier);
                            }

                        }
                    });
                }

            }));

            registerEntityModifier(new DelayModifier(13.5f, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    loadingText.setAlpha(1);
                    loadingText.clearEntityModifiers();
                    loadingText.setText("Good news is, you come prepared...");
                    loadingText.setX(RGame.CAMERA_WIDTH / 2.0f - loadingText.getWidth() / 2);
                }

            }));

            registerEntityModifier(new DelayModifier(16f, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // Fades for 1 s and then waits 1 s, so the intro's end point falls at 18 s
                    // after the show began.
                    loadingText.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(1.0f, 1.0f, 0.0f),
                            new DelayModifier(1f, new IEntityModifierListener() {

                                @Override
                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                }

                                @Override
                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                    // Marks the intro seen, so the next beginShow takes the normal
                                    // path. If loading has not finished, onLoadComplete later
                                    // plays a death animation on this zombie and makes the switch.
                                    delayElapsed = true;
                                    GameData.getInstance().setIntroSeen(true);
                                    if (playerReady) {
                                        scatterSpriteA.setVisible(false);
                                        scatterSpriteA.setIgnoreUpdate(true);
                                        scatterSpriteB.setVisible(false);
                                        scatterSpriteB.setIgnoreUpdate(true);

                                        SceneManager.showSceneById(10);
                                    }
                                }

                            })));
                }

            }));
        }


        // Runs last, so all state is reset and all modifiers are registered before the base show
        // starts.
        super.beginShow(animate, callback);
    }

    /**
     * Empty, so pressing back has no effect while this scene is up.
     */
    @Override
    public void back() {
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        final Camera camera = RGame.getContext().getCamera();

        // Moves the scene so its top-left corner matches the camera's visible area, keeping it on
        // screen wherever the camera is centred. This runs before the super call so that children
        // update at the new position.
        setPosition(camera.getCenterX() - RGame.CAMERA_WIDTH * 0.5f,
                camera.getCenterY() - RGame.CAMERA_HEIGHT * 0.5f);

        super.onManagedUpdate(pSecondsElapsed);
    }

    /**
     * The mirror of the delay callback: it records that loading is done and only acts if the delay
     * already passed. pCompleteAll is not read.
     */
    public void onLoadComplete(boolean pCompleteAll) {
        playerReady = true;
        if (delayElapsed) {
            // Uses the same death path as the delay callback, so the result does not depend on
            // which side finishes first.
            String deadAni = pickDeadAnimation();
            if (deadAni != null) {
                int r = MathUtils.random(0, 3);

                if (r == 0) {
                    SoundPlayer.play(3);
                } else if (r == 1) {
                    SoundPlayer.play(1);
                } else if (r == 2) {
                    SoundPlayer.play(5);
                } else {
                    SoundPlayer.play(21);
                }
                SoundPlayer.play(12);

                zombie.playRepeatedWithListener(deadAni, 0, new AnimationListener() {

                    @Override
                    public void onSequenceStarted(AnimatedSprite2 pAnimatedSprite) {
                    }

                    @Override
                    public void onSequenceEnded(AnimatedSprite2 pAnimatedSprite) {
                        SceneManager.showSceneById(10);
                    }

                    @Override
                    public void onFrameChanged(AnimatedSprite2 pAnimatedSprite, int pFrameIndex) {
                    }
                });
            } else {
                SceneManager.showSceneById(10);
            }
        }

    }

    /**
     * Indexes 0–5 load z1–z6. Any other value, including the -1 used for first shows and the
     * intro, falls back to z1.
     */
    public void setZombieAnimation(int index) {
        switch (index) {
            case 0:
                zombie.setAnimationData(AssetLoader.load("gfx/game/z1.json"), null);
                break;
            case 1:
                zombie.setAnimationData(AssetLoader.load("gfx/game/z2.json"), null);
                break;
            case 2:
                zombie.setAnimationData(AssetLoader.load("gfx/game/z3.json"), null);
                break;
            case 3:
                zombie.setAnimationData(AssetLoader.load("gfx/game/z4.json"), null);
                break;
            case 4:
                zombie.setAnimationData(AssetLoader.load("gfx/game/z5.json"), null);
                break;
            case 5:
                zombie.setAnimationData(AssetLoader.load("gfx/game/z6.json"), null);
                break;

            default:
                zombie.setAnimationData(AssetLoader.load("gfx/game/z1.json"), null);
                break;
        }

        // Index 5 plays sound 13; every other index plays 10 or 11 on a coin flip.
        if (index == 5) {
            SoundPlayer.play(13);
        } else if (MathUtils.randomBoolean()) {
            SoundPlayer.play(10);
        } else {
            SoundPlayer.play(11);
        }

        zombie.play("walk");
        // Turns off the shadow frames when the loaded data has them; the null checks allow data
        // without them.
        if (zombie.getFrameByName("shadow") != null)
            zombie.getFrameByName("shadow").active = false;
        if (zombie.getFrameByName("shadow#1") != null)
            zombie.getFrameByName("shadow#1").active = false;

        // Called on every show, so the fixed tip is centred horizontally each time.
        tipText.setX(RGame.CAMERA_WIDTH / 2.0f - tipText.getWidth() / 2);
    }

}
