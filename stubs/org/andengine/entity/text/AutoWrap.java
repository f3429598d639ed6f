// Stand-in for AndEngine's (GLES2) AutoWrap: how a Text breaks lines that exceed its wrap width.
package org.andengine.entity.text;

public enum AutoWrap {
	/**
	 * Only NONE and WORDS here; AndEngine also has LETTERS and CJK.
	 */
	NONE, WORDS;
}
