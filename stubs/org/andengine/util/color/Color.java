// Stand-in for AndEngine's (GLES2) Color: red, green, blue and alpha as floats in 0..1, with the packed ABGR forms
// the engine's vertex buffers use.
package org.andengine.util.color;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0, 1);
	public static final Color RED = new Color(1, 0, 0, 1);
	public static final Color BLUE = new Color(0, 0, 1, 1);
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	public static final float WHITE_ABGR_PACKED_FLOAT = Color.WHITE.getABGRPackedFloat();

	private float mRed;
	private float mGreen;
	private float mBlue;
	private float mAlpha;

	public Color(final Color pColor) {
		this(pColor.mRed, pColor.mGreen, pColor.mBlue, pColor.mAlpha);
	}

	public Color(final float pRed, final float pGreen, final float pBlue) {
		this(pRed, pGreen, pBlue, 1);
	}

	public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.set(pRed, pGreen, pBlue, pAlpha);
	}

	public float getRed() {
		return this.mRed;
	}

	public float getGreen() {
		return this.mGreen;
	}

	public float getBlue() {
		return this.mBlue;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void set(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void set(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.set(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}

	public void set(final Color pColor) {
		this.set(pColor.mRed, pColor.mGreen, pColor.mBlue, pColor.mAlpha);
	}

	public int getABGRPackedInt() {
		return ((int) (255 * this.mAlpha) << 24) | ((int) (255 * this.mBlue) << 16) | ((int) (255 * this.mGreen) << 8) | (int) (255 * this.mRed);
	}

	public float getABGRPackedFloat() {
		/* the lowest alpha bit is dropped, as GL floats can't hold every int pattern */
		return Float.intBitsToFloat(this.getABGRPackedInt() & 0xFEFFFFFF);
	}

	@Override
	public boolean equals(final Object pOther) {
		if (!(pOther instanceof Color)) {
			return false;
		}
		final Color other = (Color) pOther;
		return this.mRed == other.mRed && this.mGreen == other.mGreen && this.mBlue == other.mBlue && this.mAlpha == other.mAlpha;
	}

	@Override
	public int hashCode() {
		return this.getABGRPackedInt();
	}

	@Override
	public String toString() {
		return "[Red: " + this.mRed + ", Green: " + this.mGreen + ", Blue: " + this.mBlue + ", Alpha: " + this.mAlpha + "]";
	}
}
