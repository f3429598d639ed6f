package com.zensarel.game.zombieage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.SceneManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * On a screen wider than the design's 5:3 the camera keeps the design height and widens; the
	 * promo screen's play panel then leads to the main menu, where the back key closes the game.
	 */
	@Test
	@Config(qualifiers = "w854dp-h480dp-land")
	public void startShowsSplashPromoAndMainMenu() {
		MainActivity activity = Play.launch().get();
		// At 480 high the design is 800 wide, so 854 wide gives deviationX 854 - 800 = 54.
		assertEquals(854, RGame.CAMERA_WIDTH, 0);
		assertEquals(480, RGame.CAMERA_HEIGHT, 0);
		assertEquals(54, RGame.deviationX, 0);

		// At most 10 s of game time, tapping each second while the promo shows.
		for (int s = 0; s < 10 && !SceneManager.isCurrentScene(11); s++) {
			if (SceneManager.isCurrentScene(1)) {
				Play.tapPromo();
			}
			Play.run(1);
		}
		// Exactly these scenes, in this order; another scene shown on the way fails the test.
		assertEquals(Arrays.asList("0 SplashScene", "1 AppPromoScene", "11 MainMenuScene"), GameRun.shownScenes());
		// The start counted the session and found billing unbound (the shop's unavailable path).
		assertEquals(1, activity.getGameRef().getPlayTime());
		assertNull(activity.getReportListener());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// 0.1 s lets the loop handle the back key before the check.
		Play.run(0.1f);
		assertTrue(activity.isFinishing());
	}
}
