/*
 * Pools the helicopter sprites, which libGDX Pool creates on demand and attaches to a single
 * parent. create stores the instance that getInstance returns. obtain reloads the animation data,
 * resets hover and update state and tracks the helicopter in the helicopters list. recycle hides a
 * helicopter and returns it to the pool only if it is still tracked. freeAll clears the particles
 * on every tracked helicopter and recycles it.
 */
package com.zensarel.game.zombieage2.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.sprite.HelicopterSprite;

import org.andengine.entity.IEntity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class HelicopterPool
{
	private static HelicopterPool instance;

	private Pool<HelicopterSprite> helicopterPool;
	private Array<HelicopterSprite> helicopters = new Array<HelicopterSprite>();
	/**
	 * Taken from RGame.vbo when the pool is constructed, so a later change to RGame.vbo does not
	 * reach this field.
	 */
	private VertexBufferObjectManager vbo = RGame.vbo;

	private HelicopterPool(final IEntity parent, final SpritePool spritePool)
	{
		helicopterPool = new Pool<HelicopterSprite>()
		{
			@Override
			protected HelicopterSprite newObject()
			{
				// New helicopters are attached to the parent once, here; recycle only hides them
				// and parks them off screen.
				HelicopterSprite obj = new HelicopterSprite(spritePool, parent);
				obj.attachTo(parent);
				return obj;
			}
		};
	}

	public static HelicopterPool getInstance()
	{
		return instance;
	}

	public static HelicopterPool create(IEntity parent, SpritePool spritePool)
	{
		return instance = new HelicopterPool(parent, spritePool);
	}

	public void recycle(HelicopterSprite helicopter)
	{
		helicopter.setFlippedHorizontal(false);
		helicopter.setHovering(false);
		helicopter.setVisible(false);
		helicopter.setPosition(-500, -500);
		helicopter.setIgnoreUpdate(true);

		// The helicopter is freed only if it was tracked, which keeps a double recycle from
		// putting it into the pool twice.
		if (helicopters.removeValue(helicopter, false))
		{
			helicopterPool.free(helicopter);
		}
	}

	public void freeAll()
	{
		int size = helicopters.size;
		// Logs the count before the loop, because recycling shrinks the list.
		Logger.info("HelicopterPool::freeAll() size = ", size);
		for (int i = size - 1; i >= 0; i--)
		{
			HelicopterSprite helicopter = helicopters.get(i);
			// Particles are cleared only on this path; a direct call to recycle leaves them in
			// place.
			helicopter.clearParticles();
			recycle(helicopter);
		}
	}

	public Array<HelicopterSprite> getHelicopters()
	{
		return helicopters;
	}

	public HelicopterSprite obtain()
	{
		HelicopterSprite helicopter = helicopterPool.obtain();
		// The helicopter animation data is loaded again on every obtain instead of being cached
		// once, as ActorPool does.
		helicopter.setAnimationData(AssetLoader.load("gfx/game/helicopter.json"), null);
		helicopter.setVisible(true);
		helicopter.clearEntityModifiers();
		helicopter.setHovering(false);
		helicopter.setIgnoreUpdate(false);
		// A fixed z index of 1000 keeps each obtained helicopter at the same layer regardless of
		// position.
		helicopter.setZIndex(1000);

		helicopters.add(helicopter);
		return helicopter;
	}
}
