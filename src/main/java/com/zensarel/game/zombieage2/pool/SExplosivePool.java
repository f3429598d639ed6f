/*
 * Keeps three pools of scene sprites, for thrown explosives, rockets and short-lived effects. Each
 * sprite is created lazily, attached to the given entity and counted in createdCount. The obtain
 * methods show and wake an object and record it in the matching active list. The free methods stop
 * its updates, hide it, park it at (-500, -500), and return it to its pool only if it was active.
 * All grenades and rockets share the listener passed to create.
 */
package com.zensarel.game.zombieage2.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.PhysicsSprite;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.sprite.Grenade;
import com.zensarel.game.zombieage2.sprite.RocketSprite;

import org.andengine.entity.IEntity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SExplosivePool {
	private static SExplosivePool instance;
	/**
	 * Membership in these active lists decides whether a free call returns an object to its pool,
	 * so freeing the same object twice pools it only once.
	 */
	private Array<Grenade> mainSprites = new Array<Grenade>();
	private Array<RocketSprite> animSprites = new Array<RocketSprite>();
	private Array<PhysicsSprite> effectSprites = new Array<PhysicsSprite>();
	private Pool<Grenade> mainPool;
	private Pool<RocketSprite> animPool;
	private Pool<PhysicsSprite> effectPool;
	private int createdCount = 0;

	private SExplosivePool(final IEntity entity, final RocketSprite.RocketListener listener) {
		final VertexBufferObjectManager vertexBufferObject = RGame.vbo;
		mainPool = new Pool<Grenade>() {

			@Override
			protected Grenade newObject() {
				final Grenade sSprite = new Grenade(TextureUtils.getRegion("w6.png"), vertexBufferObject);
				entity.attachChild(sSprite);
				sSprite.setListener(listener);
				createdCount++;
				return sSprite;
			}
		};

		animPool = new Pool<RocketSprite>() {

			@Override
			protected RocketSprite newObject() {
				final RocketSprite sSprite = new RocketSprite(TextureUtils.getRegion("w22_1.png"), vertexBufferObject);
				entity.attachChild(sSprite);
				sSprite.setListener(listener);
				createdCount++;
				return sSprite;
			}
		};

		// One pool serves explosions, smoke and freeze effects, and the initial region is replaced
		// on every obtain.
		effectPool = new Pool<PhysicsSprite>() {

			@Override
			protected PhysicsSprite newObject() {
				final PhysicsSprite sSprite = new PhysicsSprite(TextureUtils.getRegion("explosion9.png"), vertexBufferObject);
				entity.attachChild(sSprite);
				createdCount++;
				return sSprite;
			}
		};

	}

	public static SExplosivePool getInstance() {
		return instance;
	}

	public static SExplosivePool create(IEntity entity, RocketSprite.RocketListener listener) {
		return (instance = new SExplosivePool(entity, listener));
	}

	public void freeEffect(PhysicsSprite physicsSprite) {
		physicsSprite.setIgnoreUpdate(true);
		physicsSprite.setVisible(false);
		physicsSprite.setPosition(-500, -500);
		// removeValue compares with equals and returns false for an object that is not listed, for
		// example one already freed by freeAll. That keeps duplicates out of the pool's free list.
		if (effectSprites.removeValue(physicsSprite, false)) {
			effectPool.free(physicsSprite);
		}
	}

	public void freeMain(Grenade sSprite) {
		sSprite.setIgnoreUpdate(true);
		sSprite.halt();
		sSprite.setVisible(false);
		sSprite.setPosition(-500, -500);
		if (mainSprites.removeValue(sSprite, false)) {
			mainPool.free(sSprite);
		}
	}

	public void freeAnim(RocketSprite rSprite) {
		rSprite.setIgnoreUpdate(true);
		rSprite.reset();
		rSprite.setVisible(false);
		rSprite.setPosition(-500, -500);
		if (animSprites.removeValue(rSprite, false)) {
			animPool.free(rSprite);
		}
	}

	/**
	 * The loops run backwards because each free removes the element it is given, and size totals
	 * the three lists for the log.
	 */
	public void freeAll() {
		int size = 0;
		size += animSprites.size;
		for (int i = animSprites.size - 1; i >= 0; i--) {
			freeAnim(animSprites.get(i));
		}

		size += mainSprites.size;
		for (int i = mainSprites.size - 1; i >= 0; i--) {
			freeMain(mainSprites.get(i));
		}

		size += effectSprites.size;
		for (int i = effectSprites.size - 1; i >= 0; i--) {
			freeEffect(effectSprites.get(i));
		}

		Logger.info("SExplosivePool::freeAll() size = ", size);
	}

	public int getCreatedCount() {
		return createdCount;
	}

	/**
	 * Counts only the effects on screen now, not the ones waiting in the pool.
	 */
	public int getEffectCount() {
		return effectSprites.size;
	}

	public Grenade obtainMain() {
		final Grenade sSprite = mainPool.obtain();
		sSprite.setVisible(true);
		// Dropping modifiers left over from a previous use keeps an old animation from running on
		// the reused sprite.
		sSprite.clearEntityModifiers();
		sSprite.setIgnoreUpdate(false);
		mainSprites.add(sSprite);
		return sSprite;
	}

	public RocketSprite obtainAnim() {
		final RocketSprite rSprite = animPool.obtain();
		rSprite.clearEntityModifiers();
		rSprite.setVisible(true);
		rSprite.setIgnoreUpdate(false);
		animSprites.add(rSprite);
		return rSprite;
	}

	public PhysicsSprite obtainExplosion() {
		final PhysicsSprite physicsSprite = effectPool.obtain();
		// MathUtils.random with ints is inclusive, so this picks explosion9, explosion10 or
		// explosion11. Smoke uses 4 to 6 and freeze uses 1 to 3 in the same way.
		physicsSprite.setTextureRegion(TextureUtils.getRegion("explosion" + MathUtils.random(9, 11) + ".png"));
		physicsSprite.clearEntityModifiers();
		physicsSprite.setIgnoreUpdate(false);
		physicsSprite.setVisible(true);
		effectSprites.add(physicsSprite);
		return physicsSprite;
	}

	public PhysicsSprite obtainSmoke() {
		final PhysicsSprite physicsSprite = effectPool.obtain();
		physicsSprite.setTextureRegion(TextureUtils.getRegion("smoke" + MathUtils.random(4, 6) + ".png"));

		physicsSprite.clearEntityModifiers();
		physicsSprite.setIgnoreUpdate(false);
		physicsSprite.setVisible(true);
		effectSprites.add(physicsSprite);
		return physicsSprite;
	}

	public PhysicsSprite obtainFreeze() {
		final PhysicsSprite physicsSprite = effectPool.obtain();
		physicsSprite.setTextureRegion(TextureUtils.getRegion("freeze" + MathUtils.random(1, 3) + ".png"));
		physicsSprite.clearEntityModifiers();
		physicsSprite.setIgnoreUpdate(false);
		physicsSprite.setVisible(true);
		effectSprites.add(physicsSprite);
		return physicsSprite;
	}
}
