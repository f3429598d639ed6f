// Stand-in for AndEngine's (GLES2) RenderTexture: a texture of a given size that is drawn into between begin and end.
// It keeps its size, options, whether it is initialised and whether a render is open (begin saves the matrices, end restores them); nothing is
// rendered.
package org.andengine.opengl.texture.render;

import org.andengine.opengl.texture.PixelFormat;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

public class RenderTexture extends Texture {
	protected final int mWidth;
	protected final int mHeight;
	protected boolean mRendering;

	public RenderTexture(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		super(pTextureManager, PixelFormat.RGBA_8888, pTextureOptions);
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

	public boolean isInitialized() {
		return this.isLoadedToHardware();
	}

	public void init(final GLState pGLState) {
		this.load();
	}

	public void destroy(final GLState pGLState) {
		this.unload();
	}

	/** Opens a render cleared to the colour. */
	public void begin(final GLState pGLState, final Color pColor) {
		this.begin(pGLState, false, false);
	}

	/** Opens a render: the matrices are saved (and, unless appended to, the model-view is reset). */
	public void begin(final GLState pGLState, final boolean pFlipped, final boolean pAppendTransformation) {
		if (this.mRendering) {
			throw new IllegalStateException("RenderTexture already rendering: call end() first.");
		}
		if (!this.isLoadedToHardware()) {
			this.init(pGLState);
		}
		this.mRendering = true;
		pGLState.pushProjectionGLMatrix();
		pGLState.pushModelViewGLMatrix();
		if (!pAppendTransformation) {
			pGLState.loadModelViewGLMatrixIdentity();
		}
	}

	public void end(final GLState pGLState) {
		if (!this.mRendering) {
			throw new IllegalStateException("RenderTexture not rendering: call begin() first.");
		}
		pGLState.popModelViewGLMatrix();
		pGLState.popProjectionGLMatrix();
		this.mRendering = false;
	}
}
