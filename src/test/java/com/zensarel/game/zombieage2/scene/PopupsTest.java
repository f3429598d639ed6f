package com.zensarel.game.zombieage2.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.board.board.LuckySlotsBoard;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import java.time.Duration;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lucky slots, settings, records, free stuff and the popups they open, reached from the start
 * by taps.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
	private MainActivity activity;

	private static void run(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private void touch(int action, float sceneX, float sceneY) {
		View view = activity.findViewById(android.R.id.content);
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, sceneX * view.getWidth() / RGame.CAMERA_WIDTH,
				sceneY * view.getHeight() / RGame.CAMERA_HEIGHT, 0));
	}

	/** A tap at the entity's centre, then a second and a half of game time. */
	private void tap(IEntity entity) {
		float[] c = entity.getSceneCenterCoordinates();
		touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
		touch(MotionEvent.ACTION_UP, c[0], c[1]);
		run(1.5f);
	}

	private void tap(Object owner, String button) {
		tap((IEntity) field(owner, button));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// declared higher up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError(name);
	}

	private static BaseScene scene(int id) {
		return SceneManager.getScene2(id);
	}

	/** The scene the player sees: the engine's scene or the child scene shown over it. */
	private BaseScene front() {
		org.andengine.entity.scene.Scene s = activity.getEngine().getScene();
		while (s.hasChildScene()) {
			s = s.getChildScene();
		}
		return (BaseScene) s;
	}

	/** Starts the game for a returning player with the given cash and taps through to the main menu. */
	private void startToMenu(int cash) {
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit().putBoolean("TUTORIAL_DONE", true)
				.putInt("CASH", cash).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 15 && !SceneManager.isCurrentScene(11); i++) {
			touch(MotionEvent.ACTION_DOWN, RGame.CAMERA_WIDTH * 0.9f, RGame.CAMERA_HEIGHT * 0.4f);
			touch(MotionEvent.ACTION_UP, RGame.CAMERA_WIDTH * 0.9f, RGame.CAMERA_HEIGHT * 0.4f);
			run(1);
		}
		run(2);
		assertSame(scene(11), front());
	}

	/** Ready on the main menu opens the map; the video offer it may show is declined. */
	private void menuToMap() {
		tap(scene(11), "readyButton");
		run(1);
		if (scene(17).getChildScene() != null) {
			tap(scene(17).getChildScene(), "backButton");
		}
		assertSame(scene(17), front());
	}

	private void spin(long seed) {
		LuckySlotsBoard panel = field(scene(18), "spinPanel");
		MathUtils.random.setSeed(seed);
		tap(panel.getSpinButton());
		run(4);
	}

	@Test
	public void luckySlotsSpinPaidOrFreeAndPayTheirPrizes() {
		startToMenu(5);
		menuToMap();
		tap(scene(17), "luckyButton");
		assertSame(scene(18), front());
		LuckySlotsBoard panel = field(scene(18), "spinPanel");
		GameData data = GameData.getInstance();
		assertEquals(1, panel.getSpinCount());

		// A paid spin costs 1 cash; three retry symbols win a free spin.
		spin(2);
		assertSame(scene(38), front());
		assertEquals("You won an Retry", ((Text) field(scene(38), "resultText")).getText().toString());
		assertEquals(4, data.getCash());
		assertEquals(1, ZombieAgeDataSave.getInstance().getEffectiveLevel());
		tap(scene(38), "backButton");
		assertSame(scene(18), front());
		assertEquals(0, panel.getSpinCount());
		assertTrue(((IEntity) field(panel, "freeSpinSprite")).isVisible());

		// The free spin costs nothing and pays cash.
		spin(7);
		assertEquals("You won          20", ((Text) field(scene(38), "resultText")).getText().toString());
		assertEquals(4 + 20, data.getCash());
		assertEquals(0, ZombieAgeDataSave.getInstance().getEffectiveLevel());
		tap(scene(38), "backButton");
		assertEquals(1, panel.getSpinCount());
		assertFalse(((IEntity) field(panel, "freeSpinSprite")).isVisible());

		// Coins, then an item.
		int coins = data.getCoins();
		spin(4);
		assertEquals(coins + 1000, data.getCoins());
		assertEquals(23, data.getCash());
		tap(scene(38), "backButton");
		spin(12);
		assertEquals(1, data.getItemBag().getItem(4).getProgress());
		assertEquals(22, data.getCash());
		tap(scene(38), "backButton");

		tap(panel.getPrizeListButton());
		assertSame(scene(37), front());
		tap(scene(37), "backButton");
		tap(scene(18), "exitButton");
		assertSame(scene(17), front());
	}
}
