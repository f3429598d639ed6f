/*
 * Progress bar sprite with a child arrow that slides horizontally along a track 180 scaled units
 * long, according to progress divided by total. The arrow is shrunk, mirrored and vertically
 * centred once in the constructor. Its texture can be swapped later without moving it.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;

import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class IndicatorSprite extends UncoloredSprite {

	private RegionSwapSprite arrow;
	
	public IndicatorSprite(ITextureRegion pTextureRegion,
			ITextureRegion arrowRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);

		arrow = new RegionSwapSprite(0, 0, arrowRegion, pVertexBufferObjectManager);
		arrow.setScale(0.4f);
		arrow.setFlippedHorizontal(true);
		
		attachChild(arrow);
		
		arrow.setY(getHeight() * 0.5f - arrow.getHeight() * 0.5f);
		setProgress(0, 1);
	}

	public void setArrowRegion(ITextureRegion region) {
		arrow.setTextureRegion(region);
	}
	
	public void setProgress(float progress, float total) {
		// The arrow's centre goes to 180·progress/total scaled units, and half its width is
		// subtracted to centre it on that point; for example, progress 1 of 2 at scale 1 centres
		// it at 90.
		arrow.setX((180 * progress / total) *
				RGame.SCALE_FACTOR - arrow.getWidth() * 0.5f);
	}
}
