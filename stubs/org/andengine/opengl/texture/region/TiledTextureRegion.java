// Stand-in for AndEngine's (GLES2) TiledTextureRegion: tiles from a list of regions or from a grid of columns x rows
// cut out of one rectangle; the single-region members answer for the current tile.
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

	/** Tiles run row by row, left to right. */
	public static TiledTextureRegion create(final ITexture pTexture, final int pTextureX, final int pTextureY, final int pTextureWidth, final int pTextureHeight, final int pTileColumns, final int pTileRows) {
		final ITextureRegion[] tiles = new ITextureRegion[pTileColumns * pTileRows];
		final int tileWidth = pTextureWidth / pTileColumns;
		final int tileHeight = pTextureHeight / pTileRows;
		for (int column = 0; column < pTileColumns; column++) {
			for (int row = 0; row < pTileRows; row++) {
				final int index = row * pTileColumns + column;
				final int x = pTextureX + column * tileWidth;
				final int y = pTextureY + row * tileHeight;
				tiles[index] = new TextureRegion(pTexture, x, y, tileWidth, tileHeight);
			}
		}
		return new TiledTextureRegion(pTexture, tiles);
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
	public void setCurrentTileIndex(final int pCurrentTileIndex) {
		this.mCurrentTileIndex = pCurrentTileIndex;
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
	public void set(final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight) {
		this.current().set(pTextureX, pTextureY, pTextureWidth, pTextureHeight);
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
