// Stand-in for AndEngine's (GLES2) ITiledTextureRegion: a list of tiles with a current tile; the ITextureRegion
// members answer for the current tile.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	public int getCurrentTileIndex();
	public ITextureRegion getTextureRegion(final int pTileIndex);
	public int getTileCount();
	@Override
	public ITiledTextureRegion deepCopy();
}
