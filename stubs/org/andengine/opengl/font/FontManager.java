// Stand-in for AndEngine's (GLES2) FontManager: takes the fonts to load; nothing is uploaded.
package org.andengine.opengl.font;

public class FontManager {
	/**
	 * Keeps no loaded font, unlike AndEngine's, which holds a list.
	 */
	public synchronized void loadFont(final IFont pFont) {
		if (pFont == null) {
			throw new IllegalArgumentException("No font given");
		}
	}
}
