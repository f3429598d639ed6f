/*
 * A rocket that moves each frame by a fixed velocity times elapsed time, explodes at a limit, and
 * sheds smoke puffs along the way. launch turns the sprite along its velocity and aims its centre
 * at the limits, while launchHorizontal flies level. Every explosion path calls explode, stops
 * flying and returns the rocket to SExplosivePool through freeAnim. Smoke puffs come from the same
 * pool and free themselves when their fade ends.
 */
package com.zensarel.game.zombieage2.sprite;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.PhysicsSprite;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.pool.ExplosionPool;
import com.zensarel.game.zombieage2.pool.SExplosivePool;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class RocketSprite extends RegionSwapSprite {
	private RocketListener listener;
	private float velocityX;
	private float velocityY;
	private float limitX;
	private float limitY;

	private int kind;
	private boolean flying;

	public final static int TYPE_SMALL = 0;
	public static final int TYPE_LARGE = 1;
	private float smokeTimer;

	public RocketSprite(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pTextureRegion, pVertexBufferObjectManager);
	}

	public void explode() {
		// The blast is placed at the rocket's horizontal centre but at limitY, not its current Y,
		// one z step above it; the listener gets a 250 scaled unit blast size and zero velocity.
		ExplosionPool.getInstance().obtainExp(true, 1.2f, mX + getWidth() * 0.5f, limitY, mZIndex + 1);
		if (listener != null) {
			listener.onExplode(kind, mX + getWidth() * 0.5f, limitY, 250 * RGame.SCALE_FACTOR, 0, 0, false);
		}
	}

	public void launchHorizontal(float pLimitX, float pLimitY, float pDegree) {
		// The third argument is used as the horizontal speed; vertical speed is zero and the
		// sprite is level.
		velocityX = pDegree;

		setRotation(0);
		velocityY = 0;

		// The limit is offset by the full width, so the left-X check puts the right edge on
		// pLimitX.
		limitX = pLimitX - getWidth();
		limitY = pLimitY;

		flying = true;
	}

	public void launch(float pLimitX, float pLimitY, float pVelocityX, float pVelocityY) {
		Logger.info("SRocket::releaseXY() - smoke size = ", SExplosivePool.getInstance().getEffectCount());

		velocityX = pVelocityX;
		velocityY = pVelocityY;

		// Rotation follows the velocity: (100, 100) gives 45 degrees.
		float angle = MathUtils.atan2(pVelocityY, pVelocityX);
		setRotation(angle * MathUtils.radiansToDegrees);

		// Limits are offset by half the size so the top-left position can be compared while aiming
		// the centre.
		limitX = pLimitX - getWidth() * 0.5f;
		limitY = pLimitY - getHeight() * 0.5f;

		flying = true;
	}

	public void setKind(int pKind) {
		kind = pKind;
	}

	public void setListener(RocketListener pListener) {
		listener = pListener;
	}

	public void setVelocityX(float pVelocityX) {
		velocityX = pVelocityX;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (flying) {
			final float movedX = mX + velocityX * pSecondsElapsed;
			final float movedY = mY + velocityY * pSecondsElapsed;

			// A next Y past BaseZombieActor.sizeLarge ends the flight before the move is applied.
			if (movedY > BaseZombieActor.sizeLarge) {
				explode();
				flying = false;
				SExplosivePool.getInstance().freeAnim(this);
				return;
			}

			setPosition(movedX, movedY);

			// Moving right explodes on reaching either limit; moving left checks only X, and zero
			// horizontal velocity checks neither.
			if (velocityX > 0) {
				if (movedX >= limitX || movedY >= limitY) {
					explode();
					flying = false;
					SExplosivePool.getInstance().freeAnim(this);
				}
			} else if (velocityX < 0) {
				if (movedX <= limitX) {
					explode();
					flying = false;
					SExplosivePool.getInstance().freeAnim(this);
				}
			}

			// emit a smoke puff behind the rocket
			smokeTimer += pSecondsElapsed;
			// Puffs spawn at most once per frame once 0.01 s has built up, and stop within 10
			// scaled units above limitY.
			if (smokeTimer >= .01f && movedY < limitY - 10 * RGame.SCALE_FACTOR) {
				smokeTimer = 0;
				final PhysicsSprite smoke = SExplosivePool.getInstance().obtainExplosion();
				smoke.setAngularVelocity(MathUtils.random(460, 720));
				smoke.setZIndex(getZIndex() - 1);
				// Centred on the rocket with up to 10 scaled units of random jitter on each axis.
				smoke.setPosition(mX + getWidth() * 0.5f - smoke.getWidth() * 0.5f + MathUtils.random(-10, 10) * RGame.SCALE_FACTOR, mY
						+ getHeight() * 0.5f - smoke.getHeight() * 0.5f + MathUtils.random(-10, 10) * RGame.SCALE_FACTOR);
				smoke.setVisible(false);
				float scale = MathUtils.random(0.4f, 0.6f);
				smoke.setScale(scale);
				smoke.setAlpha(1);

				// Hidden for 0.01 s, then fades over 0.2 to 0.3 s and is freed when the fade ends;
				// the shrink to zero has its own random 0.2 to 0.3 s duration.
				smoke.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.01f, new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						smoke.setVisible(true);
						smoke.registerEntityModifier(new AlphaModifier(MathUtils.random(0.2f, 0.3f), 1f, 0f, new IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								SExplosivePool.getInstance().freeEffect((PhysicsSprite) pItem);
							}
						}));
						smoke.registerEntityModifier(new ScaleModifier(MathUtils.random(0.2f, 0.3f), smoke.getScaleX(), 0f));
					}
				})));

			}
		}
	}

	@Override
	public void reset() {
		flying = false;
		// Cleared before super.reset so a recycled rocket stays still until launched again.
		velocityX = 0;
		super.reset();
	}

	public interface RocketListener {

		public void onRecycle();

		public void onExplode(int pKind, float pX, float pY, float pRectSize, float pVelocityX, float pVelocityY, boolean pPositiveX);

		public void onFlyStart();

		public void onFlyEnd();
	}
}
