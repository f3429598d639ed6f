package com.zensarel.game.zombieage2.scene;

import static org.junit.Assert.assertSame;
import static com.zensarel.game.zombieage2.Play.*;

import android.content.Context;
import android.view.MotionEvent;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.board.board.MapInfoPanel;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.pool.ZombiePool;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * City 1's defend and escort missions, played from the start to their win by a player at level 7
 * whose current mission they are.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionWinsTest {

	/** Main menu, map, deploy and ready on city 1's given day; fire is held once the controls are on. */
	private static GameScene play(int day) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit().putBoolean("TUTORIAL_DONE", true)
				.putBoolean("INTRO_SEEN", true).putInt("EXP", 20000).commit();
		context.getSharedPreferences("WORLD_GAME", Context.MODE_PRIVATE).edit().putInt("CURRENT_MISSION_IDX", day)
				.putBoolean("KEY_MISSION_0_" + day + "_LOCKED", false).commit();
		start();
		toMenu();
		toMap();
		tap(((MapInfoPanel) field(scene(17), "sidePanel")).getActionButton());
		tap(scene(20), "readyButton");
		GameScene game = (GameScene) scene(10);
		until(() -> MissionManager.getInstance().getCurrent() != null
				&& MissionManager.getInstance().getCurrent().getPhase() == BaseMissionHandler.PHASE_ENRAGE, 20);
		until(() -> (Boolean) field(game.getHud(), "inputEnabled"), 5);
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
		IEntity escorted = field(game, "helicopter");
		for (int i = 0; i < 1000 && handler.getPhase() < BaseMissionHandler.PHASE_TIMER; i++) {
			Zombie nearest = null;
			Array<Zombie> zombies = ZombiePool.getInstance().getActiveZombies();
			for (int z = 0; z < zombies.size; z++) {
				Zombie zombie = zombies.get(z);
				if (!zombie.isDead() && (nearest == null
						|| Math.abs(zombie.getX() - hero.getX()) < Math.abs(nearest.getX() - hero.getX()))) {
					nearest = zombie;
				}
			}
			float dx = nearest == null ? 0 : Math.signum(nearest.getX() - hero.getX()) * 0.001f;
			float dy = nearest == null ? 0 : nearest.getY() - hero.getY();
			if (escorted != null && escorted.getX() - hero.getX() > 120) {
				dx = BaseZombieActor.sizeNear;
			}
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
}
