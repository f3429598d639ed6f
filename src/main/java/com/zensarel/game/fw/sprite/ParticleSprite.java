package com.zensarel.game.fw.sprite;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A pooled particle (smoke and the like): a sprite turned to the angle it is given.
 */
public class ParticleSprite extends Sprite {

	public ParticleSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	/**
	 * @param pAngle in degrees
	 */
	public void setAngle(float pAngle) {
		setRotation(pAngle);
	}
}
