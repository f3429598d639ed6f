/*
 * Spawns short-lived particle effects at a point: debris, dust bursts, splatter, trails, hit and
 * impact flashes, and ice shards. Each static method takes pieces from the shared PiecePool
 * singleton and launches them through EffectSprite2.launch with randomized position, scale and
 * speed. The methods follow one path: roll a piece count, pick a base horizontal speed whose sign
 * opposes a nonzero dirX, add a random spread, scale distances and speeds by RGame.SCALE_FACTOR,
 * then launch. A null piece from the pool is skipped, so an effect can show fewer pieces than it
 * rolled. spawnHitEffect and spawnImpact also play a one-shot AnimatedSprite from EffectPool and
 * hand it back when it ends, and spawnIceBreak finishes with an ExplosionPool request.
 */
package com.zensarel.game.zombieage2.utils;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.pool.EffectPool;
import com.zensarel.game.zombieage2.pool.ExplosionPool;
import com.zensarel.game.zombieage2.pool.PiecePool;
import com.zensarel.game.zombieage2.sprite.EffectSprite2;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

public class EffectManager {
	/**
	 * Throws 4 to 7 rock pieces (textures 3..7, second pool argument 0) away from dirX. The
	 * random(-300, 300) spread can still send a piece toward dirX. For example, a base of -200
	 * plus a spread of 250 gives +50 before scaling. The z index is set to zIndex before launch.
	 */
	public static void spawnDebris(float xEffect, float yEffect, float velocityDriving, int zIndex, int dirX) {
		PiecePool pool = PiecePool.getInstance();
		// MathUtils.random(int, int) includes both ends, so the count is 4, 5, 6 or 7.
		final int ROCK_COUNT = MathUtils.random(4, 7);
		for(int i = 1; i <= ROCK_COUNT; ++i) {
			EffectSprite2 particle = pool.spawnWithTexture(MathUtils.random(3, 7), 0);
			// A null from the pool skips only this piece; the loop still runs its full count.
			if(particle != null) {
				// Declared inside the loop, so with a zero dirX every piece keeps base speed 0 and
				// the spread alone decides its direction.
				float vX = 0;
				if(dirX > 0) {
					vX = -MathUtils.random(150, 300);
				} else if(dirX < 0) {
					vX = MathUtils.random(150, 300);
				}

				// Scaling comes after the sign is chosen, so the speed grows or shrinks with the
				// screen but keeps its direction.
				vX *= RGame.SCALE_FACTOR;

				particle.setZIndex(zIndex);
				particle.setScale(MathUtils.random(0.8f, 1.0f));
				// The start point is jittered by up to 20 scaled units each way on both axes, and
				// the vertical launch speed is 350..700 scaled.
				particle.launch(xEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR, vX
								+ MathUtils.random(-300, 300) * RGame.SCALE_FACTOR,
						MathUtils.random(350, 700) * RGame.SCALE_FACTOR, 0, velocityDriving);
			}
		}
	}

	/**
	 * Two-stage burst. First come 3 to 6 big dust pieces (textures 8..11, scale 0.9..1.1, fifth
	 * launch argument -180..180), then 3 to 5 small ones (textures 1..2, second pool argument 1).
	 * spawnDustBurstLight and spawnDustBurstHeavy run the same steps and differ only in the big
	 * pieces' texture range and scale.
	 */
	public static void spawnDustBurst(float xEffect, float yEffect, float velocityDriving, int zIndex, int dirX) {
		PiecePool pool = PiecePool.getInstance();

		// vX is an int, so each vX *= RGame.SCALE_FACTOR casts the product back to int and drops
		// any fractional part.
		int vX = 0;

		// Big dust pieces, alternating to either side.
		final int BIG_DUST_COUNT = MathUtils.random(3, 6);
		// negPos flips the sign of the extra 0..500 spread after every launched piece, fanning
		// pieces to both sides of the base speed. It is not reset between the two loops, so the
		// small pieces continue the alternation where the big ones stopped.
		int negPos = 1;
		for(int i = 0; i < BIG_DUST_COUNT; ++i) {
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else if(dirX < 0) {
				vX = MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else {
				// With a zero dirX there is no base speed; only the alternating spread moves the
				// piece sideways.
				vX = 0;
			}

			EffectSprite2 bigDust = pool.spawnWithTexture(MathUtils.random(8, 11), 0);

			if(bigDust != null) {
				bigDust.setScale(MathUtils.random(0.9f, 1.1f));
				// Worked example for dirX = 1 in unscaled units: base -150..-300 plus 0..500 gives
				// -300..+350 for the first piece (negPos 1). The second piece (negPos -1) gets
				// -800..-150.
				bigDust.launch(xEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 500) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(350, 700) * RGame.SCALE_FACTOR, MathUtils.random(-180, 180), velocityDriving);
				// Flipped only when a piece was actually launched, so a null from the pool does
				// not break the alternation.
				negPos = -negPos;
			}
		}

		// small
		final int SMALL_DUST_COUNT = MathUtils.random(3, 5);
		for(int i = 0; i < SMALL_DUST_COUNT; ++i) {
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else if(dirX < 0) {
				vX = MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else {
				vX = 0;
			}

			// Small pieces get a non-uniform scale (0.9..1.2 wide, 1.0..1.25 tall), a narrower
			// 0..400 spread, a vertical speed of 300..600 and 0 as the fifth launch argument.
			EffectSprite2 smallDust = pool.spawnWithTexture(MathUtils.random(1, 2), 1);
			if(smallDust != null) {
				smallDust.setScale(MathUtils.random(0.9f, 1.2f), MathUtils.random(1.0f, 1.25f));
				smallDust.launch(xEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 400) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(300, 600) * RGame.SCALE_FACTOR, 0, velocityDriving);
				negPos = -negPos;
			}
		}
	}

	/**
	 * Same burst as spawnDustBurst, except the big pieces come from textures 3..7 at scale
	 * 1.0..1.2.
	 */
	public static void spawnDustBurstLight(float xEffect, float yEffect, float velocityDriving, int zIndex, int dirX) {
		PiecePool pool = PiecePool.getInstance();

		int vX = 0;

		// Big dust pieces, alternating to either side.
		final int BIG_DUST_COUNT = MathUtils.random(3, 6);
		int negPos = 1;
		for(int i = 0; i < BIG_DUST_COUNT; ++i) {
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else if(dirX < 0) {
				vX = MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else {
				vX = 0;
			}

			EffectSprite2 bigDust = pool.spawnWithTexture(MathUtils.random(3, 7), 0);

			if(bigDust != null) {
				bigDust.setScale(MathUtils.random(1.0f, 1.2f));
				bigDust.launch(xEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 500) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(350, 700) * RGame.SCALE_FACTOR, MathUtils.random(-180, 180), velocityDriving);
				negPos = -negPos;
			}
		}

		// small
		final int SMALL_DUST_COUNT = MathUtils.random(3, 5);
		for(int i = 0; i < SMALL_DUST_COUNT; ++i) {
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else if(dirX < 0) {
				vX = MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else {
				vX = 0;
			}

			EffectSprite2 smallDust = pool.spawnWithTexture(MathUtils.random(1, 2), 1);
			if(smallDust != null) {
				smallDust.setScale(MathUtils.random(0.9f, 1.2f), MathUtils.random(1.0f, 1.25f));
				smallDust.launch(xEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 400) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(300, 600) * RGame.SCALE_FACTOR, 0, velocityDriving);
				negPos = -negPos;
			}
		}
	}

	/**
	 * Same burst as spawnDustBurst, except the big pieces come from textures 12..16 at scale
	 * 1.0..1.2. spawnIceBreak uses the same texture range for its shards.
	 */
	public static void spawnDustBurstHeavy(float xEffect, float yEffect, float velocityDriving, int zIndex, int dirX) {
		PiecePool pool = PiecePool.getInstance();

		int vX = 0;

		// Big dust pieces, alternating to either side.
		final int BIG_DUST_COUNT = MathUtils.random(3, 6);
		int negPos = 1;
		for(int i = 0; i < BIG_DUST_COUNT; ++i) {
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else if(dirX < 0) {
				vX = MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else {
				vX = 0;
			}

			EffectSprite2 bigDust = pool.spawnWithTexture(MathUtils.random(12, 16), 0);

			if(bigDust != null) {
				bigDust.setScale(MathUtils.random(1.0f, 1.2f));
				bigDust.launch(xEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 500) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(350, 700) * RGame.SCALE_FACTOR, MathUtils.random(-180, 180), velocityDriving);
				negPos = -negPos;
			}
		}

		// small
		final int SMALL_DUST_COUNT = MathUtils.random(3, 5);
		for(int i = 0; i < SMALL_DUST_COUNT; ++i) {
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else if(dirX < 0) {
				vX = MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else {
				vX = 0;
			}

			EffectSprite2 smallDust = pool.spawnWithTexture(MathUtils.random(1, 2), 1);
			if(smallDust != null) {
				smallDust.setScale(MathUtils.random(0.9f, 1.2f), MathUtils.random(1.0f, 1.25f));
				smallDust.launch(xEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 400) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(300, 600) * RGame.SCALE_FACTOR, 0, velocityDriving);
				negPos = -negPos;
			}
		}
	}

	/**
	 * Smaller two-stage burst: 2 to 4 big pieces with a 0..300 spread, then 2 to 4 small ones with
	 * a 0..200 spread. vX is a float here, so scaling keeps fractions.
	 */
	public static void spawnSplatter(float xEffect, float yEffect, float velocityDriving, int zIndex, int dirX) {
		PiecePool pool = PiecePool.getInstance();

		float vX = 0;

		// Big dust pieces, alternating to either side.
		final int BIG_DUST_COUNT = MathUtils.random(2, 4);
		int negPos = 1;
		for(int i = 0; i < BIG_DUST_COUNT; ++i) {
			// Unlike the dust bursts, only a positive dirX gives a negative base speed; zero and
			// negative dirX both give +150..+300.
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
			} else {
				vX = MathUtils.random(150, 300);
			}

			vX *= RGame.SCALE_FACTOR;

			EffectSprite2 bigDust = pool.spawnWithTexture(MathUtils.random(8, 11), 0);
			if(bigDust != null) {
				bigDust.setScale(MathUtils.random(0.9f, 1.1f));
				bigDust.launch(xEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 300) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(350, 700) * RGame.SCALE_FACTOR, MathUtils.random(-180, 180), velocityDriving);

				negPos = -negPos;
			}
		}

		// small
		final int SMALL_DUST_COUNT = MathUtils.random(2, 4);
		for(int i = 0; i < SMALL_DUST_COUNT; ++i) {
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
			} else {
				vX = MathUtils.random(150, 300);
			}

			vX *= RGame.SCALE_FACTOR;

			EffectSprite2 smallDust = pool.spawnWithTexture(MathUtils.random(1, 2), 1);
			if(smallDust != null) {
				smallDust.setScale(MathUtils.random(0.9f, 1.2f), MathUtils.random(1.0f, 1.25f));
				smallDust.launch(xEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 200) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(300, 600) * RGame.SCALE_FACTOR, 0, velocityDriving);
				negPos = -negPos;
			}
		}
	}

	/**
	 * Close-range puff of 3 to 5 small pieces. The start jitter is only ±5 scaled units and the
	 * alternating spread is 0..150. spawnSmallDustLight runs the same steps with the same ranges.
	 */
	public static void spawnSmallDust(float xEffect, float yEffect, float velocityDriving, int zIndex, int dirX) {
		PiecePool pool = PiecePool.getInstance();

		MathUtils.random(1, 3);
		final int SMALL_DUST_COUNT = MathUtils.random(3, 5);

		// small
		int vX = 0;
		int negPos = 1;
		for(int i = 0; i < SMALL_DUST_COUNT; ++i) {
			// A zero dirX falls through to the else branch and makes the base speed positive.
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else {
				vX = MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			}

			final EffectSprite2 smallDust = pool.spawnWithTexture(MathUtils.random(1, 2), 1);
			if(smallDust != null) {
				smallDust.setScale(MathUtils.random(0.9f, 1.2f), MathUtils.random(1.0f, 1.25f));
				smallDust.launch(xEffect + MathUtils.random(-5, 5) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-5, 5) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 150) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(300, 600) * RGame.SCALE_FACTOR, 0, velocityDriving);
				negPos = -negPos;
			}
		}
	}

	/**
	 * Same steps and ranges as spawnSmallDust.
	 */
	public static void spawnSmallDustLight(float xEffect, float yEffect, float velocityDriving, int zIndex, int dirX) {
		PiecePool pool = PiecePool.getInstance();

		MathUtils.random(1, 3);
		final int SMALL_DUST_COUNT = MathUtils.random(3, 5);

		// small
		int vX = 0;
		int negPos = 1;
		for(int i = 0; i < SMALL_DUST_COUNT; ++i) {
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else {
				vX = MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			}

			final EffectSprite2 smallDust = pool.spawnWithTexture(MathUtils.random(1, 2), 1);
			if(smallDust != null) {
				smallDust.setScale(MathUtils.random(0.9f, 1.2f), MathUtils.random(1.0f, 1.25f));
				smallDust.launch(xEffect + MathUtils.random(-5, 5) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-5, 5) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 150) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(300, 600) * RGame.SCALE_FACTOR, 0, velocityDriving);
				negPos = -negPos;
			}
		}
	}

	/**
	 * Launches 4 to 6 small pieces with ±20 start jitter and a 0..200 alternating spread; vX is a
	 * float, so scaling keeps fractions.
	 */
	public static void spawnTrail(float xEffect, float yEffect, float velocityDriving, int zIndex, int dirX) {
		PiecePool pool = PiecePool.getInstance();

		float vX = 0;

		MathUtils.random(1, 3);
		final int SMALL_DUST_COUNT = MathUtils.random(4, 6);

		// small
		int negPos = 1;
		for(int i = 0; i < SMALL_DUST_COUNT; ++i) {
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else {
				vX = MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			}

			EffectSprite2 smallDust = pool.spawnWithTexture(MathUtils.random(1, 2), 1);
			if(smallDust != null) {
				smallDust.setScale(MathUtils.random(0.9f, 1.2f), MathUtils.random(1.0f, 1.25f));
				smallDust.launch(xEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 200) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(300, 600) * RGame.SCALE_FACTOR, 0, velocityDriving);

				negPos = -negPos;
			}
		}
	}

	/**
	 * Scatters 0 to 2 small pieces, then plays a one-shot animated overlay from EffectPool above
	 * them. On a roll of 0 no pieces appear, but the overlay still plays.
	 */
	public static void spawnHitEffect(float xEffect, float yEffect, float velocityDriving, int zIndex, int dirX) {
		PiecePool pool = PiecePool.getInstance();

		float vX = 0;

		// Both ends are included, so the loop may not run at all.
		final int HIT_COUNT = MathUtils.random(0, 2);

		// small
		int negPos = 1;
		for(int i = 0; i < HIT_COUNT; ++i) {
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else {
				vX = MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			}

			EffectSprite2 hit = pool.spawnWithTexture(MathUtils.random(1, 2), 1);
			if(hit != null) {
				hit.setScale(MathUtils.random(0.9f, 1.2f), MathUtils.random(1.0f, 1.25f));
				hit.launch(xEffect + MathUtils.random(-10, 10) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-10, 10) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 200) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(300, 600) * RGame.SCALE_FACTOR, 0, velocityDriving);

				negPos = -negPos;
			}
		}

		// top effect
		AnimatedSprite hitFx = EffectPool.getInstance().obtainAnimated();
		// The scale is set before getHeightScaled is read below, so the vertical centring uses the
		// final size.
		hitFx.setScale(MathUtils.random(1.25f, 1.5f));

		final float xPos;

		// A negative dirX mirrors the sprite, tilts it -30..-60 degrees and places it 10 unscaled
		// units left of xEffect. Otherwise the sprite is tilted +30..+60 and shifted 70 scaled
		// units left.
		if(dirX < 0) {
			hitFx.setRotation(-MathUtils.random(30, 60));
			hitFx.setFlippedHorizontal(true);
			xPos = xEffect - 10;
		} else {
			hitFx.setRotation(MathUtils.random(30, 60));
			hitFx.setFlippedHorizontal(false);
			xPos = xEffect - RGame.SCALE_FACTOR * 70;
		}

		// Subtracting half the scaled height centres the sprite vertically on yEffect before the
		// ±20 scaled jitter is added.
		hitFx.setPosition(xPos + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR, yEffect - hitFx.getHeightScaled()
				* 0.5f + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR);
		// Each frame lasts 100 ms and the animation does not loop, so onAnimationFinished fires
		// once per call.
		hitFx.animate(100, false, new IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {

			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				// This is the only place where the sprite taken by obtainAnimated is returned to
				// EffectPool.
				EffectPool.getInstance().recycleAnimated(pAnimatedSprite);
			}

		});
		// zIndex + 1 draws the overlay one layer above zIndex.
		hitFx.setZIndex(zIndex + 1);
	}

	/**
	 * Throws 2 to 5 ice shards (textures 12..16) with a wider start jitter: ±30 horizontally and
	 * ±50 vertically. It then requests an ice-break pair from ExplosionPool, passing yEffect +
	 * velocityDriving as its y and a flag that is true when dirX is zero or negative.
	 */
	public static void spawnIceBreak(float xEffect, float yEffect, float velocityDriving, int zIndex, int dirX) {
		Logger.info("EffectManager::expIceBreak()");

		PiecePool pool = PiecePool.getInstance();

		int vX = 0;

		// ice shards
		final int ICE_DUST_COUNT = MathUtils.random(2, 5);
		int negPos = 1;
		for(int i = 0; i < ICE_DUST_COUNT; ++i) {
			if(dirX > 0) {
				vX = -MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else if(dirX < 0) {
				vX = MathUtils.random(150, 300);
				vX *= RGame.SCALE_FACTOR;
			} else {
				vX = 0;
			}

			EffectSprite2 smallDust = pool.spawnWithTexture(MathUtils.random(12, 16), 0);
			if(smallDust != null) {
				smallDust.setScale(MathUtils.random(1.0f, 1.2f));
				smallDust.launch(xEffect + MathUtils.random(-30, 30) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-50, 50) * RGame.SCALE_FACTOR,
						vX + MathUtils.random(0, 300) * negPos * RGame.SCALE_FACTOR,
						MathUtils.random(350, 700) * RGame.SCALE_FACTOR, MathUtils.random(-180, 180), velocityDriving);
				// Flipped only after a shard launches, so each successful shard alternates the
				// 0..300 spread to the other side.
				negPos = -negPos;
			}
		}

		// Fx
		ExplosionPool.getInstance().obtainIceBreakPair(xEffect, yEffect + velocityDriving, zIndex, dirX > 0 ? false
				: true);
	}

	/**
	 * Same launch as spawnDebris, but with a count of 0 to 2. random(0, 4) is uniform over five
	 * values. Rolls 0 and 1 give no piece (2 in 5), 2 and 3 give one (2 in 5), and 4 gives two (1
	 * in 5).
	 */
	public static void spawnBurst(float xEffect, float yEffect, float velocityDriving, int zIndex, int dirX) {
		// Rolls 0..4 to spawn no, one or two debris pieces.
		PiecePool pool = PiecePool.getInstance();
		int impactRoulette = MathUtils.random(0, 4);
		int max = 2;
		MathUtils.random(0, 2);
		if(impactRoulette < 2) {
			max = 0;
		} else if(impactRoulette < 4) {
			max = 1;
		}

		// vX is declared outside the loop and reassigned only for a nonzero dirX; with dirX 0 it
		// stays 0 through every scaling.
		float vX = 0;
		for(int i = 1; i <= max; ++i) {
			EffectSprite2 particle = pool.spawnWithTexture(MathUtils.random(3, 7), 0);
			if(particle != null) {
				if(dirX > 0) {
					vX = -MathUtils.random(150, 300);
				} else if(dirX < 0) {
					vX = MathUtils.random(150, 300);
				}

				vX *= RGame.SCALE_FACTOR;

				particle.setZIndex(zIndex);
				particle.setScale(MathUtils.random(0.8f, 1.0f));
				particle.launch(xEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR,
						yEffect + MathUtils.random(-20, 20) * RGame.SCALE_FACTOR, vX
								+ MathUtils.random(-300, 300) * RGame.SCALE_FACTOR,
						MathUtils.random(350, 700) * RGame.SCALE_FACTOR, 0, velocityDriving);
			}
		}
	}

	/**
	 * Adds 0 to 2 slow small pieces at the impact point, then a one-shot animated flash from
	 * EffectPool drawn at zIndex + 1.
	 */
	public static void spawnImpact(float xImpact, float yImpact, float velocityDriving, final int zIndex, int dirX,
			boolean large) {
		PiecePool pool = PiecePool.getInstance();
		float vX = 0;

		// small dust: the roll of 0..4 gives a count of 0, 1 or 2
		int impactRoulette = MathUtils.random(0, 4);
		MathUtils.random(0, 2);
		// Maps the roll to the count in place: 0 and 1 become 0, 2 and 3 become 1, and 4 becomes
		// 2, so two pieces appear only one time in five.
		if(impactRoulette < 2) {
			impactRoulette = 0;
		} else if(impactRoulette < 4) {
			impactRoulette = 1;
		} else {
			impactRoulette = 2;
		}

		for(int i = 0; i < impactRoulette; ++i) {
			if(dirX > 0) {
				// The base speed is 75..150, half the range of the other effects. The symmetric
				// ±250 spread below can send a piece either way.
				vX = -MathUtils.random(75, 150);
			} else {
				vX = MathUtils.random(75, 150);
			}

			vX *= RGame.SCALE_FACTOR;

			EffectSprite2 smallDust = pool.spawnWithTexture(MathUtils.random(1, 2), 1);

			if(smallDust != null) {
				smallDust.setScale(MathUtils.random(0.9f, 1.2f), MathUtils.random(1.0f, 1.25f));
				// The vertical start moves only toward smaller y, by 0..30 scaled units, never
				// past yImpact the other way.
				smallDust.launch(xImpact + MathUtils.random(-5, 5) * RGame.SCALE_FACTOR,
						yImpact - MathUtils.random(0, 30) * RGame.SCALE_FACTOR, vX
								+ MathUtils.random(-250, 250) * RGame.SCALE_FACTOR,
						MathUtils.random(300, 600) * RGame.SCALE_FACTOR, 0, velocityDriving);
				// Here the z index is applied after launch, whereas spawnDebris sets it before.
				smallDust.setZIndex(zIndex);
			}
		}

		// top effect
		AnimatedSprite pSprite = EffectPool.getInstance().obtainAnimated();
		// A small random scale and a ±10 degree tilt; the scale must come before the
		// getHeightScaled call used for vertical centring.
		pSprite.setScale(MathUtils.random(1.1f, 1.3f));
		pSprite.setRotation(MathUtils.random(-10, 10));
		final float xPos;
		// A negative dirX mirrors the flash and keeps it at xImpact. Otherwise the flash is
		// unmirrored and moved 80 scaled units left.
		if(dirX < 0) {

			pSprite.setFlippedHorizontal(true);
			xPos = xImpact - 0;
		} else {
			xPos = xImpact - RGame.SCALE_FACTOR * 80;
			pSprite.setFlippedHorizontal(false);
		}

		pSprite.setPosition(
				xPos + MathUtils.random(-10, 10) * RGame.SCALE_FACTOR,
				yImpact - pSprite.getHeightScaled() * 0.5f + MathUtils.random(-10, 10)
						* RGame.SCALE_FACTOR);

		// Plays once at 100 ms per frame; onAnimationFinished then returns the sprite to
		// EffectPool.
		pSprite.animate(100, false, new IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {

			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				EffectPool.getInstance().recycleAnimated(pAnimatedSprite);
			}

		});
		// Set after animate, so the flash sits one layer above the small pieces, which were given
		// zIndex.
		pSprite.setZIndex(zIndex + 1);

	}
}
