package com.zensarel.game.zombieage2.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zensarel.game.zombieage2.Play.*;

import android.content.Context;
import android.view.MotionEvent;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.Play;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.handler.mission.ChaseMissionHandler;
import com.zensarel.game.zombieage2.handler.mission.TimedSpawnMission;
import com.zensarel.game.zombieage2.map.Map;
import com.zensarel.game.zombieage2.map.MapLoader;
import com.zensarel.game.zombieage2.map.MapRender;
import com.zensarel.game.zombieage2.pool.HandSpritePool;
import com.zensarel.game.zombieage2.pool.ItemPool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.SExplosivePool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.Barrier;
import com.zensarel.game.zombieage2.sprite.TiledCoinSprite;

import java.lang.reflect.Field;

import org.andengine.entity.IEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mission handlers' rules as the game scene runs them (MissionManager.start, then the scene's
 * update ticks), and the map files they play on.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionRulesTest {
	private GameScene scene;

	@Before
	public void buildTheGameScene() {
		RuntimeEnvironment.getApplication().getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit()
				.putBoolean("INTRO_SEEN", true).commit();
		Play.start();
		scene = (GameScene) scene(10);
	}

	/**
	 * City 1, day 1 is "survive 60 s"; day 5 "defend the helicopter 150 s".
	 */
	private static BaseMissionHandler start(int day) {
		Mission mission = WorldProgress.getInstance().getCity(0).getStage(day);
		BaseMissionHandler handler = MissionManager.getInstance().start(mission);
		handler.setPhase(BaseMissionHandler.PHASE_ENRAGE);
		// a run is going, as once the stage is loaded
		GameData.getInstance().setPaused(false);
		return handler;
	}

	/**
	 * Loads a campaign mission the way the ready screen starts it, until it runs.
	 */
	private void play(int day) throws Exception {
		Field index = WorldProgress.class.getDeclaredField("missionIndex");
		index.setAccessible(true);
		index.setInt(WorldProgress.getInstance(), day);
		loadMission();
	}

	/**
	 * A new player's ready on the main menu, until the tutorial takes the controls.
	 */
	private void startTheTutorial() {
		toMenu();
		tap(scene(11), "readyButton");
		until(() -> activity().getEngine().getScene() == scene && (Boolean) field(scene.getHud(), "inputEnabled"), 30);
	}

	/**
	 * Each stage is set up for its own type: the escort stage (day 7) has its survivor to escort,
	 * and the defend stage after it (day 5) keeps the three barricades it is set up with.
	 */
	@Test
	public void eachStageIsSetUpForItsOwnType() throws Exception {
		GameData.getInstance().getPrefs().putBoolean("TUTORIAL_DONE", true, true);

		play(6);
		assertTrue(MissionManager.getInstance().getCurrent() instanceof ChaseMissionHandler);

		play(4);
		assertTrue(MissionManager.getInstance().getCurrent() instanceof TimedSpawnMission);
		assertEquals(3, ObstaclePool.getInstance().getBarriers().size);
		run(2);
		assertEquals(BaseMissionHandler.PHASE_ENRAGE, MissionManager.getInstance().getCurrent().getPhase());
	}

	/**
	 * Before the tutorial is done the main menu's ready goes straight to loading the tutorial
	 * mission (kill 2 Workers), on its own map; a kill counts for a kill mission only when the
	 * zombie is of its target type.
	 */
	@Test
	public void theTutorialPlaysOnItsMapAndKillsCountOnlyOfTheTargetType() throws Exception {
		SceneManager.showSceneById(26);
		scene.startLoading();
		until(() -> activity().getEngine().getScene() == scene, 20);
		assertEquals(WorldProgress.getInstance().getMission().getThresholdLow(),
				((MapRender) field(scene, "map")).getMap().getId());

		// City 2, day 3: kill 25 Runners (type 1).
		BaseMissionHandler handler = MissionManager.getInstance().start(WorldProgress.getInstance().getCity(1).getStage(2));
		Zombie worker = ZombiePool.getInstance().obtainZombie(0, 1, scene.getFocusX() + 100, 300, 0, 0);
		Zombie runner = ZombiePool.getInstance().obtainZombie(1, 1, scene.getFocusX() + 150, 300, 0, 0);
		// once risen from the ground, both are struck down
		run(2);
		worker.takeMeleeHit(100000, 0, scene.getPlayer().getX());
		runner.takeMeleeHit(100000, 0, scene.getPlayer().getX());
		run(3);

		assertEquals(1, handler.elapsed, 0);
	}

	/**
	 * A new player's ready on the main menu starts the tutorial with its move hint shown; the first
	 * touch on the move area fades it and moves the tutorial on to the fire hint. A hint already gone
	 * fades as nothing.
	 */
	@Test
	public void theTutorialsFirstTouchOnTheMoveAreaMovesItOnToTheFireHint() {
		startTheTutorial();
		assertTrue(HandSpritePool.getInstance().findByName("t_7.png").isVisible());

		touch((IEntity) field(scene.getHud(), "joystick"), MotionEvent.ACTION_DOWN);
		run(4);
		assertEquals(1, GameData.getInstance().getTutorialStep());
		assertNotNull(HandSpritePool.getInstance().findByName("t_9.png"));

		assertNull(HandSpritePool.getInstance().findByName("t_7.png"));
		HandSpritePool.getInstance().fadeOutByName("t_7.png", 1, null);
	}

	/**
	 * The tutorial's one barrier, in the line of the fire hint's short burst, stands through the fire
	 * and attack hints; fire at it breaks it at the barrier step, which moves the tutorial on.
	 */
	@Test
	public void theTutorialsBarrierStandsUntilItsStepThenBreaksUnderFire() {
		startTheTutorial();
		Barrier barrier = ObstaclePool.getInstance().getActive().get(0);
		IEntity joystick = field(scene.getHud(), "joystick");
		touch(joystick, MotionEvent.ACTION_DOWN);
		touch(joystick, MotionEvent.ACTION_UP);
		until(() -> GameData.getInstance().getTutorialStep() == 1, 5);
		IEntity fire = field(scene.getHud(), "fireButton");
		touch(fire, MotionEvent.ACTION_DOWN);
		run(0.5f);
		touch(fire, MotionEvent.ACTION_UP);
		until(() -> GameData.getInstance().getTutorialStep() == 2, 5);
		tap(scene.getHud(), "attackButton");
		until(() -> GameData.getInstance().getTutorialStep() == 3, 5);
		assertTrue(ObstaclePool.getInstance().getActive().contains(barrier, true));

		touch(fire, MotionEvent.ACTION_DOWN);
		assertTrue(until(() -> GameData.getInstance().getTutorialStep() == 4, 10));
	}

	/**
	 * Blowing up a TNT box (the zombies' or the hero's hit on it) counts for the blow-up mission.
	 */
	@Test
	public void aBlownTntBoxCountsForTheBlowUpMission() {
		BaseMissionHandler handler = start(5);
		Barrier tnt = ObstaclePool.getInstance().obtainTnt(1, scene.getFocusX(), 300);

		tnt.applyDamage(100000, 1, false);

		assertEquals(1, handler.elapsed, 0);
	}

	/**
	 * A blue token the hero picks up counts for the collect mission (city 1, day 4).
	 */
	@Test
	public void aBlueTokenPickedUpCountsForTheCollectMission() throws Exception {
		GameData.getInstance().getPrefs().putBoolean("TUTORIAL_DONE", true, true);
		play(3);
		BaseMissionHandler handler = MissionManager.getInstance().getCurrent();
		ItemPool.getInstance().obtainTiledCoin(TiledCoinSprite.BLUE_TYPE, 1, scene.getPlayer().getX(), scene.getPlayer().getY());
		run(2);

		assertEquals(1, handler.elapsed, 0);
	}

	@Test
	public void theChecksComeAtAThirdAndTwoThirdsOfTheGoalThenTheHelicopter() {
		BaseMissionHandler handler = start(0);
		int zombies = handler.maxZombies;
		int level = handler.mapLevel;

		handler.onUpdate(20f);
		handler.onUpdate(0.01f);
		assertEquals(zombies + 1, handler.maxZombies);
		assertEquals(level, handler.mapLevel);

		handler.onUpdate(20f);
		handler.onUpdate(0.01f);
		assertEquals(level + 1, handler.mapLevel);
		assertEquals(BaseMissionHandler.PHASE_ENRAGE, handler.getPhase());

		handler.onUpdate(20f);
		handler.onUpdate(0.01f);
		assertEquals(BaseMissionHandler.PHASE_TIMER, handler.getPhase());
	}

	/**
	 * Day 1's tasks are "health above 80 %" (type 0) and "survive longer than 90 s" (type 8); the
	 * timer phases count the time into the type-8 box.
	 */
	@Test
	public void theTimerPhasesCountIntoTheSurviveTaskFoundByItsType() {
		BaseMissionHandler handler = start(0);
		handler.setPhase(BaseMissionHandler.PHASE_ZOMBIES);

		handler.onUpdate(91f);

		assertTrue(handler.getBoxById(8).isCompleted());
		assertEquals(80, handler.getBoxById(0).getTarget());
		assertNull(handler.getBoxById(90));
	}

	@Test
	public void rocketsFlyOnlyAtZombiesOnScreen() {
		BaseMissionHandler handler = start(0);
		handler.setPhase(BaseMissionHandler.PHASE_ZOMBIES);
		int rockets = SExplosivePool.getInstance().getCreatedCount();

		for (int i = 0; i < 10; i++) {
			handler.onUpdate(1f);
		}
		assertEquals(rockets, SExplosivePool.getInstance().getCreatedCount());

		ZombiePool.getInstance().obtainZombie(0, 1, scene.getFocusX(), 300, 0, 0);
		handler.onUpdate(1f);
		assertEquals(rockets + 1, SExplosivePool.getInstance().getCreatedCount());
	}

	/**
	 * The defend mission's drops count the time once per tick; without its barricades the mission
	 * is lost and its timer phase ends in the last phase, as its check does.
	 */
	@Test
	public void theDefendMissionDropsOncePerTickAndIsLostWithoutItsBarricades() throws Exception {
		BaseMissionHandler handler = start(4);
		ObstaclePool.getInstance().spawnBarriers(scene.getPlayer(), TimedSpawnMission.spawnOffset);
		handler.setPhase(BaseMissionHandler.PHASE_TIMER);

		handler.onUpdate(1f);
		assertEquals(1f, (Float) field(handler, "spawnTimer2"), 0.001f);

		ObstaclePool.getInstance().freeBarriers();
		handler.onUpdate(1f);
		assertEquals(BaseMissionHandler.PHASE_ZOMBIES, handler.getPhase());
	}

	/**
	 * Each wall of three is a group of its own, so a broken barrier opens only its own wall: a rock
	 * wall shares no group with the barricades spawned before it.
	 */
	@Test
	public void eachWallIsAGroupOfItsOwn() {
		start(0);
		ObstaclePool pool = ObstaclePool.getInstance();
		pool.freeBarriers();
		pool.spawnBarriers(scene.getPlayer(), TimedSpawnMission.spawnOffset);
		pool.spawnBarrierWithRock(1, TimedSpawnMission.spawnOffset + 400);

		Array<Barrier> walls = pool.getBarriers();
		assertEquals(walls.get(0).getGroup(), walls.get(2).getGroup());
		assertEquals(walls.get(3).getGroup(), walls.get(5).getGroup());
		assertNotEquals(walls.get(2).getGroup(), walls.get(3).getGroup());
	}

	/**
	 * One handler serves every run of its type: a new run starts with the hero and the companion
	 * not aboard, so reaching the helicopter is needed again.
	 */
	@Test
	public void aNewRunStartsWithNobodyAboard() {
		BaseMissionHandler handler = start(0);
		handler.hooked = handler.released = handler.defeated = true;

		handler = start(0);
		handler.onUpdate(60f);
		handler.onUpdate(0.01f);
		handler.onUpdate(0.01f);

		assertEquals(BaseMissionHandler.PHASE_TIMER, handler.getPhase());
		assertTrue(scene.getPlayer().isVisible());
	}

	/**
	 * A map file's layers by id: 0 back, 1 ground, 2 the base layer, 3 the top layer; a file that
	 * is no map gives no map.
	 */
	@Test
	public void mapFilesGiveTheirBaseAndTopLayersAndOtherFilesNoMap() {
		MapLoader loader = new MapLoader();
		Map map = loader.loadMap("map/map1.xml");

		assertEquals(1, map.getId());
		assertFalse(map.getBaseLayer().getObjects().isEmpty());
		assertNotNull(map.getTopLayer());
		assertEquals(2, map.getLayers().size());
		assertNull(loader.loadMap("gfx/ui1.xml"));
	}
}
