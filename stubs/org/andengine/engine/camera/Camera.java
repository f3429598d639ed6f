// Stand-in for AndEngine's (GLES2) Camera: the part of the scene shown (x/y min and max, so size and centre), the
// surface it is shown on, and the conversion of surface touches to scene coordinates. The matrix hook of drawing
// makes no GL call.
package org.andengine.engine.camera;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

public class Camera {
	protected float mXMin;
	protected float mXMax;
	protected float mYMin;
	protected float mYMax;

	protected int mSurfaceX;
	protected int mSurfaceY;
	protected int mSurfaceWidth;
	protected int mSurfaceHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.set(pX, pY, pX + pWidth, pY + pHeight);
	}

	public float getXMin() {
		return this.mXMin;
	}

	public float getXMax() {
		return this.mXMax;
	}

	public float getYMin() {
		return this.mYMin;
	}

	public float getYMax() {
		return this.mYMax;
	}

	public void set(final float pXMin, final float pYMin, final float pXMax, final float pYMax) {
		this.mXMin = pXMin;
		this.mYMin = pYMin;
		this.mXMax = pXMax;
		this.mYMax = pYMax;
	}

	public float getWidth() {
		return this.mXMax - this.mXMin;
	}

	public float getHeight() {
		return this.mYMax - this.mYMin;
	}

	public float getCenterX() {
		return (this.mXMin + this.mXMax) * 0.5f;
	}

	public float getCenterY() {
		return (this.mYMin + this.mYMax) * 0.5f;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		final float dX = pCenterX - this.getCenterX(), dY = pCenterY - this.getCenterY();
		this.set(this.mXMin + dX, this.mYMin + dY, this.mXMax + dX, this.mYMax + dY);
	}

	public int getSurfaceWidth() {
		return this.mSurfaceWidth;
	}

	public int getSurfaceHeight() {
		return this.mSurfaceHeight;
	}

	public void setSurfaceSize(final int pSurfaceX, final int pSurfaceY, final int pSurfaceWidth, final int pSurfaceHeight) {
		this.mSurfaceX = pSurfaceX;
		this.mSurfaceY = pSurfaceY;
		this.mSurfaceWidth = pSurfaceWidth;
		this.mSurfaceHeight = pSurfaceHeight;
	}

	/** Surface pixels -> scene coordinates: scaled from the surface's size to the camera's, offset by the camera. */
	public void convertSurfaceToSceneTouchEvent(final TouchEvent pSurfaceTouchEvent, final int pSurfaceWidth, final int pSurfaceHeight) {
		// This handles only an axis-aligned camera: AndEngine's Camera also converts touches for a
		// rotated camera, and this stub has no rotation.
		final float relativeX = (pSurfaceTouchEvent.getX() - this.mSurfaceX) / pSurfaceWidth;
		final float relativeY = (pSurfaceTouchEvent.getY() - this.mSurfaceY) / pSurfaceHeight;
		pSurfaceTouchEvent.set(this.mXMin + relativeX * this.getWidth(), this.mYMin + relativeY * this.getHeight());
	}

	public void onApplyCameraSceneMatrix(final GLState pGLState) {
	}
}
