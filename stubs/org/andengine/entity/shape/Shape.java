// Stand-in for AndEngine's (GLES2) Shape: an entity with a vertex buffer, a shader program and blend settings, kept as
// data; subclasses write their vertices in onUpdateVertices. Nothing is drawn.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.IVertexBufferObject;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Shape extends Entity implements IShape {
	protected int mBlendFunctionSource = IShape.BLENDFUNCTION_SOURCE_DEFAULT;
	protected int mBlendFunctionDestination = IShape.BLENDFUNCTION_DESTINATION_DEFAULT;
	protected boolean mBlendingEnabled = false;
	protected ShaderProgram mShaderProgram;

	public Shape(final float pX, final float pY, final ShaderProgram pShaderProgram) {
		super(pX, pY);
		this.mShaderProgram = pShaderProgram;
	}

	protected abstract void onUpdateVertices();

	public void setBlendingEnabled(final boolean pBlendingEnabled) {
		this.mBlendingEnabled = pBlendingEnabled;
	}

	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
		this.mBlendFunctionSource = pBlendFunctionSource;
		this.mBlendFunctionDestination = pBlendFunctionDestination;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.getVertexBufferObject().getVertexBufferObjectManager();
	}

	public void setShaderProgram(final ShaderProgram pShaderProgram) {
		this.mShaderProgram = pShaderProgram;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	/** Premultiplied-alpha textures blend with GL_ONE as their source factor. */
	protected void initBlendFunction(final ITextureRegion pTextureRegion) {
		this.initBlendFunction(pTextureRegion.getTexture());
	}

	protected void initBlendFunction(final ITexture pTexture) {
		if (pTexture.getTextureOptions().mPreMultiplyAlpha) {
			this.setBlendFunction(IShape.BLENDFUNCTION_SOURCE_PREMULTIPLYALPHA_DEFAULT, IShape.BLENDFUNCTION_DESTINATION_PREMULTIPLYALPHA_DEFAULT);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		final IVertexBufferObject vertexBufferObject = this.getVertexBufferObject();
		if (vertexBufferObject != null && vertexBufferObject.isAutoDispose() && !vertexBufferObject.isDisposed()) {
			vertexBufferObject.dispose();
		}
	}
}
