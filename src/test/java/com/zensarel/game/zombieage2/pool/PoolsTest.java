package com.zensarel.game.zombieage2.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static com.zensarel.game.zombieage2.Play.*;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapAnimatedSprite;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WeaponBag;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.Barrier;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		start();
		layer = new Entity();
	}

	/**
	 * Built fresh in every test, so its created count covers only the objects obtained here.
	 */
	private ExplosionPool createExplosionPool() {
		return ExplosionPool.init(layer, new SpritePool(layer, TextureUtils.getRegion("p_blood_1.png"), RGame.vbo),
				RGame.vbo);
	}

	/**
	 * A stage reset frees every live effect, including the monster fire that nothing frees on its
	 * own; the next stage gets the same objects back.
	 */
	@Test
	public void freeAllReturnsEveryLiveEffect() {
		ExplosionPool pool = createExplosionPool();
		// Monster fire is taken out and nothing frees it before the reset.
		RegionSwapAnimatedSprite fire = pool.obtainExplosion(ExplosionPool.TAG_MONSTER_FIRE, null);
		RegionSwapSprite trail = pool.obtainTrail(ExplosionPool.TYPE_1);
		AnimatedSprite gunFire = pool.obtainGunFire(100, 100, 1, 1, false, 0);

		pool.freeAll();

		assertFalse(fire.isVisible() || trail.isVisible() || gunFire.isVisible());
		assertSame(fire, pool.obtainExplosion(ExplosionPool.TAG_MONSTER_FIRE, null));
		assertSame(trail, pool.obtainTrail(ExplosionPool.TYPE_1));
		assertSame(gunFire, pool.obtainGunFire(100, 100, 1, 1, false, 0));
		// Three, not six: the second round got back the three freed objects and made none.
		assertEquals(3, pool.getCreatedCount());
	}

	/**
	 * The game scene as a mission shows it: the first mission started by its handler.
	 */
	private static GameScene playFirstMission() {
		MissionManager.getInstance().start(WorldProgress.getInstance().getCity(0).getStage(0));
		SceneManager.showSceneById(10);
		return (GameScene) scene(10);
	}

	@Test
	public void aTntBoxSitsOnItsOwnHitBox() {
		playFirstMission();
		Barrier tnt = ObstaclePool.getInstance().obtainTnt(1, 300, 400);

		// The anchor must equal the position passed in, so the box's image and its hit box share
		// one point.
		assertEquals(300, tnt.getAnchorX(), 0.01f);
		assertEquals(400, tnt.getAnchorY(), 0.01f);
	}

	/**
	 * A thrown grenade explodes and goes back to its pool: the next throw gets it again.
	 */
	@Test
	public void aGrenadeThatExplodedIsThrownAgain() {
		GameScene scene = playFirstMission();
		Gun found = null;
		// There is no break, so if several guns are of kind 11 the last one found is used.
		for (Gun gun : GameData.getInstance().getBoosts().getAllGuns()) {
			if (gun.getTypeIndex() == WeaponBag.WEAPON_KIND_11) {
				found = gun;
			}
		}
		// A copy, because the lambdas passed to until need a variable that is effectively final.
		Gun launcher = found;
		GameData.getInstance().getBoosts().equipTempGun(launcher, true);
		launcher.fillAmmo();
		int ammo = launcher.getAmmo();
		scene.startFire();
		until(() -> launcher.getAmmo() != ammo, 2);
		scene.stopFire();
		// Counted after the first grenade exists, so a second throw that makes a new one raises
		// it.
		int created = SExplosivePool.getInstance().getCreatedCount();
		// Gives the first grenade time to explode and go back to its pool before the second throw.
		run(3);

		scene.startFire();
		until(() -> launcher.getAmmo() != ammo - 1, 2);

		// Exactly two shots, one per round of fire.
		assertEquals(ammo - 2, launcher.getAmmo());
		assertEquals(created, SExplosivePool.getInstance().getCreatedCount());
	}

	@Test
	public void farZombiesSpawnNearTheHero() {
		GameScene scene = playFirstMission();

		Zombie zombie = ZombiePool.getInstance().spawnZombieRandom(4, 1, 0, true);

		// The tolerance is multiplied by the scale factor, so the check holds at any screen scale.
		assertEquals(scene.getPlayer().getY(), zombie.getY(), 100 * RGame.SCALE_FACTOR);
	}
}
