/*
 * Gives pooled, self-recycling visual effects (fire bursts, gun flashes, smoke, ice shards, heal
 * animations and fading trails) through a single instance that init must create first. Five libGDX
 * pools build sprites on demand and attach each one to the given parent entity for good; freeing
 * hides a sprite and stops its updates rather than detaching it. Each obtain method takes a sprite
 * from a pool, resets and shows it, records it in a matching live array, and usually registers an
 * animation or modifier callback that later calls the matching free method. freeAll empties every
 * live array at once.
 */
package com.zensarel.game.zombieage2.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.AnimatedSprite2;
import com.zensarel.game.fw.sprite.RegionSwapAnimatedSprite;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadOut;

public class ExplosionPool
{
	/**
	 * TYPE_0, TYPE_1 and TYPE_2 are passed to obtainTrail to pick the trail's texture region.
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	/**
	 * Only this value makes obtainHeal load the heal animation.
	 */
	public static final int TYPE_HEAL = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_11 = 11;
	/**
	 * Used both as a sprite tag and as the obtainExplosion selector for the monster-fire pool; it
	 * equals the literal 8 tested in obtainExplosion.
	 */
	public static final int TAG_MONSTER_FIRE = 8;
	public static final int TYPE_9 = 9;
	/**
	 * Tag stamped on every fire-pool sprite so freeRegionSprite can send it back to that pool.
	 */
	public static final int TAG_FIRE_SPRITE = 10;

	// singleton
	private static ExplosionPool instance;

	/**
	 * Holds sprites from both the fire pool and the monster-fire pool; their tag tells them apart
	 * when freed.
	 */
	private Array<RegionSwapAnimatedSprite> liveExplosions;
	/**
	 * Every AnimatedSprite2 handed out by any obtain method, including the second sprite of paired
	 * effects.
	 */
	private Array<AnimatedSprite2> liveAnimationExplosions;
	private Array<AnimatedSprite> liveGunFires;
	/**
	 * Counts objects built by all five pools together and is never decremented, so it rises only
	 * when a pool has no free object to reuse.
	 */
	private int createdCount;

	/**
	 * Trails currently shown; each is freed by the fade callback registered by its caller.
	 */
	private Array<RegionSwapSprite> liveTrails;
	private Pool<RegionSwapSprite> trailPool;
	private Pool<RegionSwapAnimatedSprite> fireSpritePool;
	private Pool<AnimatedSprite> gunFirePool;
	private Pool<RegionSwapAnimatedSprite> monsterFirePool;
	private Pool<AnimatedSprite2> animationPool;

	/**
	 * Builds the five pools but creates no sprites yet; each factory captures pEntity and vbo and
	 * attaches every new sprite to pEntity.
	 */
	private ExplosionPool(final IEntity pEntity, final SpritePool pSpritePool,
			final VertexBufferObjectManager vbo)
	{
		liveExplosions = new Array<RegionSwapAnimatedSprite>();
		liveAnimationExplosions = new Array<AnimatedSprite2>();

		liveGunFires = new Array<AnimatedSprite>();
		
		createdCount = 0;
		liveTrails = new Array<RegionSwapSprite>();

		// Trail sprites start with the explosion_trail region; obtainTrail swaps in the region it
		// needs each time.
		trailPool = new Pool<RegionSwapSprite>()
		{

			@Override
			protected RegionSwapSprite newObject()
			{
				final RegionSwapSprite sprite = new RegionSwapSprite(0, 0, TextureUtils.getRegion("explosion_trail.png"), vbo);
				sprite.setZIndex(0);
				pEntity.attachChild(sprite);
				createdCount++;
				return sprite;
			}

		};

		// Explosion
		final ITiledTextureRegion explosionRegion = TextureUtils.createTiledRegion(
				"exp_fire", new ITextureRegion[] {
						TextureUtils.getRegion("fire_big_0.png"), TextureUtils.getRegion("fire_big_1.png"),
						TextureUtils.getRegion("fire_big_2.png") });

		// The three fire_big regions are combined once into a tiled template.
		fireSpritePool = new Pool<RegionSwapAnimatedSprite>()
		{
			@Override
			protected RegionSwapAnimatedSprite newObject()
			{
				// Each pooled sprite gets its own deep copy of the template instead of sharing one
				// tiled region with the others.
				RegionSwapAnimatedSprite sprite = new RegionSwapAnimatedSprite(0, 0,
						explosionRegion.deepCopy(), vbo);
				sprite.setTag(TAG_FIRE_SPRITE);
				pEntity.attachChild(sprite);
				createdCount++;
				return sprite;
			};
		};

		final ITiledTextureRegion gunRegion = TextureUtils.createTiledRegion(
				"exp_gun",
				new ITextureRegion[] {
						TextureUtils.getRegion("exp_gun_0.png"),
						TextureUtils.getRegion("exp_gun_1.png"),
						TextureUtils.getRegion("exp_gun_2.png") });

		// Gun flashes carry tag 0 and are returned only through freeGunFire, never through the tag
		// switch.
		gunFirePool = new Pool<AnimatedSprite>()
		{
			@Override
			protected AnimatedSprite newObject()
			{
				AnimatedSprite sprite = new AnimatedSprite(0, 0, gunRegion.deepCopy(), vbo);
				sprite.setTag(0);
				pEntity.attachChild(sprite);
				createdCount++;
				return sprite;
			};
		};

		final ITiledTextureRegion monTR = TextureUtils.createTiledRegion("m0",
				new ITextureRegion[] { TextureUtils.getRegion("m08.png"),
						TextureUtils.getRegion("m06.png"),
						TextureUtils.getRegion("m07.png") });

		// Same pattern as the fire pool, but sprites are tagged TAG_MONSTER_FIRE.
		monsterFirePool = new Pool<RegionSwapAnimatedSprite>()
		{
			@Override
			protected RegionSwapAnimatedSprite newObject()
			{
				RegionSwapAnimatedSprite sprite = new RegionSwapAnimatedSprite(0, 0,
						monTR.deepCopy(), vbo);
				sprite.setTag(TAG_MONSTER_FIRE);
				pEntity.attachChild(sprite);
				createdCount++;
				return sprite;
			};
		};
		// Animation sprites built from pSpritePool, with a setPosition override that ties depth to
		// vertical position.
		animationPool = new Pool<AnimatedSprite2>()
		{
			@Override
			protected AnimatedSprite2 newObject()
			{
				AnimatedSprite2 sprite = new AnimatedSprite2(pSpritePool)
				{
					@Override
					public void setPosition(float pX, float pY)
					{
						super.setPosition(pX, pY);

						// The integer cast truncates, so pY 100.7 gives z-index 102; any obtain
						// method that wants a different depth must call setZIndex after
						// setPosition.
						setZIndex((int) pY + 2);
					}
				};
				pEntity.attachChild(sprite);
				createdCount++;
				return sprite;
			}
		};
	}

	/**
	 * Returns null until init has run; the effect callbacks below look the pool up through this
	 * method.
	 */
	public static ExplosionPool getInstance()
	{
		return instance;
	}

	/**
	 * Replaces any earlier instance, so getInstance and the effect callbacks reach whichever
	 * instance was created last.
	 */
	public static ExplosionPool init(IEntity pEntity, SpritePool pSpritePool,
			VertexBufferObjectManager vbo)
	{
		return instance = new ExplosionPool(pEntity, pSpritePool, vbo);
	}

	/**
	 * Stops the sprite and clears its frames before checking membership, so a second free of the
	 * same sprite only logs an error and cannot put it into the pool twice.
	 */
	public void freeAnimation(AnimatedSprite2 pAnimationSprite)
	{
		pAnimationSprite.clearFrames();
		pAnimationSprite.setVisible(false);
		pAnimationSprite.setIgnoreUpdate(true);

		// removeValue with identity false compares with equals().
		if (liveAnimationExplosions.removeValue(pAnimationSprite, false))
		{
			animationPool.free(pAnimationSprite);
		}
		else
		{
			Logger.error("ExplosionPool::free() - no such AnimationSprite in the mOnLiveAnimationExp");
		}
	}

	/**
	 * Hides the sprite before checking membership; only a sprite found in liveExplosions is
	 * returned to a pool.
	 */
	public void freeRegionSprite(RegionSwapAnimatedSprite sprite)
	{
		sprite.setIgnoreUpdate(true);
		sprite.setVisible(false);

		if (liveExplosions.removeValue(sprite, false))
		{
			// The pool is chosen from the tag set in newObject; a sprite whose tag has since
			// changed to another value is dropped from the live list without going back to a pool.
			switch (sprite.getTag())
			{
				case TAG_FIRE_SPRITE:
					fireSpritePool.free(sprite);
					break;
				case TAG_MONSTER_FIRE:
					monsterFirePool.free(sprite);
					break;
			}
		}
		else
		{
			Logger.error("ExplosionPool::free() - no such ChangeableRegionAnimatedSprite in the mOnLiveExp");
		}
	}

	/**
	 * Same guard as the other free methods: only a trail found in liveTrails goes back into the
	 * pool.
	 */
	public void freeTrail(RegionSwapSprite sprite)
	{
		sprite.setVisible(false);
		sprite.setIgnoreUpdate(true);

		if (liveTrails.removeValue(sprite, false))
		{
			trailPool.free(sprite);
		}
		else
		{
			Logger.error("ExplosionPool::free() - no such ChangeableRegionSprite in the mOnLiveTrailGrenade");
		}
	}

	/**
	 * Frees every live effect of all four kinds.
	 */
	public void freeAll()
	{
		int size1 = liveExplosions.size;
		int size2;

		// Walks backwards because each free removes the current element; the last element is
		// removed, so lower indices stay valid.
		for (int i = size1 - 1; i >= 0; i--)
		{
			freeRegionSprite(liveExplosions.get(i));
		}

		// size2 adds up how many objects of each kind were live before its loop runs, so the
		// logged value is the total that freeAll released.
		size2 = size1 + liveAnimationExplosions.size;

		for (int i = liveAnimationExplosions.size - 1; i >= 0; i--)
		{
			freeAnimation(liveAnimationExplosions.get(i));
		}

		size2 += liveTrails.size;

		for (int i = liveTrails.size - 1; i >= 0; i--)
		{
			freeTrail(liveTrails.get(i));
		}
		
		size2 += liveGunFires.size;
		for(int i = liveGunFires.size - 1; i >= 0; i--)
		{
			freeGunFire(liveGunFires.get(i));
		}
		
		Logger.info("ExplosionPool::freeAll() size2 = ", size2);
	}

	/**
	 * Called when a gun flash finishes animating, or by freeAll.
	 */
	public void freeGunFire(AnimatedSprite sprite)
	{
		sprite.setIgnoreUpdate(true);
		sprite.setVisible(false);

		if (liveGunFires.removeValue(sprite, false))
		{
			gunFirePool.free(sprite);
		}
		else
		{
			Logger.error("ExplosionPool::free() - no such AnimatedSprite in the mOnLiveGunFire");
		}
	}
	
	public int getCreatedCount()
	{
		return createdCount;
	}

	/**
	 * Returns a fire sprite that is already shown and, except for TAG_MONSTER_FIRE, animating and
	 * set to free itself.
	 */
	public RegionSwapAnimatedSprite obtainExplosion(final int pTag, ITiledTextureRegion pTiledTR)
	{
		RegionSwapAnimatedSprite sprite = null;

		// Any tag other than TAG_FIRE_SPRITE draws from the monster-fire pool, so the sprite
		// carries tag 8 and is freed into that pool later.
		switch (pTag)
		{
			case TAG_MONSTER_FIRE:
				sprite = monsterFirePool.obtain();
				break;
			case TAG_FIRE_SPRITE:
				sprite = fireSpritePool.obtain();
				break;
			default:
				sprite = monsterFirePool.obtain();
				break;
		}

		// A non-null region replaces the sprite's region and stays after the sprite is reused, so
		// a later call with null keeps the last region set on that pooled sprite.
		if (pTiledTR != null)
		{
			sprite.setTiledTextureRegion(pTiledTR);
		}

		sprite.setIgnoreUpdate(false);
		sprite.setVisible(true);
		sprite.clearEntityModifiers();

		// With tag 8 no animation is started, so the caller must call freeRegionSprite; every
		// other tag plays once at 50 ms per frame and frees itself when it finishes.
		switch (pTag)
		{
			case 8:
				break;
			default:
				sprite.animate(50, false,
						new AnimatedSprite.IAnimationListener()
						{
							@Override
							public void onAnimationFinished(final AnimatedSprite pAnimatedSprite)
							{
								ExplosionPool.this.freeRegionSprite((RegionSwapAnimatedSprite) pAnimatedSprite);
							}

							@Override
							public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite,
									final int pOldFrameIndex, final int pNewFrameIndex)
							{

							}

							@Override
							public void onAnimationLoopFinished(
									final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount,
									final int pInitialLoopCount)
							{

							}

							@Override
							public void onAnimationStarted(final AnimatedSprite pAnimatedSprite,
									final int pInitialLoopCount)
							{

							}
						});
				break;
		}

		// Added even when no animation runs, so freeAll can still reclaim it.
		liveExplosions.add(sprite);

		return sprite;
	}

	/**
	 * Loads the given animation data and resets scale, but plays nothing; the caller must start
	 * playback and later call freeAnimation.
	 */
	public AnimatedSprite2 obtainAnimation(String pAData)
	{
		AnimatedSprite2 sprite = animationPool.obtain();

		sprite.setAnimationData(AssetLoader.load(pAData), null);
		sprite.setScale(1f);
		sprite.setVisible(true);
		sprite.clearEntityModifiers();
		sprite.setIgnoreUpdate(false);

		liveAnimationExplosions.add(sprite);

		return sprite;
	}

	/**
	 * Plays the smoke animation at the given point and depth, then frees it when its sequence
	 * ends.
	 */
	public AnimatedSprite2 obtainSmokeExplosion(final float pX, final float pY, final int pZIndex)
	{
		AnimatedSprite2 exp = animationPool.obtain();

		exp.setAnimationData(AssetLoader.load("gfx/game/smoke.json"), null);
		exp.setVisible(true);
		exp.setIgnoreUpdate(false);
		exp.clearEntityModifiers();

		liveAnimationExplosions.add(exp);

		exp.setScale(1);
		exp.setAlpha(1);
		// Position is set before the z-index so that pZIndex overrides the depth the setPosition
		// override computes.
		exp.setPosition(pX, pY);
		exp.setZIndex(pZIndex);

		exp.playRepeatedWithListener("explosion", 0, new AnimatedSprite2.AnimationListener()
		{
			@Override
			public void onSequenceStarted(AnimatedSprite2 pAnimatedSprite)
			{

			}

			@Override
			public void onFrameChanged(AnimatedSprite2 pAnimatedSprite, int pFrameIndex)
			{

			}

			@Override
			public void onSequenceEnded(AnimatedSprite2 pAnimatedSprite)
			{
				ExplosionPool.getInstance().freeAnimation(pAnimatedSprite);
			}
		});

		// After 0.1 s a TYPE_1 trail is placed centred on the point and moved left by 15 *
		// SCALE_FACTOR.
		exp.registerEntityModifier(new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				RegionSwapSprite trail = ExplosionPool.getInstance().obtainTrail(TYPE_1);

				// With trail width 100, pX 200 and SCALE_FACTOR 1, x = 200 - 50 - 15 = 135.
				trail.setPosition(
						pX - trail.getWidth() * 0.5f - 15 * RGame.SCALE_FACTOR,
						pY - trail.getHeight() * 0.5f);
				trail.setAlpha(1);
				trail.setScale(1);
				// The trail stays fully visible for 0.75 s, fades from 1 to 0 over 1.5 s, then
				// frees itself, about 2.25 s after it is placed.
				trail.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(0.75f), new AlphaModifier(1.5f, 1, 0,
								new IEntityModifier.IEntityModifierListener()
								{
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier,
											IEntity pItem)
									{

									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier,
											IEntity pItem)
									{
										ExplosionPool.getInstance().freeTrail((RegionSwapSprite) pItem);
									}
								})));
			}
		}));

		return exp;
	}

	/**
	 * Spawns two ice-break animations at one point, a larger one in front and a smaller one
	 * behind, and returns only the first; the second frees itself through its own listener.
	 */
	public AnimatedSprite2 obtainIceBreak(final float pX, final float pY, final int pZIndex,
			final boolean pFlipped)
	{
		AnimatedSprite2 exp = animationPool.obtain();

		exp.setAnimationData(AssetLoader.load("gfx/game/ice_break.json"), null);
		exp.setVisible(true);
		exp.clearEntityModifiers();

		liveAnimationExplosions.add(exp);

		// The front sprite is 1.1 to 1.25 scale and 10 * SCALE_FACTOR in front of pZIndex.
		exp.setScale(MathUtils.random(1.1f, 1.25f));
		exp.setAlpha(MathUtils.random(0.8f, 0.9f));
		exp.setFlippedHorizontal(pFlipped);
		exp.setPosition(pX, pY);
		exp.setZIndex((int) (10 * RGame.SCALE_FACTOR) + pZIndex);

		exp.playRepeatedWithListener("explosion", 0, new AnimatedSprite2.AnimationListener()
		{
			@Override
			public void onSequenceStarted(AnimatedSprite2 pAnimatedSprite)
			{
				// The TYPE_2 trail appears when the first sprite's sequence starts.
				RegionSwapSprite trail = ExplosionPool.getInstance().obtainTrail(TYPE_2);

				// When flipped, the trail's right edge sits on pX; otherwise its left edge does,
				// so the trail always extends to the side the shards move towards.
				if (pFlipped)
				{
					trail.setPosition(pX - trail.getWidth(), pY - trail.getHeight() * 0.5f);
				}
				else
				{
					trail.setPosition(pX, pY - trail.getHeight() * 0.5f);
				}
				trail.setAlpha(1);
				trail.setScale(1);
				trail.setFlippedHorizontal(pFlipped);
				trail.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(0.75f), new AlphaModifier(1.5f, 1, 0,
								new IEntityModifier.IEntityModifierListener()
								{
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier,
											IEntity pItem)
									{

									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier,
											IEntity pItem)
									{
										ExplosionPool.getInstance().freeTrail((RegionSwapSprite) pItem);
									}
								})));
			}

			@Override
			public void onFrameChanged(AnimatedSprite2 pAnimatedSprite, int pFrameIndex)
			{

			}

			@Override
			public void onSequenceEnded(AnimatedSprite2 pAnimatedSprite)
			{
				ExplosionPool.getInstance().freeAnimation(pAnimatedSprite);
			}
		});

		// exp.getX() already equals pX here; the sprite drifts 80 * SCALE_FACTOR towards the
		// facing side over one second with quad-out easing.
		if (pFlipped)
		{
			exp.registerEntityModifier(new MoveXModifier(1.0f, exp.getX(), exp.getX()
					- RGame.SCALE_FACTOR * 80, EaseQuadOut.getInstance()));
		}
		else
		{
			exp.registerEntityModifier(new MoveXModifier(1.0f, exp.getX(), exp.getX()
					+ RGame.SCALE_FACTOR * 80, EaseQuadOut.getInstance()));
		}

		// The rear sprite is smaller, sits at pZIndex and drifts only 60 * SCALE_FACTOR.
		final AnimatedSprite2 exp2 = animationPool.obtain();

		exp2.setAnimationData(AssetLoader.load("gfx/game/ice_break.json"), null);
		exp2.setVisible(true);
		exp2.clearEntityModifiers();

		liveAnimationExplosions.add(exp2);

		exp2.setScale(MathUtils.random(0.8f, 0.9f));
		exp2.setAlpha(MathUtils.random(0.8f, 0.9f));
		exp2.setFlippedHorizontal(pFlipped);
		exp2.setPosition(pX, pY);
		exp2.setZIndex(pZIndex);

		exp2.playRepeatedWithListener("explosion", 0, new AnimatedSprite2.AnimationListener()
		{
			@Override
			public void onSequenceStarted(AnimatedSprite2 pAnimatedSprite)
			{

			}

			@Override
			public void onFrameChanged(AnimatedSprite2 pAnimatedSprite, int pFrameIndex)
			{

			}

			@Override
			public void onSequenceEnded(AnimatedSprite2 pAnimatedSprite)
			{
				ExplosionPool.getInstance().freeAnimation(pAnimatedSprite);
			}
		});

		if (pFlipped)
		{
			exp2.registerEntityModifier(new MoveXModifier(1.0f, exp2.getX(), exp2.getX()
					- RGame.SCALE_FACTOR * 60, EaseQuadOut.getInstance()));
		}
		else
		{
			exp2.registerEntityModifier(new MoveXModifier(1.0f, exp2.getX(), exp2.getX()
					+ RGame.SCALE_FACTOR * 60, EaseQuadOut.getInstance()));
		}

		return exp;
	}

	/**
	 * Plays the exp animation at pScale, 5 * SCALE_FACTOR in front of pZIndex, and leaves a
	 * slow-fading TYPE_0 trail.
	 */
	public AnimatedSprite2 obtainExp(final boolean pIsFlipped, final float pScale, final float pX,
			final float pY, final int pZIndex)
	{
		AnimatedSprite2 exp = animationPool.obtain();

		exp.setAnimationData(AssetLoader.load("gfx/game/exp.json"), null);
		exp.setVisible(true);
		exp.setIgnoreUpdate(false);
		exp.clearEntityModifiers();

		liveAnimationExplosions.add(exp);

		exp.setAlpha(1);
		exp.setPosition(pX, pY);
		exp.setScale(pScale);
		// The cast applies to the offset only: pZIndex 4 with SCALE_FACTOR 1.5 gives 4 + 7 = 11.
		exp.setZIndex(pZIndex + (int) (5 * RGame.SCALE_FACTOR));

		exp.playRepeatedWithListener("explosion", 0, new AnimatedSprite2.AnimationListener()
		{
			@Override
			public void onSequenceStarted(AnimatedSprite2 pAnimatedSprite)
			{

			}

			@Override
			public void onFrameChanged(AnimatedSprite2 pAnimatedSprite, int pFrameIndex)
			{

			}

			@Override
			public void onSequenceEnded(AnimatedSprite2 pAnimatedSprite)
			{
				ExplosionPool.getInstance().freeAnimation(pAnimatedSprite);
			}
		});

		exp.registerEntityModifier(new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				RegionSwapSprite trail = ExplosionPool.getInstance().obtainTrail(TYPE_0);

				trail.setPosition(
						pX - trail.getWidth() * 0.5f - 15 * RGame.SCALE_FACTOR, pY
								- trail.getHeight() * 0.5f);
				trail.setAlpha(1);
				// Trails never shrink below 1; for pScale 1.4 the trail scale is random between 1
				// and 1.4.
				if (pScale < 1)
				{
					trail.setScale(1);
				}
				else
				{
					trail.setScale(MathUtils.random(1f, pScale));
				}
				// This trail stays for 3 s before a 1.5 s fade, far longer than the smoke and ice
				// trails.
				trail.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(3), new AlphaModifier(1.5f, 1, 0,
								new IEntityModifier.IEntityModifierListener()
								{
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier,
											IEntity pItem)
									{

									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier,
											IEntity pItem)
									{
										ExplosionPool.getInstance().freeTrail((RegionSwapSprite) pItem);
									}
								})));
			}
		}));

		return exp;
	}

	/**
	 * Shows a short muzzle-flash burst near (pX, pY) with random jitter, a pop-then-shrink scale
	 * and a single 40 ms-per-frame play that frees the flash at the end.
	 */
	public AnimatedSprite obtainGunFire(float pX, float pY, int pLvl, float pScale,
			final boolean pIsFlipped, final int pZIndex)
	{
		// Integer division lowers the jitter radius one step per 10 levels: pLvl 25 gives (12 - 2)
		// * SCALE_FACTOR = 10 * SCALE_FACTOR, and pLvl 0 gives 12.
		float r = (12 - pLvl / 10) * RGame.SCALE_FACTOR;

		AnimatedSprite sprite = gunFirePool.obtain();
		sprite.setIgnoreUpdate(false);
		sprite.setVisible(true);
		sprite.clearEntityModifiers();

		float nX = 0;

		// In both branches the scale centre, 25 * SCALE_FACTOR from one edge, lands on pX before
		// the random offset, so the flash grows out from the muzzle point.
		if (pIsFlipped)
		{
			sprite.setScaleCenterX(25 * RGame.SCALE_FACTOR);
			nX = pX - 25 * RGame.SCALE_FACTOR + MathUtils.random(-r, r);
		}
		else
		{
			// Not flipped: left edge = pX - width + 25 * SCALE_FACTOR, which puts the point width
			// - 25 * SCALE_FACTOR at pX.
			sprite.setScaleCenterX(sprite.getWidth() - 25 * RGame.SCALE_FACTOR);
			nX = pX - sprite.getWidth() + 25 * RGame.SCALE_FACTOR
					+ MathUtils.random(-r, r);
		}

		// The sprite is centred vertically on pY, with vertical jitter twice the horizontal
		// radius.
		final float nY = pY - sprite.getHeight() * 0.5f + MathUtils.random(-r * 2, r * 2);

		// The texture is mirrored opposite to pIsFlipped, and a random vertical flip varies
		// repeated shots.
		sprite.setFlippedHorizontal(!pIsFlipped);
		sprite.setFlippedVertical(MathUtils.randomBoolean());
		sprite.setPosition(nX, nY);

		// Base scale varies by plus or minus 10%, then rises to 1.15 to 1.45 times that in 0.055 s
		// and falls to 0.7 to 0.9 times it in 0.065 s; for base 1 that is about 1 to 1.3 to 0.8.
		pScale *= MathUtils.random(0.9f, 1.1f);

		float scale1 = pScale * (1.3f + MathUtils.random(-0.15f, 0.15f));
		float scale2 = pScale * (0.8f + MathUtils.random(-0.1f, 0.1f));

		sprite.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(
				0.055f, pScale, scale1), new ScaleModifier(0.065f, scale1, scale2)));
		// The cast comes after the addition: pZIndex 5 with SCALE_FACTOR 1.5 gives 20.
		sprite.setZIndex(
				(int) (pZIndex + 10 * RGame.SCALE_FACTOR));
		sprite.animate(40, false, new AnimatedSprite.IAnimationListener()
		{
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
			{
				ExplosionPool.this.freeGunFire(sprite);
			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex)
			{

			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount)
			{

			}

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
			{

			}
		});

		// Recorded so freeGunFire and freeAll can find it.
		liveGunFires.add(sprite);
		
		return sprite;
	}

	/**
	 * Loads heal data only for TYPE_HEAL; for other types no animation data is set here, and the
	 * caller must start playback and later call freeAnimation.
	 */
	public AnimatedSprite2 obtainHeal(final int pType)
	{
		AnimatedSprite2 unit = animationPool.obtain();

		if (pType == TYPE_HEAL)
		{
			unit.setAnimationData(AssetLoader.load("gfx/game/heal.json"), null);
		}

		unit.setVisible(true);
		unit.setIgnoreUpdate(false);
		unit.clearEntityModifiers();

		liveAnimationExplosions.add(unit);

		return unit;
	}

	/**
	 * Two smoke puffs from one file, the first larger and 10 * SCALE_FACTOR in front; only the
	 * first is returned and both free themselves when their sequences end.
	 */
	public AnimatedSprite2 obtainSmokePuff(float pType, float pX, float pY, int pZIndex,
			boolean pIsFlipped)
	{
		final String file;

		// pType is a float compared exactly with 0; any other value, 0.5 included, selects smoke3.
		if (pType == 0)
		{
			file = "gfx/game/smoke2.json";
		}
		else
		{
			file = "gfx/game/smoke3.json";
		}

		// first
		AnimatedSprite2 exp = animationPool.obtain();

		exp.setAnimationData(AssetLoader.load(file), null);
		exp.setVisible(true);
		exp.clearEntityModifiers();

		liveAnimationExplosions.add(exp);

		exp.setScale(MathUtils.random(0.9f, 1.1f));
		exp.setAlpha(MathUtils.random(0.7f, 0.8f));
		exp.setPosition(pX, pY);
		exp.setZIndex((int) (10 * RGame.SCALE_FACTOR) + pZIndex);
		exp.setFlippedHorizontal(pIsFlipped);

		exp.playRepeatedWithListener("explosion", 0, new AnimatedSprite2.AnimationListener()
		{
			@Override
			public void onSequenceStarted(AnimatedSprite2 pAnimatedSprite)
			{

			}

			@Override
			public void onFrameChanged(AnimatedSprite2 pAnimatedSprite, int pFrameIndex)
			{

			}

			@Override
			public void onSequenceEnded(AnimatedSprite2 pAnimatedSprite)
			{
				ExplosionPool.getInstance().freeAnimation(pAnimatedSprite);
			}
		});

		// second
		final AnimatedSprite2 exp2 = animationPool.obtain();

		exp2.setAnimationData(AssetLoader.load(file), null);
		exp2.setVisible(true);
		exp2.clearEntityModifiers();

		liveAnimationExplosions.add(exp2);

		// The rear puff is smaller and keeps pZIndex exactly, after setPosition has run.
		exp2.setScale(MathUtils.random(0.6f, 0.8f));
		exp2.setAlpha(MathUtils.random(0.7f, 0.8f));
		exp2.setPosition(pX, pY);
		exp2.setZIndex(pZIndex);
		exp2.setFlippedHorizontal(pIsFlipped);

		exp2.playRepeatedWithListener("explosion", 0, new AnimatedSprite2.AnimationListener()
		{
			@Override
			public void onSequenceStarted(AnimatedSprite2 pAnimatedSprite)
			{

			}

			@Override
			public void onFrameChanged(AnimatedSprite2 pAnimatedSprite, int pFrameIndex)
			{

			}

			@Override
			public void onSequenceEnded(AnimatedSprite2 pAnimatedSprite)
			{
				ExplosionPool.getInstance().freeAnimation(pAnimatedSprite);
			}
		});

		return exp;
	}

	/**
	 * Same two-sprite layering as obtainSmokePuff, using the ice-break animation with no drift and
	 * no trail.
	 */
	public AnimatedSprite2 obtainIceBreakPair(final float pX, final float pY, final int pZIndex,
			final boolean pFlipped)
	{
		// first
		AnimatedSprite2 exp = animationPool.obtain();

		exp.setAnimationData(AssetLoader.load("gfx/game/ice_break.json"), null);
		exp.setVisible(true);
		exp.clearEntityModifiers();

		liveAnimationExplosions.add(exp);

		exp.setScale(MathUtils.random(0.9f, 1.1f));
		exp.setAlpha(MathUtils.random(0.8f, 0.9f));
		exp.setFlippedHorizontal(pFlipped);
		exp.setPosition(pX, pY);
		exp.setZIndex((int) (10 * RGame.SCALE_FACTOR) + pZIndex);

		exp.playRepeatedWithListener("explosion", 0, new AnimatedSprite2.AnimationListener()
		{
			@Override
			public void onSequenceStarted(AnimatedSprite2 pAnimatedSprite)
			{

			}

			@Override
			public void onFrameChanged(AnimatedSprite2 pAnimatedSprite, int pFrameIndex)
			{

			}

			@Override
			public void onSequenceEnded(AnimatedSprite2 pAnimatedSprite)
			{
				ExplosionPool.getInstance().freeAnimation(pAnimatedSprite);
			}
		});

		// second
		final AnimatedSprite2 exp2 = animationPool.obtain();

		exp2.setAnimationData(AssetLoader.load("gfx/game/ice_break.json"), null);
		exp2.setVisible(true);
		exp2.clearEntityModifiers();

		liveAnimationExplosions.add(exp2);

		exp2.setScale(MathUtils.random(0.6f, 0.8f));
		exp2.setAlpha(MathUtils.random(0.8f, 0.9f));
		exp2.setFlippedHorizontal(pFlipped);
		exp2.setPosition(pX, pY);
		exp2.setZIndex(pZIndex);

		exp2.playRepeatedWithListener("explosion", 0, new AnimatedSprite2.AnimationListener()
		{
			@Override
			public void onSequenceStarted(AnimatedSprite2 pAnimatedSprite)
			{

			}

			@Override
			public void onFrameChanged(AnimatedSprite2 pAnimatedSprite, int pFrameIndex)
			{

			}

			@Override
			public void onSequenceEnded(AnimatedSprite2 pAnimatedSprite)
			{
				ExplosionPool.getInstance().freeAnimation(pAnimatedSprite);
			}
		});

		return exp;
	}

	/**
	 * TYPE_0 and TYPE_1 pick their own regions and every other value falls through to
	 * explosion_trail1; the caller must position the trail and arrange freeTrail, which the
	 * effects here do through a fade callback.
	 */
	public RegionSwapSprite obtainTrail(int pTag)
	{
		RegionSwapSprite sprite = trailPool.obtain();

		if (pTag == TYPE_0)
		{
			sprite.setTextureRegion(TextureUtils.getRegion("m08.png"));
		}
		else if (pTag == TYPE_1)
		{
			sprite.setTextureRegion(TextureUtils.getRegion("explosion_trail.png"));
		}
		else
		{
			sprite.setTextureRegion(TextureUtils.getRegion("explosion_trail1.png"));
		}
		sprite.setVisible(true);
		sprite.clearEntityModifiers();
		sprite.setIgnoreUpdate(false);

		// Added only after the region and state are reset, so the trail is already visible and
		// updating when the caller receives it.
		liveTrails.add(sprite);

		return sprite;
	}

}
