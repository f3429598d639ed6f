// Stand-in for AndEngine's (GLES2) TexturePack: a pack's texture and its region library.
package org.andengine.util.texturepack;

import org.andengine.opengl.texture.ITexture;

public class TexturePack {
	/**
	 * Only loadTexture reaches this texture here, unlike AndEngine, whose TexturePack also gives
	 * it out through getTexture.
	 */
	private final ITexture mTexture;
	private final TexturePackTextureRegionLibrary mTexturePackTextureRegionLibrary;

	public TexturePack(final ITexture pTexture, final TexturePackTextureRegionLibrary pTexturePackTextureRegionLibrary) {
		this.mTexture = pTexture;
		this.mTexturePackTextureRegionLibrary = pTexturePackTextureRegionLibrary;
	}

	public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary() {
		return this.mTexturePackTextureRegionLibrary;
	}

	public void loadTexture() {
		this.mTexture.load();
	}
}
