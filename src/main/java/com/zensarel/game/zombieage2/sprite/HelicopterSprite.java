/*
 * Runs a pooled, animated helicopter that descends to a target point, jitters while its engine
 * runs, sprays particles at the target, loops an engine sound whose pitch follows altitude, and
 * shows a pulsing landing marker that actors can collide with. show, showAt or dropIn start a
 * descent with a MoveModifier; when it ends, showBoundary pops the marker in, and only after that
 * pop-in does hitActive let the collision tests return true. flyAway shrinks the marker and lifts
 * the helicopter above the camera, then hides it and calls back. onManagedUpdate drives the
 * jitter, particles and sound each frame. setPosition and setVisible keep the marker in step, and
 * the marker mirrors its own changes onto the shadow.
 */
package com.zensarel.game.zombieage2.sprite;

import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;
import static com.zensarel.game.fw.activity.RGame.vbo;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.AnimatedSprite2;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.ZombieSprite;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.pool.HandSpritePool;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;

import javax.microedition.khronos.opengles.GL10;

/**
 * Helicopter sprite with engine sound, rotor-wash particles and a landing boundary indicator.
 */
public class HelicopterSprite extends AnimatedSprite2 {
	/**
	 * When true, onManagedUpdate jitters the body and spawns particles each frame, and setPosition
	 * stops moving the marker so it stays put while the body shakes; shakeRange is the largest
	 * per-axis jitter per frame.
	 */
	private boolean shaking2;
	private float shakeRange;
	/**
	 * When true, the jitter is not clamped around home. Moves and setVisible set it, and the end
	 * of a descent clears it.
	 */
	private boolean transitioning;

	/**
	 * Anchor that the jitter is clamped to (within 5 units on each axis) once the helicopter is no
	 * longer transitioning.
	 */
	private float homeX, homeY;
	/**
	 * Landing point. The marker, the particle spawn point and the altitude used for particle size
	 * and engine pitch are all measured from it.
	 */
	private float targetX, targetY;

	/**
	 * Seconds since the engine sound was last replayed; engineOn gates that loop in
	 * onManagedUpdate.
	 */
	private float engineTimer;
	private boolean engineOn;

	private boolean ready;
	/**
	 * Set true by show, dropIn and flyAway; cleared by deactivate and by the non-animated branch
	 * of show.
	 */
	private boolean inPlace = true;
	private boolean hovering;

	// Base collision box (center + half-extents), index 4 holds the offset used when flipped
	private float[] baseBounds;

	// Scratch buffer reused by getBounds() and getHitBounds() to avoid per-frame allocation
	private float[] boundsCache = new float[4];

	/**
	 * Landing marker plus its shadow. The anonymous subclass below forwards every position, scale,
	 * scale-centre and alpha change to shadow, so the two always move and pulse together.
	 */
	private Sprite boundary;
	private Sprite shadow;

	/**
	 * Horizontal shift used by both bounds methods and by marker placement: baseBounds[4] when
	 * flipped, 0 otherwise.
	 */
	private float offsetX;

	/**
	 * Particles come from this libGDX Pool; activeParticles tracks the ones on screen so
	 * clearParticles and the fade listener can hand them back.
	 */
	private Pool<Sprite> particlePool;
	private Array<Sprite> activeParticles;

	/**
	 * spawnTimer counts seconds since the last particle; engineState records the last mode given
	 * to setEngineState.
	 */
	private float spawnTimer;
	private int engineState;

	/**
	 * parent receives the particle sprites as the pool creates them. The helicopter, marker and
	 * shadow are attached separately through attachTo.
	 */
	public HelicopterSprite(SpritePool pSpritePool, IEntity parent) {
		super(pSpritePool);

		// Layout is [centre x offset, centre y offset, half width, half height, flipped x offset];
		// at SCALE_FACTOR 1 this is a 190 by 60 box centred on the sprite position, with no shift
		// when flipped.
		baseBounds = new float[] {
		                          0,
		                          0, 95 * SCALE_FACTOR, 30 * SCALE_FACTOR, 0 };

		// Starts parked off-screen at -500 scaled units until showBoundary or setPosition places
		// it.
		boundary = new Sprite(-500 * SCALE_FACTOR, -500 * SCALE_FACTOR, TextureUtils.getRegion("item_boundary.png"), vbo) {
			@Override
			public void setAlpha(float pAlpha) {
				// Each override applies the value to the marker first, then copies the same value
				// to shadow.
				super.setAlpha(pAlpha);
				shadow.setAlpha(pAlpha);
			}

			@Override
			public void setPosition(float pX, float pY) {
				super.setPosition(pX, pY);
				shadow.setPosition(pX, pY);
			}

			@Override
			public void setScale(float pScale) {
				super.setScale(pScale);
				shadow.setScale(pScale);
			}

			@Override
			public void setScale(float pScaleX, float pScaleY) {
				super.setScale(pScaleX, pScaleY);
				shadow.setScale(pScaleX, pScaleY);
			}

			@Override
			public void setScaleCenter(float pScaleCenterX, float pScaleCenterY) {
				super.setScaleCenter(pScaleCenterX, pScaleCenterY);
				shadow.setScaleCenter(pScaleCenterX, pScaleCenterY);
			}

			@Override
			public void setScaleCenterX(float pScaleCenterX) {
				super.setScaleCenterX(pScaleCenterX);
				shadow.setScaleCenterX(pScaleCenterX);
			}

			@Override
			public void setScaleCenterY(float pScaleCenterY) {
				super.setScaleCenterY(pScaleCenterY);
				shadow.setScaleCenterY(pScaleCenterY);
			}

			@Override
			public void setX(float pX) {
				super.setX(pX);
				shadow.setX(pX);
			}

			@Override
			public void setY(float pY) {
				super.setY(pY);
				shadow.setY(pY);
			}
		};

		// Drawn at z-index 2. After this it is positioned, scaled and faded only through the
		// marker's overrides.
		shadow = new Sprite(-500, -500, TextureUtils.getRegion("item_boundary1.png"), vbo);
		shadow.setZIndex(2);

		// newObject runs only when the pool has no freed sprite. Each particle is therefore
		// attached to parent once and then reused, staying attached but hidden and ignoring
		// updates while it sits in the pool.
		particlePool = new Pool<Sprite>() {
			@Override
			protected Sprite newObject() {
				Sprite p = new Sprite(0, 0, TextureUtils.getRegion("helicopter_6.png"), vbo);
				// Standard alpha blending, so the AlphaModifier fade makes particles translucent
				// rather than dark.
				p.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				parent.attachChild(p);
				p.setZIndex(-100);
				return p;
			}
		};
		activeParticles = new Array<Sprite>();
	}

	/**
	 * Enables collision checks once the boundary pop-in scale has finished. Cleared by
	 * {@link #flyAway}, {@link #deactivate()} and {@link #setEngineState(int)}.
	 */
	private boolean hitActive;


	/**
	 * Records the current position as the home anchor for clamping; setEngineState(1) calls this.
	 */
	private void startShake(float range) {
		shaking2 = true;
		shakeRange = range;

		homeX = this.getX();
		homeY = this.getY();
	}

	/**
	 * Places the marker centred on targetX plus offsetX, with its top 0.9 of its height above
	 * targetY. Its width then pops in and it starts pulsing.
	 */
	private void showBoundary() {
		boundary.setPosition(targetX - boundary.getWidth() * 0.5f + offsetX, targetY - boundary.getHeight() * 0.9f);
		boundary.setVisible(true);
		shadow.setVisible(true);

		// Scale centre is the horizontal middle, 125 scaled units down, so the marker widens
		// symmetrically from that point.
		boundary.setScaleCenter(boundary.getWidth() * 0.5f, SCALE_FACTOR * 125);
		boundary.setScaleX(0f);

		float shadowScale = 0.85f;

		boundary.setScaleCenter(boundary.getWidth() * 0.5f, SCALE_FACTOR * 125);
		boundary.setScaleX(0f);
		// Width grows from 0 to 0.85 over 0.25 s while the height stays at 0.85; the listener runs
		// when this pop-in ends.
		boundary.registerEntityModifier(
		                                new ScaleModifier(
		                                                  0.25f,
		                                                  0,
		                                                  shadowScale,
		                                                  shadowScale,
		                                                  shadowScale,
		                                                  new IEntityModifierListener() {

			                                                  @Override
			                                                  public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			                                                  }

			                                                  @Override
			                                                  public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				                                                  // Collisions count only from here on, so an actor
				                                                  // standing on the spot is not hit while the marker
				                                                  // is still opening.
				                                                  hitActive = true;
				                                                  // Endless pulse: both axes ease out from 0.85 to 1
				                                                  // over 0.4 s, then ease in back to 0.85 over 0.6 s.
				                                                  boundary.registerEntityModifier(
				                                                                                  new LoopEntityModifier(
				                                                                                                         new SequenceEntityModifier(
				                                                                                                                                    new ScaleModifier(
				                                                                                                                                                       0.4f,
				                                                                                                                                                       shadowScale,
				                                                                                                                                                       1.0f,
				                                                                                                                                                       shadowScale,
				                                                                                                                                                       1,
				                                                                                                                                                       EaseQuadOut
				                                                                                                                                                                   .getInstance()),
				                                                                                                                                    new ScaleModifier(
				                                                                                                                                                       0.6f,
				                                                                                                                                                       1.0f,
				                                                                                                                                                       shadowScale,
				                                                                                                                                                       1,
				                                                                                                                                                       shadowScale,
				                                                                                                                                                       EaseQuadIn
				                                                                                                                                                                  .getInstance()))));
			                                                  }
		                                                  }, EaseQuadOut.getInstance()));

		// Depth is taken 130 scaled units below the marker's top, near the band that the collision
		// tests use, rather than from its top edge.
		boundary.setZIndex((int) (boundary.getY() + SCALE_FACTOR * 130));
	}

	/**
	 * Attaches the helicopter, then the marker, then the shadow to the same parent. Particles go
	 * to the constructor's parent instead.
	 */
	public void attachTo(IEntity pParent) {
		pParent.attachChild(this);
		pParent.attachChild(boundary);
		pParent.attachChild(shadow);
	}

	/**
	 * Overlap test between the hero's hit box, read as [left, right, top, bottom], and an inner
	 * band of the marker: inset 40 scaled units on each side and spanning y+115 to y+135. It
	 * returns false on separation along any axis. Example at scale 1 with the marker at (100, 0)
	 * and width 200: the band is x 140–260, y 115–135, so the box [250, 300, 120, 140] collides.
	 * getWidth is the unscaled width, so the band does not follow the pulse.
	 */
	public boolean collidesWithZombie(Hero pHero) {
		if (!boundary.isVisible() || !hitActive) {
			return false;
		}

		float[] hheroHit = pHero.getHitBox();

		float minLeft = boundary.getX() + SCALE_FACTOR * 40;
		float maxRight = boundary.getX() + boundary.getWidth() - SCALE_FACTOR * 40;
		float minBottom = boundary.getY() + SCALE_FACTOR * 115;
		float maxTop = boundary.getY() + SCALE_FACTOR * 135;

		if (minLeft > hheroHit[1] ||
		    maxRight < hheroHit[0] ||
		    minBottom > hheroHit[3] ||
		    maxTop < hheroHit[2]) {
			return false;
		}

		return true;
	}

	/**
	 * Same band test as collidesWithZombie, using the rectangle returned by
	 * survivorActor.updateBounds() in the same [left, right, top, bottom] order.
	 */
	public boolean collidesWithSurvivor(ZombieSprite survivorActor) {
		if (!boundary.isVisible() || !hitActive) {
			return false;
		}

		float[] hheroHit = survivorActor.updateBounds();

		float minLeft = boundary.getX() + SCALE_FACTOR * 40;
		float maxRight = boundary.getX() + boundary.getWidth() - SCALE_FACTOR * 40;
		float minBottom = boundary.getY() + SCALE_FACTOR * 115;
		float maxTop = boundary.getY() + SCALE_FACTOR * 135;

		if (minLeft > hheroHit[1] ||
		    maxRight < hheroHit[0] ||
		    minBottom > hheroHit[3] ||
		    maxTop < hheroHit[2]) {
			return false;
		}

		return true;
	}

	/**
	 * setVisible(false) already hides the marker and shadow and parks everything at (-500, -500);
	 * clearing modifiers afterwards stops any move still running.
	 */
	public void hide() {
		setVisible(false);
		this.clearEntityModifiers();
	}

	/**
	 * During level 8 of an unfinished tutorial, the hand hint with that name fades out immediately
	 * when the helicopter leaves.
	 */
	public void flyAway(final ResultCallback2 onFinished) {
		if (!GameData.getInstance().isTutorialCompleted() && GameData.getInstance().getLevel() == 8) {
			if (HandSpritePool.getInstance().findByName("t_21.png") != null) {
				HandSpritePool.getInstance().fadeOutByName("t_21.png", 0, null);
			}
		}

		// Lets the jitter run unclamped while the body climbs away from home.
		transitioning = true;

		inPlace = true;

		this.clearEntityModifiers();

		boundary.clearEntityModifiers();

		// Marker width shrinks from 1 to 0 over 0.2 s. Only then is it hidden and hitActive
		// cleared, so collisions can still register during the shrink.
		boundary.registerEntityModifier(
		                                new ScaleModifier(
		                                                  0.2f,
		                                                  1,
		                                                  0,
		                                                  1,
		                                                  1,
		                                                  new IEntityModifierListener() {

			                                                  @Override
			                                                  public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			                                                  }

			                                                  @Override
			                                                  public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				                                                  boundary.setVisible(false);
				                                                  shadow.setVisible(false);
				                                                  hitActive = false;
			                                                  }
		                                                  }, EaseQuadIn.getInstance()));

		// Rises straight up over 3 s to the camera centre minus half the camera height minus its
		// own height, which is just past the top of the view. It then hides itself and reports
		// null to the callback.
		this.registerEntityModifier(
		                            new MoveModifier(
		                                             3,
		                                             mX,
		                                             mX,
		                                             getY(),
		                                             RGame.getContext().getCamera().getCenterY() - RGame.CAMERA_HALF_HEIGHT -
		                                                             this.getHeight(),
		                                             new IEntityModifierListener() {
			                                             @Override
			                                             public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			                                             }

			                                             @Override
			                                             public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				                                             setVisible(false);
				                                             if (onFinished != null) onFinished.onResult(null);
			                                             }
		                                             },
		                                             EaseQuadIn.getInstance()));
	}

	/**
	 * Starts the engine (jitter, sound, home at the current spot) and then moves linearly over 2 s
	 * to the fixed height of 130 scaled units; no easing is passed here.
	 */
	public void dropIn(final ResultCallback2 onFinished) {
		this.setEngineState(1);
		inPlace = true;
		transitioning = true;
		this.clearEntityModifiers();
		float moveDist = SCALE_FACTOR * 130;
		this.registerEntityModifier(
		                            new MoveModifier(
		                                             2,
		                                             mX,
		                                             mX,
		                                             getY(),
		                                             moveDist,
		                                             new IEntityModifierListener() {
			                                             @Override
			                                             public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			                                             }

			                                             @Override
			                                             public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				                                             // The marker uses the previously stored target. The
				                                             // callback runs while transitioning is still true,
				                                             // and home y is set to the fixed end height rather
				                                             // than the jittered current y.
				                                             showBoundary();
				                                             if (onFinished != null) onFinished.onResult(null);
				                                             transitioning = false;
				                                             homeX = getX();
				                                             homeY = SCALE_FACTOR * 130;
			                                             }
		                                             }));
	}

	/**
	 * Walks backwards because removeValue shifts later elements. Particles are hidden and excluded
	 * from updates, which also halts their modifiers; obtain clears those modifiers when a
	 * particle is reused.
	 */
	public void clearParticles() {
		for (int i = activeParticles.size - 1; i >= 0; i--) {
			Sprite particle = activeParticles.get(i);
			particle.setVisible(false);
			particle.setIgnoreUpdate(true);
			activeParticles.removeValue(particle, true);
			particlePool.free(particle);
		}
	}

	// --- Collision bounds, shifted by the facing offset set in setFlippedHorizontal ---

	public float[] getBounds() {
		// Returns [centre x, centre y, half width, half height] in world units, written into the
		// shared boundsCache. The next getBounds or getHitBounds call overwrites it, so callers
		// must copy it if they need to keep it.
		float[] base = baseBounds;
		float[] out = boundsCache;

		out[0] = base[0] + mX + offsetX;
		out[1] = base[1] + mY;
		out[2] = base[2];
		out[3] = base[3];
		return out;
	}

	/**
	 * Returns [left, right, top, bottom] in the same shared buffer. Example at scale 1, unflipped,
	 * at (200, 50): [105, 295, 20, 80].
	 */
	public float[] getHitBounds() {
		float[] base = baseBounds;
		float[] out = boundsCache;

		out[0] = base[0] + mX - base[2] + offsetX;
		out[1] = base[0] + mX + base[2] + offsetX;
		out[2] = base[1] + mY - base[3];
		out[3] = base[1] + mY + base[3];
		return out;
	}

	/** Drops in from above the screen towards (targetX, targetY) and shows the boundary on arrival. */
	public void showAt(float targetX, float targetY) {
		show(targetX, targetY, true, true);
	}

	/**
	 * Without pop-in, the helicopter appears at the target with its engine off and the marker
	 * shown at once if isActive. With pop-in, it starts above the screen and descends.
	 */
	public void show(float targetX, float targetY, boolean animPopIn, boolean isActive) {
		this.targetX = targetX;
		this.targetY = targetY;
		inPlace = true;
		// setVisible(true) clears running modifiers and sets transitioning, so it must run before
		// the descent modifier below is registered.
		setVisible(true);
		// setVisible(true) also showed the marker and shadow, so they are hidden again until
		// showBoundary.
		boundary.setVisible(false);
		shadow.setVisible(false);
		boundary.clearEntityModifiers();
		shaking2 = false;
		if (!animPopIn) {
			setZIndex((int) targetY);
			setPosition(targetX, targetY);
			setEngineState(0);
			if (isActive) showBoundary();
			inPlace = false;
			transitioning = false;
			homeX = this.getX();
			homeY = this.getY();
			return;
		}

		// Starts one sprite height above the top edge at a fixed depth of 260 scaled units, then
		// eases out over 3 s to 130 scaled units above targetY. For example, targetY 500 at scale
		// 1 ends at y 370.
		setPosition(targetX, -getHeight());
		setZIndex((int) (260 * SCALE_FACTOR));
		setEngineState(1);
		transitioning = true;
		this.registerEntityModifier(
		                            new MoveModifier(
		                                             3,
		                                             mX,
		                                             mX,
		                                             mY,
		                                             this.targetY - SCALE_FACTOR * 130,
		                                             new IEntityModifierListener() {
			                                             @Override
			                                             public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			                                             }

			                                             @Override
			                                             public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				                                             if (isActive) showBoundary();
				                                             transitioning = false;
				                                             homeX = getX();
				                                             homeY = getY();
			                                             }
		                                             },
		                                             EaseQuadOut.getInstance()));
	}

	public float getTargetX() {
		return targetX;
	}

	public float getTargetY() {
		return targetY;
	}

	/**
	 * Hides the marker and stops jitter and particle spawning; engineOn is left as it is.
	 */
	public void deactivate() {
		boundary.clearEntityModifiers();
		boundary.setVisible(false);
		shadow.setVisible(false);
		inPlace = false;
		shaking2 = false;
		hitActive = false;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isInPlace() {
		return inPlace;
	}

	public boolean isHovering() {
		return hovering;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * Stores the array itself. getBounds and getHitBounds read indices 0–3, and
	 * setFlippedHorizontal reads index 4, so the array needs five entries.
	 */
	public void setBaseBounds(float[] bounds) {
		this.baseBounds = bounds;
	}

	public void adjustOffset(float offsetX, float offsetY) {
	}

	public void setHovering(boolean hovering) {
		this.hovering = hovering;
	}

	/**
	 * Mode 0 stops the engine and mode 1 starts it; any other value only records engineState.
	 * Every call clears hitActive, so a visible marker ignores collisions until showBoundary pops
	 * it in again.
	 */
	public void setEngineState(int engineMode) {
		this.engineState = engineMode;

		if (engineMode == 0) {
			// Engine off: stop shaking and the engine sound loop
			play("engine_off");
			engineOn = false;
			shaking2 = false;
		} else if (engineMode == 1) {
			// Engine on: start shaking and the engine sound loop
			play("engine_on");
			startShake(1f);
			engineOn = true;
			// Resetting the timer means the first replay of the loop sound comes 0.9 s after the
			// engine starts.
			engineTimer = 0f;
		}

		hitActive = false;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if (shaking2) {
			// Each axis gets a random sign and a magnitude in [0, shakeRange), added to the
			// current position rather than to home.
			int x = Math.random() < 0.5 ? -1 : 1;
			int y = Math.random() < 0.5 ? -1 : 1;

			float px = (float) (getX() + (Math.random() * shakeRange * x));
			float py = (float) (getY() + (Math.random() * shakeRange * y));

			// Once settled, the jitter is clamped to home ±5 units. For example, home 200 and a
			// proposed x of 205.4 gives 205.
			if (!transitioning) {
				px = Math.min(Math.max(px, homeX - 5), homeX + 5);
				py = Math.min(Math.max(py, homeY - 5), homeY + 5);
			}

			// The marker stays put here because shaking2 is true, so setPosition skips it.
			setPosition(px, py);

			spawnTimer += pSecondsElapsed;
			// Spawns at most one particle per frame, roughly every 0.15 s.
			if (spawnTimer > 0.15f) {
				spawnTimer = 0;

				final Sprite particle = particlePool.obtain();
				activeParticles.add(particle);
				particle.setVisible(true);
				particle.setIgnoreUpdate(false);
				particle.clearEntityModifiers();
				particle.setAlpha(1);

				// Particle scale depends on the helicopter's height above the target point:
				// the lower it flies, the larger the particles.
				float altitude = (targetY - mY) / SCALE_FACTOR;
				// Clamps altitude to 100–400 units, so particles stop growing below 100 and stop
				// shrinking above 400.
				altitude = altitude > 400f ? 400f : (altitude < 100f ? 100f : altitude);

				// Example at altitude 130: start scale 0.185–0.235, end scale 1.75–2.15, duration
				// about 0.15–0.2 s. At altitude 400 they are 0.05–0.1, 0.4–0.8 and 0.03–0.075 s.
				float startScale = MathUtils.random(0.05f, 0.1f) + (400 - altitude) / 2000;
				float enddScale = MathUtils.random(0.4f, 0.8f) + (400 - altitude) / 200;

				float duration = (enddScale - startScale) / 10;

				// Centres the particle on the target, with up to 10 scaled units of x scatter and
				// 5 unscaled units of y scatter.
				particle.setPosition(
					targetX - particle.getWidth() * 0.5f + MathUtils.random(-10, 10) * SCALE_FACTOR,
					targetY - particle.getHeight() * 0.5f + MathUtils.random(-5, 5)
				);

				// Scale and fade share one duration. The fade ends at a random alpha of 0–0.2, and
				// its listener returns the particle to the pool.
				particle.registerEntityModifier(
				                                new ParallelEntityModifier(
				                                                           new ScaleModifier(
				                                                                             duration,
				                                                                             startScale,
				                                                                             enddScale,
				                                                                             EaseQuadOut
				                                                                                         .getInstance()),
				                                                           new AlphaModifier(
				                                                                             duration,
				                                                                             1,
				                                                                             MathUtils.random(0, 0.2f),
				                                                                             new IEntityModifierListener() {
					                                                                             @Override
					                                                                             public void onModifierStarted(
					                                                                                                           IModifier<IEntity> pModifier,
					                                                                                                           IEntity pItem) {
					                                                                             }

					                                                                             @Override
					                                                                             public void onModifierFinished(
					                                                                                                            IModifier<IEntity> pModifier,
					                                                                                                            IEntity pItem) {
						                                                                             particle.setVisible(false);
						                                                                             particle.setIgnoreUpdate(
						                                                                                                      true);
						                                                                             activeParticles.removeValue(
						                                                                                                         particle,
						                                                                                                         true);
						                                                                             particlePool.free(
							                                                                                               particle);
					                                                                             }
				                                                                             },
				                                                                             EaseQuadOut.getInstance())));
			}
		}

		// Engine looping sound with altitude-based pitch
		if (engineOn) {
			float altitude = (targetY - mY) / SCALE_FACTOR;
			// Clamp to expected range
			altitude = altitude > 400f ? 400f : (altitude < 100f ? 100f : altitude);
			// Pitch runs from 0 at altitude 400 up to 1 at altitude 100; at altitude 130 it is
			// 0.9.
			float pitch = (400 - altitude) / 300;
			SoundPlayer.setPitch(17, pitch);

			engineTimer += pSecondsElapsed;
			// Replays sound 17 every 0.9 s while the engine is on.
			if (engineTimer >= 0.9f) {
				engineTimer = 0;
				SoundPlayer.play(17);
			}
		}
	}

	/**
	 * While not shaking, the marker follows the body: it is centred on pX plus offsetX, with its
	 * top 0.3 of its height below pY. The marker override moves the shadow as well.
	 */
	@Override
	public void setPosition(float pX, float pY) {
		if (!shaking2) {
			boundary.setPosition(pX - boundary.getWidth() * 0.5f + offsetX, boundary.getHeight() * 0.3f + pY);
		}
		super.setPosition(pX, pY);
	}

	/**
	 * Toggles the marker and shadow too, and always sets transitioning. Showing cancels any
	 * running move; hiding parks the helicopter at (-500, -500) in unscaled units.
	 */
	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		boundary.setVisible(pVisible);
		shadow.setVisible(pVisible);

		transitioning = true;

		if (pVisible) {
			this.clearEntityModifiers();
		} else {
			setPosition(-500, -500);
		}
	}

	@Override
	public void setZIndex(int pZIndex) {
		super.setZIndex(pZIndex);
	}

	/**
	 * offsetX changes before the flip is applied. It affects the bounds and later marker
	 * placement, but does not move a marker that is already placed.
	 */
	@Override
	public void setFlippedHorizontal(boolean pFlippedHorizontal) {
		if (pFlippedHorizontal) {
			offsetX = baseBounds[4];
		} else {
			offsetX = 0;
		}

		super.setFlippedHorizontal(pFlippedHorizontal);
	}
}
