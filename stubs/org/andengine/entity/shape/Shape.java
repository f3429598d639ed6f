// Stand-in for AndEngine's (GLES2) Shape: an entity with a vertex buffer and a shader program, kept as data; subclasses
// write their vertices in onUpdateVertices. Nothing is drawn, so the blend settings are taken and not kept.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.IVertexBufferObject;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Shape extends Entity implements IShape {
	protected ShaderProgram mShaderProgram;

	public Shape(final float pX, final float pY, final ShaderProgram pShaderProgram) {
		super(pX, pY);
		this.mShaderProgram = pShaderProgram;
	}

	protected abstract void onUpdateVertices();

	public void setBlendingEnabled(final boolean pBlendingEnabled) {
	}

	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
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

	/**
	 * Empty in this stub; AndEngine switches to the premultiplied-alpha blend function when the
	 * region's texture asks for it.
	 */
	protected void initBlendFunction(final ITextureRegion pTextureRegion) {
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
