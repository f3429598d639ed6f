/*
 * A sprite that, while active, jumps every 0.1 s to a random pose around its origin, with a 40%
 * alpha copy of the same texture holding its previous pose as a trail. setShake with a nonzero
 * duration starts or restarts the effect, and zero stops it at once. When time runs out or the
 * effect is stopped, both sprites go back to the origin, rotation 0 and scale 1. Visibility, alpha
 * and update skipping are passed on to the trail.
 */
package com.zensarel.game.zombieage2.sprite;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import javax.microedition.khronos.opengles.GL11;

public class TrailSprite extends Sprite {
	private boolean active;
	private float elapsed;
	private float sampleTimer;
	private float duration;

	private Sprite trail;

	private float originX;
	private float originY;

	public TrailSprite(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);

		trail = new Sprite(0, 0, pTextureRegion, pVertexBufferObjectManager);
		trail.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		trail.setAlpha(0.4f);
	}

	public void attachTo(IEntity pEntity) {
		// The trail is attached first, so it sits before the sprite in child order.
		pEntity.attachChild(trail);
		pEntity.attachChild(this);
	}

	public void setShake(float duration) {
		if (duration == 0) {
			active = false;
			setPosition(originX, originY);
			trail.setPosition(originX, originY);
			trail.setRotation(0);
			trail.setScale(1f);
			setRotation(0);
			setScale(1f);
		} else {
			// The origin is captured only when not already active, so a restart keeps the first
			// resting spot.
			if (!active) {
				originX = getX();
				originY = getY();

				active = true;
			}

			this.duration = duration;

			elapsed = 0;
			sampleTimer = 0;
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if (active) {
			elapsed += pSecondsElapsed;
			if (elapsed > duration) {
				active = false;
				elapsed = 0;

				setPosition(originX, originY);
				trail.setPosition(originX, originY);
				trail.setPosition(originX, originY);
				trail.setRotation(0);
				trail.setScale(1f);
				setRotation(0);
				setScale(1f);
			} else {
				// the trail keeps the previous pose, the sprite jumps to a new random one
				sampleTimer += pSecondsElapsed;
				if (sampleTimer > .1f) {
					// The trail takes the pose the sprite is leaving before the sprite moves.
					trail.setPosition(getX(), getY());
					trail.setRotation(getRotation());
					trail.setScale(getScaleX());
					// Offsets are whole units from -10 to 10 times the scale factor, rotation
					// whole degrees from -3 to 3, and scale 1 to 1.2.
					setPosition(originX + (MathUtils.random(-10, 10) * RGame.SCALE_FACTOR),
							originY + (MathUtils.random(-10, 10) * RGame.SCALE_FACTOR));

					setRotation(MathUtils.random(-3, 3));
					setScale(MathUtils.random(1f, 1.2f));

					sampleTimer = 0;
				}
			}
		}
	}

	@Override
	public void setAlpha(float pAlpha) {
		super.setAlpha(pAlpha);
		// Keeps the trail at 40% of the sprite's alpha, e.g. 0.5 gives 0.2.
		trail.setAlpha(pAlpha * 0.4f);
	}

	@Override
	public void setIgnoreUpdate(boolean pIgnoreUpdate) {
		super.setIgnoreUpdate(pIgnoreUpdate);
		trail.setIgnoreUpdate(pIgnoreUpdate);
	}

	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		trail.setVisible(pVisible);
	}
}
