// Stand-in for AndEngine's (GLES2) VertexBufferObject: capacity, usage, attributes and the dirty and disposed flags.
// Binding marks the buffer clean (its data "uploaded"); nothing is uploaded and nothing is drawn.
package org.andengine.opengl.vbo;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public abstract class VertexBufferObject implements IVertexBufferObject {
	protected final VertexBufferObjectManager mVertexBufferObjectManager;
	protected final int mCapacity;
	protected final DrawType mDrawType;
	protected final boolean mAutoDispose;
	protected final VertexBufferObjectAttributes mVertexBufferObjectAttributes;
	protected boolean mDirtyOnHardware = true;
	protected boolean mDisposed;

	public VertexBufferObject(final VertexBufferObjectManager pVertexBufferObjectManager, final int pCapacity, final DrawType pDrawType, final boolean pAutoDispose, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
		this.mCapacity = pCapacity;
		this.mDrawType = pDrawType;
		this.mAutoDispose = pAutoDispose;
		this.mVertexBufferObjectAttributes = pVertexBufferObjectAttributes;
	}

	@Override
	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	@Override
	public boolean isAutoDispose() {
		return this.mAutoDispose;
	}

	public void setDirtyOnHardware() {
		this.mDirtyOnHardware = true;
	}

	@Override
	public void bind(final GLState pGLState, final ShaderProgram pShaderProgram) {
		this.mDirtyOnHardware = false;
		if (pShaderProgram != null) {
			pShaderProgram.bind(pGLState, this.mVertexBufferObjectAttributes);
		}
	}

	@Override
	public void unbind(final GLState pGLState, final ShaderProgram pShaderProgram) {
		if (pShaderProgram != null) {
			pShaderProgram.unbind(pGLState);
		}
	}

	@Override
	public void draw(final int pPrimitiveType, final int pCount) {
	}

	@Override
	public void draw(final int pPrimitiveType, final int pOffset, final int pCount) {
	}

	@Override
	public boolean isDisposed() {
		return this.mDisposed;
	}

	@Override
	public void dispose() {
		this.mDisposed = true;
	}
}
