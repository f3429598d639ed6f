package com.zensarel.game.zombieage2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.zensarel.game.zombieage2.Play.start;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.card.card.WeaponCard;
import com.zensarel.game.zombieage2.data.item.BoostItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's state is saved: a boost bought in the shop, coins, cash, experience and flags are
 * read back by the GameData of a new activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	@Test
	public void boostBoughtInTheShopSurvivesARestart() {
		start();
		GameData data = GameData.getInstance();
		// 600 coins: buying the 500-coin Ammo Pack leaves 100.
		data.addCoins(600);

		// the boosts tab's card for the Ammo Pack (500 coins), tapped on its buy button
		BoostItem ammo = data.getItem(0);
		WeaponCard card = new WeaponCard();
		card.bindData(ammo);
		// A fresh buy-button sprite stands in as the clicked child, as the card's own buy button
		// would be.
		card.onClicked(new SelectableSprite(0, 0, TextureUtils.getRegion("b_buy.png"), RGame.vbo));
		assertEquals(100, data.getCoins());
		assertEquals(1, ammo.getProgress());

		data.setFireControl2Shown(true);
		data.addCash(3);
		data.addExp(100);

		// A second start builds a new activity whose GameData is read back from the saved state.
		start();
		GameData restarted = GameData.getInstance();
		assertNotSame(data, restarted);
		final int[] exp = { 0 };
		// Exp is read through the observer. The test relies on addDataObserver reporting the
		// current value at once.
		restarted.addDataObserver(new GameData.DataObserver() {
			@Override
			public void onExpChanged(int value, int level) {
				exp[0] = value;
			}

			@Override
			public void onCoinsChanged(int coins) {
			}

			@Override
			public void onCashChanged(int cash) {
			}
		});
		assertEquals(100, exp[0]);
		assertEquals(100, restarted.getCoins());
		assertEquals(3, restarted.getCash());
		assertEquals(1, restarted.getItem(0).getProgress());
		// The bought boost sits in bag slot 0.
		assertEquals(0, restarted.getItemBag().findSlot(0));
		assertTrue(restarted.isFireControl2Shown());
		// A flag that was never set must come back false.
		assertFalse(restarted.isFireControl3Shown());
	}
}
