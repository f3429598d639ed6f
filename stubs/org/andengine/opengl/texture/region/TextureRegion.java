// Stand-in for AndEngine's (GLES2) TextureRegion: x, y, width and height on a texture, scale and rotation flag, and
// the texture coordinates they give. A rotated region reports its width and height swapped, as it is drawn upright.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {
	private static final float SCALE_DEFAULT = 1;

	protected final ITexture mTexture;
	protected final boolean mRotated;
	protected final float mScale;
	protected float mTextureX;
	protected float mTextureY;
	protected float mTextureWidth;
	protected float mTextureHeight;
	protected float mU;
	protected float mU2;
	protected float mV;
	protected float mV2;

	public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight) {
		this(pTexture, pTextureX, pTextureY, pTextureWidth, pTextureHeight, SCALE_DEFAULT, false);
	}

	public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight, final boolean pRotated) {
		this(pTexture, pTextureX, pTextureY, pTextureWidth, pTextureHeight, SCALE_DEFAULT, pRotated);
	}

	public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight, final float pScale, final boolean pRotated) {
		this.mTexture = pTexture;
		this.mTextureX = pTextureX;
		this.mTextureY = pTextureY;
		this.mTextureWidth = pTextureWidth;
		this.mTextureHeight = pTextureHeight;
		this.mScale = pScale;
		this.mRotated = pRotated;
		this.updateUV();
	}

	@Override
	public TextureRegion deepCopy() {
		return new TextureRegion(this.mTexture, this.mTextureX, this.mTextureY, this.mTextureWidth, this.mTextureHeight, this.mScale, this.mRotated);
	}

	@Override
	public float getTextureX() {
		return this.mTextureX;
	}

	@Override
	public float getTextureY() {
		return this.mTextureY;
	}

	@Override
	public float getWidth() {
		return (this.mRotated ? this.mTextureHeight : this.mTextureWidth) * this.mScale;
	}

	@Override
	public float getHeight() {
		return (this.mRotated ? this.mTextureWidth : this.mTextureHeight) * this.mScale;
	}

	@Override
	public float getU() {
		return this.mU;
	}

	@Override
	public float getU2() {
		return this.mU2;
	}

	@Override
	public float getV() {
		return this.mV;
	}

	@Override
	public float getV2() {
		return this.mV2;
	}

	@Override
	public float getScale() {
		return this.mScale;
	}

	@Override
	public boolean isRotated() {
		return this.mRotated;
	}

	@Override
	public ITexture getTexture() {
		return this.mTexture;
	}

	public void updateUV() {
		final float textureWidth = this.mTexture == null ? 0 : this.mTexture.getWidth();
		final float textureHeight = this.mTexture == null ? 0 : this.mTexture.getHeight();
		if (textureWidth <= 0 || textureHeight <= 0) {
			this.mU = this.mU2 = this.mV = this.mV2 = 0;
			return;
		}
		this.mU = this.mTextureX / textureWidth;
		this.mU2 = (this.mTextureX + this.mTextureWidth) / textureWidth;
		this.mV = this.mTextureY / textureHeight;
		this.mV2 = (this.mTextureY + this.mTextureHeight) / textureHeight;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.mTextureX + "," + this.mTextureY + " " + this.mTextureWidth + "x" + this.mTextureHeight + ")";
	}
}
