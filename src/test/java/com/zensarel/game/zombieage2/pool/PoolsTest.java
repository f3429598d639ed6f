package com.zensarel.game.zombieage2.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapAnimatedSprite;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.MainActivity;

import java.time.Duration;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's pools as the game scene makes them: objects handed out, freed by the end of their
 * own animation or by a reset between stages, and handed out again.
 */
@RunWith(RobolectricTestRunner.class)
public class PoolsTest {

	private Entity layer;

	@Before
	public void startGame() {
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		layer = new Entity();
	}

	private ExplosionPool createExplosionPool() {
		return ExplosionPool.init(layer, new SpritePool(layer, TextureUtils.getRegion("p_blood_1.png"), RGame.vbo),
				RGame.vbo);
	}

	/**
	 * A burning zombie's flame is a fire sprite, looped while the zombie burns and freed when the
	 * burning ends; the fire pool hands the same sprite to the next burning zombie.
	 */
	@Test
	public void aFlameFreedWhenTheBurningEndsIsHandedOutAgain() {
		ExplosionPool pool = createExplosionPool();
		RegionSwapAnimatedSprite flame = pool.obtainExplosion(ExplosionPool.TAG_FIRE_SPRITE, null);
		flame.animate(100L);
		layer.onUpdate(0.5f);
		assertTrue(flame.isVisible());

		pool.freeRegionSprite(flame);

		assertFalse(flame.isVisible());
		assertSame(flame, pool.obtainExplosion(ExplosionPool.TAG_FIRE_SPRITE, null));
		assertEquals(1, pool.getCreatedCount());
	}

	/**
	 * A stage reset frees every live effect, including the monster fire that nothing frees on its
	 * own; the next stage gets the same objects back.
	 */
	@Test
	public void freeAllReturnsEveryLiveEffect() {
		ExplosionPool pool = createExplosionPool();
		RegionSwapAnimatedSprite fire = pool.obtainExplosion(ExplosionPool.TAG_MONSTER_FIRE, null);
		RegionSwapSprite trail = pool.obtainTrail(ExplosionPool.TYPE_1);
		AnimatedSprite gunFire = pool.obtainGunFire(100, 100, 1, 1, false, 0);

		pool.freeAll4();

		assertFalse(fire.isVisible() || trail.isVisible() || gunFire.isVisible());
		assertSame(fire, pool.obtainExplosion(ExplosionPool.TAG_MONSTER_FIRE, null));
		assertSame(trail, pool.obtainTrail(ExplosionPool.TYPE_1));
		assertSame(gunFire, pool.obtainGunFire(100, 100, 1, 1, false, 0));
		assertEquals(3, pool.getCreatedCount());
	}
}
