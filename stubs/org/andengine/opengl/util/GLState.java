// Stand-in for AndEngine's (GLES2) GLState: keeps the blend, dither and scissor flags, the blend function and the
// model-view / projection matrix stacks (as translations: the only transform the game applies) as plain data; it
// makes no GL call. Popping an empty stack throws, as the engine's matrix stack does.
package org.andengine.opengl.util;

import java.util.ArrayDeque;

public class GLState {
	private boolean mBlendEnabled;
	private boolean mDitherEnabled = true;
	private boolean mScissorTestEnabled;
	private int mBlendSourceFactor = 1;
	private int mBlendDestinationFactor;

	private float[] mModelView = new float[3];
	private float[] mProjection = new float[3];
	private final ArrayDeque<float[]> mModelViewStack = new ArrayDeque<float[]>();
	private final ArrayDeque<float[]> mProjectionStack = new ArrayDeque<float[]>();

	public boolean enableBlend() {
		final boolean previous = this.mBlendEnabled;
		this.mBlendEnabled = true;
		return previous;
	}

	public boolean disableBlend() {
		final boolean previous = this.mBlendEnabled;
		this.mBlendEnabled = false;
		return previous;
	}

	public boolean enableDither() {
		final boolean previous = this.mDitherEnabled;
		this.mDitherEnabled = true;
		return previous;
	}

	public boolean enableScissorTest() {
		return this.setScissorTestEnabled(true);
	}

	public boolean disableScissorTest() {
		return this.setScissorTestEnabled(false);
	}

	public boolean setScissorTestEnabled(final boolean pEnabled) {
		final boolean previous = this.mScissorTestEnabled;
		this.mScissorTestEnabled = pEnabled;
		return previous;
	}

	public void blendFunction(final int pSourceFactor, final int pDestinationFactor) {
		this.mBlendSourceFactor = pSourceFactor;
		this.mBlendDestinationFactor = pDestinationFactor;
	}

	public void pushModelViewGLMatrix() {
		this.mModelViewStack.push(this.mModelView.clone());
	}

	public void popModelViewGLMatrix() {
		this.mModelView = this.mModelViewStack.pop();
	}

	public void loadModelViewGLMatrixIdentity() {
		this.mModelView = new float[3];
	}

	public void translateModelViewGLMatrixf(final float pX, final float pY, final float pZ) {
		this.mModelView[0] += pX;
		this.mModelView[1] += pY;
		this.mModelView[2] += pZ;
	}

	public void pushProjectionGLMatrix() {
		this.mProjectionStack.push(this.mProjection.clone());
	}

	public void popProjectionGLMatrix() {
		this.mProjection = this.mProjectionStack.pop();
	}
}
