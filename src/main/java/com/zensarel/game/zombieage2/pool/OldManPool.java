/*
 * Manages a pool of ZombieSprite actors that all use one loaded sprite sheet. obtain takes an
 * actor, loads the sheet, shows it and registers it with ZombiePool. recycle reverses this: it
 * unregisters the actor, parks it, stops it, hides it and frees it. The active array mirrors what
 * is live so freeAll can return everything at once.
 */
package com.zensarel.game.zombieage2.pool;

import android.util.SparseArray;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.sprite.SpriteSheetData;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.ZombieSprite;
import com.zensarel.game.zombieage2.sprite.GroupedAnimatedSprite;

import org.andengine.entity.IEntity;

public class OldManPool {

	private static OldManPool instance;

	private Array<ZombieSprite> active;
	private Pool<ZombieSprite> pool;

	private SparseArray<SpriteSheetData> sprites;

	public static OldManPool getInstance() {
		return instance;
	}

	public static OldManPool create(final IEntity parent, final SpritePool pool, final Hero.HeroListener listener) {
		instance = new OldManPool(parent, pool, listener);
		return instance;
	}

	public OldManPool(final IEntity parent, final SpritePool spritePool, final Hero.HeroListener listener) {

		active = new Array<ZombieSprite>();
		sprites = new SparseArray<SpriteSheetData>();
		// The sheet is loaded once, when the pool is built, under key 0, and obtain reads it from
		// there.
		sprites.put(0, AssetLoader.load("gfx/game/oldman.json"));

		pool = new Pool<ZombieSprite>() {
			@Override
			protected ZombieSprite newObject() {
				ZombieSprite zombie = new ZombieSprite(spritePool, parent);
				zombie.setListener(listener);
				parent.attachChild(zombie);
				return zombie;
			}
		};
	}

	public void recycle(ZombieSprite actor) {
		// Registration with ZombiePool happens in obtain, so it is undone here before the actor is
		// hidden.
		ZombiePool.getInstance().removeActor(actor);

		actor.setPosition(10000.0f, 10000.0f);
		actor.setVelocity(0.0f, 0.0f);
		actor.setVisible(false);
		actor.recycle();

		// The actor is freed only if it was still active, so repeated recycle calls do not add it
		// to the pool twice.
		if (active.removeValue(actor, false)) {
			pool.free(actor);
		}
	}

	public void freeAll() {
		int size = active.size;
		// Walks backwards because each recycle removes its entry from active.
		for (int i = size - 1; i >= 0; i--) {
			recycle(active.get(i));
		}

		Logger.info("OldManPool::freeAll() size = ", size);
	}

	public Array<ZombieSprite> getActive() {
		return active;
	}

	public ZombieSprite obtain(int type) {
		ZombieSprite actor = pool.obtain();
		// Every obtained actor loads the same sheet, stored under key 0.
		actor.load((GroupedAnimatedSprite) sprites.get(0), null);
		actor.clearEntityModifiers();
		actor.setVisible(true);

		ZombiePool.getInstance().addActor(actor);

		active.add(actor);

		return actor;
	}
}
