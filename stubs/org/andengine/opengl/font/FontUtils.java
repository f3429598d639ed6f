// Stand-in for AndEngine's (GLES2) FontUtils: measures text with a font's glyphs and splits it into lines, at '\n'
// and, when wrapping, at the wrap width (by words).
package org.andengine.opengl.font;

import java.util.List;

import org.andengine.entity.text.AutoWrap;

public class FontUtils {
	public static float measureText(final IFont pFont, final CharSequence pText) {
		return FontUtils.measureText(pFont, pText, 0, pText.length());
	}

	/** The width from the first glyph's left edge to the last glyph's right edge (a trailing space adds nothing). */
	public static float measureText(final IFont pFont, final CharSequence pText, final int pStart, final int pEnd) {
		if (pEnd <= pStart) {
			return 0;
		}
		float width = 0;
		for (int i = pStart; i < pEnd; i++) {
			final Letter letter = pFont.getLetter(pText.charAt(i));
			if (i == pStart) {
				width -= letter.mOffsetX;
			}
			width += (i == pEnd - 1) ? letter.mOffsetX + letter.mWidth : letter.mAdvance;
		}
		return width;
	}

	public static List<CharSequence> splitLines(final CharSequence pText, final List<CharSequence> pResult) {
		int start = 0;
		for (int i = 0; i < pText.length(); i++) {
			if (pText.charAt(i) == '\n') {
				pResult.add(pText.subSequence(start, i));
				start = i + 1;
			}
		}
		pResult.add(pText.subSequence(start, pText.length()));
		return pResult;
	}

	public static List<CharSequence> splitLines(final IFont pFont, final CharSequence pText, final List<CharSequence> pResult, final AutoWrap pAutoWrap, final float pAutoWrapWidth) {
		if (pAutoWrap == AutoWrap.NONE) {
			return FontUtils.splitLines(pText, pResult);
		}
		int start = 0;
		for (int i = 0; i <= pText.length(); i++) {
			if (i == pText.length() || pText.charAt(i) == '\n') {
				FontUtils.wrapWords(pFont, pText, start, i, pResult, pAutoWrapWidth);
				start = i + 1;
			}
		}
		return pResult;
	}

	/* Greedy: each line takes whole words while they fit; a word wider than the width stands on a line of its own. */
	private static void wrapWords(final IFont pFont, final CharSequence pText, final int pStart, final int pEnd, final List<CharSequence> pResult, final float pWidth) {
		int lineStart = -1;
		int lineEnd = -1;
		int i = pStart;
		while (i < pEnd) {
			while (i < pEnd && pText.charAt(i) == ' ') {
				i++;
			}
			if (i >= pEnd) {
				break;
			}
			int wordEnd = i;
			while (wordEnd < pEnd && pText.charAt(wordEnd) != ' ') {
				wordEnd++;
			}
			if (lineStart < 0) {
				lineStart = i;
				lineEnd = wordEnd;
			} else if (FontUtils.measureText(pFont, pText, lineStart, wordEnd) <= pWidth) {
				lineEnd = wordEnd;
			} else {
				pResult.add(pText.subSequence(lineStart, lineEnd));
				lineStart = i;
				lineEnd = wordEnd;
			}
			i = wordEnd;
		}
		pResult.add(lineStart < 0 ? "" : pText.subSequence(lineStart, lineEnd));
	}
}
