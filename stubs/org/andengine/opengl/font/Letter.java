// Stand-in for AndEngine's (GLES2) Letter: one glyph's advance, size and offsets (in pixels, relative to the line's
// top-left); no texture data.
package org.andengine.opengl.font;

public class Letter {
	public final char mCharacter;
	public final float mAdvance;
	public final int mWidth;
	public final int mHeight;
	public final float mOffsetX;
	public final float mOffsetY;

	public Letter(final char pCharacter, final float pAdvance, final int pWidth, final int pHeight, final float pOffsetX, final float pOffsetY) {
		this.mCharacter = pCharacter;
		this.mAdvance = pAdvance;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mOffsetX = pOffsetX;
		this.mOffsetY = pOffsetY;
	}

	@Override
	public String toString() {
		return "Letter('" + this.mCharacter + "' advance=" + this.mAdvance + " " + this.mWidth + "x" + this.mHeight + ")";
	}
}
