package com.zensarel.game.zombieage2.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zensarel.game.zombieage2.Play.*;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ads.AdManager;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.board.board.LeaderboardPanel;
import com.zensarel.game.zombieage2.board.board.LuckySlotsBoard;
import com.zensarel.game.zombieage2.board.board.SettingsPanel;
import com.zensarel.game.zombieage2.card.card.FreeStuffCard;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.StoreProduct;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.utils.CardAdapter;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import gameserver.GameServer;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The lucky slots, settings, records, free stuff and the popups they open, reached from the start
 * by taps.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
	private ActivityController<MainActivity> controller;

	/** Starts the game for a returning player with the given cash and taps through to the main menu. */
	private void startToMenu(int cash) {
		Context ctx = RuntimeEnvironment.getApplication();
		// Written before launch, so the game starts with this cash and skips the tutorial.
		ctx.getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit().putBoolean("TUTORIAL_DONE", true)
				.putInt("CASH", cash).commit();
		controller = launch();
		toMenu();
		assertSame(scene(11), front());
	}

	/**
	 * Seeding right before the tap makes the spin's result repeat; each test step below relies on
	 * its seed's prize.
	 */
	private void spin(long seed) {
		LuckySlotsBoard panel = field(scene(18), "spinPanel");
		MathUtils.random.setSeed(seed);
		tap(panel.getSpinButton());
		// Six seconds let the reels stop and the result screen open.
		run(6);
	}

	@Test
	public void luckySlotsSpinPaidOrFreeAndPayTheirPrizes() {
		// A stock of 2 for item 4, so the boost prize can be seen raising it to 3.
		RuntimeEnvironment.getApplication().getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit()
				.putInt("BOOST_GAME_4", 2).commit();
		// Starts with 5 cash; the paid spin leaves 4.
		startToMenu(5);
		toMap();
		tap(scene(17), "luckyButton");
		assertSame(scene(18), front());
		LuckySlotsBoard panel = field(scene(18), "spinPanel");
		GameData data = GameData.getInstance();
		// The spin count goes 1, then 0 after the retry win, then back to 1 once the free spin is
		// used.
		assertEquals(1, panel.getSpinCount());

		// A paid spin costs 1 cash; three retry symbols win a free spin.
		spin(2);
		assertSame(scene(38), front());
		// The text is compared exactly, spacing and wording included.
		assertEquals("You won an Retry", ((Text) field(scene(38), "resultText")).getText().toString());
		assertEquals(4, data.getCash());
		assertEquals(1, ZombieAgeDataSave.getInstance().getFreeSpins());
		tap(scene(38), "backButton");
		assertSame(scene(18), front());
		assertEquals(0, panel.getSpinCount());
		assertTrue(((IEntity) field(panel, "freeSpinSprite")).isVisible());

		// The free spin costs nothing and pays cash.
		spin(7);
		assertEquals("You won          20", ((Text) field(scene(38), "resultText")).getText().toString());
		assertEquals(4 + 20, data.getCash());
		assertEquals(0, ZombieAgeDataSave.getInstance().getFreeSpins());
		tap(scene(38), "backButton");
		assertEquals(1, panel.getSpinCount());
		assertFalse(((IEntity) field(panel, "freeSpinSprite")).isVisible());

		// Coins, then a boost: one more in the stock of 2, saved.
		int coins = data.getCoins();
		spin(4);
		assertEquals(coins + 1000, data.getCoins());
		// The coins spin was a paid one: 24 − 1 = 23.
		assertEquals(23, data.getCash());
		tap(scene(38), "backButton");
		spin(12);
		assertEquals(3, data.getItemBag().getItem(4).getProgress());
		// The new boost stock is already saved to preferences at this point.
		assertEquals(3, activity().getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).getInt("BOOST_GAME_4", 0));
		// The boost spin was also paid: 23 − 1 = 22.
		assertEquals(22, data.getCash());
		tap(scene(38), "backButton");

		tap(panel.getPrizeListButton());
		assertSame(scene(37), front());
		tap(scene(37), "backButton");
		tap(scene(18), "exitButton");
		assertSame(scene(17), front());
	}

	@Test
	public void settingsPersistAcrossARestart() {
		startToMenu(0);
		tap(scene(11), "optionButton");
		assertSame(scene(28), front());
		SettingsPanel panel = field(scene(28), "directionPad");
		tap(panel.getSoundButton());
		tap(panel.getMusicButton());
		// Each tap turns off a setting that starts on.
		tap(panel.getWeatherButton());
		assertFalse(SoundPlayer.isSoundOn());
		assertFalse(SoundPlayer.isMusicOn());
		assertFalse(GameData.getInstance().isWeatherEnabled());

		tap(scene(28), "creditButton");
		assertSame(scene(27), front());
		tap(scene(27), "backButton");
		assertSame(scene(28), front());
		tap(scene(28), "gamepadButton");
		assertSame(scene(47), front());
		tap(scene(47), "backButton");
		assertSame(scene(28), front());
		tap(scene(28), "backButton");
		assertSame(scene(11), front());

		// The game starts again: the settings screen shows what was saved.
		startToMenu(0);
		tap(scene(11), "optionButton");
		panel = field(scene(28), "directionPad");
		assertFalse(panel.getSoundButton().isOn());
		assertFalse(panel.getMusicButton().isOn());
		assertFalse(panel.getWeatherButton().isOn());
		// The default is true, so a missing key fails the check.
		assertFalse(activity().getSharedPreferences("sound", Context.MODE_PRIVATE).getBoolean("channel0", true));
		assertFalse(GameData.getInstance().isWeatherEnabled());
	}

	/**
	 * The HD switch asks to restart; yes saves HD and restarts the game, whose mission map then
	 * loads the HD (@2x) map atlas.
	 */
	@Test
	public void theHdSwitchRestartsTheGameInHdAndTheMissionMapLoadsTheHdAtlas() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit()
				.putBoolean("INTRO_SEEN", true).commit();
		startToMenu(0);
		tap(scene(11), "optionButton");
		SettingsPanel panel = field(scene(28), "directionPad");
		assertFalse(panel.getHdGraphicButton().isOn());
		tap(panel.getHdGraphicButton());
		assertSame(scene(43), front());
		MainActivity before = activity();
		tap(scene(43), "yesButton");
		// Yes recreates the activity, so a different MainActivity instance is running.
		assertNotSame(before, activity());

		// The restarted game has to be tapped back to the menu.
		toMenu();
		assertTrue(activity().getGameRef().isHdEnabled());
		tap(scene(11), "optionButton");
		assertTrue(((SettingsPanel) field(scene(28), "directionPad")).getHdGraphicButton().isOn());
		tap(scene(28), "backButton");
		toMap();
		deploy();
		tap(scene(20), "readyButton");
		until(() -> activity().getEngine().getScene() == scene(10), 20);
		assertSame(scene(10), activity().getEngine().getScene());
		Object atlas = field(field(scene(10), "map"), "textureAtlas");
		// The map atlas file is named after the mission's getThresholdLow(); the HD file ends in
		// @2x.
		int map = WorldProgress.getInstance().getCurrentMission().getThresholdLow();
		// Matches the tail of the source list's toString(), closing brackets included.
		assertTrue(field(atlas, "mTextureAtlasSources").toString().endsWith("gfx/game/map/map" + map + "@2x.png)]"));
	}

	@Test
	public void recordsShowTheTotalRanksAfterSigningIn() {
		startToMenu(0);
		tap(scene(11), "recordButton");
		assertSame(scene(41), front());
		LeaderboardPanel board = field(scene(41), "missionFrame");
		Text status = field(board, "statusText");
		assertEquals("Total Ranks", ((Text) field(board, "titleText")).getText().toString());
		assertEquals("1", ((Text[]) field(field(scene(41), "statsPanel"), "statTexts"))[0].getText().toString());

		// Signed out, the board offers the sign-in button; once signed in, the empty board says so.
		assertTrue(board.getConfirmButton().isVisible());
		tap(board.getConfirmButton());
		assertTrue(activity().isSignedIn());
		assertFalse(board.getConfirmButton().isVisible());
		assertTrue(status.getText().toString().startsWith("Unbelievable! No one has reached"));

		// A total score sent by a finished mission shows on the next visit, with the player's rank.
		activity().submitScore2("LEADERBOARD_ID_PLACEHOLDER", 4321);
		tap(scene(41), "backButton");
		assertSame(scene(11), front());
		tap(scene(11), "recordButton");
		Text[] ranks = field(board, "rankTexts");
		Text[] scores = field(board, "scoreTexts");
		assertFalse(status.isVisible());
		assertTrue(ranks[0].isVisible());
		assertTrue(ranks[0].getText().toString().startsWith("1. "));
		// The score is shown with a thousands separator: 4321 → "4,321".
		assertEquals("4,321", scores[0].getText().toString());
	}

	/** A slow drag across the screen, as a finger scrolls a carousel. */
	private void drag(float fromX, float toX, float y) {
		touch(MotionEvent.ACTION_DOWN, fromX, y);
		for (int i = 1; i <= 10; i++) {
			// Ten moves at even tenths of the way; from 100 to 0 they fall at 90, 80, …, 0.
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y);
		}
		touch(MotionEvent.ACTION_UP, toX, y);
		// One second for the carousel to settle after the drag.
		run(1);
	}

	@Test
	public void freeStuffPaysAnInstallOfferOnceTheAppIsInstalledAndOpensTheGiftCode() {
		startToMenu(0);
		toMap();
		GameData data = GameData.getInstance();

		// Without a network the free stuff screen says so and its back button returns to the map.
		ConnectivityManager cm = (ConnectivityManager) activity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// No active network for this visit. The saved network info is put back afterwards so the
		// next tap reaches the cards.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(scene(17), "freeButton");
		assertSame(scene(33), front());
		tap(scene(33), "backButton");
		assertSame(scene(17), front());
		shadowOf(cm).setActiveNetworkInfo(network);

		tap(scene(17), "freeButton");
		assertSame(scene(39), front());
		CardAdapter<FreeStuffCard> cards = field(scene(39), "cardList");
		// Card 1 is the install offer; the assertion on its group guards the index.
		FreeStuffCard install = cards.getItem(1);
		assertEquals("Zombie Defense", install.getCardData().group);
		tap(install, "actionButton");
		// The store opens on the app's page; nothing is paid before the app is installed.
		Intent store = shadowOf(activity()).getNextStartedActivity();
		assertEquals(AdManager.getMarketUrl("com.zensarel.game.zdef"), store.getData().toString());
		assertEquals(0, data.getCash());
		assertTrue(install.isActive());

		// The player installs it and comes back to the game: the offer pays its 5 cash, once.
		PackageInfo app = new PackageInfo();
		app.packageName = "com.zensarel.game.zdef";
		shadowOf(activity().getPackageManager()).installPackage(app);
		// The pause and resume are when the game checks installed packages again, and so when the
		// offer pays.
		controller.pause().resume();
		run(1);
		assertEquals(5, data.getCash());
		assertFalse(install.isActive());
		tap(install, "actionButton");
		// A second tap on the paid offer pays nothing more.
		assertEquals(5, data.getCash());

		// The gift code card, at the end of the carousel, opens the gift code screen (40).
		for (int i = 0; i < 4; i++) {
			// Four right-to-left drags scroll the carousel to its end, so card 13 can be tapped.
			drag(RGame.CAMERA_WIDTH - 60, 60, 275);
		}
		tap(cards.getItem(13), "actionButton");
		assertSame(scene(40), front());
		tap(scene(40), "backButton");
		assertSame(scene(39), front());
		tap(scene(39), "backButton");
		assertSame(scene(17), front());
	}

	@Test
	public void theMapsVideoOfferPaysWhatItShowsOnceWatched() {
		startToMenu(0);
		tap(scene(11), "readyButton");
		run(1);
		assertSame(scene(49), front());
		GameData data = GameData.getInstance();
		// The offer may pay coins or cash, so the test compares their sum.
		int before = data.getCoins() + data.getCash();
		int shown = Integer.parseInt(((Text) field(scene(49), "amountText")).getText().toString());
		assertTrue(shown > 0);
		tap(scene(49), "watchButton");
		run(1);
		assertEquals(before + shown, data.getCoins() + data.getCash());
		assertSame(scene(17), front());
	}

	@Test
	public void moreGamesShowsAPromoWhoseDownloadOpensTheStore() {
		startToMenu(0);
		tap(scene(11), "moreGameButton");
		BaseScene promo = front();
		assertEquals(2, promo.getSceneId());
		tap(promo, "downloadButton");
		assertTrue(shadowOf(activity()).getNextStartedActivity().getData().toString().startsWith("market://"));
		assertSame(scene(11), front());
	}

	/**
	 * A player who has bought packs before gets the hot deal saved by an earlier session on the
	 * map; the game's time comes from the game-server stand-in.
	 */
	@Test
	public void theMapsHotDealCannotBeBoughtUnpaidAndItsMoreButtonOpensTheBank() throws Exception {
		GameServer server = startGameServer(false);
		try {
			Context ctx = RuntimeEnvironment.getApplication();
			// The saved hot deal began a minute ago and runs for an hour, so it is still live on
			// this visit.
			ctx.getSharedPreferences("game_ref", Context.MODE_PRIVATE).edit().putInt("playTime", 5).commit();
			ctx.getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE).edit().putInt("STORE_0_" + StoreProduct.COIN_PACK_1_ID, 12)
					.putLong("HOT_DEAL_SPAWN", System.currentTimeMillis() - 60000).putLong("HOT_DEAL_DURATION", 3600000)
					.putInt("HOT_DEAL_PRODUCT", StoreProduct.CASH_PACK_2_ID).putInt("HOT_DEAL_DISCOUNT", 100).commit();
			startToMenu(0);
			// the time is fetched on a background thread; the hot deal loads after it
			assertTrue(until(() -> !GameData.getInstance().isTimeUnset(), 20));
			tap(scene(11), "readyButton");
			run(1);
			assertSame(scene(45), front());
			assertEquals("Cash Pack 2 (Unique offer!)", ((Text) field(scene(45), "titleText")).getText().toString());

			// Buying goes to the store, which this build lacks: nothing is paid.
			tap(scene(45), "buyButton");
			assertEquals(0, GameData.getInstance().getCash());
			Array<SelectableSprite> buttons = field(scene(45), "buttons");
			tap(buttons.get(0));
			assertSame(scene(29), activity().getEngine().getScene());
		} finally {
			// Stopped even when an assertion fails, so the server does not outlive this test.
			stopGameServer(server);
		}
	}

	/**
	 * Once the store has given its prices (billing does; it is unbound here), a pack that gives
	 * more than its own bonus is offered on the map when the player comes back from a mission. The
	 * first visit's roll finds no priced pack; 30 purchases allow packs below price level 25.
	 */
	@Test
	public void theSpecialOfferCanShowOnTheMapAfterAMission() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_GAME", Context.MODE_PRIVATE).edit()
				.putInt("STORE_0_" + StoreProduct.COIN_PACK_1_ID, 30).commit();
		startToMenu(0);
		toMap();
		// Amounts are in millionths: 990000 is 0.99.
		StoreProduct.REF_PACK.applyPrice("$0.99", 990000, "USD");
		StoreProduct.CASH_PACK_4.applyPrice("$9.99", 9990000, "USD");
		deploy();
		tap(scene(20), "readyButton");
		// The pause is needed so that quit can be tapped; quitting the mission is the return that
		// rolls for the offer.
		tap(untilTheMissionRuns().getHud(), "pauseButton");
		// a roll that passes, as about one in three does
		MathUtils.random.setSeed(13);
		tap(scene(14), "quitButton");
		run(2);
		assertSame(scene(48), front());
		assertEquals("Cash Pack 4", ((Text) field(scene(48), "titleText")).getText().toString());
	}

	/**
	 * The hero falls in the first mission and the player declines the second chance; playing it
	 * again offers a partner, and watching the video hires him.
	 */
	@Test
	public void retryingALostMissionOffersABackupThatAVideoHires() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit()
				.putBoolean("INTRO_SEEN", true).commit();
		startToMenu(0);
		toMap();
		deploy();
		tap(scene(20), "readyButton");
		GameScene game = (GameScene) scene(10);
		// -1 forces no seed.
		dieAndDeclineTheSecondChance(-1);

		// In the campaign, retry leads back to the ready screen.
		tap(scene(15), "retryButton");
		assertSame(scene(20), front());
		tap(scene(20), "readyButton");
		// On the retry the backup offer (52) opens over the game; 1.5 s let it finish opening.
		until(() -> game.getChildScene() == scene(52), 10);
		run(1.5f);
		assertSame(scene(52), front());
		assertNull(ZombieAgeDataSave.getInstance().getBackupFriend());
		tap(scene(52), "watchButton");
		assertNotNull(ZombieAgeDataSave.getInstance().getBackupFriend());
		assertSame(game, front());
	}

	/**
	 * The hero stands still in the mission just started until the zombies strike him down (a backup
	 * offered on a retry is declined); the second chance is declined and the failed screen shows
	 * (the like request it may bring is declined).
	 * The game also draws from unseeded sources (shakes, weather), so a seed of 0 or more is set
	 * on its random source at each tick until then: the failed screen's draws take it.
	 */
	private void dieAndDeclineTheSecondChance(long seed) throws Exception {
		GameScene game = (GameScene) scene(10);
		// Waits until the game is in front and is either not after a loss or has the backup offer
		// up.
		until(() -> activity().getEngine().getScene() == game
				&& !(GameData.getInstance().lostLastGame && game.getChildScene() != scene(52)), 10);
		run(1.5f);
		if (game.getChildScene() == scene(52)) {
			tap(scene(52), "backButton");
		}
		until(() -> game.getPlayer().isDead(), 60);
		run(3);
		tap(scene(53), "backButton");
		// At most 800 ticks of 10 ms, which is 8 s. The seed is reset every tick, so whichever
		// tick the failed screen draws on gets the same sequence.
		for (int i = 0; i < 800 && game.getChildScene() != scene(15); i++) {
			if (seed >= 0) {
				MathUtils.random.setSeed(seed);
			}
			run(0.01f);
		}
		assertSame(scene(15), game.getChildScene());
		run(2);
		// The like request may or may not come; either way it is closed.
		if (scene(15).getChildScene() == scene(32)) {
			tap(scene(32), "backButton");
		}
	}

	/**
	 * In a player's tenth session, with the server's time, the third death in a row rolls for a
	 * sale: a stronger gun at half its price; yes buys it.
	 */
	@Test
	public void aThirdDeathCanOfferAGunOnSaleWhoseYesBuysIt() throws Exception {
		GameServer server = startGameServer(false);
		try {
			Context ctx = RuntimeEnvironment.getApplication();
			ctx.getSharedPreferences("game_ref", Context.MODE_PRIVATE).edit().putInt("playTime", 9).commit(); // this start is the tenth
			ctx.getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit().putBoolean("INTRO_SEEN", true).commit();
			// Starts with 10 cash, so the sale can be paid for and the balance checked as 10 −
			// price.
			startToMenu(10);
			toMap();
			deploy();
			tap(scene(20), "readyButton");
			// Deaths 1 and 2 bring no offer; the third, seeded, does.
			for (int death = 1; death < 3; death++) {
				dieAndDeclineTheSecondChance(-1);
				assertNull(scene(15).getChildScene());
				tap(scene(15), "retryButton");
				tap(scene(20), "readyButton");
			}
			// With seed 105 the third death's roll offers the sale.
			dieAndDeclineTheSecondChance(105);
			assertSame(scene(44), scene(15).getChildScene());

			Gun gun = field(scene(44), "gun");
			int level = field(scene(44), "level");
			int price = field(scene(44), "upgradeCost");
			assertFalse(gun.isUnlocked());
			Array<SelectableSprite> buttons = field(scene(44), "buttons");
			tap(buttons.get(0));
			assertEquals(10 - price, GameData.getInstance().getCash());
			assertTrue(gun.isUnlocked());
			// Buying keeps the level that was offered.
			assertEquals(level, gun.getLevel());
			assertNull(scene(15).getChildScene());
		} finally {
			stopGameServer(server);
		}
	}
}
