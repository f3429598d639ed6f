// Stand-in for AndEngine's (GLES2) FontManager: the fonts that are loaded.
package org.andengine.opengl.font;

import java.util.ArrayList;

public class FontManager {
	private final ArrayList<IFont> mFontsManaged = new ArrayList<IFont>();

	public synchronized void loadFont(final IFont pFont) {
		if (pFont == null) {
			throw new IllegalArgumentException("No font given");
		}
		if (!this.mFontsManaged.contains(pFont)) {
			this.mFontsManaged.add(pFont);
		}
	}
}
