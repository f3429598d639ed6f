// Stand-in for AndEngine's (GLES2) IFont: a font's texture, line height and glyphs.
package org.andengine.opengl.font;

import org.andengine.opengl.font.exception.LetterNotFoundException;
import org.andengine.opengl.texture.ITexture;

public interface IFont {
	public ITexture getTexture();
	public float getLineHeight();
	public Letter getLetter(final char pChar) throws LetterNotFoundException;
}
