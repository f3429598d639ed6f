/*
 * Holds a static API key constant and a global scale factor that reads 0 until setScale is called.
 */
package com.zensarel.game.zombieage2.utils;

public class GameConfig {

	public final static String apiKey = "YOUR_API_KEY";

	private static float scale;

	public static float getScale() {
		return scale;
	}

	public static void setScale(float scale) {
		GameConfig.scale = scale;
	}

}
