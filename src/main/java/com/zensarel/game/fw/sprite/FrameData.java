package com.zensarel.game.fw.sprite;

/**
 * One part of an animation frame: which sprite (bitmap) of the sheet it shows, its offset from the
 * animation's origin, rotation, scale and alpha.
 */
public class FrameData {
	public int spriteIndex;
	public float x;
	public float y;
	public float rotation;
	public float scaleX;
	public float scaleY;
	public float alpha;

	public FrameData(int pSpriteIndex, float pX, float pY, float pRotation, float pScaleX, float pScaleY, float pAlpha) {
		spriteIndex = pSpriteIndex;
		x = pX;
		y = pY;
		rotation = pRotation;
		scaleX = pScaleX;
		scaleY = pScaleY;
		alpha = pAlpha;
	}

	/**
	 * Overwrites every field with the other's values; the two objects stay separate, so later
	 * changes to one do not reach the other.
	 */
	public void copyFrom(FrameData pOther) {
		spriteIndex = pOther.spriteIndex;
		x = pOther.x;
		y = pOther.y;
		rotation = pOther.rotation;
		scaleX = pOther.scaleX;
		scaleY = pOther.scaleY;
		alpha = pOther.alpha;
	}
}
