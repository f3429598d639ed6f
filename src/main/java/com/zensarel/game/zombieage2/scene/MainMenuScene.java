/*
 * Builds and runs the main menu. The constructor lays out an animated background with a logo, four
 * menu buttons and a bottom row of three Google Play buttons on a dimmed strip, then registers a
 * controller mapper; the more-game button and its badge exist only outside TV mode. beginShow
 * resets the animation state and switches the mapper off, and onShowAnimated slides the buttons in
 * and switches the mapper back on after a delay. Each frame, onManagedUpdate alternates the
 * background between idle loops and bursts of fire animations, and jitters the logo around a fixed
 * point. A repeating one-second timer polls the Google Play sign-in state and swaps the three
 * button textures when it changes.
 */
package com.zensarel.game.zombieage2.scene;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MapperHolder;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.GSActivity;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ads.AdManager;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.sprite.FlippableSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.EntityFactory;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.gui.CountBadge;
import com.zensarel.game.zombieage2.gui.SelectableButton;
import com.zensarel.game.zombieage2.sprite.CompositeSprite;
import com.zensarel.game.zombieage2.sprite.GroupedAnimatedSprite;
import com.zensarel.game.zombieage2.utils.GameInstance;
import com.zensarel.game.zombieage2.utils.UiModeUtils;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartOut;

/**
 * Serves as its own back-key handler, which closes the activity, and as the holder of a controller
 * mapper that the constructor builds and registers by calling getMapper.
 */
public class MainMenuScene extends BaseScene implements BackKeyHandler, MapperHolder {

	private final CompositeSprite backgroundSprite;
	private final FlippableSprite logoSprite;
	/**
	 * The logo's rest point: every jitter position is computed from these values, not from the
	 * logo's current position, so the shaking never drifts.
	 */
	private final float baseX;
	private final float baseY;
	/**
	 * fireTimer sums frame time between fire shots, and fireCount is how many fire animations are
	 * still to start in the current burst.
	 */
	private float fireTimer;
	private int fireCount;
	/**
	 * idleLoops is 0 only until the first idle animation after a show; idleQueued asks the next
	 * update to start an idle animation.
	 */
	private int idleLoops;
	private boolean idleQueued = false;

	/**
	 * Jitter bounds relative to the base point; they are not symmetric, so the logo may move about
	 * twice as far left and down as right and up.
	 */
	private final float maxOffsetRight;
	private final float maxOffsetUp;
	private final float maxOffsetLeft;
	private final float maxOffsetDown;

	/**
	 * Jitter state: a new amplitude is drawn whenever jitterTimer passes jitterInterval.
	 */
	private boolean jitterEnabled;
	private float jitterInterval;
	private float jitterAmplitude;
	private float jitterTimer;
	private final SelectableButton readyButton;
	private final SelectableButton moreGameButton;
	private final CountBadge notificationBadge;
	/**
	 * Rest Y of the more-game button, which its slide-in returns to; set to 0 in TV mode, where it
	 * is never read.
	 */
	private final float moreGameBaseY;
	private final SelectableButton optionButton;
	private final SelectableButton recordButton;
	/**
	 * Rest Y of the ready button and the X values that the option and record buttons slide to in
	 * onShowAnimated.
	 */
	private final float readyBaseY;
	private final float optionHiddenX;
	private final float recordHiddenX;
	private final Rectangle dimRectangle;
	private final SelectableSprite controllerButton;
	private final SelectableSprite achievementButton;
	private final SelectableSprite leaderboardButton;
	/**
	 * Sign-in state seen at the last poll; it starts false, which matches the "_2" textures the
	 * three buttons are created with.
	 */
	private boolean gpSignedIn;

	public MainMenuScene() {
		// The value 11 is also the scene code the ready button hands to scene 17.
		super(11);

		// Example: with SCALE_FACTOR 2, the logo may move at most 14 right, 12 up, 28 left and 24
		// down from its base point.
		maxOffsetRight = 7 * RGame.SCALE_FACTOR;
		maxOffsetUp = 6 * RGame.SCALE_FACTOR;
		maxOffsetLeft = 14 * RGame.SCALE_FACTOR;
		maxOffsetDown = 12 * RGame.SCALE_FACTOR;

		backgroundSprite = new CompositeSprite(new SpritePool(this,
				TextureUtils.getRegion("ready_icon.png"), RGame.vbo));
		attachChild(backgroundSprite);

		backgroundSprite.load(
				(GroupedAnimatedSprite) AssetLoader.load("gfx/game/background.json"), null);
		backgroundSprite.setPosition(RGame.CAMERA_WIDTH * 0.5f, RGame.CAMERA_HEIGHT * 0.5f);
		// The two scale factors differ when the camera and background aspect ratios differ, so the
		// background is stretched to fill the camera exactly.
		backgroundSprite.setScale(RGame.CAMERA_WIDTH / backgroundSprite.getWidth(),
				RGame.CAMERA_HEIGHT / backgroundSprite.getHeight());
		logoSprite = backgroundSprite.findSprite("bg_logo");
		// The logo gets the same scale as the background so it keeps its size relative to the
		// stretched background.
		logoSprite.setScale(RGame.CAMERA_WIDTH / backgroundSprite.getWidth(),
				RGame.CAMERA_HEIGHT / backgroundSprite.getHeight());
		logoSprite.setVisible(true);
		backgroundSprite.getAnimation("BG").play("idle");

		baseX = 282 * RGame.CAMERA_WIDTH / backgroundSprite.getWidth() * RGame.SCALE_FACTOR;
		baseY = 119 * RGame.SCALE_FACTOR;
		logoSprite.setPosition(baseX, baseY);

		readyButton = new SelectableButton(0, 0, -46 * RGame.SCALE_FACTOR, 62 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("ready_text.png"), TextureUtils.getRegion("ready_icon.png"),
				RGame.vbo);
		readyButton.setListener(new SelectableButton.SelectListener() {

			@Override
			public void onClick(SelectableButton p) {
				// A saved game goes to scene 17, or, on first launch while a free spin is
				// left, to scene 18 with 17 as its follow-up; with no save the game scene
				// starts loading behind scene 26.
				if (GameData.getInstance().hasSavedGame()) {
					// The currency is restored before either scene change below.
					GameData.getInstance().restoreCurrency();
					if (GameData.getInstance().hasSavedGame()
							&& ZombieAgeDataSave.getInstance().useFreeSpin(false)
							&& ZombieAgeDataSave.getInstance().isFirstLaunch()) {
						// Example: with a save present, useFreeSpin(false) returning true and
						// isFirstLaunch true, scene 18 opens with 17 as its scene code; if either
						// call returns false, scene 17 opens directly.
						SceneManager.showSceneWithCallback(
								SceneManager.getScene(18).withSceneCode(17),
								true, null);
						return;
					}
					SceneManager.showSceneWithCallback(
							SceneManager.getScene(17)
									.withSceneCode(11), true, null);
				} else {
					// Scene 10 is cast to GameScene and told to start loading after scene 26 is
					// shown.
					SceneManager.showSceneById(26);
					((GameScene) SceneManager.getScene(10)).startLoading();
				}
			}
		});
		readyButton.setPosition(RGame.CAMERA_WIDTH - 145 * RGame.SCALE_FACTOR, 310
				* RGame.SCALE_FACTOR);
		attachChild(readyButton);
		// Registering the button with the scene lets it receive this scene's touch events; each
		// button below does the same.
		readyButton.registerTouch(this);

		if (!UiModeUtils.isTvMode()) {
			moreGameButton = new SelectableButton(0, 0, -36 * RGame.SCALE_FACTOR,
					45 * RGame.SCALE_FACTOR, TextureUtils.getRegion("t_more_game.png"),
					TextureUtils.getRegion("i_more_game.png"), RGame.vbo);
			moreGameButton.setListener(new SelectableButton.SelectListener() {

				@Override
				public void onClick(SelectableButton p) {
					if (UiModeUtils.isTvMode())
						return;

					// The count returned by showMoreGame decides whether the badge pulses or is
					// hidden.
					int count = AdManager.showMoreGame(MainMenuScene.this);
					if (count > 0) {
						notificationBadge.setCount(count);
						// One pulse is 0.25 s growing to 1.3 times size and 0.5 s shrinking back,
						// repeated by the loop.
						notificationBadge.registerEntityModifier(new LoopEntityModifier(
								new SequenceEntityModifier(
										new ScaleModifier(.25F, 1, 1.3f), new ScaleModifier(0.5f,
												1.3f, 1))));
					}
					else {
						notificationBadge.setVisible(false);
					}

				}
			});

			notificationBadge = new CountBadge(75 * RGame.SCALE_FACTOR, -5 * RGame.SCALE_FACTOR,
					TextureUtils.getRegion("notification.png"), RGame.vbo);
			// The count of 4 is overwritten from AdManager in onShowAnimated and on click; the
			// badge starts hidden.
			notificationBadge.setCount(4);
			moreGameButton.attachChild(notificationBadge);
			notificationBadge.setVisible(false);
			moreGameButton.setPosition(55 * RGame.SCALE_FACTOR, 373 * RGame.SCALE_FACTOR);
			attachChild(moreGameButton);
			moreGameButton.registerTouch(this);

			// Read after setPosition so the slide-in in onShowAnimated returns the button to this
			// spot.
			moreGameBaseY = moreGameButton.getY();
		}
		else {
			// In TV mode all three more-game fields are null or zero, and every later use is
			// guarded by a null check on moreGameButton.
			moreGameBaseY = 0;
			notificationBadge = null;
			moreGameButton = null;
		}

		optionButton = new SelectableButton(0, 0, -30 * RGame.SCALE_FACTOR,
				55 * RGame.SCALE_FACTOR, TextureUtils.getRegion("option_text.png"),
				TextureUtils.getRegion("option_icon.png"), RGame.vbo);
		optionButton.setListener(new SelectableButton.SelectListener() {

			@Override
			public void onClick(SelectableButton p) {
				SceneManager.showSceneById(28);
			}
		});
		// Right-aligned with a margin of 25 units; the record button below uses the same rule at a
		// lower Y.
		optionButton.setPosition(
				RGame.CAMERA_WIDTH - (optionButton.getWidth() + 25) * RGame.SCALE_FACTOR,
				25 * RGame.SCALE_FACTOR);
		attachChild(optionButton);
		optionButton.registerTouch(this);

		recordButton = new SelectableButton(0, 0, -22 * RGame.SCALE_FACTOR,
				50 * RGame.SCALE_FACTOR, TextureUtils.getRegion("record_text.png"),
				TextureUtils.getRegion("record_icon.png"), RGame.vbo);
		recordButton.setListener(new SelectableButton.SelectListener() {

			@Override
			public void onClick(SelectableButton p) {
				SceneManager.showSceneById(41);
			}
		});
		recordButton.setPosition(
				RGame.CAMERA_WIDTH - (recordButton.getWidth() + 25) * RGame.SCALE_FACTOR,
				140 * RGame.SCALE_FACTOR);
		attachChild(recordButton);
		recordButton.registerTouch(this);

		// Captured after positioning, so this is the ready button's layout Y that its slide-in
		// ends at.
		readyBaseY = readyButton.getY();
		optionHiddenX = RGame.CAMERA_WIDTH - 88 * RGame.SCALE_FACTOR;
		recordHiddenX = RGame.CAMERA_WIDTH - 100 * RGame.SCALE_FACTOR;

		// Created with zero size; it is sized and placed below once the Google Play button widths
		// are known.
		dimRectangle = new Rectangle(0, 0, 0, 0, RGame.vbo);
		dimRectangle.setColor(0, 0, 0, 0.45f);
		attachChild(dimRectangle);

		controllerButton = EntityFactory.createUiImageFull("gp_controller_2", 0, 0, this, this,
				new SelectableSprite.Listener() {

					@Override
					public void onClicked(SelectableSprite p) {
						// The activity call is handed to the Android UI thread instead of running
						// on the thread that delivers the click; the other two buttons do the
						// same.
						RGame.getContext().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								((GSActivity) RGame.getContext()).requestSignInForLeaderboards();
							}
						});
					}
				});

		achievementButton = EntityFactory.createUiImageFull("gp_achievement_2", 0, 0, this, this,
				new SelectableSprite.Listener() {

					@Override
					public void onClicked(SelectableSprite p) {
						RGame.getContext().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								((GSActivity) RGame.getContext()).showAchievements();

							}
						});
					}
				});

		leaderboardButton = EntityFactory.createUiImageFull("gp_leaderboard_2", 0, 0, this, this,
				new SelectableSprite.Listener() {

					@Override
					public void onClicked(SelectableSprite p) {
						RGame.getContext().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								((GSActivity) RGame.getContext()).showLeaderboards();
							}
						});
					}
				});

		// Lay out the three Google Play buttons centered on a dimmed strip at the bottom
		float dimOffsetY = 20 * RGame.SCALE_FACTOR;

		float buttonsWidth = controllerButton.getWidth() + achievementButton.getWidth()
				+ leaderboardButton.getWidth();

		// Centres the buttons plus the two gaps between them; example: three 50-wide buttons with
		// a gap of 20 make a 190-wide row, so startX is (CAMERA_WIDTH - 190) / 2.
		float startX = (RGame.CAMERA_WIDTH - (buttonsWidth + dimOffsetY * 2)) * 0.5f;

		dimRectangle.setSize(buttonsWidth + dimOffsetY * 2 + dimOffsetY * 2, 55 * RGame.SCALE_FACTOR);
		// The strip begins one gap left of the first button and sits flush with the bottom of the
		// camera.
		dimRectangle.setPosition(startX - dimOffsetY, RGame.CAMERA_HEIGHT - dimRectangle.getHeight());

		// Each button is centred vertically on the strip's middle line.
		float pivotY = dimRectangle.getY() + dimRectangle.getHeight() * 0.5f;
		controllerButton.setPosition(startX, pivotY - controllerButton.getHeight() * 0.5f);
		// Advances by the placed button's width plus one gap, so the row runs controller,
		// achievement, leaderboard from left to right.
		startX += controllerButton.getWidth() + dimOffsetY;
		achievementButton.setPosition(startX, pivotY - achievementButton.getHeight() * 0.5f);
		startX += achievementButton.getWidth() + dimOffsetY;
		leaderboardButton.setPosition(startX, pivotY - leaderboardButton.getHeight() * 0.5f);

		registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Resetting the handler makes the one-second check repeat for as long as the scene
				// is updated.
				pTimerHandler.reset();
				boolean signedIn = ((GSActivity) RGame.getContext()).isSignedIn();
				// Textures are swapped only when the state has changed since the last poll, not on
				// every tick.
				if (gpSignedIn != signedIn) {
					gpSignedIn = signedIn;
					controllerButton.setTextureRegion(TextureUtils.getRegion(signedIn ? "gp_controller_1.png"
							: "gp_controller_2.png"));
					achievementButton
							.setTextureRegion(TextureUtils.getRegion(signedIn ? "gp_achievement_1.png"
									: "gp_achievement_2.png"));
					leaderboardButton
							.setTextureRegion(TextureUtils.getRegion(signedIn ? "gp_leaderboard_1.png"
									: "gp_leaderboard_2.png"));
				}
			}
		}));

		// Builds and registers this scene's mapper; beginShow and onShowAnimated later fetch it by
		// scene id through ControllerManager.
		getMapper();
	}

	@Override
	public void onShowAnimated(final Callback<Void> p) {

		// Clearing leftover modifiers from an earlier showing keeps old moves and delays from
		// running alongside the new ones.
		readyButton.clearEntityModifiers();
		optionButton.clearEntityModifiers();
		recordButton.clearEntityModifiers();

		if (moreGameButton != null) {
			moreGameButton.clearEntityModifiers();
			// Inner sprites start fully transparent; each button's show() call comes after its own
			// delay below.
			moreGameButton.getInnerSprite().setAlpha(0);
			moreGameButton.getInnerSprite().clearEntityModifiers();
			moreGameButton.setY(RGame.CAMERA_HEIGHT);
		}

		optionButton.getInnerSprite().setAlpha(0);
		optionButton.getInnerSprite().clearEntityModifiers();
		readyButton.getInnerSprite().setAlpha(0);
		readyButton.getInnerSprite().clearEntityModifiers();
		recordButton.getInnerSprite().setAlpha(0);
		recordButton.getInnerSprite().clearEntityModifiers();

		// Start positions: the ready button at the bottom edge, and the option and record buttons
		// at the camera width minus their offset.
		readyButton.setY(RGame.CAMERA_HEIGHT);
		optionButton.setX(RGame.CAMERA_WIDTH - optionButton.getOffsetX());
		recordButton.setX(RGame.CAMERA_WIDTH - recordButton.getOffsetX());

		readyButton.registerEntityModifier(new MoveYModifier(0.5f, readyButton.getY(), readyBaseY,
				EaseQuartOut.getInstance()));
		// The button stays inactive until the 0.75 s delay below ends, after its 0.5 s slide is
		// over.
		readyButton.setActive(false);
		readyButton.registerEntityModifier(new DelayModifier(0.25F,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						readyButton.show();
					}
				}));

		readyButton.registerEntityModifier(new DelayModifier(0.75F,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						readyButton.setActive(true);
						// The controller mapper, switched off in beginShow, is enabled again
						// together with the ready button.
						ControllerManager.getInstance().getMapperFor(getSceneId()).setActive(true);
					}
				}));

		if (moreGameButton != null) {
			// Timeline: 0.2 s wait, then a 0.5 s slide up to moreGameBaseY, ending at 0.7 s;
			// show() runs at 0.45 s.
			moreGameButton
					.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f),
							new MoveYModifier(0.5f, moreGameButton.getY(), moreGameBaseY,
									EaseQuartOut.getInstance())));
			moreGameButton.registerEntityModifier(new DelayModifier(0.45F,
					new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							// The badge is hidden as soon as the delay starts and only pulses
							// again once a positive promo count is read at its end.
							notificationBadge.setVisible(false);
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							moreGameButton.show();

							int count = AdManager.countAvailablePromos();
							if (count > 0) {
								notificationBadge.setCount(count);
								notificationBadge.registerEntityModifier(new LoopEntityModifier(
										new SequenceEntityModifier(new ScaleModifier(.25F, 1, 1.3f),
												new ScaleModifier(0.5f, 1.3f, 1))));
							}
						}
					}));
		}

		// Timeline: 0.2 s wait, then a 0.5 s slide to recordHiddenX, ending at 0.7 s; show() runs
		// at 0.45 s.
		recordButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f),
				new MoveXModifier(0.5f, recordButton.getX(), recordHiddenX, EaseQuartOut
						.getInstance())));
		recordButton.registerEntityModifier(new DelayModifier(0.45F,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						recordButton.show();
					}
				}));

		// Timeline: 0.4 s wait, then a 0.5 s slide to optionHiddenX; at 0.9 s this is the last
		// timed step, so the caller's callback runs when the whole entrance is over.
		optionButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.4f),
				new MoveXModifier(0.5f, optionButton.getX(), optionHiddenX,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier,
									IEntity pItem) {
								if (p != null) {
									p.onCallback(null);
								}
							}
						}, EaseQuartOut.getInstance())));
		optionButton.registerEntityModifier(new DelayModifier(0.65F,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						optionButton.show();
					}
				}));

		// Passes the same callback on to BaseScene, which also holds it.
		super.onShowAnimated(p);

	}

	@Override
	public void beginShow(boolean animated, Callback<Void> callback) {
		// Resetting the cycle means the first idle after each show loops only 1 to 3 times.
		fireTimer = 0;
		fireCount = 0;
		idleLoops = 0;
		// The next update starts an idle animation without waiting for a fire burst to end.
		idleQueued = true;

		jitterEnabled = true;
		jitterInterval = 0.5f;
		jitterAmplitude = RGame.SCALE_FACTOR * 1f;
		jitterTimer = 0;
		// The animated flag is always passed to BaseScene as true, whatever the caller asked for.
		super.beginShow(true, callback);

		// Controller input stays off during the entrance; onShowAnimated turns it back on at 0.75
		// s.
		ControllerManager.getInstance().getMapperFor(getSceneId()).setActive(false);
	}

	@Override
	public void back() {
		// GameInstance's getInstance can return null here, so it is checked before syncQuestState is
		// called; the activity is closed in any case.
		GameInstance questManager = GameInstance.getInstance();
		if (questManager != null) {
			questManager.syncQuestState();
		}
		RGame.getContext().finish();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if (fireCount > 0) {
			fireTimer += pSecondsElapsed;
			// Example: a burst with fireCount 5 starts five fire animations 0.15 s apart, about
			// 0.75 s in total.
			if (fireTimer >= 0.15f) {
				fireTimer = 0;
				// libGDX's integer random is inclusive, so one of fire_1 to fire_5 is picked.
				int index = MathUtils.random(1, 5);

				backgroundSprite.getAnimation("BG").playOrLoopWithListener("fire_" + index, true, 0,
						new CompositeSprite.AnimationListener() {
							@Override
							public void onFrameChanged(CompositeSprite.AnimationPlayer animation,
									int frameIndex) {
							}

							@Override
							public void onRepeat(CompositeSprite.AnimationPlayer animation,
									int repeatCount) {
							}

							@Override
							public void onComplete(CompositeSprite.AnimationPlayer animation) {
								// Only an animation that completes once the burst count has
								// reached zero queues the next idle.
								if (fireCount <= 0) {
									idleQueued = true;
								}
							}

							@Override
							public void onStart(CompositeSprite.AnimationPlayer animation) {
								SoundPlayer.play(21);
							}
						});

				// The count drops right after each start, so the onComplete checks above see the
				// number of fires still pending.
				fireCount--;
			}
		}

		if (idleQueued) {
			idleQueued = false;
			// After the first idle since a show, idleLoops is never 0 again, so every later idle
			// loops 3 to 7 times.
			if (idleLoops == 0) {
				idleLoops = MathUtils.random(1, 3);
			}
			else {
				idleLoops = MathUtils.random(3, 7);
			}

			backgroundSprite.getAnimation("BG").playOrLoopWithListener("idle", true, idleLoops,
					new CompositeSprite.AnimationListener() {
						@Override
						public void onFrameChanged(CompositeSprite.AnimationPlayer animation,
								int frameIndex) {
						}

						@Override
						public void onRepeat(CompositeSprite.AnimationPlayer animation,
								int repeatCount) {
						}

						@Override
						public void onComplete(CompositeSprite.AnimationPlayer animation) {
							// The end of an idle starts a burst of 5 to 10 fire animations.
							fireCount = MathUtils.random(5, 10);
						}

						@Override
						public void onStart(CompositeSprite.AnimationPlayer animation) {
						}
					});
		}

		// Shake the logo randomly around its base position, within fixed bounds
		if (jitterEnabled) {

			jitterTimer += pSecondsElapsed;
			// On the frame the timer passes the interval the logo is not moved, and a new
			// amplitude between 0.7 and 1.5 is drawn.
			if (jitterTimer > jitterInterval) {
				jitterTimer = 0;
				jitterAmplitude = MathUtils.random(0.7f, 1.5f);
			}
			else {

				// The sign carries SCALE_FACTOR, so an offset scales with the screen as well as
				// with the amplitude.
				final float signX = Math.random() < 0.5 ? -1 * RGame.SCALE_FACTOR
						: 1 * RGame.SCALE_FACTOR;
				final float signY = Math.random() < 0.5 ? -1 * RGame.SCALE_FACTOR
						: 1 * RGame.SCALE_FACTOR;
				// Example: amplitude 1.5, SCALE_FACTOR 2 and a random value of 0.5 give an offset
				// of 1.5 either side of the base point.
				float newX = (float) (baseX + Math.random() * jitterAmplitude * signX);
				float newY = (float) (baseY + Math.random() * jitterAmplitude * signY);

				// Each axis is clamped separately to the bounds set in the constructor.
				if (newX > baseX + maxOffsetRight) {
					newX = baseX + maxOffsetRight;
				}
				if (newX < baseX - maxOffsetLeft) {
					newX = baseX - maxOffsetLeft;
				}
				if (newY > baseY + maxOffsetUp) {
					newY = baseY + maxOffsetUp;
				}
				if (newY < baseY - maxOffsetDown) {
					newY = baseY - maxOffsetDown;
				}

				logoSprite.setPosition(newX, newY);
			}
		}
	}

	@Override
	public InputMapper getMapper() {
		// Every call creates and registers a new InputMapper for this scene.
		InputMapper mapper = ControllerManager.getInstance().register(InputMapper.create(this));
		MappingGroup rightGroup = MappingGroup.create();
		// PREVIOUS and NEXT step through the items in the order they are added: option, record,
		// ready, then more-game when it exists.
		ControlBinding binding = ControlBinding.create().setPreviousAction(ControlAction.PREVIOUS)
				.setNextAction(ControlAction.NEXT)
				.add(MappingItem.createFor(optionButton)).add(MappingItem.createFor(recordButton))
				.add(MappingItem.createFor(readyButton));

		if (moreGameButton != null) {
			binding.add(MappingItem.createFor(moreGameButton));
		}

		rightGroup.add(binding);
		// Controller focus starts on the ready button.
		mapper.setInitialTarget(readyButton);
		mapper.addGroup(rightGroup);

		// Each button gets two highlight sprites, one on its icon and one on its inner text
		// sprite.
		MappingItem.bindSpriteSized(TextureUtils.getRegion("highlight_option_icon.png"), optionButton,
				false);
		MappingItem
				.bindSpriteSized(TextureUtils.getRegion("highlight_record_icon.png"), recordButton, false);
		MappingItem.bindSpriteSized(TextureUtils.getRegion("highlight_ready_icon.png"), readyButton, false);

		MappingItem.bindSpriteSized(TextureUtils.getRegion("highlight_option_text.png"),
				optionButton.getInnerSprite(), false);
		MappingItem.bindSpriteSized(TextureUtils.getRegion("highlight_record_text.png"),
				recordButton.getInnerSprite(), false);
		MappingItem.bindSpriteSized(TextureUtils.getRegion("highlight_ready_text.png"),
				readyButton.getInnerSprite(), false);

		if (moreGameButton != null) {
			MappingItem.bindSpriteSized(TextureUtils.getRegion("highlight_i_more_game.png"),
					moreGameButton, false);

			MappingItem.bindSpriteSized(TextureUtils.getRegion("highlight_t_more_game.png"),
					moreGameButton.getInnerSprite(), false);
		}
		return mapper;
	}

}
