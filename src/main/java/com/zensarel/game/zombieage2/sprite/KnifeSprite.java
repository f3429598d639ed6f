/*
 * A thrown knife that flies along a quadratic Bezier arc while spinning and is returned to
 * KnifePool when it hits or lands. throwAt starts a free throw: each frame, onManagedUpdate looks
 * for a zombie the blade touches and strikes the nearest one. launchAt runs throwAt and then sets
 * a Barrier target; with a target set, collision checks are skipped and the barrier takes the
 * damage when the arc ends. A free throw that reaches the end untouched lies on the ground for
 * half a second before release.
 */
package com.zensarel.game.zombieage2.sprite;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.ZombieActor;
import com.zensarel.game.zombieage2.pool.KnifePool;
import com.zensarel.game.zombieage2.pool.ZombiePool;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class KnifeSprite extends RegionSwapSprite {
	private boolean flying;
	private int damage;

	private float angle;
	private float spinRate;

	/**
	 * Y band that a zombie's centre must fall within to be hit.
	 */
	private float minRange;
	private float maxRange;
	private Barrier target;

	public KnifeSprite(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(-500, -500, pTextureRegion, pVertexBufferObjectManager);
	}

	public void throwAt(int pDamage, float pFromX, float pFromY, float pToX, float pToY, float pMinRange, float pMaxRange, final boolean pFaceRight) {
		clearEntityModifiers();
		damage = pDamage;

		maxRange = pMaxRange;
		minRange = pMinRange;

		// Random tilt of up to 30 degrees either side, mirrored by facing.
		int degree = MathUtils.random(-30, 30) * (pFaceRight ? 1 : -1);
		angle = degree;
		setRotation(angle);

		setFlippedHorizontal(pFaceRight);

		SoundPlayer.play(30);

		float peakY = 200 * RGame.SCALE_FACTOR;
		// Short throws, under 150 scaled units across, use a low 20 unit arc instead of 200.
		if (Math.abs(pFromX - pToX) < 150 * RGame.SCALE_FACTOR) {
			peakY = 20 * RGame.SCALE_FACTOR;
		}

		float pivotX = (pFromX + pToX) * 0.5f;
		// The control point takes the smaller Y of the start-based and midpoint-based peaks.
		float pivotY = Math.min(pFromY - peakY, (pFromY + pToY) * 0.5f - peakY);

		float distance = org.andengine.util.math.MathUtils.distance(pFromX, pFromY, pivotX, pivotY)
				+ org.andengine.util.math.MathUtils.distance(pivotX, pivotY, pToX, pToY);
		// Duration is the length of the two control legs at 650 units per second: from (0, 300) to
		// (400, 300) at scale 1 the pivot is (200, 100), each leg is about 282.8, so the flight
		// takes about 0.87 s.
		float duration = distance / 650f;

		registerEntityModifier(new QuadraticBezierCurveMoveModifier(duration, pFromX, pFromY, pivotX, pivotY, pToX, pToY,
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						flying = false;
						if (target == null) {
							// A miss lands pointing straight to the facing side, with its z index
							// taken from its bottom edge.
							int degree = (pFaceRight ? 1 : -1) * 90;
							setRotation(degree);
							setTextureRegion(TextureUtils.getRegion("z4_knife3.png"));
							setZIndex((int) (getY() + getHeight()));

							SoundPlayer.play(49);
							registerEntityModifier(new DelayModifier(0.5f, new IEntityModifierListener() {

								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

								}

								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									KnifePool.getInstance().freeKnife(KnifeSprite.this);
								}
							}));

						} else {
							target.takeDamage(damage, 0);
							target = null;
							flying = false;
							KnifePool.getInstance().freeKnife(KnifeSprite.this);
							SoundPlayer.play(49);
						}
					}
				}));

		// Final angle is 90 plus one to three full turns, signed by facing; e.g. facing right from
		// 20 degrees with two turns, 790 degrees over 0.87 s is about 908 degrees per second,
		// ending on the same 90 degrees the landing sets.
		float tarAngle = (pFaceRight ? 1 : -1) * (90 + MathUtils.random(1, 3) * 360);
		float diffAngel = tarAngle - angle;
		spinRate = diffAngel / duration;

		flying = true;
	}

	public void launchAt(int pDamage, float pFromX, float pFromY, float pToX, float pToY, float pMinRange, float pMaxRange,
			final boolean pFaceRight, Barrier pTarget) {
		throwAt(pDamage, pFromX, pFromY, pToX, pToY, pMinRange, pMaxRange, pFaceRight);
		// Set after throwAt because throwAt does not touch target; the finish listener reads it
		// only when the arc ends.
		target = pTarget;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (flying) {

			angle += spinRate * pSecondsElapsed;
			setRotation(angle);

			// without a fixed target, hit the nearest touched zombie within the range
			if (target == null) {
				Array<ZombieActor> zombies = ZombiePool.getInstance().getActors();

				float centerX = mX + getWidth() * 0.5f;
				float centerY = mY + getHeight() * 0.5f;
				float dx;
				ZombieActor colliedZb = null;
				float distance = Integer.MAX_VALUE;
				// Candidates must not be attacking, must lie in the range band and must touch the
				// knife centre; the one whose front X is closest to the knife's left X wins.
				for (int i = 0; i < zombies.size; i++) {
					ZombieActor zb = zombies.get(i);
					if (!zb.isAttacking() && zb.getCenterY() >= minRange && zb.getCenterY() <= maxRange
							&& zb.isTouching(centerX, centerY)) {
						dx = Math.abs(mX - zb.getFrontX());
						if (dx < distance) {
							distance = dx;
							colliedZb = zb;
						}
					}
				}

				if (colliedZb != null) {
					// Direction is +1 when the zombie's front is right of the knife centre,
					// otherwise -1.
					int newTargetDir = colliedZb.getFrontX() - (getX() + getWidth() * 0.5f) > 0 ? 1 : -1;
					colliedZb.findTarget(damage, 1, 0f, newTargetDir);
					target = null;
					flying = false;
					KnifePool.getInstance().freeKnife(this);
					SoundPlayer.play(49);
				}
			}
		}
	}
}
