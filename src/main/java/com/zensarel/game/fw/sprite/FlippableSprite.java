/*
 * A sprite placed by its center, with flips stored as flags and applied as signs on scale and
 * rotation. The tint keeps the color before alpha, so setAlpha multiplies RGB by alpha without
 * compounding. setScale and setRotation read the flags when they are called, so flags must be set
 * first; changing a flag later does not re-sign the scale or rotation already applied.
 */
package com.zensarel.game.fw.sprite;

import android.opengl.GLES20;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class FlippableSprite extends RegionSwapSprite {

	/**
	 * These cache the current region's size, which setPosition and getCenterX/Y use to convert
	 * between center and top-left.
	 */
	protected float regionWidth;
	protected float regionHeight;
	protected float offsetX;
	protected float offsetY;
	protected boolean flippedHorizontal;
	protected boolean flippedVertical;
	protected Color tint;
	
	public boolean active = true;
	private String label;

	public FlippableSprite(final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);
		regionWidth = pTextureRegion.getWidth();
		regionHeight = pTextureRegion.getHeight();
		// Scaling and rotating around the middle makes a negative scale mirror the sprite in
		// place.
		setScaleCenter(getWidth() * 0.5f, getHeight() * 0.5f);
		setRotationCenter(getWidth() * 0.5f, getHeight() * 0.5f);
		tint = new Color(1, 1, 1);
		setIgnoreUpdate(true);
	}

	@Override
	public void setTextureRegion(ITextureRegion pTextureRegion) {
		// save current state of sprite
		boolean isFlippedHorizontal = flippedHorizontal;
		boolean isFlippedVertical = flippedVertical;

		// reset to original state
		setFlippedHorizontal(false);
		setFlippedVertical(false);
		// Scale is set to +1 while the flags are clear; the flags restored below do not re-sign
		// it, so the caller must call setScale again to re-apply a mirror.
		setScale(1, 1);

		super.setTextureRegion(pTextureRegion);
		regionWidth = pTextureRegion.getWidth();
		regionHeight = pTextureRegion.getHeight();
		setScaleCenter(getWidth() * 0.5f, getHeight() * 0.5f);
		setRotationCenter(getWidth() * 0.5f, getHeight() * 0.5f);
		// This resets the blending to standard alpha blending on every region swap.
		setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// restore state
		setFlippedHorizontal(isFlippedHorizontal);
		setFlippedVertical(isFlippedVertical);
	}
	
	public float getCenterX() {
		// mX is the top-left corner after setPosition has shifted it, so adding half the width
		// returns the x passed to setPosition.
		return this.mX + regionWidth * 0.5f;
	}
	
	public float getCenterY() {
		return this.mY + regionHeight * 0.5f;
	}
	

	/**
	 * The flags are cleared before rotation and scale so those get unsigned values, and setColor
	 * runs before setAlpha so the tint is white when alpha rescales it.
	 */
	public void resetState() {
		active = true;
		setFlippedHorizontal(false);
		setFlippedVertical(false);
		setColor(1, 1, 1);
		setPosition(0, 0);
		setRotation(0);
		setScale(1, 1);
		setAlpha(1f);
		setOffset(0,0);
	}

	public void setOffset(float pOffsetX, float pOffsetY) {
		offsetX = pOffsetX;
		offsetY = pOffsetY;
	}

	/**
	 * With offset 5, delta 3, horizontal flip on and pX 100, the center x becomes 100 - 3 - 5 =
	 * 92.
	 */
	public void setPositionWithOffset(float pX, float pY, float pDeltaX, float pDeltaY) {
		float offX = offsetX;
		float offY = offsetY;
		// only the deltas and offsets mirror with the flip, not the base position
		if (flippedHorizontal) {
			pDeltaX = -pDeltaX;
			offX = -offX;
		}
		if (flippedVertical) {
			pDeltaY = -pDeltaY;
			offY = -offY;
		}
		setPosition(pX + pDeltaX + offX, pY + pDeltaY + offY);
	}

	@Override
	public boolean isFlippedHorizontal() {
		return flippedHorizontal;
	}

	@Override
	public boolean isFlippedVertical() {
		return flippedVertical;
	}

	@Override
	public void setAlpha(float pAlpha) {
		super.setAlpha(pAlpha);
		// This uses super.setColor so the tint stays unchanged: with tint (1, 0.5, 0) and alpha
		// 0.5 the color becomes (0.5, 0.25, 0), and a later alpha of 1 restores (1, 0.5, 0).
		super.setColor(tint.getRed() * pAlpha, tint.getGreen() * pAlpha, tint.getBlue() * pAlpha);
	}

	@Override
	public void setColor(float pRed, float pGreen, float pBlue) {
		super.setColor(pRed, pGreen, pBlue);
		tint.set(pRed, pGreen, pBlue);
	}

	@Override
	public void setFlippedHorizontal(boolean pFlippedHorizontal) {
		this.flippedHorizontal = pFlippedHorizontal;
	}

	@Override
	public void setFlippedVertical(boolean pFlippedVertical) {
		this.flippedVertical = pFlippedVertical;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		// The given point is the center: with a 64x32 region, setPosition(100, 100) puts the
		// top-left corner at (68, 84).
		super.setPosition(pX - regionWidth * 0.5f, pY - regionHeight * 0.5f);
	}

	@Override
	public void setRotation(float pRotation) {
		// A single flip mirrors the rotation direction, so the angle is negated. With both flips
		// on it is a half turn, so the angle is kept.
		super.setRotation((flippedHorizontal != flippedVertical) ? -pRotation : pRotation);
	}

	@Override
	public void setScale(float pScaleX, float pScaleY) {
		setScaleX(pScaleX);
		setScaleY(pScaleY);
	}

	@Override
	public void setScaleX(float pScaleX) {
		// A flip is a negative scale around the center.
		super.setScaleX(flippedHorizontal ? -pScaleX : pScaleX);
	}

	@Override
	public void setScaleY(float pScaleY) {
		super.setScaleY(flippedVertical ? -pScaleY : pScaleY);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
	}
}
