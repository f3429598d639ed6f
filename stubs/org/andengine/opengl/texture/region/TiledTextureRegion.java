// Stand-in for AndEngine's (GLES2) TiledTextureRegion: tiles from a list of regions; the single-region members answer
// for the current tile.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {
	protected final ITexture mTexture;
	protected final ITextureRegion[] mTextureRegions;
	protected int mCurrentTileIndex;

	public TiledTextureRegion(final ITexture pTexture, final ITextureRegion... pTextureRegions) {
		this.mTexture = pTexture;
		this.mTextureRegions = pTextureRegions;
	}

	@Override
	public TiledTextureRegion deepCopy() {
		final ITextureRegion[] tiles = new ITextureRegion[this.mTextureRegions.length];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = this.mTextureRegions[i].deepCopy();
		}
		final TiledTextureRegion copy = new TiledTextureRegion(this.mTexture, tiles);
		copy.mCurrentTileIndex = this.mCurrentTileIndex;
		return copy;
	}

	@Override
	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	@Override
	public ITextureRegion getTextureRegion(final int pTileIndex) {
		return this.mTextureRegions[pTileIndex];
	}

	@Override
	public int getTileCount() {
		return this.mTextureRegions.length;
	}

	private ITextureRegion current() {
		return this.mTextureRegions[this.mCurrentTileIndex];
	}

	@Override
	public float getTextureX() {
		return this.current().getTextureX();
	}

	@Override
	public float getTextureY() {
		return this.current().getTextureY();
	}

	@Override
	public float getWidth() {
		return this.current().getWidth();
	}

	@Override
	public float getHeight() {
		return this.current().getHeight();
	}

	@Override
	public float getU() {
		return this.current().getU();
	}

	@Override
	public float getU2() {
		return this.current().getU2();
	}

	@Override
	public float getV() {
		return this.current().getV();
	}

	@Override
	public float getV2() {
		return this.current().getV2();
	}

	@Override
	public float getScale() {
		return this.current().getScale();
	}

	@Override
	public boolean isRotated() {
		return this.current().isRotated();
	}

	@Override
	public ITexture getTexture() {
		return this.mTexture;
	}
}
