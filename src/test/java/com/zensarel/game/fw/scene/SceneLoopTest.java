/*
 * Runs a bare RGame whose scene is a splash scene, with Play.run advancing the main looper's
 * clock. One test checks that a timed callback fires once at the right game time. The other taps
 * the engine's view at camera points, checking which button gets each tap, with and without a
 * modal child scene.
 */
package com.zensarel.game.fw.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zensarel.game.zombieage2.Play.run;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.scene.Scene;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Scenes run on the engine's loop: the game's activity start-up (RGame) with the splash scene, the clock of the main
 * looper driving its modifiers, and taps on the engine's view reaching the game's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneLoopTest {

	/** The smallest game activity: RGame's start-up with the splash scene as the engine's scene. */
	public static class SplashGame extends RGame {
		/**
		 * Kept so that the tests can reach the scene made in onCreateScene.
		 */
		SplashScene splash;

		@Override
		protected void loadResources() {
		}

		@Override
		public GameRef getGameRef() {
			return null;
		}

		@Override
		public void onCreateScene(OnCreateSceneCallback callback) {
			splash = new SplashScene();
			callback.onCreateSceneFinished(splash);
		}

		@Override
		public void onPopulateScene(Scene scene, OnPopulateSceneCallback callback) {
			callback.onPopulateSceneFinished();
		}
	}

	private SplashGame game;
	private final int[] clicks = new int[3];

	@Before
	public void startGame() {
		// setup() runs the activity's creation, so the splash scene exists before each test.
		game = Robolectric.buildActivity(SplashGame.class).setup().get();
	}

	/**
	 * A 100 x 50 button at (x, 100) in camera units that counts its clicks in clicks[index].
	 */
	private SelectableSprite button(BaseScene scene, float x, final int index) {
		SelectableSprite button = new SelectableSprite(x, 100, 100, 50,
				TextureUtils.loadRegion(game, "splash/zensarel.png", false), RGame.vbo);
		button.attachAndRegister(scene, scene);
		button.setListener(new SelectableSprite.Listener() {
			@Override
			public void onClicked(SelectableSprite selectableSprite) {
				clicks[index]++;
			}
		});
		return button;
	}

	/** A tap on the engine's view at a point of the camera, scaled to the view's size. */
	private void tap(float cameraX, float cameraY) {
		View view = game.getRootLayout();
		// Camera units become view pixels in proportion to the view's size against the camera's.
		float x = cameraX * view.getWidth() / game.getCamera().getWidth();
		float y = cameraY * view.getHeight() / game.getCamera().getHeight();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void splashDelayFinishesOnTheEngineClock() {
		final int[] calls = { 0 };
		game.splash.runAfterDelay(1f, v -> calls[0]++);

		// After 0.9 s the 1 s delay has not run out; after 0.2 s more it has, once.
		run(0.9f);
		assertEquals(0, calls[0]);
		run(0.2f);
		assertEquals(1, calls[0]);
		assertEquals(0, game.splash.getEntityModifierCount());
		assertTrue(game.splash.isDisposed());

		// More time does not call it again.
		run(1);
		assertEquals(1, calls[0]);
	}

	@Test
	public void aTapReachesTheFrontButtonUnderItAndAModalChildSceneTakesTheTaps() {
		BaseScene scene = new BaseScene(99);
		button(scene, 100, 0);
		// Spans 150..250 and overlaps button 0 (100..200). The tap at 175 lands in both, yet only
		// this one counts it. The tap at 120 reaches button 0 alone, and the one at 400 reaches
		// neither.
		button(scene, 150, 1);
		SceneManager.showSceneWithCallback(scene, false, null);

		tap(175, 125);
		tap(120, 125);
		tap(400, 300);
		assertEquals(1, clicks[0]);
		assertEquals(1, clicks[1]);

		BaseScene popup = new BaseScene(98);
		button(popup, 400, 2);
		popup.showChildSceneWithCallback(scene, false, null);
		// While the popup is shown over the scene, the tap at 120 reaches no button of the scene
		// below it. Only the popup's button at 400..500 counts a tap.
		tap(120, 125);
		tap(420, 125);
		assertEquals(1, clicks[0]);
		assertEquals(1, clicks[2]);

		// Once the child scene is gone, the scene's own buttons take taps again.
		scene.clearChildScene();
		tap(120, 125);
		assertEquals(2, clicks[0]);
	}
}
