/*
 * Decides when to offer a gun after the player dies. onPlayerDied counts deaths, and
 * tryShowSaleOff checks tutorial state, play time, a server-time cooldown and a random roll before
 * asking GameData's boosts for a gun to suggest. When an offer is made, the listener receives the
 * gun and a price, and the current server time and cooldown length are written to
 * ZombieAgeDataSave so the next offer waits. init must run before getInstance, which otherwise
 * returns null.
 */
package com.zensarel.game.zombieage2.utils;

import android.graphics.Point;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import app.config.GameConfig;

public class SaleOffPromotion {

	private Gun saleOffGun;
	private int saleOffGunPrice;
	private Point saleOffPosition = new Point();
	private int dieCount;
	private Array<Integer> ownedGunIds = new Array<Integer>();
	private static SaleOffPromotion instance;

	private SaleOffPromotion() {
	}

	public static SaleOffPromotion getInstance() {
		return instance;
	}

	public static void init() {
		instance = new SaleOffPromotion();
	}

	/**
	 * Returns 50 for any inputs; neither argument affects the price.
	 */
	private int calculateSaleOffPrice(int pCashSaleWeek, int playerCash) {
		return 50;
	}

	private long getSaleOffDelay() {
		// Cooldown in milliseconds: 30,000 (30 s) when GameConfig.vibrationEnabled is true,
		// otherwise 86,400,000 (24 h).
		return GameConfig.vibrationEnabled ? (1000 * 30) : (1000 * 60 * 60 * 24);
	}

	private void applySaleOff(SaleOffListener listener) {
		if (listener != null) {
			listener.onSaleOffSelected(saleOffGun, saleOffPosition.x, saleOffPosition.y, saleOffGunPrice);
		}

		// A server time of 0 or less skips the recording, so no cooldown starts; dieCount is still
		// reset below.
		long timeCurrent = GameData.getInstance().getServerTime();
		if (timeCurrent > 0) {
			if (saleOffGun != null) {
				// Remembered gun ids are passed to getSaleSuggestion on later checks.
				ownedGunIds.add(saleOffGun.getGunId());
			}
			ZombieAgeDataSave save = ZombieAgeDataSave.getInstance();
			save.setDirty(false);
			save.setBestScore(timeCurrent);
			save.setCoins(getSaleOffDelay());
			save.flushData();
		}
		dieCount = 0;
	}

	private boolean shouldShowSaleOff2() {
		if (!GameData.getInstance().isTutorialCompleted()) {
			Logger.info("SaleOffPromotion::shouldShowSaleOff() tutorial isn't completed");
			return false;
		}

		if (RGame.getContext().getGameRef().getPlayTime() < 10) {
			Logger.info("SaleOffPromotion::shouldShowSaleOff() - playTime < 5");
			return false;
		}

		Logger.info("SaleOffPromotion::shouldShowSaleOff() mDieCounter =", dieCount);

		long timeCurrent = GameData.getInstance().getServerTime();
		Logger.info("SaleOffPromotion::checkSaleOffAvailuable() currentTime", timeCurrent);
		if (timeCurrent > 0) {
			ZombieAgeDataSave save = ZombieAgeDataSave.getInstance();
			long timeLastSaleOffShow = save.getScore();
			long saleOffLoadingTime = save.getCoins();

			long dt = timeCurrent - timeLastSaleOffShow;
			Logger.info("SaleOffPromotion::checkSaleOffAvailuable() dt =", dt,
					"timeLastSalfeOffShow", timeLastSaleOffShow,
					"saleOffLoadingTime", saleOffLoadingTime);
			// Example: last show at 1,000,000 with a cooldown of 30,000. At server time 1,020,000,
			// dt is 20,000 and it is still cooling down; at 1,040,000 an offer may be rolled.
			if (dt > saleOffLoadingTime) {

				if (dieCount >= 3) {
					// The range 0 to 5 is inclusive, so an offer is rolled with a 1-in-6 chance;
					// vibrationEnabled forces a hit.
					int rand = MathUtils.random(0, 5);
					if (GameConfig.vibrationEnabled)
						rand = 0;
					if (rand == 0) {
						saleOffPosition.set(0, 0);
						saleOffGun = GameData.getInstance().getBoosts().getSaleSuggestion(saleOffPosition, ownedGunIds);
						if (saleOffGun != null) {
							int playerCash = GameData.getInstance().getCash();
							saleOffGunPrice = calculateSaleOffPrice(saleOffPosition.y, playerCash);
							Logger.info("SaleOffPromotion::shouldShowSaleOff() - mSaleOffGun = ", saleOffGun);
							return true;
						} else {
							Logger.info("SaleOffPromotion::shouldShowSaleOff() - mSaleOffGun = null, you are not so lucky!!!");
							// With no gun to suggest, the cooldown is still recorded and deaths
							// are reset, so the check does not repeat on every later death.
							applySaleOff(null);
						}
					} else {
						Logger.info("SaleOffPromotion::shouldShowSaleOff() - You aren't so very lucky asshole!!!!!");
						// Setting the count to 2 means the next death brings it back to 3 and
						// triggers another roll.
						dieCount = 2;
					}
				}
			} else {
				Logger.info("SaleOffPromotion::shouldShowSaleOff() - Still in loading time");
			}
		} else {
			Logger.info("SaleOffPromotion::shouldShowSaleOff() - dirtytime = true");
		}
		return false;
	}

	public boolean tryShowSaleOff(SaleOffListener listener) {
		boolean show = shouldShowSaleOff2();
		if (show) {
			applySaleOff(listener);
		}
		return show;
	}

	public void onPlayerDied() {
		dieCount++;
		// With vibrationEnabled, the count jumps to 10, so the three-death threshold is met at
		// once.
		if (GameConfig.vibrationEnabled)
			dieCount = 10;
	}

	public static interface SaleOffListener {

		public void onSaleOffSelected(Gun mSaleOffGun, int type, int pos, int price);
	}
}
