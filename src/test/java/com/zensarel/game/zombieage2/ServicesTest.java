package com.zensarel.game.zombieage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zensarel.game.zombieage2.Play.field;
import static com.zensarel.game.zombieage2.Play.run;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.zensarel.game.fw.ads.AdManager;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.card.card.FreeCashCard;
import com.zensarel.game.zombieage2.card.card.FreeCashCard2;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.quest.QuestRangeData;
import com.zensarel.game.zombieage2.scene.FirstPurchaseScene;
import com.zensarel.game.zombieage2.scene.view.view.BankView;
import com.zensarel.game.zombieage2.utils.VideoAds;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.config.GameConfig;

/**
 * The service features from the start, with the ad, analytics and billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private MainActivity activity;

	/**
	 * GameConfig.adsEnabled is static and outlives the test, so it is turned back off after each
	 * test to keep later tests ad-free.
	 */
	@After
	public void restoreSettings() {
		GameConfig.adsEnabled = false;
	}

	private void start() {
		activity = Play.start();
	}

	/**
	 * Matches a substring of any message Robolectric's ShadowLog recorded under the tag, so the
	 * expected text must appear exactly as logged.
	 */
	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	/**
	 * Calls the button's listener directly instead of sending a touch, then lets the game run so
	 * the click's effects land before the caller asserts.
	 */
	private static void click(SelectableSprite button) {
		button.getListener().onClicked(button);
		run(2);
	}

	/**
	 * The bank's free-cash card: the n-th video of the day pays n cash, once, and the third one
	 * ends the day's videos.
	 */
	@Test
	public void freeCashVideoPaysOnceAndCountsTowardTheDailyLimit() throws Exception {
		start();
		GameData data = GameData.getInstance();
		int cash = data.getCash();
		BankView bank = field(SceneManager.getScene(29), "cardView");
		FreeCashCard2 card = bank.getCard();

		click(card.getWatchButton());
		// The n-th video of the day pays n cash, so the three videos pay 1 + 2 + 3 = 6 in all.
		assertEquals(cash + 1, data.getCash());
		assertEquals(1, data.getFreeVideoCount());
		assertEquals(1, ZombieAgeDataSave.getInstance().getVideoCount());
		// The callback and the pending reward are both cleared once paid, so no later callback can
		// pay the same video again.
		assertNull(VideoAds.readyCallback);
		assertNull(VideoAds.getReward());
		assertTrue(logged("FirebaseAnalytics", "watch_rewarded_video {network=AdMob, source=free_video}"));
		// Further running must not change the cash: the video pays only once.
		run(5);
		assertEquals(cash + 1, data.getCash());

		// a second tap before the video shows plays it once
		card.getWatchButton().getListener().onClicked(card.getWatchButton());
		click(card.getWatchButton());
		assertEquals(2, ZombieAgeDataSave.getInstance().getVideoCount());
		click(card.getWatchButton());
		assertEquals(cash + 6, data.getCash());
		assertEquals(3, data.getFreeVideoCount());
		// The third video reaches the daily limit, so the watch button is disabled.
		assertFalse(card.getWatchButton().isEnabled());
	}

	/**
	 * The random video reward (the map's mystery box) gives nothing after 20 videos in a day.
	 */
	@Test
	public void noRandomVideoRewardAfterTwentyVideosADay() {
		start();
		// Twenty videos are recorded straight into the save, with none played.
		for (int i = 0; i < 20; i++) {
			ZombieAgeDataSave.getInstance().addVideoCount();
		}
		QuestRangeData reward = VideoAds.createRandomReward();
		// An empty reward has an amount and a target that add up to 0.
		assertEquals(0, reward.getAmount() + reward.getTarget());
	}

	/**
	 * With ads on and the tutorial done, the banner shows in the root layout from the start and the
	 * first interstitial asked for shows; the first purchase removes both.
	 */
	@Test
	public void bannerAndInterstitialShowUntilTheFirstPurchase() {
		GameConfig.adsEnabled = true;
		Context context = RuntimeEnvironment.getApplication();
		// Written with commit() before start() so the activity already reads the tutorial as done
		// when it starts.
		context.getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit().putBoolean("TUTORIAL_DONE", true).commit();
		// the second session: interstitials wait for the player's second start
		context.getSharedPreferences("game_ref", Context.MODE_PRIVATE).edit().putInt("playTime", 1).commit();
		start();
		AdView banner = findBanner(activity.getRootLayout());
		assertEquals(View.VISIBLE, banner.getVisibility());

		// The return value tells whether the interstitial was actually shown.
		assertTrue(AdManager.getInstance().showInterstitial(SceneManager.getScene(16), true));
		run(1);
		assertTrue(logged("Ads", "interstitial shown"));
		assertTrue(logged("FirebaseAnalytics", "show_interstitial_ad {network=AdMob}"));

		// Grants the first purchase's rewards directly, as if the purchase had completed.
		FirstPurchaseScene.grantRewards();
		run(1);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		// After the first purchase the same request is refused.
		assertFalse(AdManager.getInstance().showInterstitial(SceneManager.getScene(16), true));
	}

	/**
	 * Searches only the direct children of the root layout, and fails the test if no AdView is
	 * found there.
	 */
	private static AdView findBanner(ViewGroup layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof AdView) {
				return (AdView) layout.getChildAt(i);
			}
		}
		throw new AssertionError("no banner in the root layout");
	}

	/**
	 * Billing is hidden (IapManager's natives are unbound): a cash pack's buy button ends on the
	 * shop's not-available path and pays nothing.
	 */
	@Test
	public void buyingACashPackReachesTheUnavailablePath() throws Exception {
		start();
		assertNull(activity.getReportListener());
		GameData data = GameData.getInstance();
		int cash = data.getCash();
		BankView bank = field(SceneManager.getScene(29), "cardView");
		// Picks the first card that pays base cash. If no card does, nothing is clicked and the
		// log assertion below fails.
		for (FreeCashCard card : bank.getCardList().getAdapter().getItems()) {
			if (card.getItem().getBaseCash() > 0) {
				click(field(card, "button"));
				break;
			}
		}
		// The text is compared exactly as the game logs it.
		assertTrue(logged("Game", "purchase called but iap not availuable"));
		assertEquals(cash, data.getCash());
	}
}
