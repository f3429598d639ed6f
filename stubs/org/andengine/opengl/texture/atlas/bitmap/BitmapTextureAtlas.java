// Stand-in for AndEngine's (GLES2) BitmapTextureAtlas: a texture of a given size holding image sources at their
// places (checked against its bounds); nothing is decoded or uploaded.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;

public class BitmapTextureAtlas extends Texture {
	private final int mWidth;
	private final int mHeight;
	private final ArrayList<AssetBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<AssetBitmapTextureAtlasSource>();

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this(pTextureManager, pWidth, pHeight, BitmapTextureFormat.RGBA_8888, pTextureOptions);
	}

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final BitmapTextureFormat pBitmapTextureFormat, final TextureOptions pTextureOptions) {
		super(pTextureManager, pBitmapTextureFormat.getPixelFormat(), pTextureOptions);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	/** @throws IllegalArgumentException when the source does not fit inside the atlas at its place. */
	public void addTextureAtlasSource(final AssetBitmapTextureAtlasSource pTextureAtlasSource, final int pTextureX, final int pTextureY) {
		if (pTextureX < 0 || pTextureY < 0 || pTextureX + pTextureAtlasSource.getTextureWidth() > this.mWidth || pTextureY + pTextureAtlasSource.getTextureHeight() > this.mHeight) {
			throw new IllegalArgumentException("Source outside the atlas: " + pTextureAtlasSource + " at " + pTextureX + "," + pTextureY + " in " + this.mWidth + "x" + this.mHeight);
		}
		this.mTextureAtlasSources.add(pTextureAtlasSource);
	}

	public void clearTextureAtlasSources() {
		this.mTextureAtlasSources.clear();
	}
}
