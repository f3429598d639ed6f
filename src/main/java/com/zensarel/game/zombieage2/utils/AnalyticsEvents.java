/*
 * Static hooks the game calls to report shop, weapon, mission and lucky-slot events. Each call to
 * the AnalyticsTracker singleton sits behind a GameConfig.debugMode check, so debug builds report
 * nothing. In release builds a few hooks forward to the tracker. Purchase and sale hooks that take
 * a StoreProduct first pick a cash or coin variant from its base cash. The string constants hold
 * event names, and two of them are format patterns.
 */
package com.zensarel.game.zombieage2.utils;

import android.content.Context;

import com.zensarel.game.zombieage2.actor.GunnerUnit;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.StoreProduct;
import com.zensarel.game.zombieage2.data.gun.Gun;
import app.config.GameConfig;

public class AnalyticsEvents
{
	private static final String CASH_BUTTON_CLICKED_EVENT = "on_cash_button_clicked";
	private static final String COIN_BUTTON_CLICKED_EVENT = "on_coin_button_clicked";
	private static final String CASH_PURCHASE_SUCCEEDED_EVENT = "on_cash_purchase_successed";
	private static final String COIN_PURCHASE_SUCCEEDED_EVENT = "on_coin_purchase_successed";

	private static final String ITEM_SOLD_EVENT = "on_item_sold";
	private static final String WEAPON_SOLD_EVENT = "on_weapon_sold";
	private static final String WEAPON_UPGRADED_EVENT = "on_weapon_upgraded";
	private static final String WEAPON_UNLOCKED_EVENT = "on_weapon_unlocked";
	private static final String FRIEND_INVITATION_SENT_EVENT = "on_friend_invitation_sent";
	private static final String HARRY_UP_BUTTON_CLICKED_EVENT = "on_harry_up_button_clicked";

	// Tapjoy
	private static final String TAPJOY_BUTTON_CLICKED_EVENT = "on_tapjoy_button_clicked";

	private static final String MISSION_UNLOCKED_EVENT = "on_mission_unlocked";
	private static final String CITY_UNLOCKED_EVENT = "on_city_unlocked";
	private static final String LUCKYSLOT_SPINNED_EVENT = "on_luckyslot_spined";
	private static final String LUCKYSLOT_REWARDED_EVENT = "on_luckyslot_rewarded";
	private static final String CHARACTER_SOLD_EVENT = "on_character_sold";
	/**
	 * A String.format pattern: formatting it with 3 gives on_mission_3_completed, and
	 * MISSION_FAILED_EVENT has the same shape.
	 */
	private static final String MISSION_COMPLETED_EVENT = "on_mission_%d_completed";
	private static final String MISSION_FAILED_EVENT = "on_mission_%d_failed";

	private static final String SALE_OFF_SUCCESSED_EVENT = "on_sale_off_successed";

	private static final String SALE_OFF_SHOW_EVENT = "on_sale_off_show";
	private static final String HOT_DEAL_BROUGHT_SUCCESSED_EVENT = "on_hot_deal_brought_successed";
	private static final String HOT_DEAL_SHOW_EVENT = "on_hot_deal_show";

	public static void notifyCashButtonClicked(String levelId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	public static void notifyCoinButtonClicked(String levelId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	public static void notifyCashPurchaseSucceeded(String levelId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	public static void notifyCoinPurchaseSucceeded(String levelId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	public static void notifyItemSold(Context context, String itemId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	public static void notifyTapjoyButtonClicked(Context context)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	/**
	 * Scans the boost slots for the gun with the largest range value and skips empty slots.
	 * Because maxValue starts at 0 and the test is strict, a gun is chosen only if its range is
	 * positive. On a tie the earlier slot wins: ranges 3, 5, 5 pick index 1. Returns null when the
	 * slot array is null or empty, or when no slot has a positive range.
	 */
	private static Gun findStrongestWeapon()
	{
		Gun[] guns = GameData.getInstance().getBoosts().getSlots();
		float maxValue = 0;
		Gun strongest = null;
		if (guns != null)
		{
			for (int i = 0; i < guns.length; i++)
			{
				Gun g = guns[i];
				if (g == null)
				{
					continue;
				}
				if (maxValue < g.getRangeValue())
				{
					maxValue = g.getRangeValue();
					strongest = g;
				}
			}
		}

		return strongest;
	}

	private static void notifyCashItemSold(String itemId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	private static void notifyCashItemPurchased(String itemId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	private static void notifyCoinItemSold(String itemId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	private static void notifyCoinItemPurchased(String itemId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	/**
	 * A null product is ignored. A positive base cash goes to the cash variant; zero or negative
	 * goes to the coin one, so a product with 0 base cash counts as a coin purchase. Both helpers
	 * stop at the debugMode check.
	 */
	public static void notifyItemPurchased(StoreProduct item)
	{
		if (item != null)
		{
			if (item.getBaseCash() > 0)
			{
				notifyCashItemPurchased(item.getName());
			}
			else
			{
				notifyCoinItemPurchased(item.getName());
			}
		}
	}

	public static void notifyWeaponUpgraded(String level)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	public static void notifyWeaponUnlocked(String weaponTypeId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	public static void notifyFriendInvitationSent()
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	/**
	 * Uses the same cash-or-coin split as notifyItemPurchased, but reports a sale instead of a
	 * purchase.
	 */
	public static void notifyHarryUpItemSold(StoreProduct item)
	{
		if (item != null)
		{
			if (item.getBaseCash() > 0)
			{
				notifyCashItemSold(item.getName());
			}
			else
			{
				notifyCoinItemSold(item.getName());
			}
		}
	}

	public static void notifyHarryUpButtonClicked()
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	public static void notifyMissionUnlocked()
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	public static void notifyCityUnlocked(StoreProduct savePack)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	public static void notifyLuckySlotSpun(StoreProduct item)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	/**
	 * Release builds log an interstitial request with the tracker.
	 */
	public static void notifyLuckySlotRewarded()
	{
		if (GameConfig.debugMode)
		{
			return;
		}
		AnalyticsTracker.getInstance().logInterstitialRequest();
	}

	/**
	 * Release builds pass the character type id to the tracker's interstitial-shown log.
	 */
	public static void notifyCharacterSold(String characterTypeId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
		AnalyticsTracker.getInstance().logInterstitialShown(characterTypeId);
	}

	public static void notifyMissionCompleted(String missionId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	public static void notifyMissionFailed(int keptWave)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	public static void notifySaleOffShow(boolean isHotDeal)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
	}

	/**
	 * Release builds log the mission with the tracker as a completed level.
	 */
	public static void notifyHotDealBrought(Mission mission, int money,
			int gold, int millis, GunnerUnit unit)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
		AnalyticsTracker.getInstance().logLevelCompleted(mission);
	}

	/**
	 * Release builds log the mission with the tracker as a failed level.
	 */
	public static void notifyHotDealShow(Mission mission, int money,
			GunnerUnit unit)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
		AnalyticsTracker.getInstance().logLevelFailed(mission);
	}

	/**
	 * Release builds log the selected mission with the tracker as a played level.
	 */
	public static void notifyItemUpgraded(Mission selectedMission)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
		AnalyticsTracker.getInstance().logLevelPlayed(selectedMission);
	}

	public static void notifySaleOffSuccessed(String levelId, String shop)
	{
		if (GameConfig.debugMode)
		{
			return;
		}

	}

	/**
	 * Release builds log a rewarded-video request tagged with the shop string.
	 */
	public static void notifyWeaponSold(String shop)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
		AnalyticsTracker.getInstance().logRewardedVideoRequest(shop);
	}

	/**
	 * Release builds log a watched rewarded video with the level id and the info string.
	 */
	public static void notifyMissionFailedWithReason(String levelId, String info)
	{
		if (GameConfig.debugMode)
		{
			return;
		}
		AnalyticsTracker.getInstance().logRewardedVideoWatched(levelId, info);
	}

	public static void notifyTapjoyOfferShown(String levelId)
	{
		if (GameConfig.debugMode)
		{
			return;
		}

	}
}
