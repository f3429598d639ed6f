/*
 * A zombie enemy built from composite body and foot animations, driven each frame by a small state
 * machine in onManagedUpdate. Idle counts down a wander timer and regenerates HP, walk makes one
 * stop-or-move decision, and chase steers toward a target point. Hits arrive through findTarget,
 * which lowers HP, updates the health bar, plays hit or death animations and notifies the
 * listener. setPosition pushes the zombie out of active barriers from ObstaclePool. initSizes must
 * run before instances move, and load must run before anything that switches animations, since
 * load assigns bodyAnim and footAnim.
 */
package com.zensarel.game.zombieage2.actor;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.AnimatedSprite2;
import com.zensarel.game.fw.sprite.FlippableSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.ActorController.Listener;
import com.zensarel.game.zombieage2.data.Combatant;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.gui.ShadowedProgressBar;
import com.zensarel.game.zombieage2.pool.ExplosionPool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.sprite.Barrier;
import com.zensarel.game.zombieage2.sprite.CompositeSprite;
import com.zensarel.game.zombieage2.sprite.GroupedAnimatedSprite;
import com.zensarel.game.zombieage2.utils.EffectManager;

import org.andengine.entity.IEntity;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;

public class ZombieSprite extends CompositeSprite implements ZombieActor {

	/**
	 * Part names that load uses to fetch the two animation players; they are not final, so they
	 * can be reassigned.
	 */
	public static String BODY_PART = "BODY";
	public static String FOOT_PART = "FOOT";

	/**
	 * State codes dispatched in onManagedUpdate; in STATE_CHASE and STATE_DEAD, findTarget only
	 * spawns blood and deals no damage.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_WALK = 1;
	public static final int STATE_DEAD = 2;
	public static final int STATE_CHASE = 3;

	float invulnerableTimer; // while positive, incoming hits are ignored

	/**
	 * MIN_Y and MAX_Y bound the walkable band enforced in onManagedUpdate, and TURN_Y picks
	 * whether walk drifts down or up; all stay zero until initSizes runs.
	 */
	public static float MIN_Y;
	public static float MAX_Y;
	public static float TURN_Y;

	/**
	 * Half extents of the hit box used by updateBounds and by the barrier push-out in setPosition.
	 */
	private static float hitHalfWidth;
	private static float hitHalfHeight;

	private int hp;
	private int maxHp;
	/**
	 * Reused [minX, maxX, minY, maxY] array: every updateBounds call overwrites and returns this
	 * same instance.
	 */
	private float[] bounds = new float[4];
	/**
	 * Multipliers applied in moveAtVelocity before clamping; setPosition resets them to 1 and
	 * raises them to 2 (x) or 10 (y) while touching a barrier.
	 */
	private float speedScaleX = 1;
	private float speedScaleY = 1;
	/**
	 * Stop threshold for walk: a random 0..99 below it makes the zombie stop, and walk keeps it
	 * within 20..80.
	 */
	private int aggression = 50;

	/**
	 * Heal effect sprites that setPosition moves along with the zombie; each one removes itself
	 * when its animation ends.
	 */
	protected Array<AnimatedSprite2> attachedChildren;
	private ShadowedProgressBar healthBar; // HP
	private Listener listener;
	private boolean dead;
	private float wanderTimer;
	private float maxSpeedX;
	private float maxSpeedY;
	protected int state;
	private AnimationPlayer footAnim;
	private AnimationPlayer bodyAnim;
	protected float targetX;
	protected float targetY;
	/**
	 * regenTimer accumulates idle time; regenRate is the HP added per half second, set to 5 when
	 * walk chooses to stop and to 0 when it moves.
	 */
	private float regenTimer;
	private float regenRate;

	public ZombieSprite(SpritePool pool, IEntity entity) {
		super(pool);
		setState(STATE_IDLE);
		attachedChildren = new Array<AnimatedSprite2>();

		healthBar = new ShadowedProgressBar(0, 0, TextureUtils.getRegion("ai_life_frame.png"),
				TextureUtils.getRegion("ai_life_red.png"), RGame.vbo);
		healthBar.setPaused(true);
		healthBar.attachTo(pool.getParent());

		attachChild(healthBar);
	}

	/**
	 * Scales the layout constants; with SCALE_FACTOR 1.5 this gives MIN_Y 330, MAX_Y 630, TURN_Y
	 * 480 and a 90 by 30 hit box.
	 */
	public static void initSizes() {
		float scaleFactor = RGame.SCALE_FACTOR;

		MIN_Y = 220 * scaleFactor;
		MAX_Y = 420 * scaleFactor;
		TURN_Y = 320 * scaleFactor;
		hitHalfWidth = 30 * scaleFactor;
		hitHalfHeight = 10 * scaleFactor;
	}

	@Override
	public void setData(Combatant data) {
		invulnerableTimer = 0;
		// HP grows by 35 per city and 5 per mission: city 2, mission 3 gives (14 + 3 + 1) * 5 +
		// 200 = 290, and city 0, mission 0 gives 205.
		maxHp = (WorldProgress.getInstance().getCurrentCity().getIndex() * 7 + WorldProgress.getInstance()
				.getMissionIndex() + 1)
				* 5 + 200;
		hp = maxHp;

		aggression = 30;
		float scaleFactor = RGame.SCALE_FACTOR;
		maxSpeedX = 50 * scaleFactor;
		maxSpeedY = 25 * scaleFactor;
		dead = false;
		healthBar.setProgress(1);
		healthBar.setVisible(true);
		// Centres the bar horizontally on the zombie and places it one sprite height above.
		healthBar.setPosition(mX - healthBar.getWidth() / 2, mY - height);

		// start to wander
		wanderTimer = MathUtils.random(1.5f, 2f);
		setFlippedHorizontal(true);

		setState(STATE_IDLE);

		// Zeroes the velocity; the walk_end transition plays only if the zombie was already
		// moving.
		moveAtVelocity(0, 0);
	}

	public void resetToIdle() {
		// Makes the zombie ignore hits for GameData.getBaseMultiplier() seconds, counted down in
		// onManagedUpdate; a dead zombie also gets its idle animations back and starts wandering
		// after 2 to 3 seconds.
		invulnerableTimer = GameData.getBaseMultiplier();
		if (dead) {
			dead = false;

			bodyAnim.playOrLoop("idle", true);
			footAnim.playOrLoop("idle", true);

			// start to wander
			setState(STATE_WALK);
			wanderTimer = MathUtils.random(2f, 3f);
		}
	}

	@Override
	public void setSpeed(float scaleFactorSpeed) {

	}

	public void setDead(boolean b) {
		dead = b;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setTarget(float mX, float mY2) {
		// Read only by the STATE_CHASE branch of onManagedUpdate.
		this.targetX = mX;
		this.targetY = mY2;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int findTarget(int pDamage, int pDamageType, float pHitX, int pExplosive) {
		// invulnerable: ignore hits
		if (invulnerableTimer > 0) {
			return 0;
		}
		if (state != STATE_CHASE && state != STATE_DEAD) {
			if (hp > 0) {
				// make the damage
				hp -= pDamage;
				healthBar.setProgress(1f * hp / maxHp);
				if (hp <= 0) {
					// dead
					bodyAnim.playWithListener(
							"dead",
							0,
							new AnimationListener() {

								@Override
								public void onComplete(AnimationPlayer animationPlayer) {
								}

								@Override
								public void onFrameChanged(AnimationPlayer animationPlayer,
										int frameIndex) {
								}

								@Override
								public void onRepeat(AnimationPlayer animationPlayer, int repeatCount) {
								}

								@Override
								public void onStart(AnimationPlayer animationPlayer) {
								}
							});

					footAnim.playRepeat("dead", 0);
					dead = true;
					setState(STATE_DEAD);
					setVelocity(0, 0);

					if (listener != null) {
						listener.onPlayerDefeated(STATE_DEAD);
					}
				} else {
					// Blood blob between about 0.47 and 0.6 of the sprite height, scattered ±15
					// scaled units in x and drawn five layers above the zombie.
					float blood_size = getHeight() * MathUtils.random(1.4f, 1.8f) / 3;
					EffectManager.spawnHitEffect(mX + MathUtils.random(-15, 15)
							* RGame.SCALE_FACTOR, mY - blood_size, blood_size,
							getZIndex() + 5, pExplosive);

					// A running get_hit is only extended to three more repeats; when it completes,
					// the body resumes the foot's animation at the foot's frame so both halves
					// stay in sync.
					if (bodyAnim.getName() != "get_hit") {
						bodyAnim.playWithListener("get_hit", 3,
								new AnimationListener() {

									@Override
									public void onComplete(
											AnimationPlayer animationPlayer) {
										bodyAnim.playFrom(
												footAnim.getName(),
												footAnim.getFrameIndex(),
												-1);
									}

									@Override
									public void onFrameChanged(
											AnimationPlayer animationPlayer,
											int frameIndex) {
									}

									@Override
									public void onRepeat(
											AnimationPlayer animationPlayer,
											int repeatCount) {
									}

									@Override
									public void onStart(
											AnimationPlayer animationPlayer) {
									}
								});

						// The feet keep walking during a hit and switch to get_hit only when not
						// walking.
						if (footAnim.getName() != "walk") {
							footAnim.playRepeat("get_hit", -1);
						}
					} else {
						bodyAnim.setRepeatCount(3);
					}

					// fix the animation, force to changeState to STATE_WALK
					setState(STATE_WALK);
				}
			} else {
				// Reached when HP is already at or below zero outside chase and dead; half the
				// time, a smaller blob appears 30 to 60 scaled units on the side the zombie faces.
				if (MathUtils.randomBoolean()) {
					float blood_size = getHeight() * MathUtils.random(1f, 1.2f) / 3;
					if (this.flippedHorizontal) {
						EffectManager.spawnHitEffect(mX
								+ MathUtils.random(30, 60) * RGame.SCALE_FACTOR, mY
								- blood_size, blood_size, getZIndex() + 5, pExplosive);
					} else {
						EffectManager.spawnHitEffect(mX
								- MathUtils.random(30, 60) * RGame.SCALE_FACTOR, mY
								- blood_size, blood_size, getZIndex() + 5, pExplosive);
					}
				}
			}
		} else {
			float blood_size = getHeight() * MathUtils.random(1.4f, 1.8f) / 3;
			EffectManager.spawnHitEffect(mX + MathUtils.random(-15, 15) * RGame.SCALE_FACTOR,
					mY - blood_size, blood_size, getZIndex() + 5, pExplosive);
		}

		return 0;
	}

	@Override
	public float getBottom() {
		// Half the sprite height above mY.
		return mY - height / 2;
	}

	@Override
	public void load(GroupedAnimatedSprite groupedAnimation, TexturePackTextureRegionLibrary library) {
		super.load(groupedAnimation, library);

		for (int i = 0; i < sprites.size; i++) {
			FlippableSprite sprite = (FlippableSprite) sprites.get(i);
			if (sprite != null
					&& sprite.getLabel().contains("shadow")) {
				sprite.setZIndex(10);
			}
		}

		bodyAnim = getAnimation(BODY_PART);
		footAnim = getAnimation(FOOT_PART);
		bodyAnim.playOrLoop("idle", true);
		footAnim.playOrLoop("idle", true);
	}

	@Override
	public float getCenterX() {
		return mX;
	}

	@Override
	public void walk(float pSecondsElapsed) {
		// One decision per wander cycle; both branches return to STATE_IDLE, so walk runs once
		// before idle counts down again. While get_hit plays, randWalk 99 forces the move branch.
		// With aggression 50, rolls 0..49 stop and lower it to 40, and other rolls move and raise
		// it to 60.
		int randWalk = MathUtils.random(99);
		if (bodyAnim.getName() == "get_hit") {
			randWalk = 99;
		}
		if (randWalk < aggression) {// he stops
			wanderTimer = MathUtils.random(2f, 3f);

			setState(STATE_IDLE);
			moveAtVelocity(0, 0);
			// reduce aggression
			aggression -= 10;
			if (aggression < 20) {
				aggression = 20;
			}

			regenRate = 5;
			regenTimer = 0;
		} else {
			aggression += 10;
			if (aggression > 80) {
				aggression = 80;
			}
			wanderTimer = MathUtils.random(4f, 8f);

			// walk to next point
			regenRate = 0;
			setState(STATE_IDLE);
			// x speed is always 40..50 units, so wandering only heads toward positive x; y drifts
			// 0..10 units toward TURN_Y. At scale 1, these stay under the caps of 50 and 25.
			float nextPointX = 40 + MathUtils.random(0, 10);
			float nextPointY;
			if (getY() < TURN_Y) {
				nextPointY = MathUtils.random(0, 10);
			} else {
				nextPointY = -MathUtils.random(0, 10);
			}
			nextPointX *= RGame.SCALE_FACTOR;
			nextPointY *= RGame.SCALE_FACTOR;
			moveAtVelocity(nextPointX, nextPointY);
		}
	}

	@Override
	public void meleeAttack() {

	}

	@Override
	public boolean moveAtVelocity(float pX, float pY) {

		pX *= speedScaleX;
		pY *= speedScaleY;

		if (pX > maxSpeedX) {
			pX = maxSpeedX;
		} else if (pX < -maxSpeedX) {
			pX = -maxSpeedX;
		}
		if (pY > maxSpeedY) {
			pY = maxSpeedY;
		} else if (pY < -maxSpeedY) {
			pY = -maxSpeedY;
		}

		if (pX == 0 && pY == 0) {
			if (velocityX != 0 || velocityY != 0) {
				// Restores the data frame durations, then plays walk_end before idle. The names
				// are set at once so later checks already see idle, and a playing get_hit body is
				// left alone.
				bodyAnim.setFrameDuration(bodyAnim.getDataFrameDuration());
				footAnim.setFrameDuration(footAnim.getDataFrameDuration());

				footAnim.playThenReturn("idle", "walk_end");
				footAnim.setName("idle");

				if (bodyAnim.getName() != "get_hit") {
					bodyAnim.playThenReturn("idle", "walk_end");
					bodyAnim.setName("idle");
				}
			}

			setVelocity(pX, pY);
			return true;
		} else if (velocityX == 0 && velocityY == 0) {
			// If the idle animation is still mid-play, walk_start runs before walk. The body loops
			// walk from the foot's frame index so their steps line up.
			if (footAnim.getName() == "idle" && !footAnim.isFinished()) {
				footAnim.playThenReturn("walk", "walk_start");
			} else {
				footAnim.playOrLoop("walk", true);
			}

			footAnim.setName("walk");

			if (bodyAnim.getName() != "get_hit") {
				if (bodyAnim.getName() == "idle" && !bodyAnim.isFinished()) {
					bodyAnim.playThenReturn("walk", "walk_start");
				} else {
					bodyAnim.playOrLoopFrom("walk", true, footAnim.getFrameIndex(), -1);
				}
				bodyAnim.setName("walk");
			}

			// Facing follows x: positive x sets flipped true, while zero or negative x, including
			// purely vertical motion, sets false.
			if (pX > 0) {
				setFlippedHorizontal(true);
			} else {
				setFlippedHorizontal(false);
			}

		}

		setVelocity(pX, pY);

		return true;
	}

	@Override
	public void idle(float pSecondsElapsed) {

		if (wanderTimer > 0) {
			wanderTimer -= pSecondsElapsed;
			if (wanderTimer <= 0) {
				setState(STATE_WALK);
			}

		}
		if (regenRate > 0) {
			regenTimer += pSecondsElapsed;
			// Adds regenRate every time more than half a second accumulates: 5 HP per 0.5 s is
			// about 10 HP per second, capped at maxHp.
			if (regenTimer > 0.5f + 0) {
				regenTimer = 0;
				hp += regenRate;
				if (hp > maxHp) {
					hp = maxHp;
				}
				healthBar.setProgress(hp * 1f / maxHp);
			}
		}
	}

	@Override
	public void stop() {

	}

	@Override
	public float getCenterY() {
		return mY;
	}

	@Override
	public Combatant getData() {
		return null;
	}

	@Override
	public float getX() {
		// While isAttacking (which returns dead) is true, x is shifted 40 scaled units toward the
		// facing side.
		return isAttacking() ? (super.getX() + (flippedHorizontal ? 1 : -1)
				* 40 * RGame.SCALE_FACTOR)
				: super.getX();
	}

	@Override
	public float getFrontX() {
		return isAttacking() ? (mX + (flippedHorizontal ? 1 : -1) * 40
				* RGame.SCALE_FACTOR)
				: mX;
	}

	@Override
	public void run(float pSecondsElapsed) {

	}

	@Override
	public int getLayer() {
		return 0;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Counted down before the parent update so resetToIdle's window starts shrinking on the
		// next frame.
		if (invulnerableTimer > 0) {
			invulnerableTimer -= pSecondsElapsed;
		}
		super.onManagedUpdate(pSecondsElapsed);

		switch (state) {
			case STATE_IDLE :
				idle(pSecondsElapsed);
				break;
			case STATE_WALK :
				walk(pSecondsElapsed);
				break;
			case STATE_CHASE :
				float dirX = targetX - mX;
				float dirY = targetY - mY;
				// Doubling |dy| before atan2 weights the direction toward vertical movement. The
				// speed of 20 is then clamped by moveAtVelocity.
				float angle = MathUtils.atan2(Math.abs(dirY) * 2, Math.abs(dirX));
				// For dirX 100 and dirY 50, the angle is atan2(100, 100) = 45°, giving vx and vy
				// of about 14.1. Without the doubling, vy would be about 8.9.
				float vx = (dirX > 0 ? 1 : -1) * 20 * MathUtils.cos(angle);
				float vy = (dirY > 0 ? 1 : -1) * 20 * MathUtils.sin(angle);
				moveAtVelocity(vx, vy);
				break;

		}

		// Limit the Y area the zombie can walk through
		if (mY < MIN_Y) {
			// Keeps horizontal velocity but drops vertical, so the zombie slides along the band
			// edge instead of pushing past it.
			setVelocity(velocityX, 0);
			setY(MIN_Y);
		} else if (mY > MAX_Y) {
			setVelocity(velocityX, 0);
			setY(MAX_Y);
		}
	}

	@Override
	public int collideWith(BaseZombieActor target) {
		return 0;
	}

	@Override
	public boolean isAttacking() {
		return dead;
	}

	@Override
	public void setPosition(float pX, float pY) {
		float[] bound;

		Array<Barrier> activeBarriers = ObstaclePool.getInstance().getActive();
		int len = activeBarriers.size;
		Barrier barrier;
		float[] barrierBounds;
		float offsetX = 0;
		float offsetY = 0;

		bound = updateBounds();

		speedScaleX = 1;
		speedScaleY = 1;

		for (int i = len - 1; i >= 0; i--) {
			barrier = activeBarriers.get(i);

			if (barrier.isDestroyed()) {
				continue;
			}
			barrierBounds = barrier.computeHitBounds();

			// the distances
			offsetX = bound[0] - barrierBounds[1];
			offsetY = barrierBounds[0] - bound[1];
			float offsetY2 = bound[2] - barrierBounds[3];
			float offsetY3 = barrierBounds[2] - bound[3];

			// check collide
			if (offsetX > 0 || offsetY > 0 || offsetY2 > 0 || offsetY3 > 0) {
				// no collision
			} else { // collide at least one of the side

				// check if zombie is moving toward barrier
				if (velocityX < 0 && offsetX <= 0 && offsetX >= -10) {

					pX = hitHalfWidth + barrierBounds[1];
					speedScaleX = 2;
					break;
				} else if (velocityX > 0 && offsetY <= 0 && offsetY >= -10) {

					pX = barrierBounds[0] - hitHalfWidth;
					speedScaleX = 2;
					break;
				} else if (velocityY < 0 && offsetY2 <= 0 && offsetY2 >= -10) {

					pY = hitHalfHeight + barrierBounds[3];
					speedScaleY = 10;
					break;
				} else if (velocityY > 0 && offsetY3 <= 0 && offsetY3 >= -10) {

					pY = barrierBounds[2] - hitHalfHeight;
					speedScaleY = 10;
					break;
				}
			}

		}

		// the zombie position changed!
		// healthbar too
		healthBar.setPosition(mX - healthBar.getWidth() / 2, mY - height);
		// Larger y gets a larger z index, so zombies further down are drawn over those above; the
		// override also moves the health bar to the same layer.
		setZIndex((int) pY);

		int childRen = attachedChildren.size;
		for (int i = 0; i < childRen; i++) {
			// Heal effects are moved to the new position.
			attachedChildren.get(i).setPosition(pX, pY);
		}
		super.setPosition(pX, pY);
	}

	@Override
	public void setVisible(boolean pVisible) {
		// Keeps the health bar's visibility in step with the zombie.
		healthBar.setVisible(pVisible);
		super.setVisible(pVisible);
	}

	@Override
	public void setZIndex(int pZIndex) {
		healthBar.setZIndex(pZIndex);
		super.setZIndex(pZIndex);
	}

	public float[] updateBounds() {
		// At mX 200 and mY 300 with a 30 by 10 half size, the box is [170, 230, 290, 310].
		bounds[0] = mX - hitHalfWidth;
		bounds[1] = mX + hitHalfWidth;
		bounds[2] = mY - hitHalfHeight;
		bounds[3] = mY + hitHalfHeight;

		return bounds;
	}

	public int getHp() {
		return hp;
	}

	public int getMaxHp() {
		return maxHp;
	}

	public void heal(float rate) {
		// The heal is a fraction of maxHp, truncated: rate 0.25 on 290 adds 72, capped at maxHp. A
		// pooled heal animation is tracked in attachedChildren and, when its sequence ends,
		// returned to the pool and removed from the list.
		hp += (int) (rate * maxHp);

		if (hp >= maxHp) {
			hp = maxHp;
		}

		healthBar.setProgress(hp * 1f / maxHp);

		final AnimatedSprite2 sprite = ExplosionPool.getInstance().obtainHeal(3);

		attachedChildren.add(sprite);

		sprite.setPosition(mX, mY);
		sprite.playRepeatedWithListener("active", 0,
				new AnimatedSprite2.AnimationListener() {

					@Override
					public void onSequenceEnded(AnimatedSprite2 pAnimatedSprite) {
						ExplosionPool.getInstance().freeAnimation(
								sprite);
						attachedChildren.removeValue(
								sprite, false);
					}

					@Override
					public void onSequenceStarted(
							AnimatedSprite2 pAnimatedSprite) {
					}

					@Override
					public void onFrameChanged(
							AnimatedSprite2 pAnimatedSprite,
							int pNewFrameIndex) {
					}
				});

	}
}
