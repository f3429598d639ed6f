package com.zensarel.game.zombieage2.scene;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.GameRunAccess;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.handler.MissionManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionProbe {
	@Test
	public void probe() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit().putBoolean("TUTORIAL_DONE", true).putBoolean("INTRO_SEEN", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		for (int i = 0; i < 100 && !SceneManager.isCurrentScene(11); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println("PROBE scenes " + GameRunAccess.shown());
		SceneManager.showSceneById(26);
		((GameScene) SceneManager.getScene2(10)).startLoading();
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(2);
			if (i % 50 == 0) System.out.println("PROBE t=" + i / 10f + " scenes " + GameRunAccess.shown() + " phase " + (MissionManager.getInstance().getCurrent() == null ? -1 : MissionManager.getInstance().getCurrent().getPhase()));
		}
	}
}
