// Stand-in for AndEngine's (GLES2) RectangularShape: a shape with a width and height (rotation and scale
// centres start at its middle); contains and collidesWith test its real transformed rectangle.
package org.andengine.entity.shape;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.util.algorithm.collision.RectangularShapeCollisionChecker;

public abstract class RectangularShape extends Shape {
	protected float mWidth;
	protected float mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight, final ShaderProgram pShaderProgram) {
		super(pX, pY, pShaderProgram);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		// The centres are set directly: a subclass's override may forward to children it has not built yet.
		this.mRotationCenterX = this.mScaleCenterX = pWidth * 0.5f;
		this.mRotationCenterY = this.mScaleCenterY = pHeight * 0.5f;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getWidthScaled() {
		return this.mWidth * this.mScaleX;
	}

	public float getHeightScaled() {
		return this.mHeight * this.mScaleY;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
		this.onUpdateVertices();
	}

	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.onUpdateVertices();
	}

	public void resetRotationCenter() {
		this.setRotationCenter(this.mWidth * 0.5f, this.mHeight * 0.5f);
	}

	public void resetScaleCenter() {
		this.setScaleCenter(this.mWidth * 0.5f, this.mHeight * 0.5f);
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return this.convertLocalToSceneCoordinates(this.mWidth * 0.5f, this.mHeight * 0.5f);
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return RectangularShapeCollisionChecker.checkContains(this, pX, pY);
	}

	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		// Only a rectangular shape is tested here; AndEngine also tests a Line. Any other shape
		// gives false in both.
		if (pOtherShape instanceof RectangularShape) {
			return RectangularShapeCollisionChecker.checkCollision(this, (RectangularShape) pOtherShape);
		}
		return false;
	}

}
