package com.zensarel.game.zombieage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zensarel.game.fw.activity.RGame;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.GameConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * On a screen wider than the design's 5:3 the camera keeps the design height and widens.
	 */
	@Test
	@Config(qualifiers = "w854dp-h480dp-land")
	public void startSizesTheCameraThenShowsTheSplashAndLoads() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(854, RGame.CAMERA_WIDTH, 0);
		assertEquals(480, RGame.CAMERA_HEIGHT, 0);
		assertEquals(54, RGame.deviationX, 0);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals(Arrays.asList("0 SplashScene"), GameRun.shownScenes());
		assertTrue(GameConfig.isLoaded());
	}
}
