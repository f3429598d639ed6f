// Stand-in for AndEngine's (GLES2) Texture: options and the loaded flag. load() registers it with the TextureManager
// and marks it loaded; no pixels are uploaded and no GL call is made.
package org.andengine.opengl.texture;

import org.andengine.opengl.util.GLState;

public abstract class Texture implements ITexture {
	protected final TextureManager mTextureManager;
	protected final PixelFormat mPixelFormat;
	protected final TextureOptions mTextureOptions;
	protected boolean mLoadedToHardware;

	public Texture(final TextureManager pTextureManager, final PixelFormat pPixelFormat, final TextureOptions pTextureOptions) {
		this.mTextureManager = pTextureManager;
		this.mPixelFormat = pPixelFormat;
		this.mTextureOptions = pTextureOptions == null ? TextureOptions.DEFAULT : pTextureOptions;
	}

	@Override
	public TextureOptions getTextureOptions() {
		return this.mTextureOptions;
	}

	@Override
	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}

	@Override
	public void load() {
		if (this.mTextureManager != null) {
			this.mTextureManager.loadTexture(this);
		}
		this.mLoadedToHardware = true;
	}

	@Override
	public void load(final GLState pGLState) {
		this.load();
	}

	@Override
	public void unload() {
		if (this.mTextureManager != null) {
			this.mTextureManager.unloadTexture(this);
		}
		this.mLoadedToHardware = false;
	}

	@Override
	public void bind(final GLState pGLState) {
	}
}
