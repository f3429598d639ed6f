/*
 * Keeps two libGDX pools of reusable coin sprites: plain DropSprite items and tiled
 * TiledCoinSprite coins. The obtain methods take a sprite from a pool, clear its modifiers,
 * configure and place it, and add it to the matching active list. The free methods hide the sprite
 * and park it off screen, and return it to its pool only if it was in that active list. Each new
 * sprite is attached to the entity passed to create, so create must run before getInstance returns
 * anything but null.
 */
package com.zensarel.game.zombieage2.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.sprite.DropSprite;
import com.zensarel.game.zombieage2.sprite.TiledCoinSprite;

import org.andengine.entity.IEntity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**Coins and Items in game*/
public class ItemPool
{
	/**
	 * Sprites currently in play; getCoins and getTiledCoins return these same arrays, not copies.
	 */
	private Array<DropSprite> activeCoins = new Array<DropSprite>();
	private Array<TiledCoinSprite> activeTiledCoins = new Array<TiledCoinSprite>();

	private VertexBufferObjectManager vbo;
	private Pool<DropSprite> coinPool;
	private Pool<TiledCoinSprite> tiledCoinPool;

	private static ItemPool instance;
	/**
	 * Counts sprites built by either pool's newObject, so it grows only when a pool had no free
	 * sprite to hand back, not on reuse.
	 */
	private int createdCount = 0;

	public static ItemPool getInstance()
	{
		return instance;
	}

	public static ItemPool create(IEntity pAttachTo)
	{
		return instance = new ItemPool(pAttachTo);
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	private ItemPool(final IEntity pAttachTo)
	{
		vbo = RGame.vbo;

		coinPool = new Pool<DropSprite>()
		{
			@Override
			protected DropSprite newObject()
			{
				// Every plain coin is built with the coin0 region and type 0; obtainCoin applies
				// the real item afterwards through setItem.
				DropSprite pNewCoin = new DropSprite(
						TextureUtils.getRegion("coin" + 0 + ".png"),
						ItemPool.this.vbo);
				pNewCoin.attachTo(pAttachTo);
				pNewCoin.setType(0);
				createdCount++;
				return pNewCoin;
			}
		};

		// One four-tile region serves as a template, with tiles in the order coin2, coin3, coin0,
		// coin1, so tile index 0 shows coin2.png.
		final ITiledTextureRegion region = TextureUtils.createTiledRegion(
				"coin_tiled", new ITextureRegion[]
				{ TextureUtils.getRegion("coin2.png"),
						TextureUtils.getRegion("coin3.png"),
						TextureUtils.getRegion("coin0.png"),
						TextureUtils.getRegion("coin1.png") });

		tiledCoinPool = new Pool<TiledCoinSprite>()
		{
			@Override
			protected TiledCoinSprite newObject()
			{
				// Each new sprite gets its own deepCopy of the template rather than the shared
				// region instance.
				TiledCoinSprite pNewCoin = new TiledCoinSprite(region
						.deepCopy(), ItemPool.this.vbo);
				pNewCoin.attachTo(pAttachTo);
				createdCount++;
				return pNewCoin;
			}
		};
	}

	public void freeTiledCoin(final TiledCoinSprite pTiledCoin)
	{
		pTiledCoin.setVisible(false);
		pTiledCoin.setPosition(-500f, -500f);
		pTiledCoin.reset();
		pTiledCoin.setIgnoreUpdate(true);

		// removeValue compares with equals and returns false when the sprite is not active, so
		// freeing a sprite twice still hides it but never puts it into the pool a second time.
		if (activeTiledCoins.removeValue(pTiledCoin, false))
		{
			tiledCoinPool.free(pTiledCoin);
		}
	}

	public void freeCoin(final DropSprite pCoin)
	{
		pCoin.setVisible(false);
		pCoin.setPosition(-500f, -500f);
		pCoin.reset();
		pCoin.setIgnoreUpdate(true);

		if (activeCoins.removeValue(pCoin, false))
		{
			coinPool.free(pCoin);
		}
	}

	public void freeAll()
	{
		int size = activeCoins.size;

		// Walks backwards because freeCoin removes each element from activeCoins, and a forward
		// walk would skip the entry after each removal.
		for (int i = size - 1; i >= 0; i--)
		{
			ItemPool.this.freeCoin(activeCoins.get(i));
		}

		// size still holds the coin count taken before the loop, so the log shows the total: for
		// example, 3 coins plus 5 tiled coins logs 8.
		size += activeTiledCoins.size;

		for (int i = activeTiledCoins.size - 1; i >= 0; i--)
		{
			ItemPool.this.freeTiledCoin(activeTiledCoins.get(i));
		}

		Logger.info("ItemPool::freeAll() size = ", size);
	}

	public Array<DropSprite> getCoins()
	{
		return activeCoins;
	}

	public Array<TiledCoinSprite> getTiledCoins()
	{
		return activeTiledCoins;
	}

	public int getCreatedCount()
	{
		return createdCount;
	}

	public DropSprite obtainCoin(final int type, Object pObject, final float pX,
			final float pY)
	{
		final DropSprite pNewCoin = coinPool.obtain();
		pNewCoin.clearEntityModifiers();
		pNewCoin.setFlippedHorizontal(false);
		pNewCoin.setItem(type, pObject);

		pNewCoin.dropAt(pX, pY);

		activeCoins.add(pNewCoin);
		return pNewCoin;
	}

	// spawning Tiled Coins

	public TiledCoinSprite obtainTiledCoin(final int type, final int value,
			final float pX, final float pY)
	{
		final TiledCoinSprite pTiledCoin = tiledCoinPool.obtain();
		pTiledCoin.clearEntityModifiers();
		pTiledCoin.setTarget(ActorPool.getInstance().getOwner());
		pTiledCoin.setTypeAndValue(type, value);
		// The pop-up starts at pX minus half the sprite width and pY minus its full height, so a
		// 40x40 coin at (100, 200) starts at (80, 160).
		pTiledCoin.popUp(pX - pTiledCoin.getWidth() / 2, pY
				- pTiledCoin.getHeight());
		// freeTiledCoin turned updates off, so a reused coin needs them back on.
		pTiledCoin.setIgnoreUpdate(false);

		activeTiledCoins.add(pTiledCoin);
		return pTiledCoin;
	}

	public TiledCoinSprite obtainTiledCoinAligned(final int type,
			final int value, final float pX, final float pY)
	{
		final TiledCoinSprite pTiledCoin = tiledCoinPool.obtain();
		pTiledCoin.clearEntityModifiers();
		pTiledCoin.setTarget(ActorPool.getInstance().getOwner());
		pTiledCoin.setTypeAndValue(type, value);
		// Uses the same setup and offset as obtainTiledCoin, but places the coin with scatter
		// instead of popUp.
		pTiledCoin.scatter(pX - pTiledCoin.getWidth() / 2, pY
				- pTiledCoin.getHeight());
		pTiledCoin.setIgnoreUpdate(false);

		activeTiledCoins.add(pTiledCoin);
		return pTiledCoin;
	}
}
