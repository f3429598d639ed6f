package com.zensarel.game.zombieage2.scene;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.MainActivity;

import java.time.Duration;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	private MainActivity activity;

	private static void run(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private void tapAt(float sceneX, float sceneY) {
		View view = activity.findViewById(android.R.id.content);
		float x = sceneX * view.getWidth() / RGame.CAMERA_WIDTH;
		float y = sceneY * view.getHeight() / RGame.CAMERA_HEIGHT;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		run(1);
	}

	private void tap(IEntity entity) {
		float[] c = entity.getSceneCenterCoordinates();
		tapAt(c[0], c[1]);
	}

	@Test
	public void explore() {
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit().putBoolean("TUTORIAL_DONE", true)
				.putInt("COINS", 5000).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		run(3);
		System.out.println("SHOWN " + org.robolectric.shadows.ShadowLog.getLogsForTag("Game").stream().filter(l -> l.msg.startsWith("SceneManager")).map(l -> l.msg).toList());
		View view = activity.findViewById(android.R.id.content);
		System.out.println("VIEW " + view.getWidth() + "x" + view.getHeight());
		tapAt(RGame.CAMERA_WIDTH * 0.9f, RGame.CAMERA_HEIGHT * 0.4f);
		run(2);
		System.out.println("SHOWN " + org.robolectric.shadows.ShadowLog.getLogsForTag("Game").stream().filter(l -> l.msg.startsWith("SceneManager")).map(l -> l.msg).toList());
		System.out.println("CURRENT 11? " + SceneManager.isCurrentScene(11) + " " + RGame.getContext().getCurrentSceneId());
	}
}
