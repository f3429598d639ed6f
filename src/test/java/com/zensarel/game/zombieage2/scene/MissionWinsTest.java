package com.zensarel.game.zombieage2.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.zensarel.game.zombieage2.Play.*;

import android.content.Context;
import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.pool.ItemPool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.sprite.Barrier;

import org.andengine.entity.IEntity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * City 1's missions, played from the start by a player at level 7 whose current mission they are:
 * the defend and escort ones to their win, the run one up to a rock wall.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionWinsTest {

	/** Main menu, map, deploy and ready on city 1's given day; fire is held once the controls are on. */
	private static GameScene play(int day) {
		// These preferences are read when the game launches, so they are written before start();
		// commit() writes them synchronously.
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit().putBoolean("TUTORIAL_DONE", true)
				.putBoolean("INTRO_SEEN", true).putInt("EXP", 20000).commit();
		// The day is a zero-based mission index, so play(4) is day 5. Clearing its locked flag
		// lets the map deploy to it.
		context.getSharedPreferences("WORLD_GAME", Context.MODE_PRIVATE).edit().putInt("CURRENT_MISSION_IDX", day)
				.putBoolean("KEY_MISSION_0_" + day + "_LOCKED", false).commit();
		start();
		toMenu();
		toMap();
		deploy();
		tap(scene(20), "readyButton");
		GameScene game = untilTheMissionRuns();
		// Fire is pressed only once the HUD takes input, so the press is not lost.
		until(() -> (Boolean) field(game.getHud(), "inputEnabled"), 5);
		// Only ACTION_DOWN is sent, so the fire button stays held for the rest of the test.
		touch((IEntity) field(game.getHud(), "fireButton"), MotionEvent.ACTION_DOWN);
		return game;
	}

	/**
	 * Each quarter second the player faces the nearest zombie on its line and keeps up with the
	 * one escorted; once the helicopter comes, the player boards it and the complete screen shows.
	 */
	private static void playToTheWin(GameScene game) {
		BaseMissionHandler handler = MissionManager.getInstance().getCurrent();
		Hero hero = game.getPlayer();
		// Can be null; then only the facing toward zombies steers the hero.
		IEntity escorted = field(game, "helicopter");
		// At most 1000 steps of a quarter second, which is 250 s of game time, so a mission that
		// never reaches PHASE_TIMER still ends the loop.
		for (int i = 0; i < 1000 && handler.getPhase() < BaseMissionHandler.PHASE_TIMER; i++) {
			Zombie nearest = null;
			Array<Zombie> zombies = ZombiePool.getInstance().getActiveZombies();
			for (int z = 0; z < zombies.size; z++) {
				Zombie zombie = zombies.get(z);
				// Nearest is measured on x only, and dead zombies still in the pool are skipped.
				if (!zombie.isDead() && (nearest == null
						|| Math.abs(zombie.getX() - hero.getX()) < Math.abs(nearest.getX() - hero.getX()))) {
					nearest = zombie;
				}
			}
			// A tiny signed step turns the hero toward the zombie while hardly moving him. It is 0
			// when no zombie is alive.
			float dx = nearest == null ? 0 : Math.signum(nearest.getX() - hero.getX()) * 0.001f;
			float dy = nearest == null ? 0 : nearest.getY() - hero.getY();
			// More than 120 behind the escorted entity, a full step forward overrides the facing.
			if (escorted != null && escorted.getX() - hero.getX() > 120) {
				dx = BaseZombieActor.sizeNear;
			}
			// Within 5 of the target's line the hero stays put; otherwise he steps sizeSmall
			// toward it. This dead band keeps him from jittering across the line.
			game.moveTo(dx, Math.abs(dy) < 5 ? 0 : Math.signum(dy) * BaseZombieActor.sizeSmall);
			run(0.25f);
		}
		board(game);
		until(() -> game.getChildScene() != null, 20);
		assertSame(scene(16), game.getChildScene());
	}

	/** Day 5: the shots reach the zombies beyond the player's barricades, which hold till the end. */
	@Test
	public void theDefendMissionIsWonBehindThePlayersBarricades() {
		playToTheWin(play(4));
	}

	/** Day 7: the survivor reaches the end, and the player walks onto the helicopter that lands past him. */
	@Test
	public void theEscortMissionIsWonOnTheHelicopter() {
		playToTheWin(play(6));
	}

	/**
	 * Day 2: the hero runs up to a rock wall and lines up with its barrier, which its fire breaks for
	 * loot; once it shows heavy damage it keeps showing it.
	 */
	@Test
	public void theRunMissionsRockWallBarrierBreaksUnderFire() {
		GameScene game = play(1);
		Hero hero = game.getPlayer();
		Array<Barrier> obstacles = ObstaclePool.getInstance().getActive();
		// A one-element array lets the lambda below read what this loop sets.
		Barrier[] wall = new Barrier[1];
		// At most 200 quarter-second steps (50 s) of running.
		for (int i = 0; i < 200 && wall[0] == null; i++) {
			game.moveTo(BaseZombieActor.sizeNear, 0);
			run(0.25f);
			for (int b = 0; b < obstacles.size; b++) {
				Barrier barrier = obstacles.get(b);
				float ahead = barrier.getAnchorX() - hero.getX();
				// Only a rock-wall piece counts, and only if it lies ahead (ahead > 0) and within
				// 400.
				if (barrier.getID() == Barrier.PIECE_9 && !barrier.isActive() && ahead > 0 && ahead < 400) {
					wall[0] = barrier;
				}
			}
		}
		// The coin count before the break; the loot assertion compares against it.
		int drops = ItemPool.getInstance().getCoins().size;
		// a seed whose loot roll drops something (one roll in five drops nothing)
		MathUtils.random.setSeed(2);
		ITextureRegion heavy = TextureUtils.getRegion("barie_3.png");
		boolean[] heavySeen = new boolean[1];
		boolean[] lighterAfter = new boolean[1];
		assertTrue("the hero's fire breaks it", until(() -> {
			// Any other region shown after the heavy one has been seen counts as lighter damage.
			lighterAfter[0] |= heavySeen[0] && wall[0].getTextureRegion() != heavy;
			heavySeen[0] |= wall[0].getTextureRegion() == heavy;
			float dy = wall[0].getAnchorY() - hero.getY();
			game.moveTo(0.001f, Math.abs(dy) < 5 ? 0 : Math.signum(dy) * BaseZombieActor.sizeSmall);
			// Broken means the barrier has left the active obstacles; the check compares identity.
			return !obstacles.contains(wall[0], true);
		}, 10));
		assertTrue("it drops its loot", ItemPool.getInstance().getCoins().size > drops);
		assertTrue("it showed heavy damage", heavySeen[0]);
		assertFalse("and no lighter damage after", lighterAfter[0]);
	}
}
