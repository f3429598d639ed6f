/*
 * Rotates a child pointer sprite so it faces a point given in this sprite's local coordinates,
 * measured from the box centre. It reports the aim through hook methods that are empty here: a
 * select can also fade the pointer out, and ending the aim restores it.
 */
package com.zensarel.game.zombieage2.gui;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.GameUtils;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AimedSprite extends UncoloredSprite {
	
	private Sprite pointer;
	private boolean selected;
	/**
	 * Field initialisers run after the superclass constructor, so mWidth and mHeight already hold
	 * the sprite size.
	 */
	private float centerX = mWidth * 0.5f;
	private float centerY = mHeight * 0.5f;
	
	public AimedSprite(float pX, float pY, ITextureRegion pTextureRegion, ITextureRegion pointerRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		
		pointer = new Sprite(0, 0, pointerRegion, RGame.vbo);
		pointer.setRotationCenter(pointer.getWidth() / 2, pointer.getHeight() / 2);
		GameUtils.centerShapeInBox(pointer, mWidth, mHeight);
		attachChild(pointer);
	}
	
	public void aimAt(float pX, float pY, final boolean pSelect, boolean pAlphaModifier) {		
		final float dx = pX - centerX;
		final float dy = pY - centerY;
		
		// A point exactly at the centre has no direction, so the pointer keeps its current
		// rotation.
		if(dx == 0 && dy == 0) {
			onAimEnded(pointer.getRotation());
			return;
		}
		
		// Example: a point 10 right of and 10 below the centre gives atan2(10, 10) = 0.785 rad,
		// which the pointer shows as 45 degrees; the hooks receive radians.
		final float angle = MathUtils.atan2(dy, dx);

		pointer.setRotation(org.andengine.util.math.MathUtils.radToDeg(angle));
		
		if(pSelect) {
			onAimStarted(angle);
			if (pAlphaModifier) {
				pointer.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));
			}
		} else {
			onAimEnded(angle);
			resetAppearance();
		}
	}
	
	public void resetAppearance() {
		pointer.setAlpha(1);
		pointer.clearEntityModifiers();
	}
	
	public void onAimReset() {
		
	}
	
	public void onAimEnded(float pAngle) {
		
	}
	
	

	/**
	 * @param pAngle angle in radians
	 */
	public void onAimStarted(float pAngle) {
		
	}

}
