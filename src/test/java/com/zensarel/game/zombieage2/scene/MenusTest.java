package com.zensarel.game.zombieage2.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.zensarel.game.zombieage2.Play.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.board.board.BoardMap;
import com.zensarel.game.zombieage2.board.board.CurrentMissionPanel;
import com.zensarel.game.zombieage2.board.board.RequestBackupPanel;
import com.zensarel.game.zombieage2.card.card.WeaponCard;
import com.zensarel.game.zombieage2.card.card.WeaponUpgradeCard;
import com.zensarel.game.zombieage2.data.CityMission;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.gui.CoinBuyButton;
import com.zensarel.game.zombieage2.utils.CardCarousel;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The menus from the start, tapped through as a player would: main menu, map, ready screen and its
 * weapon and item pickers, shop, gun upgrade and the not-enough-currency screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/**
	 * Gun id of the MP5 and its card's index in the shop's weapon tab; also the suffix of its
	 * saved key.
	 */
	private static final int MP5 = 1;
	/**
	 * Item id of the med-kit, also the suffix of its saved key.
	 */
	private static final int MED_KIT = 3;

	private MainActivity activity;

	/**
	 * @return whether the scene with this id is the engine's scene (child scenes over it aside)
	 */
	private boolean shows(int id) {
		// Compares the engine's scene, so a child scene over it does not change the answer.
		return activity.getEngine().getScene() == scene(id);
	}

	/**
	 * A returning player (tutorial done, level 25) with the given coins and 100 cash, who owns the MP5 and two
	 * med-kits: the game is started, the promo screen's play panel tapped until the main menu
	 * shows.
	 */
	private void startAtMainMenu(int coins) {
		Context context = RuntimeEnvironment.getApplication();
		// EXP 1000000 gives level 25; the cash of 100 is what the city unlock is paid from.
		context.getSharedPreferences("DATA_GAME", Context.MODE_PRIVATE).edit().putBoolean("TUTORIAL_DONE", true)
				.putInt("COINS", coins).putInt("CASH", 100).putInt("EXP", 1000000).putInt("GUN_GAME_" + MP5, 1)
				.putInt("BOOST_GAME_" + MED_KIT, 2).commit();
		activity = start();
		toMenu();
		assertTrue(shows(11));
	}

	/**
	 * Main menu -> map; the mystery-box video offer the map opens on the first visit is declined.
	 */
	private MapScene openMap(int coins) {
		startAtMainMenu(coins);
		toMap();
		return (MapScene) scene(17);
	}

	private ReadyScene openReady() {
		openMap(5000);
		deploy();
		return (ReadyScene) scene(20);
	}

	private ShopScene openShop(int coins) {
		tap(openMap(coins), "shopButton");
		assertTrue(shows(19));
		return (ShopScene) scene(19);
	}

	private static <T> T card(Object view, int index) {
		// Read by reflection; the cast is unchecked, so the caller's T must match the carousel's
		// card type.
		CardCarousel<?> list = field(view, "cardList");
		@SuppressWarnings("unchecked")
		T card = (T) list.getAdapter().getItem(index);
		return card;
	}

	@Test
	public void readyOnTheMainMenuOpensTheMapWhoseDeployOpensTheReadyScreen() {
		MapScene map = openMap(0);
		// toMap declined the first-visit offer, so nothing is left over the map.
		assertNull(map.getChildScene());

		deploy();

		assertTrue(shows(20));
	}

	@Test
	public void buyingAGunInTheShopSpendsItsPriceInCoins() {
		ShopScene shop = openShop(5000);
		// Card 2 of the weapon tab is the M3, not yet owned.
		WeaponUpgradeCard card = card(((Object[]) field(shop, "views"))[ShopScene.TAB_WEAPON], 2);
		Gun m3 = card.getWeapon();
		assertEquals(0, m3.getLevel());

		tap(card, "upgradeButton");

		assertEquals(1, m3.getLevel());
		assertEquals(5000 - m3.getPrice(), GameData.getInstance().getCoins());
	}

	@Test
	public void buyingABoostInTheShopSpendsCoinsAndPutsItInASlot() {
		ShopScene shop = openShop(5000);
		tap(shop, "boostButton");
		WeaponCard card = card(((Object[]) field(shop, "views"))[ShopScene.TAB_BOOST], 0);
		BoostItem ammoPack = card.getItem();

		tap(card, "buyButton");

		assertEquals(1, ammoPack.getProgress());
		// A boost's coin price is read from getLimit.
		assertEquals(5000 - ammoPack.getLimit(), GameData.getInstance().getCoins());
		assertTrue(GameData.getInstance().getItemBag().findSlot(ammoPack.getId()) >= 0);
	}

	@Test
	public void tooFewCoinsForAGunOpenTheNotEnoughScreen() {
		ShopScene shop = openShop(100);
		WeaponUpgradeCard card = card(((Object[]) field(shop, "views"))[ShopScene.TAB_WEAPON], 2);

		tap(card, "upgradeButton");

		// 100 coins are too few: the not-enough screen (30) opens and neither level nor coins
		// change.
		assertSame(scene(30), shop.getChildScene());
		assertEquals(0, card.getWeapon().getLevel());
		assertEquals(100, GameData.getInstance().getCoins());
	}

	@Test
	public void upgradingAnOwnedGunRaisesItsLevelForItsCost() {
		ShopScene shop = openShop(5000);
		WeaponUpgradeCard card = card(((Object[]) field(shop, "views"))[ShopScene.TAB_WEAPON], MP5);
		Gun mp5 = card.getWeapon();
		// The upgrade cost is read from getMaxLevel; the owned MP5 is saved at level 1, so one
		// upgrade gives 2.
		int cost = mp5.getMaxLevel();

		tap(card, "upgradeButton");
		GunUpgradeScene upgrade = (GunUpgradeScene) scene(24);
		assertSame(upgrade, shop.getChildScene());
		tap(upgrade, "upgradeButton");

		assertEquals(2, mp5.getLevel());
		assertEquals(5000 - cost, GameData.getInstance().getCoins());
	}

	@Test
	public void aGunPickedInWeaponSelectIsEquippedInTheTappedSlot() {
		ReadyScene ready = openReady();
		CurrentMissionPanel weapons = field(ready, "weaponsPanel");

		// Slot 1, so the pick must land in that slot and not the first.
		tap(weapons.getSlot(1));
		WeaponSelectScene select = (WeaponSelectScene) scene(21);
		assertSame(select, ready.getChildScene());
		CardCarousel<WeaponUpgradeCard> cards = field(select, "cards");
		WeaponUpgradeCard mp5 = null;
		// Searched by gun id, so the test does not rely on the carousel's order.
		for (int i = 0; i < cards.getAdapter().getCount(); i++) {
			if (cards.getAdapter().getItem(i).getWeapon().getGunId() == MP5) {
				mp5 = cards.getAdapter().getItem(i);
			}
		}
		tap(field(mp5, "selectSprite"));

		assertEquals(MP5, GameData.getInstance().getBoosts().getSlots()[1].getGunId());
	}

	@Test
	public void anItemPickedInItemSelectIsEquippedInTheTappedSlot() {
		ReadyScene ready = openReady();
		CurrentMissionPanel boosts = field(ready, "boostsPanel");

		tap(boosts.getSlot(0));
		ItemSelectScene select = (ItemSelectScene) scene(22);
		assertSame(select, ready.getChildScene());
		CardCarousel<WeaponCard> cards = field(select, "cards");
		WeaponCard medKit = null;
		for (int i = 0; i < cards.getAdapter().getCount(); i++) {
			if (cards.getAdapter().getItem(i).getItem().getId() == MED_KIT) {
				medKit = cards.getAdapter().getItem(i);
			}
		}
		tap(field(medKit, "frame"));

		assertEquals(MED_KIT, GameData.getInstance().getItemBag().getSlots()[0].getId());
	}

	/**
	 * The second city, short of stars, is unlocked with cash from its page of the map, and its first
	 * mission with it; back on the first city, a locked mission shows its own price again.
	 */
	@Test
	public void aCityShortOfStarsIsUnlockedWithCash() {
		MapScene map = openMap(0);
		IEntity[] cities = field(field(map, "board"), "checkPointIcons");
		// Tile (0, 3) picks a locked mission, whose price the side panel shows.
		tap(((BoardMap) field(map, "board")).getTile(0, 3));
		Text price = field(field(map, "sidePanel"), "costText");
		String missionPrice = price.getText().toString();
		// Going to the second city and back must restore that mission's price, not leave the
		// city's.
		tap(cities[1]);
		tap(cities[0]);
		assertEquals(missionPrice, price.getText().toString());
		tap(cities[1]);
		CityMission city = WorldProgress.getInstance().getCity(1);
		// True while the city still waits to be unlocked; its cash cost is read from
		// getPendingReward.
		assertTrue(city.checkUnlock());
		int cost = city.getPendingReward();

		// Deploy pays the cash and unlocks the city and its first mission.
		deploy();

		assertFalse(city.checkUnlock());
		assertFalse(city.getStage(0).isLocked());
		assertEquals(100 - cost, GameData.getInstance().getCash());
	}

	/**
	 * Friends (23) opens from the ready screen; without the game server its time check opens the
	 * no-network screen (33) over it. Closed while it waits, that screen later opens offline from
	 * the map's free stuff telling of the missing network.
	 */
	@Test
	public void friendsOpenFromTheReadyScreen() {
		ReadyScene ready = openReady();

		tap(((RequestBackupPanel) field(ready, "pausePanel")).getFriendsButton());

		assertTrue(shows(23));
		assertSame(scene(33), scene(23).getChildScene());

		tap(scene(33), "backButton");
		// Closing the no-network screen leaves the ready screen in front.
		assertSame(ready, front());
		tap(ready, "exitButton");
		ConnectivityManager network = (ConnectivityManager) activity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the next check finds no connection.
		shadowOf(network).setActiveNetworkInfo(null);
		tap(scene(17), "freeButton");
		// Gives the free-stuff check time to fail and open the no-network screen.
		run(12);
		assertSame(scene(33), front());
		assertEquals("Network connection not found!", ((Text) field(scene(33), "titleText")).getText().toString());
	}

	@Test
	public void theMapsCoinCounterOpensTheBankWithTheFirstPurchaseOfferOverIt() {
		MapScene map = openMap(0);

		tap(((CoinBuyButton) field(map, "coinIcon")).getButton());

		assertTrue(shows(29));
		// The bank (29) opens with the first-purchase offer (31) as its child scene.
		assertSame(scene(31), scene(29).getChildScene());
	}
}
