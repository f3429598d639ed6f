// Stand-in for AndEngine's (GLES2) BitmapTextureAtlasTextureRegionFactory: puts an asset image (under the asset base
// path) on an atlas and gives its region, or its tiles, sized from the image file.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	/** @param pAssetBasePath empty, or ending with '/'. */
	public static void setAssetBasePath(final String pAssetBasePath) {
		if (pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
			BitmapTextureAtlasTextureRegionFactory.sAssetBasePath = pAssetBasePath;
		} else {
			throw new IllegalStateException("pAssetBasePath must end with '/' or be length zero.");
		}
	}

	public static String getAssetBasePath() {
		return BitmapTextureAtlasTextureRegionFactory.sAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final AssetBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(pContext.getAssets(), BitmapTextureAtlasTextureRegionFactory.sAssetBasePath + pAssetPath);
		pBitmapTextureAtlas.addTextureAtlasSource(source, pTextureX, pTextureY);
		return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, source.getTextureWidth(), source.getTextureHeight());
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final AssetBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(pContext.getAssets(), BitmapTextureAtlasTextureRegionFactory.sAssetBasePath + pAssetPath);
		pBitmapTextureAtlas.addTextureAtlasSource(source, pTextureX, pTextureY);
		return TiledTextureRegion.create(pBitmapTextureAtlas, pTextureX, pTextureY, source.getTextureWidth(), source.getTextureHeight(), pTileColumns, pTileRows);
	}
}
