package com.zensarel.game.zombieage2.data;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.fw.utils.SceneManager;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TmpDebugTest {
	@Test
	public void debug() {
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			System.out.println("T" + i + " scene=" + activity.getEngine().getScene() + " chars0=" + CharacterData.CHARACTERS[0]);
		}
	}
}
