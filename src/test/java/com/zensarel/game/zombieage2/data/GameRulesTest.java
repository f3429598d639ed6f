/*
 * Checks GameData's rules on a freshly started game; before each test, Play.start runs and the
 * singleton is read again, so each test starts from that state. Tests that change the run's totals
 * first call resetSession and unpause, as a running mission does.
 */
package com.zensarel.game.zombieage2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zensarel.game.zombieage2.Play;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the saved state rests on: level and rewards, a run's currency, the tutorial and the
 * characters' copies.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private GameData data;

	@Before
	public void start() {
		Play.start();
		data = GameData.getInstance();
	}

	@Test
	public void killsRaiseTheLevelFromTheThresholds() {
		final int[] heard = { 0 };
		data.setLevelListener(new GameData.LevelListener() {
			@Override
			public void onLevelUp(int level) {
				heard[0] = level;
			}
		});
		data.resetSession();
		data.setPaused(false);

		// a Doctor gives 100 exp; level 1 ends at 150
		data.addKill(ZombieType.DOCTOR);
		assertEquals(1, data.getLevel());
		data.addKill(ZombieType.DOCTOR);
		assertEquals(2, data.getLevel());
		assertEquals(2, heard[0]);
		assertEquals(2, data.getSessionKills());
		assertEquals(200, data.getMissionTotal());
		// Two Doctors give 200 exp, which passes the 150 that ends level 1, so the level is 2 and
		// the only coins come from the level-up payment for level 2.
		assertEquals(CharacterData.upgradeCostForLevel(2), data.getCoins());
	}

	@Test
	public void abandoningARunRestoresItsStartingCurrencyOnce() {
		data.addCoins(1000);
		data.addCash(5);
		data.resetSession();
		data.setPaused(false);
		data.addCoins(50);
		data.addCash(-3);

		// The values at resetSession come back: coins go from 1050 to 1000, and cash goes from 2
		// back to 5.
		data.restoreCurrency();
		assertEquals(1000, data.getCoins());
		assertEquals(5, data.getCash());

		data.addCoins(20);
		// The 20 coins added after the first restore stay, so the second call does not apply the
		// run's starting values again.
		data.restoreCurrency();
		assertEquals(1020, data.getCoins());
	}

	@Test
	public void theTutorialMissionOpensTheCampaignAndLaterWinsPayAQuarter() {
		assertFalse(data.isCampaign());
		Mission tutorial = WorldProgress.getInstance().getMission();
		data.lastMission = tutorial;
		data.resetSession();
		assertEquals(100, data.getMissionReward());

		// The tutorial win returns false here and pays its 100 coins and 3 cash; it also switches
		// the game to the campaign.
		assertFalse(data.onMissionCompleted(tutorial, true, true));
		assertEquals(100, data.getCoins());
		assertEquals(3, data.getCash());
		assertTrue(data.isCampaign());

		data.resetSession();
		// Once in the campaign, the mission reward falls from 100 to 25, a quarter of the
		// tutorial's.
		assertEquals(25, data.getMissionReward());
	}

	@Test
	public void aCharacterCopyKeepsItsBonus() {
		assertEquals(CharacterData.BONUS_COIN, CharacterData.copy(CharacterData.LIU).getUpgradeType());
	}
}
