/*
 * A sprite that, while shaking, jumps randomly around a stored origin each time setOrigin is
 * called and snaps back to it once the duration runs out. shake stores the origin only when no
 * shake is running, so repeated calls restart the timer from the first origin; each call also
 * toggles the vertical flip.
 */
package com.zensarel.game.zombieage2.sprite;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ShakeSprite extends Sprite {
	private boolean shaking;
	private float elapsed;
	private float duration;

	private float originX;
	private float originY;

	public ShakeSprite(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);
	}

	public void setOrigin(float pX, float pY) {
		originX = pX;
		originY = pY;
		if (shaking) {
			// Offsets are whole numbers from -5 to 5 times the scale factor.
			setPosition(originX + (MathUtils.random(-5, 5) * RGame.SCALE_FACTOR), originY + (MathUtils.random(-5, 5) * RGame.SCALE_FACTOR));
		} else {
			setPosition(pX, pY);
		}
	}

	public void shake(float pDuration) {
		if (!shaking) {
			originX = getX();
			originY = getY();

			shaking = true;
		}

		setFlippedVertical(!isFlippedVertical());

		duration = pDuration;
		elapsed = 0;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if (shaking) {
			elapsed += pSecondsElapsed;
			// Only the timer runs here; the jitter comes from setOrigin calls.
			if (elapsed > duration) {
				shaking = false;
				elapsed = 0;

				setPosition(originX, originY);
			}
		}
	}
}
