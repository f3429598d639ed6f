/*
 * Hands out short-lived visual effects from libGDX pools: ash puffs, blood splats, animated blood
 * bursts, projectile effects and plain uncolored sprites. Each obtain method takes an object from
 * its pool, shows it, turns updates back on and adds it to a tracking list. The matching recycle
 * method hides it and returns it to the pool only if it was still in that list. Ash and blood
 * register modifier chains whose finish listener recycles the sprite. The other kinds stay out
 * until a caller recycles them or freeAll runs. Front and back projectile effects share one pool
 * but have separate lists, and the list a caller picks selects which effects the batch setters
 * reach.
 */
package com.zensarel.game.zombieage2.pool;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.sprite.Projectile;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class EffectPool
{
	private static EffectPool instance;

	private Array<UncoloredSprite> uncoloredSprites = new Array<UncoloredSprite>();
	private Array<Projectile> frontEffects = new Array<Projectile>();
	private Array<Projectile> backEffects = new Array<Projectile>();
	private Array<AnimatedSprite> animatedSprites = new Array<AnimatedSprite>();
	private Array<RegionSwapSprite> bloodSprites = new Array<RegionSwapSprite>();
	private Array<Sprite> ashSprites = new Array<Sprite>();

	private Pool<UncoloredSprite> uncoloredPool;
	private Pool<Projectile> effectPool;
	private Pool<AnimatedSprite> animatedPool;
	private Pool<RegionSwapSprite> bloodPool;
	private Pool<Sprite> ashPool;

	/**
	 * Counts every object the five pools have ever created; it is only incremented in newObject,
	 * so recycling does not lower it.
	 */
	private int spriteCount = 0;

	private EffectPool(final IEntity parent, final ITextureRegion region,
	        final ITiledTextureRegion effectRegion)
	{
		uncoloredPool = new Pool<UncoloredSprite>()
		{
			@Override
			protected UncoloredSprite newObject()
			{
				UncoloredSprite obj = new UncoloredSprite(0f, 0f, region, RGame.vbo);
				parent.attachChild(obj);
				spriteCount++;
				return obj;
			}
		};

		effectPool = new Pool<Projectile>()
		{
			@Override
			protected Projectile newObject()
			{
				Projectile obj = new Projectile(effectRegion, RGame.vbo);
				parent.attachChild(obj);
				spriteCount++;
				return obj;
			}
		};

		// The animated blood region is built once from two frames, and every sprite the animated
		// pool creates shares it.
		final ITiledTextureRegion animatedRegion = TextureUtils.createTiledRegion("exp_blood",
		        new ITextureRegion[] { TextureUtils.getRegion("exp_blood_0.png"),
		        TextureUtils.getRegion("exp_blood_1.png") });
		animatedPool = new Pool<AnimatedSprite>()
		{
			@Override
			protected AnimatedSprite newObject()
			{
				AnimatedSprite obj = new AnimatedSprite(0f, 0f, animatedRegion, RGame.vbo);
				parent.attachChild(obj);
				spriteCount++;
				return obj;
			}
		};

		// Blood sprites start with the blood.png region, but obtainBloodSplat swaps it, so
		// obtainBlood sets the region again on every obtain.
		bloodPool = new Pool<RegionSwapSprite>()
		{
			@Override
			protected RegionSwapSprite newObject()
			{
				RegionSwapSprite sprite = new RegionSwapSprite(0f, 0f, TextureUtils
				        .getRegion("blood.png"), RGame.vbo);
				parent.attachChild(sprite);
				sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				sprite.setZIndex(1);
				spriteCount++;
				return sprite;
			}
		};

		ashPool = new Pool<Sprite>()
		{
			@Override
			protected Sprite newObject()
			{
				Sprite sprite = new Sprite(0f, 0f, TextureUtils.getRegion("big_ash.png"),
				        RGame.vbo);
				parent.attachChild(sprite);
				sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				// This z index is replaced by obtainAsh, which sets it from the spawn y each time.
				sprite.setZIndex(0);
				spriteCount++;
				return sprite;
			}
		};
	}

	public static EffectPool getInstance()
	{
		return instance;
	}

	public static EffectPool create(IEntity parent, ITextureRegion region,
	        ITiledTextureRegion effectRegion)
	{
		return instance = new EffectPool(parent, region, effectRegion);
	}

	public void freeAll()
	{
		// Sums the sizes of all six lists before emptying them, so the logged number is how many
		// effects were still out.
		int size = 0;

		// uncolored
		size += uncoloredSprites.size;
		// Each loop runs backwards because every recycle call removes the current sprite from the
		// list being walked.
		for (int i = uncoloredSprites.size - 1; i >= 0; i--)
		{
			recycleUncolored(uncoloredSprites.get(i));
		}

		// effects
		size += frontEffects.size;
		for (int i = frontEffects.size - 1; i >= 0; i--)
		{
			recycleEffect(frontEffects.get(i), true);
		}

		size += backEffects.size;
		for (int i = backEffects.size - 1; i >= 0; i--)
		{
			recycleEffect(backEffects.get(i), false);
		}

		// animated
		size += animatedSprites.size;
		for (int i = animatedSprites.size - 1; i >= 0; i--)
		{
			recycleAnimated(animatedSprites.get(i));
		}

		// blood
		size += bloodSprites.size;
		for (int i = bloodSprites.size - 1; i >= 0; i--)
		{
			recycleBlood(bloodSprites.get(i));
		}

		// ash
		size += ashSprites.size;
		for (int i = ashSprites.size - 1; i >= 0; i--)
		{
			recycleAsh(ashSprites.get(i));
		}

		Logger.info("EffectPool::freeAll() size = ", size);
	}

	public void recycleAsh(Sprite sprite)
	{
		sprite.setVisible(false);
		// Hidden sprites also skip updates, so a modifier chain left on a recycled sprite stops
		// running until it is obtained again.
		sprite.setIgnoreUpdate(true);

		if (ashSprites.removeValue(sprite, false))
		{
			ashPool.free(sprite);
		}
	}

	public void recycleAnimated(AnimatedSprite sprite)
	{
		sprite.setVisible(false);
		// Alpha and rotation are reset here because obtainAnimated does not set them, and a caller
		// could otherwise get a faded or turned sprite.
		sprite.setAlpha(1f);
		sprite.setRotation(0f);
		sprite.setIgnoreUpdate(true);

		if (animatedSprites.removeValue(sprite, false))
		{
			animatedPool.free(sprite);
		}
	}

	public void recycleEffect(Projectile sprite, boolean front)
	{
		sprite.setFinished(true);
		sprite.setVisible(false);
		sprite.setIgnoreUpdate(true);
		sprite.setPosition(-500, -500);

		// The front flag must match the one passed to obtainEffect; with the wrong flag
		// removeValue fails, and the sprite stays in its list and is not freed.
		if (front)
		{
			if (frontEffects.removeValue(sprite, false))
			{
				effectPool.free(sprite);
			}
		} else
		{
			if (backEffects.removeValue(sprite, false))
			{
				effectPool.free(sprite);
			}
		}
	}

	public void recycleBlood(RegionSwapSprite sprite)
	{
		sprite.setVisible(false);
		sprite.setIgnoreUpdate(true);

		if (bloodSprites.removeValue(sprite, false))
		{
			bloodPool.free(sprite);
		}
	}

	public void recycleUncolored(UncoloredSprite sprite)
	{
		sprite.setVisible(false);
		sprite.setIgnoreUpdate(true);
		sprite.setPosition(-500, -500);

		if (uncoloredSprites.removeValue(sprite, false))
		{
			uncoloredPool.free(sprite);
		}
	}

	public int getSpriteCount()
	{
		return spriteCount;
	}

	public Sprite obtainAsh(float x, float y)
	{
		final Sprite sprite = ashPool.obtain();
		sprite.setVisible(true);
		sprite.setIgnoreUpdate(false);
		ashSprites.add(sprite);
		sprite.clearEntityModifiers();
		// Centres the sprite on x with its bottom edge at y, and scales around a point near the
		// bottom so the puff swells upward from the ground.
		sprite.setPosition(x - sprite.getWidth() * 0.5f, y - sprite.getHeight());
		sprite.setAlpha(1f);
		sprite.setScaleCenter(sprite.getWidth() * 0.5f, sprite.getHeight() * 0.95f);
		// The z index follows the spawn y, so ash spawned lower on screen gets a higher z index
		// than ash spawned higher.
		sprite.setZIndex(((int) y));

		// pushh is the hop height; with SCALE_FACTOR 1 the puff rises 10 units in 0.2 s and then
		// falls back.
		float posY = y - sprite.getHeight(), pushh = RGame.SCALE_FACTOR * 10f;
		// The chain is a hop, then a 0.4 s squash that runs 0.25 s and then 0.15 s, then a 3 s
		// hold. About 3.6 s after it starts, the sequence listener recycles the sprite. During the
		// hop, x scale goes 1→0.8 and y scale 1→1.4.
		sprite.registerEntityModifier(new SequenceEntityModifier(
		        new IEntityModifierListener()
		        {

			        @Override
			        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			        {

			        }

			        @Override
			        public void onModifierFinished(
			                IModifier<IEntity> pSequenceEntityModifier,
			                IEntity pItem)
			        {
				        recycleAsh(sprite);
			        }
		        }, new ParallelEntityModifier(new MoveYModifier(0.2f, posY, posY - pushh,
		        EaseQuadOut.getInstance()),
		        new ScaleModifier(0.2f, 1f, 0.8f, 1f, 1.4f, EaseQuadOut.getInstance())),
		        new ParallelEntityModifier(new MoveYModifier(0.2f, posY - pushh, posY,
		                EaseQuadIn.getInstance()),
		                new SequenceEntityModifier(new ScaleModifier(0.25f, 0.8f, 1.2f, 1.4f,
		                        0.9f, EaseQuadIn.getInstance()), new ScaleModifier(0.15f, 1.2f,
		                        1f, 0.9f, 1f, EaseQuadOut.getInstance()))),
		        new DelayModifier(3f)));

		return sprite;
	}

	public AnimatedSprite obtainAnimated()
	{
		AnimatedSprite sprite = animatedPool.obtain();
		sprite.clearEntityModifiers();
		sprite.setVisible(true);
		sprite.setIgnoreUpdate(false);
		animatedSprites.add(sprite);

		return sprite;
	}

	public Projectile obtainEffect(boolean front)
	{
		Projectile sprite = effectPool.obtain();
		sprite.setVisible(true);
		sprite.setIgnoreUpdate(false);
		sprite.clearEntityModifiers();

		if (front)
		{
			frontEffects.add(sprite);
		} else
		{
			backEffects.add(sprite);
		}

		return sprite;
	}

	public RegionSwapSprite obtainBlood(float x, float y, float scale, float delay)
	{
		final RegionSwapSprite sprite = bloodPool.obtain();
		sprite.setTextureRegion(TextureUtils.getRegion("blood.png"));
		sprite.setVisible(true);
		sprite.setIgnoreUpdate(false);
		bloodSprites.add(sprite);
		sprite.clearEntityModifiers();
		sprite.setPosition(x - sprite.getWidth() * 0.5f, y - sprite.getHeight() * 0.5f);
		sprite.setAlpha(1f);
		// This 0.5 is overwritten at once by the ScaleModifier, which starts at 0.25.
		sprite.setScale(0.5f);
		sprite.setScaleCenter(sprite.getWidth() * 0.5f, sprite.getHeight() * 0.5f);
		// The sprite grows from 0.25 to the given scale over 0.75×scale seconds, waits for delay,
		// then fades out over 2 s, and the listener then recycles it. For example, scale 2 and
		// delay 1 give 1.5 s of growth, 1 s of hold and 2 s of fade.
		sprite.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(
		        0.75f * scale, 0.25f, scale, EaseQuartOut.getInstance()), new DelayModifier(
		        delay), new AlphaModifier(2f, 1f, 0f, new IEntityModifierListener()
		{

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				recycleBlood(sprite);
			}
		}, EaseQuartIn.getInstance())));

		return sprite;
	}

	public RegionSwapSprite obtainBloodSplat(int index, float x, float y)
	{
		final RegionSwapSprite sprite = bloodPool.obtain();
		sprite.setTextureRegion(TextureUtils.getRegion("p_blood_14.png"));
		sprite.setVisible(true);
		sprite.setIgnoreUpdate(false);
		bloodSprites.add(sprite);
		sprite.clearEntityModifiers();
		// Unlike obtainBlood, the splat is centred only on x, and y is its top edge.
		sprite.setPosition(x - sprite.getWidth() * 0.5f, y);
		sprite.setAlpha(1f);
		// An index of 1 gives a splat that first grows from 0.65 to a random 0.75–1.1 over 0.2 s.
		// Any other index gives a splat with a fixed random scale of 0.9–1. Both then wait 1.5–2 s
		// and fade over 0.5 s before recycling themselves.
		if (index == 1)
		{
			sprite.setScale(0.65f);
			sprite.setScaleCenter(sprite.getWidth() * 0.5f, sprite.getHeight() * 0.5f);
			sprite.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.2f,
			        0.65f, MathUtils.random(0.75f, 1.1f)), new DelayModifier(MathUtils.random(
			        1.5f, 2f)), new AlphaModifier(0.5f, 1f, 0f, new IEntityModifierListener()
			{

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
				{

				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
				{
					recycleBlood(sprite);
				}
			})));
		} else
		{
			sprite.setScale(MathUtils.random(0.9f, 1f));
			sprite.setScaleCenter(sprite.getWidth() * 0.5f, sprite.getHeight() * 0.5f);
			sprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(
			        MathUtils.random(1.5f, 2f)), new AlphaModifier(0.5f, 1f, 0f,
			        new IEntityModifierListener()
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
					        recycleBlood(sprite);
				        }
			        })));
		}

		return sprite;
	}

	public UncoloredSprite obtainUncolored()
	{
		// No modifiers are cleared or registered here, so the caller owns this sprite's animation
		// and must call recycleUncolored to give it back.
		UncoloredSprite sprite = uncoloredPool.obtain();
		sprite.setVisible(true);
		sprite.setIgnoreUpdate(false);
		uncoloredSprites.add(sprite);

		return sprite;
	}

	// Applies the given velocity to every front or back effect
	public void setEffectOffset(float vx, float vy, boolean front)
	{
		if (front)
		{
			for (int i = frontEffects.size - 1; i >= 0; i--)
			{
				frontEffects.get(i).setVelocity(vx, vy);
			}
		} else
		{
			for (int i = backEffects.size - 1; i >= 0; i--)
			{
				backEffects.get(i).setVelocity(vx, vy);
			}
		}
	}

	// Applies the given target to every front or back effect
	public void setEffectScroll(float x, float y, boolean front)
	{
		if (front)
		{
			for (int i = frontEffects.size - 1; i >= 0; i--)
			{
				frontEffects.get(i).setTarget(x, y);
			}
		} else
		{
			for (int i = backEffects.size - 1; i >= 0; i--)
			{
				backEffects.get(i).setTarget(x, y);
			}
		}
	}

	/**
	 * Only effects still tracked in the chosen list are changed; an effect obtained later keeps
	 * its own z index.
	 */
	public void setEffectZIndex(int zIndex, boolean front)
	{
		if (front)
		{
			for (int i = frontEffects.size - 1; i >= 0; i--)
			{
				frontEffects.get(i).setZIndex(zIndex);
			}
		} else
		{
			for (int i = backEffects.size - 1; i >= 0; i--)
			{
				backEffects.get(i).setZIndex(zIndex);
			}
		}
	}
}
