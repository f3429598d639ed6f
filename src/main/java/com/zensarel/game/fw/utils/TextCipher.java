package com.zensarel.game.fw.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the game server's replies to requests made with encrypt=1: the reply text is Base64.
 */
public class TextCipher {
	/**
	 * The text must be valid Base64; Base64.decode throws IllegalArgumentException otherwise.
	 */
	public static String decrypt(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
