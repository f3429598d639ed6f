package com.zensarel.game.zombieage2;

import com.zensarel.game.fw.utils.SceneManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the game under Robolectric for -Drun.seconds of game time (30 by default) and prints each
 * scene as SceneManager shows it. On the promo screen it taps the play panel once a second, as a
 * player would. Start: mvn -B -q test -Dtest=GameRun -Drun.seconds=30
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {
	static final String SCENE_LOG = "SceneManager: scene ";

	@Test
	public void run() {
		// Seconds of game time, and fractions are allowed.
		float seconds = Float.parseFloat(System.getProperty("run.seconds", "30"));
		Play.launch();
		int printed = 0;
		// Steps of 100 ms; printed keeps each scene from being printed twice.
		for (int ms = 0; ms <= seconds * 1000; ms += 100) {
			List<String> scenes = shownScenes();
			for (; printed < scenes.size(); printed++) {
				System.out.println(String.format("%6.1f s  %s", ms / 1000f, scenes.get(printed)));
			}
			// One tap per game second, and only while the promo scene shows.
			if (ms % 1000 == 0 && SceneManager.isCurrentScene(1)) {
				Play.tapPromo();
			}
			Play.run(0.1f);
		}
	}

	/**
	 * @return "id Class" of each scene shown so far, in order
	 */
	static List<String> shownScenes() {
		// Relies on SceneManager logging "SceneManager: scene " plus "id Class" under the tag
		// "Game"; another message leaves this list empty.
		return ShadowLog.getLogsForTag("Game").stream().filter(l -> l.msg.startsWith(SCENE_LOG))
				.map(l -> l.msg.substring(SCENE_LOG.length())).toList();
	}
}
