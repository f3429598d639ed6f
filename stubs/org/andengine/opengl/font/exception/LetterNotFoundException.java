// Stand-in for AndEngine's (GLES2) LetterNotFoundException: a font has no glyph for a character.
package org.andengine.opengl.font.exception;

public class LetterNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LetterNotFoundException(final String pMessage) {
		super(pMessage);
	}
}
