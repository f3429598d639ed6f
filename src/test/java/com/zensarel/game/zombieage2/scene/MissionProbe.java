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
		GameScene gs = (GameScene) SceneManager.getScene2(10);
		for (int i = 0; i < 1200; i++) {
			if (i == 700) gs.moveTo(300, 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(2);
			if (i % 50 == 0) System.out.println("PROBE t=" + i / 10f + " scenes " + GameRunAccess.shown() + " phase " + (MissionManager.getInstance().getCurrent() == null ? -1 : MissionManager.getInstance().getCurrent().getPhase()) + " hero " + gs.getPlayer().getX() + "," + gs.getPlayer().getY() + " hp " + gs.getPlayer().getHp() + " focus " + gs.getFocusX() + " zombies " + com.zensarel.game.zombieage2.pool.ZombiePool.getInstance().getActiveZombies().size + " coins " + com.zensarel.game.zombieage2.data.GameData.getInstance().getCoins());
		}
	}
}
