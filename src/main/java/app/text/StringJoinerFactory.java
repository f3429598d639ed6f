/*
 * Static factory that returns a new java.util.StringJoiner on each call, built from the given
 * delimiter, prefix and suffix.
 */
package app.text;

import java.util.StringJoiner;

public final class StringJoinerFactory {
	
	public static StringJoiner newJoiner(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
		return new StringJoiner(delimiter, prefix, suffix);
	}
	
}
