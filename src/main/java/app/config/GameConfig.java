/*
 * Process-wide mutable settings held in public static fields: feature toggles, the design
 * resolution, external URLs and store identifiers. Nothing here is persisted, so the values last
 * only as long as the process. The loaded flag changes only through setLoaded.
 */
package app.config;

import com.zensarel.game.fw.activity.RGame;

import org.andengine.engine.options.ScreenOrientation;

public class GameConfig {
	public static boolean soundEnabled = true;
	public static String gameName = "ZOMBIE2";
	public static boolean debugMode = false;
	public static boolean musicEnabled = true;
	public static boolean vibrationEnabled = false;
	public static float designWidth = 800;
	public static float designHeight = 480;

	public static boolean adsEnabled = false;
	public static boolean analyticsEnabled = false;

	public static String facebookAppId = "YOUR_FACEBOOK_APP_ID";
	public static String facebookUrl = "https://www.facebook.com/sampledevpage";
	public static String marketUrl = "market://search?q=pub:SamplePublisher";
	public static String giftCodeUrl = "http://giftcode.example/api/giftcode/giftcode-api/api.php";

	public static String storeId = "1002";
	public static String promoCode = "";
	private static boolean loaded = false;
	private static ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE_SENSOR;

	/**
	 * Stores in RGame how far the camera exceeds the design size, as camera minus design. With an
	 * 854x480 camera, deviationX is 54 and deviationY is 0. It reads the current values, so call
	 * it again after either size changes.
	 */
	public static void updateDeviation() {
		RGame.deviationX = -designWidth + RGame.CAMERA_WIDTH;
		RGame.deviationY = -designHeight
				+ RGame.CAMERA_HEIGHT;
	}

	/**
	 * @return the screenOrientation
	 */
	public static ScreenOrientation getScreenOrientation() {
		return screenOrientation;
	}


	public static boolean isLoaded() {
		return loaded;
	}

	public static void setLoaded(boolean loaded) {
		GameConfig.loaded = loaded;
	}
	
}
