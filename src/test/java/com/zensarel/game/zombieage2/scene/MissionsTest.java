package com.zensarel.game.zombieage2.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zensarel.game.zombieage2.Play.*;

import android.content.Context;
import android.view.MotionEvent;

import java.util.List;

import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.gui.StarSprite;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.handler.MissionManager;

import app.config.GameConfig;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first mission from the start: main menu, map, ready screen, the loading scene, then the game
 * to its end, won or lost.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionsTest {
	private MainActivity activity;

	/**
	 * A returning player (tutorial done) taps ready on the main menu, deploy on the map and ready on
	 * the ready screen; the game scene shows once loaded, and its mission starts after the intro.
	 */
	@Before
	public void playTheFirstMission() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Written before start() so the launch skips the tutorial and the intro.
		context.getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit().putBoolean("TUTORIAL_DONE", true)
				.putBoolean("INTRO_SEEN", true).commit();
		activity = start();
		toMenu();
		toMap();
		deploy();
		ready();
	}

	/** Ready on the ready screen: the loading scene, then the game, its mission under way. */
	private void ready() throws Exception {
		tap(scene(20), "readyButton");
		// Right after the tap the loading scene is in front; the game scene only comes once
		// loading ends.
		assertSame(scene(26), activity.getEngine().getScene());
		untilTheMissionRuns();
		assertSame(scene(10), activity.getEngine().getScene());
	}

	/** The player survives and boards the helicopter: the complete screen (16) shows over the game. */
	private void winTheMission() throws Exception {
		GameScene game = (GameScene) scene(10);
		// The player holds the fire button down and runs ahead of the zombies.
		touch((IEntity) field(game.getHud(), "fireButton"), MotionEvent.ACTION_DOWN);
		game.moveTo(BaseZombieActor.sizeNear, 0);

		run(61);
		board(game);
		// The helicopter flies off, then the complete screen slides in and pays the reward.
		until(() -> game.getChildScene() != null, 20);
		assertSame(scene(16), game.getChildScene());
	}

	@Test
	public void survivingAndBoardingTheHelicopterShowsTheCompleteScreenWithItsReward() throws Exception {
		Mission mission = WorldProgress.getInstance().getCurrentMission();
		winTheMission();
		// Read after the complete screen shows but before the 2 s in which it pays, so the
		// difference is exactly the reward.
		int coins = GameData.getInstance().getCoins();
		run(2);

		assertTrue(mission.isCompleted());
		assertTrue(GameData.getInstance().getMissionReward() > 0);
		assertEquals(coins + GameData.getInstance().getMissionReward(), GameData.getInstance().getCoins());
		// The win alone does not advance the campaign; only next does.
		assertSame(mission, WorldProgress.getInstance().getCurrentMission());

		// A new player has free videos left: the video offer shows over it, and its yes pays the
		// reward once more; then next: the map, the campaign moved on by one mission, which the
		// win opened, and which stays open after a restart.
		assertSame(scene(50), scene(16).getChildScene());
		tap(scene(50), "yesButton");
		run(1);
		// The video's yes pays the reward once more: coins + 2 × reward.
		assertEquals(coins + 2 * GameData.getInstance().getMissionReward(), GameData.getInstance().getCoins());
		assertSame(null, scene(16).getChildScene());
		tap(scene(16), "nextButton");
		assertSame(scene(17), activity.getEngine().getScene());
		assertEquals(1, WorldProgress.getInstance().getMissionIndex());
		assertFalse(WorldProgress.getInstance().getCurrentMission().isLocked());
		assertEquals("no asset is missing from the start to the end of a mission", List.of(), missingAssets());
		// A restart reloads progress from storage, so the index and the unlock must survive it.
		start();
		assertEquals(1, WorldProgress.getInstance().getMissionIndex());
		assertFalse(WorldProgress.getInstance().getCurrentMission().isLocked());
	}

	/**
	 * Once the video offer is declined, the complete screen lights the won mission's star, and the
	 * star of each of its two steps that was done.
	 */
	@Test
	public void theCompleteScreenLightsTheStarsOfTheWinAndItsStepsDone() throws Exception {
		winTheMission();
		run(2);
		tap(scene(50), "backButton");
		StarSprite[] stars = field(field(scene(16), "pauseFrame"), "stars");
		BaseMissionHandler handler = MissionManager.getInstance().getCurrent();
		assertSame(TextureUtils.getRegion("big_star_on.png"), stars[0].getTextureRegion());
		// Stars 1 and 2 mirror boxes 0 and 1; star 0 is the win itself.
		for (int i = 0; i < 2; i++) {
			assertEquals(handler.getBoxes()[i].isCompleted(),
					stars[i + 1].getTextureRegion() == TextureUtils.getRegion("big_star_on.png"));
		}
	}

	/** From the mission's first second the HUD's ammo badge shows what the gun in hand holds. */
	@Test
	public void theAmmoBadgeShowsTheClipOfTheGunInHandFromTheStart() {
		int ammo = ((GameScene) scene(10)).getPlayer().getGun().getAmmo();
		assertTrue(ammo > 0);
		Text badge = field(field(((GameScene) scene(10)).getHud(), "weaponButton"), "ammoText");
		assertEquals(String.valueOf(ammo), badge.getText().toString());
	}

	/**
	 * With today's free videos watched, a win asks the player to like the game's page; once liked
	 * (which pays 500 coins), the next win asks for a rating. Each yes opens its page.
	 */
	@Test
	public void withTheFreeVideosWatchedAWinAsksToLikeUsThenToRateUs() throws Exception {
		GameData data = GameData.getInstance();
		// Using up the free videos makes the complete screen ask for a like instead of offering a
		// video.
		while (data.getFreeGiftCount() > 0) {
			data.incrementFreeVideoCount();
		}
		winTheMission();
		run(2);
		assertSame(scene(32), scene(16).getChildScene());
		int coins = data.getCoins();
		tap(scene(32), "likeUsButton");
		assertTrue(data.isLiked());
		assertEquals("the like pays what the dialog promises", coins + 500, data.getCoins());
		assertEquals(GameConfig.facebookUrl, shadowOf(activity).getNextStartedActivity().getDataString());

		// Retry returns to the ready screen (20), so ready() replays the same mission.
		tap(scene(16), "retryButton");
		assertSame(scene(20), activity.getEngine().getScene());
		ready();
		winTheMission();
		run(2);
		assertSame(scene(34), scene(16).getChildScene());
		tap(scene(34), "yesButton");
		assertTrue(data.isReviewed());
		assertEquals(activity.getMarketLink(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** A win that raised the level shows the level-up screen with the reward the new level paid. */
	@Test
	public void aWinThatRaisedTheLevelShowsTheLevelUpReward() throws Exception {
		GameData data = GameData.getInstance();
		// One point short of the first threshold, so the experience from one fallen zombie raises
		// the level to 2.
		data.addExp(CharacterData.LEVEL_THRESHOLDS[0] - 1);
		int coins = data.getCoins();
		// The player holds fire where he stands until a zombie falls: its experience raises the level.
		touch((IEntity) field(((GameScene) scene(10)).getHud(), "fireButton"), MotionEvent.ACTION_DOWN);
		until(() -> data.getLevel() >= 2, 30);
		winTheMission();
		run(2);
		assertSame(scene(35), scene(16).getChildScene());
		int reward = CharacterData.upgradeCostForLevel(2);
		assertEquals(String.valueOf(reward), ((Text) field(scene(35), "coinsText")).getText().toString());
		assertEquals("2", ((Text) field(scene(35), "gemsText")).getText().toString());
		// Coins before, plus session pickups, plus the mission reward, plus the level-up reward.
		assertEquals(coins + data.getSessionCoins() + data.getMissionReward() + reward, data.getCoins());
		tap(scene(35), "backButton");
		assertSame(null, scene(16).getChildScene());
	}

	@Test
	public void pauseStopsTheMissionResumeGoesOnAndQuitLeavesForTheMap() throws Exception {
		GameScene game = (GameScene) scene(10);
		BaseMissionHandler handler = MissionManager.getInstance().getCurrent();

		tap(game.getHud(), "pauseButton");
		assertSame(scene(14), game.getChildScene());
		// While paused the duration must not move at all, so the comparison uses a delta of 0.
		float time = handler.getDuration();
		run(2);
		assertEquals(time, handler.getDuration(), 0);

		tap(scene(14), "resumeButton");
		assertSame(null, game.getChildScene());
		run(1);
		assertTrue(handler.getDuration() > time);

		tap(game.getHud(), "pauseButton");
		tap(scene(14), "quitButton");
		assertSame(scene(17), activity.getEngine().getScene());
	}

	@Test
	public void dyingOffersASecondChanceThenShowsTheFailedScreen() throws Exception {
		GameScene game = (GameScene) scene(10);
		// The player stands still: the zombies come and strike the hero down.
		until(() -> game.getPlayer().isDead(), 60);
		// Three seconds for the death to play out before the second-chance offer (53) shows.
		run(3);
		assertSame(scene(53), game.getChildScene());

		tap(scene(53), "backButton");
		// Declining leads to the failed screen (15) after a few seconds.
		run(4);
		assertSame(scene(15), game.getChildScene());
		assertTrue(GameData.getInstance().lostLastGame);
	}
}
