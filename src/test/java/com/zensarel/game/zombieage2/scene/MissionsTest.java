package com.zensarel.game.zombieage2.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.board.board.MapInfoPanel;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.pool.HelicopterPool;
import com.zensarel.game.zombieage2.sprite.HelicopterSprite;

import java.lang.reflect.Field;
import java.time.Duration;

import org.andengine.entity.IEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first mission from the start: main menu, map, ready screen, the loading scene, then the game
 * to its end, won or lost.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionsTest {
	private MainActivity activity;

	private static void run(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// declared higher up
			}
		}
	}

	private void tap(IEntity entity) {
		float[] at = entity.getSceneCenterCoordinates();
		View view = activity.findViewById(android.R.id.content);
		float x = at[0] * view.getWidth() / RGame.CAMERA_WIDTH;
		float y = at[1] * view.getHeight() / RGame.CAMERA_HEIGHT;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		run(1.5f);
	}

	private static BaseScene scene(int id) {
		return SceneManager.getScene2(id);
	}

	/**
	 * A returning player (tutorial done) taps ready on the main menu, deploy on the map and ready on
	 * the ready screen; the game scene shows once loaded, and its mission starts after the intro.
	 */
	@Before
	public void playTheFirstMission() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit().putBoolean("TUTORIAL_DONE", true)
				.putBoolean("INTRO_SEEN", true).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		run(3);
		View view = activity.findViewById(android.R.id.content);
		for (int i = 0; i < 10 && activity.getEngine().getScene() != scene(11); i++) {
			long time = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, view.getHeight() * 0.4f, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, view.getWidth() * 0.9f, view.getHeight() * 0.4f, 0));
			run(1.5f);
		}
		run(2);
		tap((IEntity) field(scene(11), "readyButton"));
		run(1);
		if (scene(17).getChildScene() != null) {
			tap((IEntity) field(scene(17).getChildScene(), "backButton"));
		}
		System.out.println("DBG after map " + activity.getEngine().getScene() + " child " + scene(17).getChildScene());
		tap(((MapInfoPanel) field(scene(17), "sidePanel")).getActionButton());
		System.out.println("DBG after deploy " + activity.getEngine().getScene() + " child " + activity.getEngine().getScene().getChildScene());
		tap((IEntity) field(scene(20), "readyButton"));
		assertSame(scene(26), activity.getEngine().getScene());
		for (int i = 0; i < 200 && (MissionManager.getInstance().getCurrent() == null
				|| MissionManager.getInstance().getCurrent().getPhase() != BaseMissionHandler.PHASE_ENRAGE); i++) {
			run(0.1f);
		}
		assertSame(scene(10), activity.getEngine().getScene());
	}

	@Test
	public void survivingAndBoardingTheHelicopterShowsTheCompleteScreenWithItsReward() {
		GameScene game = (GameScene) scene(10);
		Mission mission = WorldProgress.getInstance().getCurrentMission();
		int coins = GameData.getInstance().getCoins();

		for (int i = 0; i < 61; i++) {
			run(1);
			System.out.println("DBG t " + i + " phase " + MissionManager.getInstance().getCurrent().getPhase() + " hp " + game.getPlayer().getHp() + " x " + game.getPlayer().getX() + " zombies " + com.zensarel.game.zombieage2.pool.ZombiePool.getInstance().getActiveZombies().size + " child " + game.getChildScene());
		}
		HelicopterSprite helicopter = HelicopterPool.getInstance().getHelicopters().first();
		Hero hero = game.getPlayer();
		// The player walks to the helicopter's landing spot.
		for (int i = 0; i < 200 && hero.isVisible(); i++) {
			float dx = helicopter.getTargetX() - hero.getX();
			float dy = helicopter.getTargetY() - hero.getY();
			game.moveTo(Math.abs(dx) < 10 ? 0 : Math.signum(dx) * BaseZombieActor.sizeNear,
					Math.abs(dy) < 5 ? 0 : Math.signum(dy) * BaseZombieActor.sizeSmall);
			run(0.1f);
		}
		run(6);

		assertSame(scene(16), game.getChildScene());
		assertTrue(mission.isCompleted());
		assertTrue(GameData.getInstance().getMissionReward() > 0);
		assertEquals(coins + GameData.getInstance().getMissionReward(), GameData.getInstance().getCoins());
		assertSame(mission, WorldProgress.getInstance().getCurrentMission());
	}

	@Test
	public void dyingOffersASecondChanceThenShowsTheFailedScreen() throws Exception {
		GameScene game = (GameScene) scene(10);
		run(5);

		game.getPlayer().findTarget(100000, 0, game.getPlayer().getX(), 1);
		run(3);
		assertSame(scene(53), game.getChildScene());

		tap((IEntity) field(scene(53), "backButton"));
		run(4);
		assertSame(scene(15), game.getChildScene());
		assertTrue(GameData.getInstance().lostLastGame);
	}
}
