package com.zensarel.game.zombieage2.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zensarel.game.fw.quest.QuestBase;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.utils.GameInstance;

import java.time.Duration;

import org.andengine.entity.scene.ITouchArea;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The goals, the daily hunt and the achievements, driven the way the game drives them: kills
 * through GameInstance's hooks, claims through the goals screen, restarts of the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GoalsTest {

	private MainActivity activity;

	private GameInstance startGame() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(5);
		return GameInstance.getInstance();
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static QuestBase<QuestProgressData, QuestRangeData> goal(GameInstance game, int slot) {
		return game.getQuestBook().getQuests().getQuests().get(slot);
	}

	/**
	 * Taps the goals screen's claim button of the given row.
	 */
	private static void claim(int row) {
		SceneManager.showSceneById(25);
		idle(1);
		for (ITouchArea area : SceneManager.getScene2(25).getTouchAreas()) {
			if (area instanceof SelectableSprite && Integer.valueOf(row).equals(((SelectableSprite) area).getUserData())) {
				assertTrue(((SelectableSprite) area).triggerListener());
			}
		}
		idle(2);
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
		game.onDistanceEvent(1);
		assertEquals("60/100", kills.getStatus());
		// the pause button saves the goals
		game.syncQuestState();

		game = startGame();
		kills = goal(game, 0);
		assertEquals("60/100", kills.getStatus());
		for (int i = 0; i < 40; i++) {
			game.checkDailyHunt(2);
		}
		assertTrue(kills.isFinished());

		int coins = GameData.getInstance().getCoins();
		claim(0);
		assertEquals(coins + 500, GameData.getInstance().getCoins());
		assertEquals("Collect 1000 coins", goal(game, 0).getName());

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
		game.checkDailyHunt(stage + 1);
		assertEquals("0/" + goal, hunt.getKillsText());

		for (int i = 1; i < goal; i++) {
			game.checkDailyHunt(stage);
		}
		game.syncQuestState();
		game = startGame();
		hunt = game.getDailyHunt();
		assertEquals(stage, hunt.getStage());
		assertEquals((goal - 1) + "/" + goal, hunt.getKillsText());

		int coins = GameData.getInstance().getCoins();
		game.onKillEvent(stage);
		assertEquals("Done", hunt.getKillsText());
		game.syncQuestState();
		game.syncQuestState();
		assertEquals(coins + hunt.getReward().getAmount(), GameData.getInstance().getCoins());

		GameData.getInstance().setCurrentMilliseconds(System.currentTimeMillis() + 24 * 3600 * 1000L);
		hunt.fetchData2();
		assertTrue(hunt.isJustGenerated());
		assertFalse(hunt.isFinished());
		assertEquals("0/" + hunt.getTarget().getTarget(), hunt.getKillsText());
		assertEquals("05:02:09", ContinuousKillQuest.formatTime(((5 * 60 + 2) * 60 + 9) * 1000L + 999));
	}

	@Test
	public void tenThousandKillsUnlockTheZombieHunterAchievement() {
		GameInstance game = startGame();
		activity.signIn();
		idle(1);
		for (int i = 0; i < 10000; i++) {
			game.checkDailyHunt(0);
		}
		idle(1);
		assertTrue(activity.getSharedPreferences("play_games", Context.MODE_PRIVATE)
				.getBoolean("achievement.ACHIEVEMENT_ID_ZOMBIE_HUNTER", false));
	}
}
