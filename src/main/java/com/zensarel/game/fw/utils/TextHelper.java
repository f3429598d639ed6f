package com.zensarel.game.fw.utils;

import org.andengine.entity.text.Text;

import java.util.Locale;

/**
 * Formatting of texts shown in {@link Text} entities.
 */
public class TextHelper {

	public static String format(String format, Object... args) {
		// Locale.US keeps numbers in one form on every device, e.g. 1.5 and never 1,5.
		return String.format(Locale.US, format, args);
	}

	public static void setFormattedText(Text text, String format, Object... args) {
		setTextTruncated(text, format(format, args));
	}

	/**
	 * Sets the string, cut to the number of characters the text was built for.
	 */
	public static void setTextTruncated(Text text, String string) {
		int max = text.getCharactersMaximum();
		// Longer strings are cut at the maximum, not wrapped.
		text.setText(string.length() > max ? string.substring(0, max) : string);
	}
}
