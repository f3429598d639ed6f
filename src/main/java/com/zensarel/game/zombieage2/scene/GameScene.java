/*
 * Runs one battle stage. The constructor builds five layers (map, actors, text alerts, map objects
 * and weather, and a HUD that tracks the camera), the hero and the object pools. startLoading runs
 * the JobListener through a CallbackTask. Its onWork picks the mission, and its onFinish calls
 * loadStageAssets, which resets the stage and loads the map, then starts the handler and calls
 * setupStage. During play the scene takes HUD, hero, rocket and zombie callbacks and drives slow
 * motion, shake and blast damage. A stage ends through onStageComplete or onPlayerDefeated, which
 * chain delayed modifiers into result scenes.
 */
package com.zensarel.game.zombieage2.scene;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.sprite.AnimatedSprite2;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.CallbackTask;
import com.zensarel.game.fw.utils.Job;
import com.zensarel.game.fw.utils.JobListener;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.actor.GunnerUnit;
import com.zensarel.game.zombieage2.actor.ZombieSprite;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.FriendCardData;
import com.zensarel.game.zombieage2.data.ItemBag;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.gui.Hud;
import com.zensarel.game.zombieage2.handler.MissionHandler;
import com.zensarel.game.zombieage2.handler.mission.TimedSpawnMission;
import com.zensarel.game.zombieage2.handler.mission.ChaseMissionHandler;
import com.zensarel.game.zombieage2.handler.mission.WaveMissionHandler;
import com.zensarel.game.zombieage2.map.MapRender;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.BloodPool;
import com.zensarel.game.zombieage2.pool.ActorPool;
import com.zensarel.game.zombieage2.pool.PiecePool;
import com.zensarel.game.zombieage2.pool.EffectPool;
import com.zensarel.game.zombieage2.pool.PoolTextAlert;
import com.zensarel.game.zombieage2.pool.ShellPool;
import com.zensarel.game.zombieage2.pool.HelicopterPool;
import com.zensarel.game.zombieage2.pool.ItemPool;
import com.zensarel.game.zombieage2.pool.KnifePool;
import com.zensarel.game.zombieage2.pool.HandSpritePool;
import com.zensarel.game.zombieage2.pool.ExplosionPool;
import com.zensarel.game.zombieage2.pool.NotificationInGamePool;
import com.zensarel.game.zombieage2.pool.OldManPool;
import com.zensarel.game.zombieage2.pool.SExplosivePool;
import com.zensarel.game.zombieage2.pool.SHammerPool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.sprite.Barrier;
import com.zensarel.game.zombieage2.sprite.GroupedAnimatedSprite;
import com.zensarel.game.zombieage2.sprite.RocketSprite;
import com.zensarel.game.zombieage2.utils.GameInstance;
import com.zensarel.game.zombieage2.utils.InputLock;
import com.zensarel.game.zombieage2.utils.MissionTracker;
import com.zensarel.game.zombieage2.utils.ProgressTracker;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene implements GameData.LevelListener, BackKeyHandler,
		Hud.ControlListener, Hero.HeroListener, RocketSprite.RocketListener, IOnSceneTouchListener,
		Zombie.ZombieDeathListener {

	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;

	/**
	 * Stage types are compared with a mission's getType(). TYPE_BOSS and TYPE_SPECIAL change map
	 * setup, hero placement, scroll clamping, ally following and what happens on resume.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_FAST = 1;
	public static final int TYPE_HEAVY = 2;
	public static final int TYPE_BOSS = 3;
	public static final int TYPE_SPECIAL = 4;

	/**
	 * Children 0 to 4 of the scene, reached through getLayer(index). Their attach order in the
	 * constructor fixes each layer's index.
	 */
	private static final int LAYER_COUNT = 5;

	/**
	 * Scene position taken when a shake begins and restored when it ends.
	 */
	private float shakeOriginX;
	private float shakeOriginY;

	/**
	 * Cleared only by the first campaign load, so the campaign sprites and effects are loaded once
	 * per scene. While it stays set, each non-campaign load prefills the zombie pool again.
	 */
	private boolean assetsPending = true;

	/**
	 * Left edge of the playable area. clampScrollX only moves it rightward, and resetStage puts it
	 * back to 0.
	 */
	private float scrollX = 0;
	private Hud hud;

	private IEntity gameLayer;
	/**
	 * Camera focus x given through setFocusX. The view, half-view, ahead and behind bounds are all
	 * measured from it.
	 */
	private float focusX;
	GameData gameData;
	private SpritePool weaponSprite;

	private SpritePool playerSprite;
	Hero player;

	private MapRender map;
	private JobListener resultHandler;

	/**
	 * Set by onLevelUp and by onMissionCompleted's result. When set, the result callbacks open the
	 * level-up scene instead of the post-game scene, and then clear it.
	 */
	boolean revivePending;
	/**
	 * Distance passed to the last onPlayerDefeated, replayed by continueAfterResult.
	 */
	int lastResult;

	/**
	 * Lets the campaign defeat path open scene 53 only once per stage. setupStage clears it.
	 */
	private boolean adShown;

	/**
	 * Obtained from OldManPool only on TYPE_SPECIAL stages. It is the ally's follow target, the
	 * chase handler's target and a cap on scrolling.
	 */
	ZombieSprite helicopter;
	/**
	 * Both boss flags are set when a boss stage resumes and cleared by the next onExplode, so only
	 * that one blast uses the boss-wave kill rule.
	 */
	private boolean bossWaveStarted;
	private boolean bossWaveActive;

	/**
	 * While set, onManagedUpdate slows the children's time. slowMotionTime drives how far it is
	 * slowed.
	 */
	private boolean slowMotion;
	private ZombiePool zombieSpawner;
	private ObstaclePool obstaclePool;
	private int mode;
	/**
	 * When set, clampScrollX leaves scrollX where it is.
	 */
	private boolean cameraLocked;
	private int stageType;
	private float slowMotionTime;

	public GameScene() {
		super(10);

		// Layers are attached in index order. Only layer 4 repositions itself each frame.
		for (int i = 0; i < LAYER_COUNT; i++) {
			if (i == 4) {
				// the HUD layer follows the camera
				attachChild(new Entity() {
					
					@Override
					protected void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						
						Camera camera = RGame.getContext().getCamera();
						// Puts the layer's origin at the view's top-left corner. For example, a
						// camera 800 wide centered at x 900 puts the layer at x 500.
						setPosition(camera.getCenterX() - RGame.CAMERA_WIDTH * 0.5f,
								camera.getCenterY() - RGame.CAMERA_HEIGHT * 0.5f);
					}
				});
			} else {
				attachChild(new Entity());
			}
		}

		// The HUD is built on layer 4, and its buttons register as touch areas of this scene.
		hud = new Hud(this, getLayer(4));
		hud.registerTouchAreas(this);

		gameLayer = getLayer(1);

		// Start values only; resetStage sets scrollX to 0 before each stage.
		scrollX = -1000;
		focusX = scrollX + 2000;

		gameData = GameData.getInstance();
		gameData.setHudListener(hud);
		gameData.setLevelListener(this);

		// Both pools use a 1×1 region cut from the texture behind the first region listed in
		// char.xml.
		weaponSprite = new SpritePool(gameLayer, TextureRegionFactory
				.extractFromTexture(TextureUtils.loadTextureRegions("char.xml")
						.get(0).getTexture(), 0, 0, 1, 1), RGame.vbo);

		playerSprite = new SpritePool(gameLayer, TextureRegionFactory
				.extractFromTexture(TextureUtils.loadTextureRegions("char.xml")
						.get(0).getTexture(), 0, 0, 1, 1), RGame.vbo);

		// initPools creates the pools that the lines below and resetStage reach through
		// getInstance().
		initPools();

		player = new Hero(playerSprite, gameLayer);
		player.setHud(this);
		player.setFlashListener(this);
		player.load(
				(GroupedAnimatedSprite) AssetLoader
						.load("gfx/game/mc.json"), null);
		// The hero is parked stopped, off the left edge, with an empty character until resetStage
		// gives it the selected one.
		player.stop();
		player.init(CharacterData.EMPTY, gameData.getBoosts());
		player.setPosition(-player.getWidth() - 20, BaseZombieActor.ROAD_Y_L
				+ 125);
		player.setZIndex((int) BaseZombieActor.ROAD_Y_L + 125);
		gameLayer.attachChild(player);

		ZombiePool.getInstance().addActor(player);

		// The hero hears of gun and item changes in the boost bag.
		gameData.getBoosts().setChangeListener(player);

		MissionManager.create(this);
		
		MissionManager.getInstance().setListener(hud);

		Camera camera = RGame.getContext().getCamera();
		camera.setCenter(RGame.CAMERA_WIDTH / 2.0f, RGame.CAMERA_HEIGHT / 2.0f);

		// The map draws on layer 0 under the actors. Its object layer and weather go on layer 3,
		// above them.
		map = new MapRender();
		getLayer(0).attachChild(map);
		getLayer(3).attachChild(map.getObjectLayer());
		getLayer(3).attachChild(map.getWeather());

		// onWork picks the mission; onFinish then loads assets and resets the stage, and only
		// then builds the mission's handler and sets the stage up, so that the reset keeps what
		// they place and they see this stage's type.
		resultHandler = new JobListener() {
			// The mission picked in onWork, read again in onFinish of the same job.
			Mission mission;

			@Override
			public void onWork(Job pJob) {
				// Campaign play also reports the mission start to MissionTracker. Other modes take
				// WorldProgress.getMission() instead.
				if (GameData.getInstance().isCampaign()) {
					mission = WorldProgress.getInstance().getCurrentMission();
					MissionTracker.onStart(mission);
				} else {
					mission = WorldProgress.getInstance().getMission();
				}

				ProgressTracker.getInstance().beginStage();

				revivePending = false;
			}

			@Override
			public void onFinish(Job pJob) {
				loadStageAssets();

				MissionHandler handler = MissionManager.getInstance().start(mission);
				GameInstance.getInstance().resetQuests();

				setupStage(mission, handler);

				// Tells scene 26, cast to CountdownTimer, that loading has finished.
				CountdownTimer missionScene = (CountdownTimer) SceneManager.getScene(26);
				missionScene.onLoadComplete(true);
			}

		};

		setOnSceneTouchListener(this);
	}

	/**
	 * Creates each pool singleton on the game layer, except the text alerts on layer 2 and the
	 * notifications on the HUD. resetStage frees each of these pools before a run.
	 */
	private void initPools() {
		zombieSpawner = ZombiePool.create(gameLayer, weaponSprite, this);
		zombieSpawner.setOverlay(this);
		
		ExplosionPool.init(gameLayer, weaponSprite, RGame.vbo);
		ShellPool.create(gameLayer, TextureUtils.getRegion("riffle.png"));
		// The flame animation is built from the five frame regions, in order f1 to f5.
		TiledTextureRegion flames = TextureUtils.createTiledRegion("flame",
				new ITextureRegion[] {
						TextureUtils.getRegion("f1.png"),
						TextureUtils.getRegion("f2.png"),
						TextureUtils.getRegion("f3.png"),
						TextureUtils.getRegion("f4.png"),
						TextureUtils.getRegion("f5.png")
				});

		EffectPool.create(gameLayer, TextureUtils.getRegion("light.png"),
				flames);
		SExplosivePool.create(gameLayer, this);
		obstaclePool = ObstaclePool.create(gameLayer, this);

		ActorPool.create(gameLayer, playerSprite, this);
		HelicopterPool.create(gameLayer, weaponSprite);

		PiecePool.init(gameLayer);
		ItemPool.create(gameLayer);
		KnifePool.create(gameLayer);
		OldManPool.create(gameLayer, weaponSprite, this);
		SHammerPool.create(gameLayer);
		PoolTextAlert.create(getLayer(2), RGame.vbo);
		
		NotificationInGamePool.create(hud);
	}
	
	/**
	 * Loads the campaign's zombie and machine sprites and the effect animations once, and prefills
	 * the zombie pool. It then resets the stage and loads the map for the mission's type, using
	 * the mission's getThresholdLow() as the map id.
	 */
	private void loadStageAssets(){
		if (GameData.getInstance().isCampaign()) {
			if (assetsPending) {
				assetsPending = false;

				RGame context = RGame.getContext();
				// Each loadSprite call gets a file, a list of part names, and then one list of
				// region names per part in the same order; the war machine has four parts and four
				// lists.
				AssetLoader.loadSprite(context, "gfx/game/z2.json", new String[] {
					"BODY", "FOOT"
				}, new String[] {
					"blood", "z2_arm3#1", "z2_arm1#1", "z2_body5", "z2_body4", "z2_body3", "z2_body2", "z2_body1", "z2_head4", "z2_head3", "z2_head2", "z2_head1", "z2_arm3", "z2_arm1", "b3", "b2", "b1", "blood_2", "z2_freeze"
				}, new String[] {
					"z2_leg3#1", "z2_leg3", "z2_leg1#1", "z2_foot1#1", "z2_leg1", "z2_foot1", "shadow", "shadow#1"
				});
		
				AssetLoader.loadSprite(context, "gfx/game/z3.json", new String[] {
					"BODY", "FOOT"
				}, new String[] {
					"blood", "z3_arm4", "z3_arm2", "z3_body5", "z3_body4", "z3_body3", "z3_body2", "z3_body1", "z3_head4", "z3_head2", "z3_head1", "z3_arm3", "z3_arm1", "b3", "b2", "b1", "blood_2", "z3_freeze"
				}, new String[] {
					"z3_leg3#1", "z3_leg3", "z3_foot1#1", "z3_leg2", "z3_foot1", "z3_leg1", "shadow", "shadow#1"
				});
		
				AssetLoader.loadSprite(context, "gfx/game/z4.json", new String[] {
					"BODY", "FOOT"
				}, new String[] {
					"z4_knife2", "z4_knife1#1", "z4_arm4", "z4_knife1", "z4_body5", "z4_body4", "z4_body3", "z4_body2", "z4_body1", "z4_head3", "z4_head4", "z4_head2", "z4_head1", "z4_arm3", "z4_arm1", "z4_arm1#1", "z4_arm2", "b3", "b2", "b1", "blood_2", "z4_freeze"
				}, new String[] {
					"z4_leg3#1", "z4_leg3", "z4_leg1#1", "z4_foot2", "z4_leg1", "z4_foot1", "shadow", "shadow#1"
				});
		
				AssetLoader.loadSprite(context, "gfx/game/z5.json", new String[] {
					"BODY", "FOOT"
				}, new String[] {
					"z5_bomb2", "z5_bomb1", "z5_fire", "z5_arm3#1", "z5_arm1#1", "z5_body5", "z5_body1", "z5_head4", "z5_head2", "z5_head1", "z5_arm3", "z5_arm1", "b3", "b2", "b1", "blood_2", "z5_freeze"
				}, new String[] {
					"z5_leg3#1", "z5_leg3", "z5_leg1#1", "z5_foot2", "z5_leg1", "z5_foot1", "shadow"
				});
		
				AssetLoader.loadSprite(context, "gfx/game/z6.json", new String[] {
					"BODY", "FOOT"
				}, new String[] {
					"blood", "z6_tail2", "z6_tail1", "z6_body5", "z6_body4", "z6_body3", "z6_body2", "z6_body1", "z6_mouth2", "z6_mouth1", "z6_head3", "z6_head2", "z6_head1", "z6_tongue2", "z6_tongue1", "b3", "b2", "b1", "blood_2", "z6_freeze"
				}, new String[] {
					"z6_backleg2#1", "z6_frontleg2#1", "z6_backleg1#1", "z6_foot1#3", "z6_frontleg1#1", "z6_foot1#2", "z6_backleg2", "z6_frontleg2", "z6_backleg1", "z6_foot1#1", "z6_frontleg1", "z6_foot1", "shadow"
				});
		
				AssetLoader.loadSprite(context, "gfx/game/z7.json", new String[] {
					"BODY", "FOOT"
				}, new String[] {
					"z7_arm4", "z7_arm2", "z7_body5", "z7_body4", "z7_body1", "z7_body3", "z7_body2", "b3", "b2", "b1", "blood_2", "z7_head4", "z7_head2", "z7_head1", "z7_arm3", "z7_arm1", "z7_freeze"
				}, new String[] {
					"z7_leg3#1", "z7_leg3", "z7_foot1#1", "z7_leg2", "z7_foot1", "z7_leg1", "shadow", "shadow#1"
				});
		
				AssetLoader.loadSprite(context, "gfx/game/z8.json", new String[] {
					"BODY", "FOOT"
				}, new String[] {
					"z8_arm4", "z8_arm2", "z8_body5", "z8_body4", "z8_body2", "z8_body1", "b3", "b2", "b1", "blood_2", "z8_body3", "z8_tie", "z8_head4", "z8_head2", "z8_head1", "z8_hat", "z8_arm3", "z8_arm1", "z8_freeze"
				}, new String[] {
					"z8_leg3#1", "z8_leg3", "z8_foot1#1", "z8_leg2", "z8_foot1", "z8_leg1", "shadow", "shadow#1"
				});
		
				AssetLoader.loadSprite(context, "gfx/game/z9.json", new String[] {
					"BODY", "FOOT"
				}, new String[] {
					"z9_arm4", "z9_arm2", "z9_body5", "z9_body4", "z9_body2", "z9_body1", "b3", "b2", "b1", "blood_2", "z9_body3", "z9_tie", "z9_head4", "z9_head2", "z9_head1", "z9_arm3", "z9_arm1", "z9_freeze"
				}, new String[] {
					"z9_leg3#1", "z9_leg3", "z9_foot1#1", "z9_leg2", "z9_foot1", "z9_leg1", "shadow", "shadow#1"
				});
		
				AssetLoader.loadSprite(context, "gfx/game/war_machine.json", new String[] {
					"BODY", "FOOT", "HAND_LEFT", "HAND_RIGHT"
				}, new String[] {
					"back_wm", "hand22", "leg#1", "foot#1", "leg", "foot", "body", "hand12", "head", "control_wm", "helmet_wm", "glass_wm", "target_wm", "mc1_hair", "mc4_hair", "mc6_hair", "mc9_hair1", "mc9_hair2", "mc9_hair3", "mc15_hat"
				}, new String[] {
					"leg_wm#1", "foot_wm#1", "leg_wm", "foot_wm", "shadow"
				}, new String[] {
					"arm1_wm", "hand1_wm"
				}, new String[] {
					"arm2_wm", "hand2_wm"
				});
		
		
				AssetLoader.preload(context, "gfx/game/exp.json");
				AssetLoader.preload(context, "gfx/game/smoke.json");
				AssetLoader.preload(context, "gfx/game/smoke2.json");
				AssetLoader.preload(context, "gfx/game/smoke3.json");
				AssetLoader.preload(context, "gfx/game/freeze.json");
				AssetLoader.preload(context, "gfx/game/ice_break.json");
				AssetLoader.preload(context, "gfx/game/heal.json");
				AssetLoader.preload(context, "gfx/game/helicopter.json");
				AssetLoader.preload(context, "gfx/game/levelup.json");
				AssetLoader.preload(context, "gfx/game/bazooka_exp.json");
				AssetLoader.preload(context, "gfx/game/cyon_exp.json");
				
				ZombiePool.getInstance().prefill();
			}
		} else {
			// Non-campaign modes load no sprites here. Because assetsPending stays set, they
			// prefill the zombie pool on every load.
			if (assetsPending) {
				ZombiePool.getInstance().prefill();
			}
		}
		
		// The reset runs before the map and helicopter are set up. Otherwise OldManPool.freeAll in
		// resetStage would free the helicopter just obtained below.
		resetStage();
		
		GameData.getInstance().setPaused(false);

		if (GameData.getInstance().isCampaign()) {
			stageType = WorldProgress.getInstance().getCurrentMission().getType();
			
			int mapId = (WorldProgress.getInstance().getCurrentMission().getThresholdLow());
			
			// Every branch loads the same map id with the stage type. TYPE_SPECIAL also places an
			// OldManPool actor as the helicopter at x 310 to 350 scaled, and 125 ± 20 scaled past
			// the road line.
			if (stageType == TYPE_BOSS) {
				map.loadMapById(mapId, stageType);
			} else if (stageType == TYPE_SPECIAL) {
				map.loadMapById(mapId, stageType);
				helicopter = OldManPool.getInstance().obtain( 0 );
				helicopter.setPosition((300 + MathUtils.random(10, 50)) * RGame.SCALE_FACTOR, BaseZombieActor.ROAD_Y_L + (125 + MathUtils.random(-20, 20)) * RGame.SCALE_FACTOR );
				helicopter.setData( null );
			} else {
				map.loadMapById(mapId, stageType);
			}
		} else {
			stageType = WorldProgress.getInstance().getMission().getType();
			map.loadMapById(WorldProgress.getInstance().getMission().getThresholdLow(), stageType);
		}
		
		player.applyStageType( stageType );
	}

	/**
	 * Returns the scene to a fresh state for a new run. It cancels pending delays and child
	 * scenes, frees the pools and registers the hero again with the zombie and actor pools. It
	 * then rebuilds the hero from the selected character at the current level, puts it off the
	 * left edge and sets the coin bonus.
	 */
	private BaseScene resetStage() {
		slowMotion = false;
		gameData.resetSession();

		// Pending finish or defeat delays are cancelled here, so a new run never receives a stale
		// result.
		clearEntityModifiers();
		clearChildScene();

		// Before the HUD spawns this run's hints, so that only the last run's are taken away.
		HandSpritePool.getInstance().recycleAll();
		hud.reset();

		PiecePool.getInstance().freeAll();
		ExplosionPool.getInstance().freeAll();
		ShellPool.getInstance().freeAll();
		SExplosivePool.getInstance().freeAll();

		ZombiePool.getInstance().freeAll();
		ObstaclePool.getInstance().freeAll();
		ActorPool.getInstance().freeAll();
		HelicopterPool.getInstance().freeAll();

		ZombiePool.getInstance().addActor(player);
		ActorPool.getInstance().setOwner(player);
		EffectPool.getInstance().freeAll();
		PoolTextAlert.getInstance().freeAll();
		BloodPool.getInstance().freeAll();
		NotificationInGamePool.getInstance().freeAll();
		ItemPool.getInstance().freeAll();
		KnifePool.getInstance().freeAll();
		OldManPool.getInstance().freeAll();
		SHammerPool.getInstance().freeAll();
		
		gameLayer.clearEntityModifiers();
		
		scrollX = 0;

		// The selected character's data, set to the player's current level, feeds the hero and the
		// score scale below.
		CharacterData data = CharacterData.CHARACTERS[gameData.getSelectedChar()].setLevel(gameData.getLevel());

		// The guns are filled before the hero takes one, so the HUD shows the clip it holds.
		gameData.getBoosts().resetAllGuns();

		player.setVisible(true);
		player.init(data, gameData.getBoosts());
		player.setPosition(-player.getWidth() - 20 * RGame.SCALE_FACTOR, BaseZombieActor.ROAD_Y_L + 125 * RGame.SCALE_FACTOR);
		// The z-index equals the hero's y, so sortChildren in onManagedUpdate orders it among the
		// actors by y.
		player.setZIndex((int) ((int) BaseZombieActor.ROAD_Y_L + 125 * RGame.SCALE_FACTOR));

		// moveTo(0, 0) stops the hero, unless it is dead.
		moveTo(0, 0);

		// A coin bonus of 25 gives a score scale of 0.25.
		gameData.setScoreScale(data.getCoinBonus() / 100f);

		return this;
	}

	/**
	 * When a backup friend is saved, builds an ally from its card and places it 80 to 160 scaled
	 * in x and 40 to 80 scaled past the hero's y. The ally starts attacking and follows the
	 * helicopter on special stages, or the hero otherwise. The handler gets it as its spawner, or
	 * null when no friend is saved.
	 */
	void spawnSelectedCharacter(boolean start) {
		MissionHandler handler = MissionManager.getInstance().getCurrent();
		String backupFriend = ZombieAgeDataSave.getInstance().getBackupFriend();

		// A null or empty save means no ally.
		if (backupFriend != null && backupFriend.length() > 0) {
			FriendCardData card = new FriendCardData();
			card.parseFull(backupFriend, null);

			GunnerUnit walking = ActorPool.getInstance().obtain(card.getType(),
					card.getLevel(), card.getValue(), card.getCode(), MissionManager.getInstance().getCurrent().getID());
			walking.setPosition(MathUtils.random(80, 160)
					* RGame.SCALE_FACTOR, player.getY() + MathUtils.random(40, 80)
					* RGame.SCALE_FACTOR);
			walking.setFlippedHorizontal(true);
			walking.activate();
			walking.setState(Hero.STATE_ACTIVE);
			walking.startAttack(true);
			
			if (stageType == TYPE_SPECIAL) {
				walking.setFollowTarget(helicopter);
			} else {
				walking.setFollowTarget(player);
			}
			
			handler.setSpawner(walking);

			// start marks the HUD as transitioning; setupStage passes false.
			if (start) {
				hud.transitioning = true;
			}
		} else {
			handler.setSpawner(null);
		}
	}

	/**
	 * Pauses the game, locks the HUD, shows result 0, cancels pending delays and starts slow
	 * motion from full speed. FinishListener takes over after 0.75 s.
	 */
	public void onStageComplete(MissionHandler handler) {
		GameData.getInstance().setPaused(true);

		hud.setInputEnabled(false);
		hud.getPauseButton().setActive(false);
		hud.showMissionResult(0);
		clearEntityModifiers();

		slowMotion = true;
		slowMotionTime = 0;

		registerEntityModifier(new DelayModifier(0.75f, new FinishListener(this, handler)));
	}

	public void continueAfterResult() {
		onPlayerDefeated(lastResult);
	}

	/**
	 * Resumes a failed stage. It unpauses, idles the helicopter or rebuilds and repairs the boss
	 * barriers, and revives the hero. It then equips each bought item found in the bag, equips the
	 * bag's item with id 3 when none of those had it, and saves the inventory.
	 */
	public void onResumeWithItems(Array<Integer> pBuyItemIds, int pId) {
		GameData data = GameData.getInstance();
		data.setPaused(false);
		
		slowMotion = false;
		if (stageType == TYPE_SPECIAL) {
			helicopter.resetToIdle();
		}
		
		if (stageType == TYPE_BOSS) {
			ObstaclePool.getInstance().freeBarriers();
			// Barriers are placed 45 scaled left of the boss spawn offset, the same spot
			// setupStage uses.
			float bossOriginX = TimedSpawnMission.spawnOffset - 45*RGame.SCALE_FACTOR;
			ObstaclePool.getInstance().spawnBarriers(player, bossOriginX);
			
			// Both boss flags last until the next onExplode. If that blast is neither one-shot nor
			// blinding, it kills every living non-giant zombie.
			MissionManager.getInstance().getCurrent().setPhase( 3 );
			bossWaveStarted = true;
			bossWaveActive = true;
			
			Array<Barrier> roadBarricades = ObstaclePool.getInstance().getBarriers();
			// Every barrier is repaired, including the ones just spawned.
			for (int i = 0, n = roadBarricades.size; i < n; i++) {
				Barrier block = roadBarricades.get(i);
				block.repair();
			}
		}

		MissionHandler handler = MissionManager.getInstance().getCurrent();
		if (handler instanceof WaveMissionHandler) {
			((WaveMissionHandler) handler).onResume();
		}

		PiecePool.getInstance().freeAll();
		player.setVisible(true);

		hud.setInputEnabled(true);
		hud.setControlsVisible(true);
		hud.hideOverlays();
		player.revive();
		
		if (stageType == TYPE_BOSS) {
			player.setFlippedHorizontal( true );
		}

		boolean boosterFound = false;

		ItemBag playerInventory = data.getItemBag();
		// Ids the bag does not hold are skipped. An equipped item with id 3 marks that item as
		// already given.
		for (int i = 0; i < pBuyItemIds.size; i++) {
			BoostItem inventoryItem = playerInventory.getItem(pBuyItemIds.get(i).intValue());

			if (inventoryItem != null) {
				player.equipItem(inventoryItem, true);
				if (inventoryItem.getId() == 3) {
					boosterFound = true;
				}
			}
		}

		if(!boosterFound){
			player.equipItem(playerInventory.getItem(3), true);
		}
		
		data.saveInventory();

		player.setAlpha(1f);
	}

	public void setPauseEnabled(boolean pEnabled) {

	}

	public void moveForward(float dt) {
		player.setMaxX(dt, false);
	}

	@Override
	public void onSkillUsed() {
		player.useSkill();
	}
	
	public void moveForwardDirected(float speed, boolean directed) {
		player.setMaxX(speed, directed);
	}

	public void setScrollX(float pX) {
		scrollX = pX;
	}

	@Override
	public void setFocusX(float pFocusX) {
		focusX = pFocusX;
	}
	
	/**
	 * Stage mode 1 lifts the hero's max x cap entirely; other modes cap it at playerSpeed.
	 * lockCamera freezes scrollX in clampScrollX.
	 */
	public void setStageMode( int stageMode, float playerSpeed, boolean lockCamera ) {
		cameraLocked = lockCamera;
		mode = stageMode;
		
		if (stageMode == 1) {
			player.setMaxX( Float.MAX_VALUE, false );
		} else {
			player.setMaxX( playerSpeed, false );
		}
	}
	
	/**
	 * shakeStrength decays over shakeDuration while shakeElapsed counts up to it.
	 */
	private float shakeDuration;
	private float shakeStrength;
	private float shakeElapsed;
	private boolean shaking;

	/**
	 * A shake started while another runs keeps the first origin, so the scene still returns to its
	 * rest position. Duration, strength and elapsed time restart.
	 */
	public void startShake(float duration, float strength) {
		if (!shaking) {
			shakeOriginX = getX();
			shakeOriginY = getY();
			shaking = true;
		}
		
		shakeDuration = duration;
		shakeStrength = strength;
		shakeElapsed = 0;
	}

	/**
	 * Deactivates the hero, then starts a CallbackTask on the UI thread that runs the loader job.
	 * The job's listener does the rest.
	 */
	public BaseScene startLoading() {
		player.setActive(false);
		
		RGame.getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CallbackTask loader = new CallbackTask(null);
				loader.execute(resultHandler);
			}
		});

		return this;
	}

	@Override
	public void reloadGun() {
		player.reload();
	}

	@Override
	public void startAttack() {
		player.meleeAttack();
	}

	@Override
	public void onShake() {
		startShake(0.5f, 1f);
	}

	/**
	 * The HUD's weapon button: the next equipped gun (the hero hears of it through the bag's
	 * change listener), or null when there is no other.
	 */
	@Override
	public Gun getCurrentGun() {
		return gameData.getBoosts().nextGun();
	}

	@Override
	public void onGunSelected(Gun pSelectedGun) {
		hud.onGunUpdated(pSelectedGun);
	}

	@Override
	public void back() {
		// While a retry is available the back key does nothing. Otherwise it opens the pause menu
		// when the pause button can be used.
		if (GameData.getInstance().isRetryAvailable()) {
			return;
		}

		if (hud.getPauseButton().isInteractable()) {
			hud.onPauseClicked();
			return;
		}
	}

	@Override
	public void startFire() {
		player.setFiring(true);
	}

	@Override
	public void stopFire() {
		player.setFiring(false);
	}

	/**
	 * The HUD picks its item slots itself (Hud.switchSlot); nothing more to do here.
	 */
	@Override
	public void selectSlot(int slot) {
	}

	/**
	 * Half a screen width either side of focusX; getViewLeft and getViewRight use a full width.
	 */
	public float getHalfViewLeft() {
		return focusX - RGame.CAMERA_HALF_WIDTH;
	}

	public float getHalfViewRight() {
		return focusX + RGame.CAMERA_HALF_WIDTH;
	}

	public float getFocusX() {
		return focusX;
	}

	@Override
	public void onMissionEvent() {
		MissionManager.getInstance().getCurrent()
				.onEvent(0, 1);
	}

	@Override
	public void setInputEnabled(boolean enabled) {
		hud.setInputEnabled(enabled);
	}

	@Override
	public void setWarningVisible(boolean pVisible) {
		// Only a true value reaches the HUD, which is then told it was dismissed.
		if (pVisible) {
			hud.onDismissed();
		}
	}

	@Override
	public void updateAmmo(int pAmount, int pMax, boolean pAnimate) {
		// Negative ammo is shown as 0.
		int amount = pAmount < 0 ? 0 : pAmount;
		hud.updateAmmo(amount, pMax, pAnimate);
	}

	@Override
	public void onStageReady() {
	}

	@Override
	public void onStageCleared() {
	}

	/**
	 * Deactivates the hero, reloads its sprite at the origin and recenters the camera before the
	 * base hide.
	 */
	@Override
	public void onHide() {
		player.setActive(false);
		player.setPosition( 0, 0 );
		player.load( ( GroupedAnimatedSprite ) AssetLoader.load( "gfx/game/mc.json"), null);

		Camera cam = RGame.getContext().getCamera();
		cam.setCenter( RGame.CAMERA_WIDTH * 0.5f, RGame.CAMERA_HEIGHT * 0.5f );

		super.onHide();
	}

	/**
	 * Starts the handler's spawn phase and the HUD intro. In campaign play, scene 52 opens over
	 * scene 10 when the player lost this same never-completed mission last time and has no backup
	 * friend.
	 */
	@Override
	public void beginShow(boolean pAnimated, Callback<Void> pCallback) {
		player.setActive(true);
		MissionManager.getInstance().getCurrent().setPhase(BaseMissionHandler.PHASE_SPAWN);
		hud.playIntro();

		Mission mission = MissionManager.getInstance().getCurrent().getLevelData();
		String helperKey = ZombieAgeDataSave.getInstance().getBackupFriend();

		if (GameData.getInstance().isCampaign() && mission.getCompletedCount() <= 0
				&& GameData.getInstance().lostLastGame
				&& GameData.getInstance().lastMission == mission
				&& (helperKey == null || helperKey.length() <= 0)) {
			SceneManager.getScene(52).attachAsChild(SceneManager.getScene(10), false, true, null);
		}

		// Recorded for the next beginShow; onPlayerDefeated sets lostLastGame again.
		GameData.getInstance().lostLastGame = false;
		GameData.getInstance().lastMission = mission;
		super.beginShow(pAnimated, pCallback);
	}

	@Override
	protected void onManagedUpdate(float dt) {
		// The combo timer runs on real time, so slow motion does not stretch it.
		gameData.updateComboTimer(dt);

		float scaledDt = dt;
		if (slowMotion) {
			// 1 -> 0.5 ( 0.25s )
			scaledDt = (1 - slowMotionTime * 2) * dt;
			
			if (slowMotionTime < 0.25f) {
				slowMotionTime += dt;
			} else {
				slowMotionTime = 0.25f;
			}
		}
		
		// Children, including every layer, update with the slowed time.
		super.onManagedUpdate(scaledDt);

		// Boss stages skip the zombie visibility update and off-screen obstacle removal.
		if (stageType != TYPE_BOSS) {
			if (zombieSpawner != null) {
				zombieSpawner.updateVisibility();
			}
			
			if (obstaclePool != null) {
				obstaclePool.removeOffscreen();
			}
		}
		
		// Re-sorts the game layer every frame, so z-index values set during the update take
		// effect.
		gameLayer.sortChildren(false);

		// Shake uses real dt. Each frame keeps (1 − dt/duration) of the strength, so strength 1
		// over 0.5 s at 60 fps ends near 0.36.
		if (shaking) {
			shakeElapsed += dt;
			if (shakeStrength > 0) {
				shakeStrength -= dt * shakeStrength / shakeDuration;
			}
			
			// At the end the scene returns to its origin and zero rotation. Layer 4 is reset to
			// the camera corner at once, without waiting for its own next update.
			if (shakeElapsed > shakeDuration) {
				shaking = false;
				shakeElapsed = 0;
				setPosition(shakeOriginX, shakeOriginY);
				setRotation( 0 );
				
				Camera cam = RGame.getContext().getCamera();
				getLayer(4).setPosition(cam.getCenterX() - RGame.CAMERA_WIDTH * 0.5f,
						cam.getCenterY() - RGame.CAMERA_HEIGHT * 0.5f);
			} else {
				// Each axis offset is random in [0, strength) with a random sign. Rotation is up
				// to strength degrees, about a point jittered ±25·strength around focusX and the
				// camera center y.
				double randomDirX = Math.random();
				double randomDirY = Math.random();
				double randomRot = Math.random();
				int dirX = (randomDirX < 0.5) ? -1 : 1;
				int dirY = (randomDirY < 0.5) ? -1 : 1;
				int rotDir = (randomRot < 0.5 ) ? -1 : 1;
				
				setPosition((float) (shakeOriginX + Math.random() * shakeStrength
						* dirX),
						(float) (shakeOriginY + Math.random() * shakeStrength
								* dirY));
				
				setRotationCenter(focusX + MathUtils.random(-25f, 25f) * shakeStrength, 
						RGame.getContext().getCamera().getCenterY() + MathUtils.random(-25f, 25f) * shakeStrength );
				setRotation((float) Math.random() * shakeStrength * rotDir);
			}
		}
	}

	public float getScrollX() {
		return scrollX;
	}

	@Override
	public float clampScrollX(float newScrollX) {
		if (!cameraLocked) {
			float adjustedScrollX = newScrollX - RGame.CAMERA_WIDTH * 1.0f;

			if (stageType == TYPE_SPECIAL) {
				adjustedScrollX = Math.min(adjustedScrollX, helicopter.getX() - RGame.CAMERA_WIDTH);
			}
			
			if (MissionManager.getInstance().getCurrent().getTimeLimit() < 0) {
				if (adjustedScrollX > scrollX) {
					scrollX = adjustedScrollX;
				}
			} else {
				float mapW = MissionManager.getInstance().getCurrent().getTimeLimit();
				adjustedScrollX = Math.min(getPlayerProgress() - mapW, adjustedScrollX);
	
				if (adjustedScrollX > scrollX) {
					scrollX = adjustedScrollX;
				}
			}
		}

		return scrollX;
	}

	public float getPlayerProgress() {
		return player.getProgressX();
	}

	@Override
	public void moveTo(float directionX, float directionY) {
		// A dead hero ignores movement. A zero vector calls stop() as well as zeroing the
		// velocity.
		if (player.isDead())
			return;
		
		if (directionX == 0 && directionY == 0) {
			player.stop();
			player.moveAtVelocity(0, 0);
		} else {
			player.moveAtVelocity(directionX, directionY);
		}
	}

	@Override
	public void onSlowMotionStart() {
		slowMotion = true;
	}

	@Override
	public void onSlowMotionEnd() {
		slowMotion = false;
	}

	@Override
	public void onZombieDeath(Zombie zombie) {
		GameData.getInstance().addKill(zombie.getData());
		// A kill counts for the kill mission when the zombie is of its target type.
		if (stageType == Mission.TYPE_ZOMBIE_SLAYER) {
			MissionManager.getInstance().getCurrent().onEvent(zombie.getData().getId(), 1);
		}
		// The XP shown is the zombie's upgrade cost times the XP multiplier, placed one zombie
		// height above it.
		PoolTextAlert.getInstance().showText(1,
				"+ " + zombie.getData().getUpgradeCost() * GameData.getInstance().getXpMultiplier() + " XP",
				zombie.getX(), zombie.getY() - zombie.getHeight());
	}

	/**
	 * Records the distance for continueAfterResult, pauses and hides the controls. After 1.5 s it
	 * either opens scene 53, once per campaign stage and never on boss stages, or starts slow
	 * motion and shows the result. In the second case scene 15 opens at 3 s, and its callback
	 * records the failure and picks the next scene.
	 */
	@Override
	public void onPlayerDefeated(int pDistance) {
		lastResult = pDistance;

		GameData.getInstance().lostLastGame = true;
		GameData.getInstance().setPaused(true);

		hud.getPauseButton().setActive(false);
		hud.setControlsVisible(false);

		// Input is only locked when the hero is really dead.
		if (player.isDead()) {
			hud.setInputEnabled(false);
		}

		boolean showAds = GameData.getInstance().isCampaign()
				&& !adShown && stageType != TYPE_BOSS;

		if (showAds) {
			adShown = true;

			registerEntityModifier(new DelayModifier(1.5f,
					new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pEntityModifier,
								IEntity pEntity) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pEntityModifier,
								IEntity pEntity) {
							SceneManager.getScene(53).attachAsChild(SceneManager.getScene(10), false, true, null);
						}
					}));
		} else {

			registerEntityModifier(new DelayModifier(1.5f,
					new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							slowMotion = true;
							slowMotionTime = 0;
							
							hud.showMissionResult(pDistance);
						}
					}));

			// Both delays count from now, so scene 15 opens 1.5 s after the result is shown.
			registerEntityModifier(new DelayModifier(3.0f,
					new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							SceneManager
									.getScene(15)
									.attachAsChild(
											SceneManager
													.getScene(10),
											false,
											true,
											new Callback<Void>() {

												@Override
												public void onCallback(
														Void pParameter) {
													MissionHandler handler = MissionManager
															.getInstance().getCurrent();
													Mission mission = handler
															.getLevelData();

													// A campaign failure adds a play, unmarks the
													// mission and handler, reports the failure and
													// progress, and commits before the next scene is
													// chosen.
													if (GameData.getInstance().isCampaign()) {
														ZombieAgeDataSave.getInstance().addPlayCount(1);
														mission.setCompleted(false);
														handler.setFinished(false);
														gameData.onMissionFailed(mission);
														ProgressTracker
																.getInstance()
																.setProgress(
																		WorldProgress
																				.getInstance()
																				.getOverallIndex());
														MissionTracker
																.onFail(
																		mission,
																		(int) handler
																				.getScore(),
																		handler
																				.getDuration());
														ProgressTracker.getInstance().commit();
														
														// A level-up during the run comes first: the
														// level-up scene opens over scene 15 and the flag is
														// cleared.
														if (revivePending) {
															revivePending = false;
				
															CharacterData data = (CharacterData) player
																	.getData();
															int exp = data.getUpgradeCost();
															int lv = data.getLevel();
				
															((LevelUpScene) SceneManager
																	.getScene(35))
																	.showLevelUp(gameData
																			.getLevel(),
																			exp, lv)
																	.attachAsChild(
																			SceneManager
																					.getScene(15),
																			false,
																			true,
																			null);
														} else {
															// Otherwise post-game action 0 opens scene 32 and 1
															// opens scene 34; any other value opens nothing.
															int report = GameData.getInstance().getPostGameAction();
		
															if (report == 0) {
																SceneManager
																.getScene(32)
																.attachAsChild(
																		SceneManager
																				.getScene(15),
																		false,
																		true,
																		null);
															} else if (report == 1) {
																SceneManager.getScene(34)
																.attachAsChild(
																		SceneManager
																				.getScene(15),
																		false,
																		true,
																		null);
															}
														}
													} else {
														gameData
																.onMissionFailed(mission);
													}
													// Quests are refreshed in every mode.
													GameInstance.getInstance().refreshQuests();
												}
											});
						}
					}));
		}
	}

	@Override
	public void onLevelUp(int pLevel) {
		// A pending level-up is always flagged for the result screens. A hidden hero gets no
		// effects.
		if (player.getState() == Hero.STATE_HIDDEN) {
			revivePending = true;
		} else {
			SoundPlayer.play(48);
			slowMotion = true;
			// slowMotionTime 0.25 gives a 0.5 scale at once, instead of ramping down from full
			// speed. Slow motion ends when the level-up animation's sequence ends.
			slowMotionTime = 0.25f;
			revivePending = true;
			
			AnimatedSprite2 levelUpSprite = ExplosionPool.getInstance().obtainAnimation("gfx/game/levelup.json");
			levelUpSprite.setPosition( player.getX(), player.getY() + 20 );
			levelUpSprite.setZIndex( (int) RGame.CAMERA_HEIGHT );
			levelUpSprite.setAlpha(1f);
			levelUpSprite.setScale(1f);
			levelUpSprite.playRepeatedWithListener("active", 0,
					new AnimatedSprite2.AnimationListener() {

						@Override
						public void onSequenceStarted(
								AnimatedSprite2 pAnimatedSprite) {
						}

						@Override
						public void onSequenceEnded(
								AnimatedSprite2 pAnimatedSprite) {
							slowMotion = false;
						}

						@Override
						public void onFrameChanged(
								AnimatedSprite2 pAnimatedSprite, int index) {

						}
					});

			player.levelUp(pLevel);
		}
	}

	public Hero getPlayer() {
		return player;
	}

	/**
	 * Index 0 to 4, as attached in the constructor.
	 */
	public IEntity getLayer(int pIndex) {
		return getChildByIndex(pIndex);
	}

	public Hud getHud() {
		return hud;
	}

	/**
	 * 0.7 screen widths either side of focusX. Focus 1000 with width 800 gives 1560 ahead and 440
	 * behind.
	 */
	public float getFocusAhead() {
		return focusX + RGame.CAMERA_WIDTH * 0.7f;
	}

	public float getFocusBehind() {
		return focusX - RGame.CAMERA_WIDTH * 0.7f;
	}

	public float getViewLeft() {
		return focusX - RGame.CAMERA_WIDTH;
	}

	public float getViewRight() {
		return focusX + RGame.CAMERA_WIDTH;
	}

	public float getLeftEdge() {
		return scrollX;
	}

	/**
	 * Runs from the loader after loadStageAssets, so stageType and the helicopter are this
	 * stage's.
	 */
	public void setupStage(Mission mission, MissionHandler handler) {
		hud.showMission(mission);

		float scale = RGame.SCALE_FACTOR;
		// Default margins are 75 scaled on each side; boss stages replace them.
		player.setMoveMargins(scale * 75.0f, scale * 75.0f);

		if (stageType == TYPE_BOSS) {
			// On boss stages the hero stands still near the left, flipped, with x kept up to 90
			// scaled short of the spawn offset. Barriers go 45 scaled short of it.
			player.setMoveMargins(RGame.SCALE_FACTOR * -75.0f, RGame.CAMERA_WIDTH * 0.5f - RGame.SCALE_FACTOR * 120.0f);
			player.setX(RGame.SCALE_FACTOR * 50.0f);
			player.setFlippedHorizontal(true);
			player.setXRange(0.0f, TimedSpawnMission.spawnOffset - RGame.SCALE_FACTOR * 90.0f);
			player.setStationary(true);
			float bossOriginX = TimedSpawnMission.spawnOffset - RGame.SCALE_FACTOR * 45.0f;
			ObstaclePool.getInstance().spawnBarriers(player, bossOriginX);
		} else if (stageType == TYPE_SPECIAL) {
			((ChaseMissionHandler) handler).setTarget(helicopter);
		}

		// The boss flags and the one-time defeat scene flag start clear for each stage.
		bossWaveActive = false;
		bossWaveStarted = false;
		adShown = false;

		spawnSelectedCharacter(false);
	}

	@Override
	public void onItemSlotChanged(BoostItem pItem, boolean pIsPrimary) {
		if (pItem == null) {
			hud.updateItemSlot(pItem, pIsPrimary);
			return;
		}

		hud.updateItemSlot(pItem, pIsPrimary);
	}

	@Override
	public void setHeldItem(BoostItem pItem) {
		if (pItem == null) {
			player.clearHeldItem();
			return;
		}

		// Equips the item with false as the second argument, where onResumeWithItems passes true.
		player.equipItem(pItem, false);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Action-down events are reported as handled; every other action returns false.
		if (pSceneTouchEvent.isActionDown()) {
			return true;
		}

		return false;
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent event) {
		// While InputLock is locked, down and move touches no longer bind to this scene's listener
		// or its touch areas.
		boolean enabled = !InputLock.isLocked();
		
		setOnSceneTouchListenerBindingOnActionDownEnabled(enabled);
		setTouchAreaBindingOnActionDownEnabled(enabled);
		setTouchAreaBindingOnActionMoveEnabled(enabled);
		
		return super.onSceneTouchEvent(event);
	}

	@Override
	public void onRecycle() {
	}

	/**
	 * A bomber zombie blows itself up (ZombiePool.updateOverlay): the camera shakes as for the
	 * other blasts.
	 */
	@Override
	public void onFlyStart() {
		startShake(0.5f, 1f);
	}

	/**
	 * Only a blown TNT box ends a fly (Barrier): it counts for the blow-up mission.
	 */
	@Override
	public void onFlyEnd() {
		onMissionEvent();
	}

	/**
	 * Applies a blast at (x, y) inside an ellipse with half-width radius and half-height radius /
	 * 2. The normalized distance d = dx²/r² + 4dy²/r² picks a band. One-shot blasts knock zombies
	 * only, blinding blasts blind zombies anywhere, and other blasts knock or freeze zombies and
	 * damage barriers.
	 */
	@Override
	public void onExplode(int power, float x, float y, float radius, float freezeAmount, float blindAmount, boolean oneShot) {
		boolean bossBattling = bossWaveStarted;
		boolean bossBattleStarted = bossWaveActive;
		
		// The boss flags are read once and cleared, so only the first blast after a boss resume
		// uses them.
		bossWaveStarted = false;
		bossWaveActive = false;
		
		float radiusSquare = radius * radius;
		
		if (oneShot) {
			startShake(0.5f, 1);
			SoundPlayer.play(7);
			
			Array<Zombie> zombies = ZombiePool.getInstance().getActiveZombies();
			for (int i = zombies.size - 1; i >= 0; i--) {
				Zombie target = zombies.get(i);
				if (target.isDead()) {
					continue;
				}
				
				float dx = target.getX() - x;
				float dy = target.getY() - y;
				// With r 100, dx 50 and dy 0, d is 0.25: the second band, with 2/3 of the power
				// and force 100.
				float distance = dx * dx / radiusSquare + dy * dy * 4.0f / radiusSquare;
				if (!(distance <= 1.0f)) {
					continue;
				}
				
				int knockForce;
				int knockPower;
				// Band limits in d are the squares of 0.25, 0.5 and 0.75, so along the x axis full
				// power reaches a quarter of the radius.
				if (distance <= 0.25f * 0.25f) {
					knockPower = power;
					knockForce = 120;
				} else if (distance <= 0.25f) {
					knockPower = power * 2 / 3;
					knockForce = 100;
				} else if (distance <= 0.5625f) {
					knockPower = power / 2;
					knockForce = 80;
				} else {
					knockPower = power / 3;
					knockForce = 60;
				}
				
				// Force is scaled to the screen and signed away from the blast; a dx of exactly 0
				// pushes left.
				int force = (int) (knockForce * RGame.SCALE_FACTOR);
				
				target.takeMeleeHit( knockPower, dx > 0 ? (float) force : -force, player.getX() );
			}
		} else {
			if (blindAmount > 0) {
				SoundPlayer.play(31);
				hud.flashScreen();
				
				Array<Zombie> zombies = ZombiePool.getInstance().getActiveZombies();
				for (int i = zombies.size - 1; i >= 0; i--) {
					Zombie target = zombies.get(i);
					// Blinding ignores range and skips zombies already blinded. The blind duration
					// is blindAmount plus 0.5.
					if (target.isDead() || target.isBlinded()) {
						continue;
					}
					
					target.blind( power, blindAmount + 0.5f );
				}
			} else {
			
				// Freezing blasts neither shake the screen nor play the blast sound.
				if (!(freezeAmount > 0)) {
					startShake(0.5f, 1);
					SoundPlayer.play(7);
				}
				
				Array<Zombie> zombies = ZombiePool.getInstance().getActiveZombies();
				Array<Barrier> walls = ObstaclePool.getInstance().getActive();
				for (int i = zombies.size - 1; i >= 0; i--) {
					Zombie target = zombies.get(i);
					if (target.isDead()) {
						continue;
					}
					
					// during the boss wave every regular zombie in range is killed outright
					if (!target.isGiant() && (bossBattling || bossBattleStarted)
							&& (target.getX() <= TimedSpawnMission.spawnOffset || bossBattleStarted)) {
						target.takeMeleeHit( target.getHealth(), 0.0f, player.getX() );
						continue;
					}
					
					float dx = target.getX() - x;
					float dy = target.getY() - y;
					float distance = dx * dx / radiusSquare + dy * dy * 4.0f / radiusSquare;
					if (!(distance <= 1.0f)) {
						continue;
					}
					
					if (freezeAmount > 0) {
						int effectPower;
						// Freeze has power only within half the radius. Outer hits still call
						// freeze, with power 0.
						if (distance <= 0.25f * 0.25f) {
							effectPower = power;
						} else if (distance <= 0.25f) {
							effectPower = power / 2;
						} else {
							effectPower = 0;
						}
						
						// The direction is the sign of dx: 1, 0 or -1.
						target.freeze( effectPower, freezeAmount, dx > 0 ? 1 : (dx == 0 ? 0 : -1) );
					} else {
						int knockForce;
						int effectPower;
						if (distance <= 0.25f * 0.25f) {
							effectPower = power;
							knockForce = 120;
						} else if (distance <= 0.25f) {
							effectPower = power * 2 / 3;
							knockForce = 100;
						} else if (distance <= 0.5625f) {
							effectPower = power / 2;
							knockForce = 80;
						} else {
							effectPower = power / 3;
							knockForce = 60;
						}
						
						int force = (int) (knockForce * RGame.SCALE_FACTOR);
						target.takeMeleeHit( effectPower, dx > 0 ? (float) force : -force, player.getX() );
					}
				}
				
				for (int i = walls.size - 1; i >= 0; i--) {
					Barrier wall = walls.get(i);
					// Barriers that are destroyed or inactive are skipped, and distance is
					// measured from each barrier's anchor.
					if (wall.isDestroyed() || !wall.isActive()) {
						continue;
					}
					
					float wx = wall.getAnchorX();
					float wy = wall.getAnchorY();
					float dx = wx - x;
					float dy = wy - y;
					float distance = dx * dx / radiusSquare + dy * dy * 4.0f / radiusSquare;
					if (!(distance <= 1.0f)) {
						continue;
					}
					
					if (freezeAmount > 0) {
						int wallDamage;
						// Freezing blasts give barriers half the zombie freeze power. Power 40
						// gives 20 near the center, 10 out to half the radius and none beyond.
						if (distance <= 0.25f * 0.25f) {
							wallDamage = power / 2;
						} else if (distance <= 0.25f) {
							wallDamage = power / 4;
						} else {
							wallDamage = 0;
						}
						
						if (wallDamage > 0) {
							wall.applyDamage(wallDamage, 0, true);
						}
					} else {
						int wallDamage;
						// Normal blasts hit barriers with the same bands as zombies but with no
						// knockback. Power 90 gives 90, 60, 45 or 30.
						if (distance <= 0.25f * 0.25f) {
							wallDamage = power;
						} else if (distance <= 0.25f) {
							wallDamage = power * 2 / 3;
						} else if (distance <= 0.5625f) {
							wallDamage = power / 2;
						} else {
							wallDamage = power / 3;
						}
						
						wall.takeDamage( wallDamage, dx > 0 ? 1 : (dx == 0 ? 0 : -1) );
					}
				}
			}
		}
	}
}
