package com.zensarel.game.fw.utils;

import android.util.Log;

/**
 * The game's log: each call writes its arguments, one after another, as one line.
 */
public class Logger {
	private static final String TAG = "Game";

	public static void info(Object... args) {
		Log.i(TAG, join(args));
	}

	public static void error(Object... args) {
		Log.e(TAG, join(args));
	}

	private static String join(Object... args) {
		StringBuilder sb = new StringBuilder();
		for (Object arg : args) {
			// A null argument is written as "null". No separator is added, so callers put in their
			// own spaces.
			sb.append(arg);
		}
		return sb.toString();
	}
}
