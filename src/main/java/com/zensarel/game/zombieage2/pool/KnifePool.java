/*
 * Recycles knife sprites through a libGDX pool. obtainKnife hands out a visible, updating knife
 * with its texture region reset and records it as active. freeKnife hides the knife, parks it off
 * screen and returns it to the pool only if it was active. New knives are attached to the entity
 * passed to create, which must run before getInstance returns anything but null.
 */
package com.zensarel.game.zombieage2.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.sprite.KnifeSprite;

import org.andengine.entity.IEntity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class KnifePool
{
	private Array<KnifeSprite> activeKnives = new Array<KnifeSprite>();

	private Pool<KnifeSprite> knifePool;

	private static KnifePool instance;

	public static KnifePool getInstance()
	{
		return instance;
	}

	public static KnifePool create(final IEntity pAttachTo)
	{
		return instance = new KnifePool(pAttachTo);
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	private KnifePool(final IEntity pAttachTo)
	{
		final VertexBufferObjectManager vbo = RGame.vbo;

		knifePool = new Pool<KnifeSprite>()
		{
			@Override
			protected KnifeSprite newObject()
			{
				final KnifeSprite pNewKnife = new KnifeSprite(
						TextureUtils.getRegion("z4_knife1.png"), vbo);
				pAttachTo.attachChild(pNewKnife);
				return pNewKnife;
			}
		};
	}

	public void freeKnife(final KnifeSprite pKnife)
	{
		pKnife.setVisible(false);
		pKnife.setPosition(-500f, -500f);
		pKnife.setIgnoreUpdate(true);

		// A knife missing from the active list is still hidden but not pooled, so a double free
		// cannot put one sprite into the pool twice.
		if (activeKnives.removeValue(pKnife, false))
		{
			knifePool.free(pKnife);
		}
	}

	public void freeAll()
	{
		for (int i = activeKnives.size - 1; i >= 0; i--)
		{
			freeKnife(activeKnives.get(i));
		}

	}

	public KnifeSprite obtainKnife()
	{
		final KnifeSprite pNewKnife = knifePool.obtain();
		pNewKnife.setVisible(true);

		pNewKnife.clearEntityModifiers();
		pNewKnife.setTextureRegion(TextureUtils.getRegion("z4_knife1.png"));
		pNewKnife.setIgnoreUpdate(false);

		activeKnives.add(pNewKnife);

		return pNewKnife;
	}

}
