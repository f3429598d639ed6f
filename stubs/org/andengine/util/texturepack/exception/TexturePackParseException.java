// Stand-in for AndEngine's (GLES2) TexturePackParseException: a texture-pack file that can't be read or parsed.
package org.andengine.util.texturepack.exception;

public class TexturePackParseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TexturePackParseException(final String pMessage) {
		super(pMessage);
	}

	public TexturePackParseException(final String pMessage, final Throwable pThrowable) {
		super(pMessage, pThrowable);
	}
}
