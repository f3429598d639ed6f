/*
 * Animates a sprite that is thrown in an arc, spins, bounces a few times on a ground line and then
 * returns itself to ShellPool. launch() seeds the origin, velocity, ground line and bounce limit,
 * and onManagedUpdate() moves the sprite along the arc from those values each frame. Each ground
 * contact restarts the arc from the landing point at half speed. A zero velocityX works as the
 * halted state, which stop() sets and the update loop checks first, so launch() must run before
 * the sprite moves.
 */
package com.zensarel.game.zombieage2.sprite;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.zombieage2.pool.ShellPool;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BounceDropSprite extends RegionSwapSprite
{
	public static final int EASE_LINEAR = 0;
	public static final int EASE_SINE = 1;
	public static final int EASE_QUAD = 2;
	public static final int EASE_CUBIC = 3;
	public static final int EASE_QUART = 4;
	public static final int EASE_QUINT = 5;
	public static final int EASE_BOUNCE = 6;

	private float groundY;

	private int maxBounces;
	private int bounceCount;

	private float originX;
	private float originY;

	private float spin;
	private float speed;
	private int direction;

	private float elapsed;
	private float velocityX;
	private float velocityY;
	private float angle;

	public BounceDropSprite(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(0f, 0f, pTextureRegion, pVertexBufferObjectManager);
	}

	public void stop()
	{
		velocityX = 0f;
	}

	/**
	 * Piecewise quadratic in t with breaks at 1/2.75, 2/2.75 and 2.5/2.75; each later segment
	 * first shifts t by its own midpoint (1.5, 2.25 and 2.625 over 2.75).
	 */
	public float bounceEase(float t)
	{
		if (t < (1f / 2.75f))
		{
			return 7.5625f * t * t - t * 0.6875f;
		}
		else if (t < (2f / 2.75f))
		{
			t -= (1.5f / 2.75f);
			return 7.5625f * t * t + .5f;
		}
		else if (t < (2.5f / 2.75f))
		{
			t -= (2.25f / 2.75f);
			return 7.5625f * t * t + .7375f;
		}
		else
		{
			t -= (2.625f / 2.75f);
			return 7.5625f * t * t + .784375f;
		}
	}

	public void launch(float pX, float pY, final boolean pDirection, float pGroundOffset)
	{
		// The start point is lifted 10 scaled pixels, and that lifted point becomes the arc
		// origin.
		pY -= 10 * RGame.SCALE_FACTOR;
		setPosition(pX, pY);
		originX = pX;
		originY = pY;
		setRotation(0f);

		// pDirection true gives -1, which makes velocityX positive-signed negative, so x grows
		// because the update subtracts velocityX.
		direction = pDirection ? -1 : 1;

		speed = (float) MathUtils.random(300, 400) * direction * RGame.SCALE_FACTOR;
		angle = (float) MathUtils.random(50, 70) * direction;
		// cos of the signed angle keeps the sign of speed, while sin(-a) times a negative speed is
		// positive, so velocityY is always positive (upward). Example: speed 300, angle 60 gives
		// velocityX 150 and velocityY about 259.8.
		velocityX = speed * MathUtils.cosDeg(angle);
		velocityY = speed * MathUtils.sinDeg(angle);

		// The ground line sits pGroundOffset plus 0 to 20 scaled pixels below the lifted origin.
		groundY = pGroundOffset + ((float) MathUtils.random(-10, 10) + 10) * RGame.SCALE_FACTOR + originY;
		spin = -direction * MathUtils.random(360, 720);
		elapsed = 0f;

		bounceCount = 0;
		maxBounces = MathUtils.random(2, 3);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);

		// Zero means stopped or never launched. A launched sprite cannot reach zero by halving
		// alone, because cos of 50 to 70 degrees is nonzero.
		if (velocityX == 0f)
		{
			return;
		}

		setRotation(mRotation + spin * pSecondsElapsed);

		elapsed += pSecondsElapsed;

		// Equation of Motion
		// displaced_x = intialVelocityX * time
		// displaced_y = intialVelocityY * time + 0.5 * gravity * time * time

		float x = originX - velocityX * elapsed;
		// The apex is at elapsed = velocityY / (800 * SCALE_FACTOR), about 0.325 s for velocityY
		// 259.8 at scale 1.
		float y = originY - velocityY * elapsed + 400 * RGame.SCALE_FACTOR * elapsed * elapsed; // 0.5 * gravity * time * time

		setPosition(x, y);

		if (y > groundY)
		{
			// Draw order follows the ground line plus height, so pieces lower on screen draw over
			// higher ones.
			setZIndex((int) (groundY + getHeight()));

			bounceCount++;
			// With maxBounces 2, the third ground contact frees the sprite.
			if (bounceCount > maxBounces)
			{
				ShellPool.getInstance().freeShell(this);
				return;
			}

			// The piece will not bounce far away
			speed /= 2f;
			velocityX = speed * MathUtils.cosDeg(angle);
			velocityY = speed * MathUtils.sinDeg(angle);

			elapsed = 0;
			originX = x;
			originY = groundY;
			setY(originY);

			// Only the first ground contact plays a sound, chosen at random between ids 40 and 41.
			if (bounceCount == 1)
			{
				if (MathUtils.randomBoolean()) SoundPlayer.play(40);
				else SoundPlayer.play(41);
			}
		}
	}
}
