package com.zensarel.game.zombieage2.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.zensarel.game.zombieage2.Play.*;

import android.content.Context;

import com.zensarel.game.fw.quest.QuestBase;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.pool.ItemPool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.utils.GameInstance;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The goals, the daily hunt and the achievements, driven the way the game drives them: kills
 * through GameInstance's hooks, claims through the goals screen, restarts of the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GoalsTest {

	private MainActivity activity;

	/**
	 * Calling start() again models a restart: goals, hunt and coins then come only from what was
	 * saved.
	 */
	private GameInstance startGame() {
		activity = start();
		return GameInstance.getInstance();
	}

	/**
	 * A returning player whose goals are the given slots of the goal list.
	 */
	private GameInstance startGame(String goals) {
		Context context = RuntimeEnvironment.getApplication();
		// Written before start so the game reads them as a returning player's save; commit writes
		// at once, before the game reads them.
		context.getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit().putBoolean("TUTORIAL_DONE", true)
				.putInt("BOOST_GAME_2", 1).putInt("ITEM_BAG_GAME_0", 2).commit();
		// Slots of the goal list, separated by commas, e.g. "1,2,3".
		context.getSharedPreferences("QUEST_SAVED", Context.MODE_PRIVATE).edit().putString("CURRENT_QUEST_INDEX", goals)
				.commit();
		return startGame();
	}

	private static QuestBase<QuestProgressData, QuestRangeData> goal(GameInstance game, int slot) {
		// The slot is the goal's 0-based position on the goals screen.
		return game.getQuestBook().getQuests().getQuests().get(slot);
	}

	/**
	 * Taps the goals screen's claim button of the given row.
	 */
	private static void claim(int row) {
		SceneManager.showSceneById(25);
		// Lets the goals screen build its claim buttons before they are searched.
		run(1);
		for (ITouchArea area : scene(25).getTouchAreas()) {
			// Each claim button carries its row as user data; equals compares by value and is
			// false on null user data.
			if (area instanceof SelectableSprite && Integer.valueOf(row).equals(((SelectableSprite) area).getUserData())) {
				// A row with no claim button fails nothing here; only the payout check that
				// follows catches it.
				assertTrue(((SelectableSprite) area).triggerListener());
			}
		}
		// Lets the payout and the next goal's arrival happen.
		run(2);
	}

	@Test
	public void killsAdvanceTheKillGoalAndItsClaimPaysAndBringsTheNextGoal() {
		GameInstance game = startGame();
		QuestBase<QuestProgressData, QuestRangeData> kills = goal(game, 0);
		assertEquals("Kill 100 zombies (0/100)", kills.getSummary());

		// plain kills of type-0 zombies and a burn kill, as Zombie reports them
		for (int i = 0; i < 59; i++) {
			game.checkDailyHunt(0);
		}
		// The burn kill is the 60th: 59 + 1 = 60.
		game.onDistanceEvent(1);
		assertEquals("60/100", kills.getStatus());
		// the pause button saves the goals
		game.syncQuestState();

		// The restart must keep the 60 that the save wrote.
		game = startGame();
		kills = goal(game, 0);
		assertEquals("60/100", kills.getStatus());
		for (int i = 0; i < 40; i++) {
			// Type 2 kills count too: 60 + 40 = 100 finishes the goal.
			game.checkDailyHunt(2);
		}
		assertTrue(kills.isFinished());

		int coins = GameData.getInstance().getCoins();
		claim(0);
		assertEquals(coins + 500, GameData.getInstance().getCoins());
		assertEquals("Collect 1000 coins", goal(game, 0).getName());

		// After a restart the claimed goal is gone, the next goals stand, and the 500 paid stay,
		// neither paid twice nor lost.
		game = startGame();
		assertEquals("Collect 1000 coins (0/1000)", goal(game, 0).getSummary());
		assertEquals("Complete 2 missions", goal(game, 1).getName());
		assertEquals(coins + 500, GameData.getInstance().getCoins());
	}

	@Test
	public void theDailyHuntCountsItsZombieTypePaysOnceAndIsNewTheNextDay() {
		GameInstance game = startGame();
		ContinuousKillQuest hunt = game.getDailyHunt();
		int stage = hunt.getStage();
		int goal = hunt.getTarget().getTarget();
		// The hunt's stage is the zombie type it counts, so a kill of the next type leaves it at
		// 0.
		game.checkDailyHunt(stage + 1);
		assertEquals("0/" + goal, hunt.getKillsText());

		// Starts at 1, so the hunt is left one kill short of its goal.
		for (int i = 1; i < goal; i++) {
			game.checkDailyHunt(stage);
		}
		game.syncQuestState();
		game = startGame();
		hunt = game.getDailyHunt();
		assertEquals(stage, hunt.getStage());
		assertEquals((goal - 1) + "/" + goal, hunt.getKillsText());

		int coins = GameData.getInstance().getCoins();
		// The last kill comes through onKillEvent and finishes the hunt.
		game.onKillEvent(stage);
		assertEquals("Done", hunt.getKillsText());
		game.syncQuestState();
		// A second save must not pay the reward again.
		game.syncQuestState();
		assertEquals(coins + hunt.getReward().getAmount(), GameData.getInstance().getCoins());

		// A game clock one day ahead is what makes renewIfNewDay build a new hunt.
		GameData.getInstance().setCurrentMilliseconds(System.currentTimeMillis() + 24 * 3600 * 1000L);
		hunt.renewIfNewDay();
		assertTrue(hunt.isJustGenerated());
		assertFalse(hunt.isFinished());
		assertEquals("0/" + hunt.getTarget().getTarget(), hunt.getKillsText());
		// 5 h 2 min 9 s is 18,129,000 ms; the extra 999 ms is cut off, not rounded up.
		assertEquals("05:02:09", ContinuousKillQuest.formatTime(((5 * 60 + 2) * 60 + 9) * 1000L + 999));
	}

	@Test
	public void tenThousandKillsUnlockTheZombieHunterAchievement() {
		GameInstance game = startGame();
		// Signed in before the kills, and run(1) lets the sign-in finish, so the unlock is
		// recorded.
		activity.signIn();
		run(1);
		// Exactly 10000 kills, the count the test's name gives.
		for (int i = 0; i < 10000; i++) {
			game.checkDailyHunt(0);
		}
		run(1);
		// Unlocks are read back from the play_games preferences.
		assertTrue(activity.getSharedPreferences("play_games", Context.MODE_PRIVATE)
				.getBoolean("achievement.ACHIEVEMENT_ID_ZOMBIE_HUNTER", false));
	}

	/**
	 * A won mission counts for the missions goal, sets the stars goal to the campaign's stars and
	 * adds the coins picked up in the run to the coins goal.
	 */
	@Test
	public void aWonMissionAdvancesTheMissionStarAndCoinGoals() {
		// Slot 1 is the missions goal, slot 2 the stars goal and slot 3 the coins goal, per the
		// checks below.
		GameInstance game = startGame("1,2,3");
		GameScene scene = loadMission();
		Hero hero = scene.getPlayer();
		// Dropped on the hero, so the run(2) that follows picks up its 30 coins.
		ItemPool.getInstance().obtainTiledCoin(0, 30, hero.getX(), hero.getY());
		run(2);
		assertTrue(GameData.getInstance().getSessionCoins() >= 30);

		// as the handler ends a won mission: the complete screen comes and pays
		scene.onStageComplete(MissionManager.getInstance().getCurrent());
		// Long enough for the complete screen (16) to come and pay.
		run(8);
		assertSame(scene(16), scene.getChildScene());
		assertEquals("1/2", goal(game, 0).getStatus());
		// The stars goal is set to the campaign's total, not raised by this mission's stars.
		assertEquals(WorldProgress.getInstance().getTotalProgress() + "/3", goal(game, 1).getStatus());
		assertEquals(GameData.getInstance().getSessionCoins() + "/1000", goal(game, 2).getStatus());
	}

	/**
	 * A mission won without a pause saves the goals, the daily hunt and the stats: after a restart
	 * they stand, and the records' stats page counts the mission's kills and coins.
	 */
	@Test
	public void aWonMissionKeepsTheGoalsTheHuntAndTheStats() {
		GameInstance game = startGame();
		GameScene scene = loadMission();
		int stage = game.getDailyHunt().getStage();
		// Both are of the hunt's type, so their kills count for the hunt as well as for the kill
		// goal.
		Zombie[] zombies = { ZombiePool.getInstance().obtainZombie(stage, 1, scene.getFocusX() + 100, 300, 0, 0),
				ZombiePool.getInstance().obtainZombie(stage, 1, scene.getFocusX() + 110, 300, 0, 0) };
		ItemPool.getInstance().obtainTiledCoin(0, 30, scene.getPlayer().getX(), scene.getPlayer().getY());
		run(2);
		for (Zombie zombie : zombies) {
			// Damage far above any health, so each hit kills.
			zombie.takeMeleeHit(100000, 0, scene.getPlayer().getX());
		}
		run(2);
		// Read before the mission ends; syncQuestState is never called, so what the restart shows
		// was saved by the win itself.
		String kills = goal(game, 0).getStatus();
		String hunt = game.getDailyHunt().getKillsText();
		int sessionKills = GameData.getInstance().getSessionKills();
		int sessionCoins = GameData.getInstance().getSessionCoins();
		scene.onStageComplete(MissionManager.getInstance().getCurrent());
		run(8);

		game = startGame();
		assertEquals(kills, goal(game, 0).getStatus());
		assertEquals("1/2", goal(game, 1).getStatus());
		assertEquals(hunt, game.getDailyHunt().getKillsText());
		toMenu();
		tap(scene(11), "recordButton");
		Text[] stats = field(field(scene(41), "statsPanel"), "statTexts");
		// Index 1 of the stats page is kills and index 4 is coins.
		assertEquals(String.valueOf(sessionKills), stats[1].getText().toString());
		assertEquals(String.valueOf(sessionCoins), stats[4].getText().toString());
	}

	/**
	 * A daily hunt finished in a mission that is then lost pays its reward as the failed screen
	 * comes, once: a later pause pays nothing more.
	 */
	@Test
	public void aDailyHuntFinishedInALostMissionPaysItsRewardOnce() {
		GameInstance game = startGame();
		GameScene scene = loadMission();
		ContinuousKillQuest hunt = game.getDailyHunt();
		for (int i = 0; i < hunt.getTarget().getTarget(); i++) {
			game.checkDailyHunt(hunt.getStage());
		}
		// The reward is paid exactly once, so the expected total is fixed here.
		int coins = GameData.getInstance().getCoins() + hunt.getReward().getAmount();
		// as the hero's death reports it; the second chance is declined
		scene.onPlayerDefeated(Hero.RESULT_DIED);
		run(3);
		// Back on the second-chance screen (53) declines it; the failed screen (15) follows.
		tap(scene(53), "backButton");
		run(4);
		assertSame(scene(15), scene.getChildScene());
		assertEquals(coins, GameData.getInstance().getCoins());
		// A later save must leave the coins where they are.
		game.syncQuestState();
		assertEquals(coins, GameData.getInstance().getCoins());
	}

	@Test
	public void anItemUsedFromTheHudAdvancesTheItemGoal() {
		// Slot 6 is the item goal; the save written by startGame(String) gives the first item slot
		// two items to use.
		GameInstance game = startGame("1,2,6");
		ITouchArea slot = ((ITouchArea[]) field(loadMission().getHud(), "boostSlots"))[0];
		// A down then an up on the same slot, as a finger's tap sends them; one use finishes the
		// goal.
		slot.onAreaTouched(TouchEvent.obtain(0, 0, TouchEvent.ACTION_DOWN, 0, null), 1, 1);
		slot.onAreaTouched(TouchEvent.obtain(0, 0, TouchEvent.ACTION_UP, 0, null), 1, 1);
		assertEquals("Done", goal(game, 2).getStatus());
	}

	/**
	 * A red token is a free spin of the lucky slots, kept once the game saves the goals.
	 */
	@Test
	public void aRedTokenPickedUpIsAFreeSpin() {
		startGame();
		GameScene scene = loadMission();
		ItemPool.getInstance().obtainTiledCoin(1, 1, scene.getPlayer().getX(), scene.getPlayer().getY());
		run(2);
		// The pause saves, and the free spin is checked only after that save.
		scene.getHud().onPauseClicked();
		assertEquals(1, ZombieAgeDataSave.getInstance().getFreeSpins());
	}

	/**
	 * Eleven kills in a row, each within the combo time of the last, unlock One Shot One Kill.
	 */
	@Test
	public void aComboOfElevenKillsUnlocksTheOneShotOneKillAchievement() {
		startGame();
		activity.signIn();
		GameScene scene = loadMission();
		Zombie[] zombies = new Zombie[11];
		for (int i = 0; i < zombies.length; i++) {
			// Eleven zombies 10 apart, all killed in one pass, so each kill falls within the combo
			// time of the last.
			zombies[i] = ZombiePool.getInstance().obtainZombie(0, 1, scene.getFocusX() + 100 + 10 * i, 300, 0, 0);
		}
		run(2);
		for (Zombie zombie : zombies) {
			zombie.takeMeleeHit(100000, 0, scene.getPlayer().getX());
		}
		run(2);
		assertTrue(activity.getSharedPreferences("play_games", Context.MODE_PRIVATE)
				.getBoolean("achievement.ACHIEVEMENT_ID_ONE_SHOT_ONE_KILL", false));
	}
}
