/*
 * Moves a pooled debris sprite along a gravity arc and either bounces it to a fade-out or turns it
 * into a blood splat on landing, depending on its type. setType() must come before launch(),
 * because launch() uses the type to choose the sway, the bounce limit and the spin.
 * onManagedUpdate() then works out the position from the launch origin and elapsed time. On each
 * landing it either restarts the arc from the landing point with damped values or ends the flight.
 * The active flag, cleared on the last landing or when the sprite is hidden, stops all motion.
 */
package com.zensarel.game.zombieage2.sprite;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.zombieage2.pool.EffectPool;
import com.zensarel.game.zombieage2.pool.PiecePool;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class EffectSprite2 extends RegionSwapSprite
{
	public static final int MODE_SPIN = 0;
	public static final int MODE_ALIGNED = 1;

	/**
	 * Velocity and gravity are in scaled pixels, and y grows downward, so gravity pulls y up over
	 * time.
	 */
	private float gravity = 800 * RGame.SCALE_FACTOR;
	private float velocityX; // negative = left to right and vice versa
	private float velocityY;
	private boolean active;
	private float elapsed;
	private float angle;
	private float spinSpeed; // degrees per second
	private float sway;
	private float originX;
	private float originY;
	private float bounceX;
	private float groundY;
	private int bounceCount;
	private int maxBounces;

	private int type;

	public EffectSprite2(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pTextureRegion, pVertexBufferObjectManager);
	}

	public int getType()
	{
		return type;
	}

	public void launch(float pX, float pY, float pVelX, float pVelY, float pSpinSpeed, float pGroundOffset)
	{
		active = true;
		elapsed = 0;
		// The origin is offset by half the scaled size, so the sprite is centred on pX, pY.
		originX = pX - getWidthScaled() * .5f;
		originY = pY - getHeightScaled() * .5f;
		velocityX = pVelX;
		velocityY = pVelY;
		spinSpeed = pSpinSpeed;
		groundY = originY + pGroundOffset;
		setVisible(true);
		setAlpha(1f);
		setPosition(originX, originY);
		setRotation(0f);
		setRotationCenter(getWidthScaled() * .5f, getHeightScaled() * .5f);
		angle = 0f;

		switch (type)
		{
		case MODE_SPIN:
			bounceCount = 0;

			float absVelX = Math.abs(velocityX);

			// Faster horizontal launches get a narrower random sway of the ground line: ±55, ±45,
			// ±35 or ±30 scaled pixels.
			if (absVelX < 50 * RGame.SCALE_FACTOR)
			{
				sway = (float) MathUtils.random(-55, 55) * RGame.SCALE_FACTOR;
			}
			else if (absVelX < 100 * RGame.SCALE_FACTOR)
			{
				sway = (float) MathUtils.random(-45, 45) * RGame.SCALE_FACTOR;
			}
			else if (absVelX < 150 * RGame.SCALE_FACTOR)
			{
				sway = (float) MathUtils.random(-35, 35) * RGame.SCALE_FACTOR;
			}
			else
			{
				sway = (float) MathUtils.random(-30, 30) * RGame.SCALE_FACTOR;
			}

			// A small sway (under 20 scaled) allows 2 or 3 bounces; otherwise the limit is 3.
			if (Math.abs(sway) < 20 * RGame.SCALE_FACTOR)
			{
				maxBounces = MathUtils.random(2, 3);
			}
			else
			{
				maxBounces = 3;
			}
			groundY += sway;

			// randomize flip direction
			if (velocityX <= 0)
			{
				spinSpeed = MathUtils.random(360, 720);
			}
			else
			{
				spinSpeed = -MathUtils.random(360, 720);
			}
			break;

		case MODE_ALIGNED:
			bounceCount = 0;
			maxBounces = 0;
			sway = (float) MathUtils.random(-30, 30) * RGame.SCALE_FACTOR;
			groundY += sway;
			break;
		// maxBounces 0 makes the first landing fade the piece out, because bounceCount 1 ≥ 0.
		default:
			bounceCount = 0;
			maxBounces = 0;
			sway = (float) MathUtils.random(-30, 30) * RGame.SCALE_FACTOR;
			groundY += sway;

			// randomize flip direction
			if (velocityX <= 0)
			{
				spinSpeed = MathUtils.random(360, 720);
			}
			else
			{
				spinSpeed = -MathUtils.random(360, 720);
			}
			break;
		}

		// bounceX is the x at the top of the arc, where elapsed = velocityY / (2 * gravity) =
		// velocityY / (1600 * SCALE_FACTOR). Example: velocityX 100, velocityY 400 at scale 1
		// gives bounceX = originX - 25.
		bounceX = originX - ((velocityY * velocityX) / (1600 * RGame.SCALE_FACTOR));

		setZIndex((int) groundY);
	}

	public void setType(int type)
	{
		this.type = type;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);

		if (!active)
		{
			return;
		}
		// Equations of Motion
		// displaced_x = intialVelocityX * time
		// displaced_y = intialVelocityY * time + 0.5 * gravity * time * time

		elapsed += pSecondsElapsed;
		float x = originX - velocityX * elapsed;
		float y = originY - velocityY * elapsed + gravity * elapsed * elapsed;

		if (type == MODE_SPIN)
		{
			angle += spinSpeed * pSecondsElapsed;
		}
		else
		{
			// time equals 2 * gravity * elapsed, so time - velocityY is the current downward
			// speed, and with velocityX the angle follows the direction of travel.
			float time = elapsed * 1600 * RGame.SCALE_FACTOR;
			angle = 270 - MathUtils.atan2(time - velocityY, velocityX) * MathUtils.radiansToDegrees;
		}
		setRotation(angle);
		setPosition(x, y);

		// check if the piece has fallen below the ground line past its landing point
		if (y > groundY && ((x >= bounceX && velocityX < 0) || (x <= bounceX && velocityX > 0)))
		{
			if (type == MODE_ALIGNED)
			{
				active = false;
				// The splat is placed at the piece's horizontal centre on the ground line, using
				// the type as its first argument.
				EffectPool.getInstance().obtainBloodSplat(type, getX() + getWidth() * 0.5f, groundY + getHeightScaled() * 0.5f);
				PiecePool.getInstance().free(this);
			}
			else
			{
				bounceCount++;
				if (bounceCount >= maxBounces)
				{
					active = false;
					// The 0.1 s fade frees the piece to PiecePool only when it ends.
					// setVisible(true) clears modifiers, which cancels the fade and so that free.
					registerEntityModifier(new AlphaModifier(0.1f, 1f, 0f, new IEntityModifier.IEntityModifierListener()
					{
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
						{

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
						{
							PiecePool.getInstance().free(EffectSprite2.this);
						}
					}));
				}

				originY = groundY;
				setY(originY);

				// The piece will not bounce far away
				sway /= 1.5f;
				velocityX /= 1.5f;
				velocityY /= 1.5f;

				groundY += sway;
				spinSpeed /= (float) MathUtils.random(1, 2);
				setZIndex((int) groundY);

				// bounceX is recomputed from the landing x, with the same apex formula as
				// launch().
				bounceX = x - (velocityY * velocityX) / (1600 * RGame.SCALE_FACTOR);

				elapsed = 0;
				originX = x;
			}
		}
	}

	@Override
	public void reset()
	{
		setAlpha(1f);
		super.reset();
	}

	@Override
	public void setAlpha(float pAlpha)
	{
		super.setAlpha(pAlpha);
		// With premultiplied-alpha textures the RGB must be scaled with alpha, otherwise a fade
		// would leave colour at full strength.
		if (getTextureRegion().getTexture().getTextureOptions().mPreMultiplyAlpha)
		{
			super.setColor(pAlpha, pAlpha, pAlpha);
		}
	}

	@Override
	public void setVisible(final boolean pVisible)
	{
		super.setVisible(pVisible);
		if (!pVisible)
		{
			// Hiding stops motion, so a hidden piece in the pool does not keep moving.
			velocityX = velocityY = 0f;
			setRotation(0f);
			active = false;
		}
		else
		{
			clearEntityModifiers();
			setAlpha(1f);
		}
	}
}
