/*
 * Keeps named hand sprites drawn from a recycling pool. spawn takes a sprite, picks its texture,
 * queues attaching it to a parent on the update thread, and records it with its name at the same
 * index in two parallel arrays. Lookups, fade-outs and recycling all go through those arrays.
 * Recycling hides a sprite at once, but the detach and the return to the pool wait for the update
 * thread. getInstance returns whatever init last created, or null before init runs.
 */
package com.zensarel.game.zombieage2.pool;

import android.content.Context;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.utils.ResultCallback2;
import com.zensarel.game.zombieage2.utils.UiModeUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;

import javax.microedition.khronos.opengles.GL10;

public class HandSpritePool
{
	private static HandSpritePool instance;

	/**
	 * sprites and names are parallel: names[i] is the name that sprite i was spawned with, so
	 * every removal must drop the same index from both.
	 */
	private Array<RegionSwapSprite> sprites = new Array<RegionSwapSprite>();
	private Array<String> names = new Array<String>();

	private Pool<RegionSwapSprite> spritePool;
	private ResultCallback2 callback;

	private HandSpritePool()
	{
		super();

		// The pool builds a sprite only when no freed one is waiting, and each new sprite gets a
		// default hand region that spawn then replaces.
		spritePool = new Pool<RegionSwapSprite>()
		{

			@Override
			protected RegionSwapSprite newObject()
			{
				final RegionSwapSprite sprite = new RegionSwapSprite(TextureUtils.getRegion("hand21.png"), RGame.vbo);
				sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				return sprite;
			}
		};
	}

	/**
	 * Moves the sprite from its current X to 15 scaled units further and back, half a second each
	 * way, looping forever (count -1); for example X 100 with SCALE_FACTOR 2 cycles 100→130→100
	 * each second. Existing modifiers are not cleared, so this runs alongside them.
	 */
	public static void swayHorizontally(final RegionSwapSprite sprite)
	{
		final float leftX = sprite.getX();
		final float rightX = leftX + (15.0f * RGame.SCALE_FACTOR);
		final SequenceEntityModifier swayLeft = new SequenceEntityModifier(new MoveXModifier(.5f, leftX, rightX), new MoveXModifier(.5f, rightX, leftX));
		final LoopEntityModifier swayHorizontallyLoop = new LoopEntityModifier(swayLeft, -1);

		sprite.registerEntityModifier(swayHorizontallyLoop);
	}

	/**
	 * Clears every other modifier, then loops between 15 scaled units below the current Y value
	 * and the current Y, easing in on the first leg and out on the second. The first frame
	 * therefore jumps to the lower value.
	 */
	public static void swayVertically(final RegionSwapSprite sprite)
	{
		final float swayVerticalY = sprite.getY() - 15.0f * RGame.SCALE_FACTOR;

		sprite.clearEntityModifiers();

		final SequenceEntityModifier swayVerticallyUp = new SequenceEntityModifier(new MoveYModifier(.5f, swayVerticalY, swayVerticalY + 15.0f * RGame.SCALE_FACTOR, EaseQuadIn.getInstance()), new MoveYModifier(.5f, swayVerticalY + 15.0f * RGame.SCALE_FACTOR, swayVerticalY, EaseQuadOut.getInstance()));

		sprite.registerEntityModifier(new LoopEntityModifier(swayVerticallyUp, -1));
	}

	public static HandSpritePool getInstance()
	{
		return instance;
	}

	public static HandSpritePool init(Context context)
	{
		instance = new HandSpritePool();

		return instance;
	}

	/**
	 * Recycled sprites were hidden and frozen, so both flags are turned back on.
	 */
	private RegionSwapSprite obtainSprite()
	{
		RegionSwapSprite tmp = spritePool.obtain();
		tmp.setVisible(true);
		tmp.setIgnoreUpdate(false);

		return tmp;
	}

	/**
	 * Untracked sprites, including null and already recycled ones, are ignored. Otherwise the
	 * sprite waits 1s, fades alpha 1→0 over 1s, waits moveAnimDuration, and is then recycled
	 * before callback gets null; the total is 2 + moveAnimDuration seconds.
	 */
	public void fadeOut(final RegionSwapSprite sprite, final float moveAnimDuration, final ResultCallback2 callback)
	{
		if (!sprites.contains(sprite, false))
		{
			return;
		}

		SequenceEntityModifier handFadeOut = new SequenceEntityModifier(new DelayModifier(1F), new AlphaModifier(1F, 1F, 0F), new DelayModifier(moveAnimDuration, new IEntityModifier.IEntityModifierListener()
		{

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				recycle(sprite);
				if (callback != null)
				{
					callback.onResult(null);
				}
			}
		}));
		sprite.registerEntityModifier(handFadeOut);
	}

	/**
	 * An unknown name gives no sprite, and fadeOut then ignores it.
	 */
	public void fadeOutByName(String pName, final float moveAnimDuration, ResultCallback2 callback2)
	{
		final RegionSwapSprite sprite = findByName(pName);

		fadeOut(sprite, moveAnimDuration, callback2);
	}

	/**
	 * Only the last wait is dropped, so the 1s delay and the 1s fade still run, for about 2s in
	 * all.
	 */
	public void fadeOutByNameImmediately(String pName, ResultCallback2 callback)
	{
		fadeOutByName(pName, 0f, callback);
	}

	/**
	 * Sprites not in the list are ignored, so a second call does nothing. Hiding and freezing take
	 * effect now, but detaching and freeing wait for the update thread; a sprite with no parent at
	 * that point is not returned to the pool.
	 */
	public void recycle(final RegionSwapSprite sprite)
	{
		int idx = sprites.indexOf(sprite, false);

		if (idx != -1)
		{
			sprites.removeIndex(idx);
			names.removeIndex(idx);

			sprite.setIgnoreUpdate(true);
			sprite.setVisible(false);
			RGame.getContext().runOnUpdateThread(new Runnable()
			{

				@Override
				public void run()
				{
					if (sprite.hasParent())
					{
						sprite.detachSelf();
						spritePool.free(sprite);
					}
				}
			});
		}
	}

	/**
	 * Only the first sprite with this name is removed. The name is dropped first while sprites
	 * still holds that index, and the sprite entry is removed last.
	 */
	public void recycleByName(final String name)
	{
		int idx = names.indexOf(name, false);

		if (idx != -1)
		{
			names.removeIndex(idx);
			final RegionSwapSprite sprite = sprites.get(idx);
			sprite.setVisible(false);
			sprite.setIgnoreUpdate(true);
			RGame.getContext().runOnUpdateThread(new Runnable()
			{

				@Override
				public void run()
				{
					if (sprite.hasParent())
					{
						sprite.detachSelf();
						spritePool.free(sprite);
					}
				}
			});

			sprites.removeIndex(idx);
		}
	}

	/**
	 * Walks backwards because recycle removes entries, which keeps the indexes not yet visited
	 * valid.
	 */
	public void recycleAll()
	{
		for (int i = sprites.size - 1; i >= 0; i--)
		{
			final RegionSwapSprite sprite = sprites.get(i);
			recycle(sprite);

		}
	}

	/**
	 * Returns the earliest still-tracked sprite spawned with this name, or null.
	 */
	public RegionSwapSprite findByName(String name)
	{
		int idx = names.indexOf(name, false);

		if (idx == -1)
		{
			return null;
		}
		else
		{
			return sprites.get(idx);
		}
	}

	/**
	 * Returns the tracking array itself, so changing it changes what this class tracks.
	 */
	public Array<RegionSwapSprite> getSprites()
	{
		return sprites;
	}

	public RegionSwapSprite spawn(final String name, final IEntity parent)
	{
		final RegionSwapSprite sprite = obtainSprite();
		// In TV mode the "joy_" variant is preferred, falling back to the plain texture.
		String handTexName = UiModeUtils.isTvModeOverride() ? ("joy_" + name) : name;
		ITextureRegion region = TextureUtils.getRegion(handTexName);

		// The fallback keeps a TV-mode spawn working when no "joy_" region exists.
		if (region == null)
		{
			region = TextureUtils.getRegion(name);
		}

		sprite.setTextureRegion(region);
		// Attaching is deferred to the update thread, and a pooled sprite still attached elsewhere
		// is detached first.
		RGame.getContext().runOnUpdateThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (sprite.hasParent())
				{
					sprite.detachSelf();
				}
				parent.attachChild(sprite);
			}
		});
		sprite.setAlpha(1f);
		// Sprite and name are appended together to keep the indexes aligned; duplicate names are
		// allowed.
		sprites.add(sprite);
		names.add(name);
		// Drops leftover sway or fade modifiers from the sprite's earlier use.
		sprite.clearEntityModifiers();
		sprite.setVisible(true);

		sprite.setIgnoreUpdate(false);

		return sprite;
	}
}
