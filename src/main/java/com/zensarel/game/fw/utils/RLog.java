/*
 * Writes debug lines to the Android log under the tag Game.
 */
package com.zensarel.game.fw.utils;

import android.util.Log;

/**
 * Debug log lines.
 */
public class RLog {
	private static final String TAG = "Game";

	public static void debug(String message) {
		Log.d(TAG, message);
	}
}
