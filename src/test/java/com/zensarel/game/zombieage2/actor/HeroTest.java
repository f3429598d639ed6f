package com.zensarel.game.zombieage2.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.zensarel.game.zombieage2.Play.*;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.gui.ItemSlot;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.pool.ActorPool;
import com.zensarel.game.zombieage2.pool.ItemPool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.quest.QuestProgressData;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.Barrier;
import com.zensarel.game.zombieage2.sprite.DropSprite;
import com.zensarel.game.zombieage2.utils.GameInstance;

import org.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hero's fight: a zombie killed by its fire in a running mission (its coins picked up), and the
 * rules it rests on (hits down to death and back, one shot per fire interval, reload of an empty
 * clip, melee, items), the latter on a backup gunner, which fights by the same rules without
 * steering the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class HeroTest {
	/**
	 * One frame at 60 fps. The fire interval is divided by this to turn its seconds into frames.
	 */
	private static final float FRAME = 1 / 60f;

	@Before
	public void startGame() {
		start();
	}

	/**
	 * Drives onUpdate directly, without the engine loop, so the test controls the exact number of
	 * frames.
	 */
	private static void update(Hero unit, int frames) {
		for (int i = 0; i < frames; i++) {
			unit.onUpdate(FRAME);
		}
	}

	/**
	 * A unit as ActorPool makes a friend's backup: Ben at level 1 with the level-1 pistol.
	 */
	private static GunnerUnit obtainUnit() {
		return ActorPool.getInstance().obtain(CharacterData.ID_BEN, 1, Gun.GUN_ID_0, 1, 0);
	}

	/**
	 * As the ready screen does: the game scene loads the mission on a background thread, then shows.
	 */
	private static GameScene playTheFirstMission() {
		GameScene scene = (GameScene) scene(10);
		scene.startLoading();
		// The mission loads on a background thread. Showing the scene before a mission is current
		// and the data is active would show it unloaded.
		until(() -> MissionManager.getInstance().getCurrent() != null && GameData.getInstance().isActive(), 10);
		SceneManager.showSceneById(10);
		run(0.5f);
		return scene;
	}

	/**
	 * The job: in a mission the game scene has loaded, a zombie walks at the hero, the fire button
	 * starts the hero's gun and the engine's loop runs until the zombie dies and the kill counts,
	 * toward the kill goal too.
	 */
	@Test
	public void aZombieDiesFromTheHerosFire() {
		GameScene scene = playTheFirstMission();
		Hero hero = scene.getPlayer();
		int kills = GameData.getInstance().getSessionKills();
		int coins = GameData.getInstance().getSessionCoins();
		// Assumes the first quest's target is the kill goal.
		QuestProgressData killGoal = GameInstance.getInstance().getQuestBook().getQuests().getQuests().get(0).getTarget();
		int goalKills = killGoal.getProgress();
		// The zombie stands 300 to the right of the hero at the same height, in the line of its
		// fire.
		Zombie zombie = ZombiePool.getInstance().obtainZombie(5, 1, hero.getX() + 300, hero.getY(), 0, 0);

		scene.startFire();
		run(3);

		assertTrue(zombie.isDead());
		assertTrue(GameData.getInstance().getSessionKills() > kills);
		assertTrue("the kill advances the kill goal", killGoal.getProgress() > goalKills);

		// its coins fly to the hero and are picked up
		run(3);
		assertTrue(GameData.getInstance().getSessionCoins() > coins);
	}

	/**
	 * A barrel the hero shoots at the tutorial's barrier step drops coins (the tutorial's roll),
	 * which the hero walks over and gets. Then, the tutorial done, seeded rolls drop a boost item
	 * and a gun where the hero stands: each is taken once it has landed, and only once; the gun is
	 * held in hand until it runs dry, or until the next mission starts.
	 */
	@Test
	public void dropsAreTakenOnceLandedUnderTheHero() {
		GameScene scene = playTheFirstMission();
		Hero hero = scene.getPlayer();
		GameData data = GameData.getInstance();
		Array<DropSprite> drops = ItemPool.getInstance().getCoins();
		Barrier barrel = ObstaclePool.getInstance().spawnObstacle(0, 1, 1, 0, hero.getX() + 200);
		// Puts the hero at the barrel's height so its shots hit the barrel.
		hero.setY(barrel.getAnchorY());
		// At the barrier step the barrel drops the tutorial's coin roll.
		data.setTutorialStep(3);
		scene.startFire();
		until(() -> drops.size > 0, 5);
		scene.stopFire();
		DropSprite coin = drops.first();
		assertEquals(DropSprite.TYPE_COIN, coin.getType());
		int coins = data.getCoins() + coin.getAmount();
		// Each pass steps one sizeSmall toward the coin's centre, taken from its corners (x from 0
		// and 1, y from 2 and 3). The loop is capped at 100 passes.
		for (int i = 0; i < 100 && data.getCoins() < coins; i++) {
			float[] at = coin.getCorners();
			scene.moveTo(Math.signum((at[0] + at[1]) / 2 - hero.getX()) * BaseZombieActor.sizeSmall,
					Math.signum((at[2] + at[3]) / 2 - hero.getY()) * BaseZombieActor.sizeSmall);
			run(0.1f);
		}
		// The hero stops before the final check, so it does not walk off.
		scene.moveTo(0, 0);
		run(1);
		assertEquals(coins, data.getCoins());
		// The HUD's coin text must show the new total, and not just the data.
		assertEquals(String.valueOf(coins), ((Text) field(scene.getHud(), "coinText")).getText().toString());

		// Once the tutorial is done, drops come from the seeded random rolls rather than the
		// tutorial's roll.
		data.getPrefs().putBoolean("TUTORIAL_DONE", true, true);
		Gun own = hero.getGun();
		// Seed 40 makes the barrel drop a boost item. If the drop rolls change, the seeds must be
		// picked again.
		BoostItem item = (BoostItem) dropOnTheHero(hero, 40);
		int count = item.getProgress();
		run(2);
		assertEquals(count + 1, item.getProgress());
		assertSame("the HUD's slot holds it", item, ((ItemSlot[]) field(scene.getHud(), "boostSlots"))[0].getItem());
		// Seed 2 makes the barrel drop a gun.
		Gun gun = (Gun) dropOnTheHero(hero, 2);
		run(2);
		assertSame(gun, hero.getGun());
		assertEquals(gun.getIconName(), hero.getAnimation(Hero.GROUP_HAND).getName());
		// One round left: a single shot empties the picked-up gun.
		gun.setAmmo(1);
		scene.startFire();
		run(1);
		assertSame("given back when it runs dry", own, hero.getGun());

		scene.stopFire();
		// A second gun is picked up to check that starting the next mission also gives it back.
		gun = (Gun) dropOnTheHero(hero, 2);
		run(2);
		assertSame(gun, hero.getGun());
		playTheFirstMission();
		assertSame("given back when the next mission starts", own, hero.getGun());
	}

	/**
	 * A barrel on the hero's spot broken with the random source seeded: its drop falls on the hero,
	 * which does not take it before it lands.
	 */
	private static Object dropOnTheHero(Hero hero, int seed) {
		MathUtils.random.setSeed(seed);
		// 100000 damage breaks the barrel in one hit.
		ObstaclePool.getInstance().spawnObstacle(0, 1, 1, 0, hero.getX()).applyDamage(100000, 1, false);
		// peek() takes the newest drop, the one from this barrel.
		DropSprite drop = ItemPool.getInstance().getCoins().peek();
		float[] at = drop.getCorners();
		// The hero stands on the drop's centre while it is still falling. After 0.3 the drop must
		// not be fading yet, which means it was not taken in the air.
		hero.setPosition((at[0] + at[1]) / 2, (at[2] + at[3]) / 2);
		run(0.3f);
		assertFalse("not taken before it lands", drop.isFading());
		return drop.getData();
	}

	@Test
	public void zombieStrikesTakeHealthUntilDeathAndReviveRestoresIt() {
		GunnerUnit unit = obtainUnit();
		int max = unit.getHp();
		assertEquals(CharacterData.CHARACTERS[0].setLevel(1).getHealth(), max);

		// findTarget returns the damage taken. max − 1 damage leaves exactly 1 hp.
		assertEquals(max - 1, unit.findTarget(max - 1, 1, 0, 1));
		assertEquals(1, unit.getHp());
		assertFalse(unit.isDead());

		// Five damage on 1 hp stops health at 0, never below it.
		unit.findTarget(5, 1, 0, -1);
		assertEquals(0, unit.getHp());
		assertTrue(unit.isDead());
		assertTrue(unit.isAttacking());
		assertEquals(Hero.STATE_DEAD, unit.getState());
		// the body is no zombie target any more, and takes no further hits
		assertFalse(ZombiePool.getInstance().getActors().contains(unit, true));
		assertFalse(ActorPool.getInstance().hasActive());
		// A dead unit takes 0 damage.
		assertEquals(0, unit.findTarget(5, 1, 0, 1));

		unit.revive();
		assertEquals(max, unit.getHp());
		assertFalse(unit.isDead());
		assertTrue(ZombiePool.getInstance().getActors().contains(unit, true));

		// body armour held: strikes do nothing
		unit.equipItem(GameData.getInstance().getItem(7), false);
		// While item 7 is held, a strike of 10 takes 0 health.
		assertEquals(0, unit.findTarget(10, 1, 0, 1));
		assertEquals(max, unit.getHp());
	}

	@Test
	public void firingShootsOncePerIntervalAndAnEmptyClipReloads() {
		GunnerUnit unit = obtainUnit();
		Gun gun = unit.getGun();
		int clip = gun.getClipCapacity();
		// Rounded up to whole frames: for example, a 0.5 s interval is 30 frames.
		int interval = (int) Math.ceil(gun.getFireInterval() / FRAME);
		gun.setAmmo(2);
		unit.setFiring(true);

		// The first frame fires at once, taking the ammo from 2 to 1.
		update(unit, 1);
		assertEquals(1, gun.getAmmo());
		// One frame short of a full interval there is still no second shot.
		update(unit, interval - 2);
		assertEquals(1, gun.getAmmo());
		// Crossing the interval fires the last round, and the empty clip starts a reload.
		update(unit, 2);
		assertEquals(0, gun.getAmmo());
		assertTrue(gun.isReloading());

		// Ben reloads in 45 frames
		unit.setFiring(false);
		// With a 45-frame reload, 40 frames is still reloading and 46 is done.
		update(unit, 40);
		assertEquals(0, gun.getAmmo());
		update(unit, 6);
		assertFalse(gun.isReloading());
		assertEquals(clip, gun.getAmmo());

		// reload() on a full clip does nothing.
		unit.reload();
		assertFalse("a full clip is not reloaded", gun.isReloading());
	}

	@Test
	public void meleeHitsZombiesInFrontWithinReach() {
		GunnerUnit unit = obtainUnit();
		unit.setPosition(1000, 300);
		// Flipped, the unit faces +x. That puts x 1100 in front of it and x 900 behind.
		unit.setFlippedHorizontal(true);
		Zombie front = ZombiePool.getInstance().obtainZombie(5, 1, 1100, 300, 0, 0);
		Zombie behind = ZombiePool.getInstance().obtainZombie(5, 1, 900, 300, 0, 0);
		int frontHealth = front.getHealth();
		int behindHealth = behind.getHealth();
		int damage = unit.getData().getDamage();

		unit.meleeAttack();
		assertEquals(frontHealth - damage, front.getHealth());
		assertEquals(behindHealth, behind.getHealth());

		// the swing has a cooldown of the character's attack interval
		unit.meleeAttack();
		assertEquals(frontHealth - damage, front.getHealth());
	}

	@Test
	public void ammoPacksFillTheClipAndMedKitsHeal() {
		GunnerUnit unit = obtainUnit();
		Gun gun = unit.getGun();
		gun.setAmmo(0);
		unit.equipItem(GameData.getInstance().getItem(0), false);
		// The ammo pack refills a quarter of the clip with integer division, e.g. 12 → 3.
		assertEquals(gun.getClipCapacity() / 4, gun.getAmmo());

		int max = unit.getHp();
		// Half the health is struck off first, so the med kit has something to heal back to max.
		unit.findTarget(max / 2, 1, 0, 1);
		unit.equipItem(GameData.getInstance().getItem(3), false);
		assertEquals(max, unit.getHp());
	}
}
