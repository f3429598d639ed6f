/*
 * Pools swinging hammer sprites. obtainHammer reuses a hammer, or creates one attached to the
 * entity given to create, and lists it as active. freeHammer hides the hammer off-screen, stops
 * its updates and swinging, and returns it to the pool only if it was listed.
 */
package com.zensarel.game.zombieage2.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.sprite.SwingSprite;

import org.andengine.entity.IEntity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SHammerPool {
	private static SHammerPool instance;
	private Array<SwingSprite> hammers = new Array<SwingSprite>();
	private Pool<SwingSprite> hammerPool;

	private SHammerPool(final IEntity entity) {
		final VertexBufferObjectManager vertexBufferObject = RGame.vbo;
		hammerPool = new Pool<SwingSprite>() {

			@Override
			protected SwingSprite newObject() {
				final SwingSprite sSprite = new SwingSprite(0, 0, TextureUtils.getRegion("hammer.png"),
						vertexBufferObject);
				entity.attachChild(sSprite);
				return sSprite;
			}
		};

	}

	public static SHammerPool getInstance() {
		return instance;
	}

	public static SHammerPool create(IEntity entity) {
		return (instance = new SHammerPool(entity));
	}

	public void freeHammer(SwingSprite hammer) {
		hammer.setVisible(false);
		hammer.setPosition(-500, -500);
		hammer.setIgnoreUpdate(true);
		hammer.setSwinging(false);
		if (hammers.removeValue(hammer, false)) {
			hammerPool.free(hammer);
		}
	}

	public void freeAll() {
		// The size is read and logged before freeing, so the log shows how many hammers were
		// active. The loop runs backwards because each free removes that index.
		int size = hammers.size;
		Logger.info("SHammerPool::freeAll() size = ", size);
		for (int i = size - 1; i >= 0; i--) {
			freeHammer(hammers.get(i));
		}
	}

	public SwingSprite obtainHammer() {
		final SwingSprite hammer;
		hammer = hammerPool.obtain();
		hammer.setVisible(true);
		hammer.setIgnoreUpdate(false);
		hammer.clearEntityModifiers();
		hammers.add(hammer);
		return hammer;
	}
}
