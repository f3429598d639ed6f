/*
 * Runs a timed discount offer on a store product, driven by server time and by state saved in
 * ZombieAgeDataSave. init creates the singleton. load2 then restores a live offer, waits out a
 * cooldown, or rolls a new offer and saves it with spawnHotDeal or resetHotDeal. refreshTimer and
 * update feed a countdown to the current HotDealListener, and showPurchaseDialog buys the offer
 * through BankView. An offer is available while it exists, is not marked purchased and has time
 * left.
 */
package com.zensarel.game.zombieage2.utils;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.StoreProduct;
import com.zensarel.game.zombieage2.scene.view.view.BankView;
import app.callbacks.ScoreReporter;
import app.config.GameConfig;

public class HotDealManager {
	private StoreProduct currentHotDeal;
	/**
	 * Offer lifetime in milliseconds, measured from lastSpawnTime.
	 */
	private long hotDealDuration;
	/**
	 * Cooldown in milliseconds, also measured from lastSpawnTime, that must pass before load2 may
	 * roll a new offer.
	 */
	private long loadingTime;
	private CountdownTimer timer = new CountdownTimer();
	/**
	 * Server time in milliseconds of the last spawn or reset. A value of 0 means none has happened
	 * yet, which changes both the duration and the odds of the next roll.
	 */
	private long lastSpawnTime;
	private int discount;

	private static HotDealManager instance;
	private HotDealListener listener;
	/**
	 * Nothing in this class lowers it. After one successful showIfAvailable, canSpawn stays false
	 * until init creates a new instance.
	 */
	private int dismissCount;

	private HotDealManager() {
	}

	/**
	 * Every product gets 100, which showPurchaseDialog passes to BankView as 1.0.
	 */
	private int getDiscountFor(int id) {
		return 100;
	}

	/**
	 * Returns one minute when GameConfig.vibrationEnabled is set. Otherwise it returns 3,600,000
	 * ms (one hour) before any spawn and 1,800,000 ms (30 minutes) after one. spawnHotDeal calls
	 * this before it overwrites lastSpawnTime, so the check sees the previous spawn.
	 */
	private long getDuration(int id) {
		if (GameConfig.vibrationEnabled) {
			return 1000 * 60 * 1;
		}
		if (lastSpawnTime == 0) {
			return 1000 * 60 * 60;
		} else {
			return 1000 * 60 * 30;

		}
	}

	/**
	 * Rolls 0 to 99 inclusive and maps bands of the roll to cash packs according to how many paid
	 * purchases the player has made. A first roll (lastSpawnTime is 0) always yields a pack. A
	 * later roll can come up empty: with 7 purchases, a roll of 60 gives CASH_PACK_5 and a roll of
	 * 80 gives null. An empty result becomes CASH_PACK_1 only when vibrationEnabled is set.
	 */
	private StoreProduct pickRandomHotDeal() {
		StoreProduct celu3ContainsBBBBCard = null;
		ZombieAgeDataSave zombieDataSave = ZombieAgeDataSave.getInstance();
		int iapQuantity = zombieDataSave.getIapPaidQuantity();
		if (lastSpawnTime == 0) {
			if (iapQuantity < 5) {
				int random = MathUtils.random(0, 99);
				if (random < 25) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_2;
				} else if (random < 50) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_3;
				} else if (random < 75) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_4;
				} else {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_5;
				}
			} else if (iapQuantity < 10) {
				int random = MathUtils.random(0, 99);
				if (random < 33) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_3;
				} else if (random < 66) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_4;
				} else {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_5;
				}
			} else if (iapQuantity < 20) {
				if (MathUtils.random(0, 99) < 50) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_4;
				} else {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_5;
				}
			} else if (iapQuantity < 50) {
				if (MathUtils.random(0, 99) < 50) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_4;
				} else {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_5;
				}
			} else {
				celu3ContainsBBBBCard = StoreProduct.CASH_PACK_5;
			}
		} else {

			if (iapQuantity < 5) {
				int rd = MathUtils.random(0, 99);
				if (rd < 20) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_2;
				} else if (rd < 40) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_3;
				} else if (rd < 60) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_4;
				} else if (rd < 80) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_5;
				}
			} else if (iapQuantity < 10) {
				int random = MathUtils.random(0, 99);
				if (random < 25) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_3;
				} else if (random < 50) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_4;
				} else if (random < 75) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_5;
				}
			} else if (iapQuantity < 20) {
				int random = MathUtils.random(0, 99);
				if (random < 30) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_4;
				} else if (random < 60) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_5;
				}
			} else if (iapQuantity < 50) {
				int random = MathUtils.random(0, 99);
				if (random < 30) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_4;
				} else if (random < 60) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_5;
				}
			} else {
				int random = MathUtils.random(0, 99);
				if (random < 30) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_4;
				} else if (random < 60) {
					celu3ContainsBBBBCard = StoreProduct.CASH_PACK_5;
				}
			}
		}
		if (celu3ContainsBBBBCard == null) {
			if (GameConfig.vibrationEnabled) {
				celu3ContainsBBBBCard = StoreProduct.CASH_PACK_1;
			}
		}

		return celu3ContainsBBBBCard;
	}

	private boolean isReady() {
		return true;
	}

	public static HotDealManager getInstance() {
		return instance;
	}

	/**
	 * Remaining time is duration minus (now minus lastSpawnTime). It is clamped to 0 when the time
	 * has run out, or when the result exceeds the duration, which happens if the server time is
	 * earlier than the spawn. Example: a duration of 1,800,000 with now 600,000 after the spawn
	 * gives 1,200,000.
	 */
	private long getRemainTime2() {
		long currentTime = GameData.getInstance().getServerTime();
		Logger.info("HotDealUtils::getRemainTime() isDirty ",
				(currentTime <= 0));

		long remainTime = hotDealDuration - (currentTime - lastSpawnTime);
		if (remainTime <= 0 || remainTime > hotDealDuration) {
			remainTime = 0;
		}
		Logger.info("HotDealUtils::getRemainTime() remain ", remainTime);
		return remainTime;
	}

	private boolean isHotDealAvailable2() {
		if (currentHotDeal != null) {
			boolean isPurchased = ZombieAgeDataSave.getInstance()
					.isHotDealPurchased();
			Logger.info("HotDealUtils::isHotDealAvailable() - purchased = ",
					isPurchased);

			if (!isPurchased && getRemainTime2() > 0) {
				return true;
			}
		}
		return false;
	}

	public static void init() {
		instance = new HotDealManager();
	}

	public long getLoadingTime(int id) {
		if (GameConfig.vibrationEnabled) {
			return 1000 * 60 * 2;
		}
		return 1000 * 60 * 60 * 12;
	}

	public boolean canSpawn() {
		return dismissCount <= 0;
	}

	public void incrementDismissCount() {
		dismissCount++;
	}

	/**
	 * On success it adopts the listener, pushes the current time to it and counts the showing,
	 * which then blocks later calls through canSpawn.
	 */
	public boolean showIfAvailable(HotDealListener listener) {
		if (!canSpawn()) {
			return false;
		}
		if (isHotDealAvailable2()) {
			setListener(listener);
			
			refreshTimer();
			
			incrementDismissCount();
			return true;
		}
		return false;
	}

	public int getDiscount() {
		return discount;
	}

	public StoreProduct getCurrentHotDeal() {
		if (isHotDealAvailable2()) {
			return currentHotDeal;
		}

		return null;
	}

	/**
	 * Returns without any change unless the tutorial is completed and the play time is at least 5.
	 * Past those checks it clears the current offer, so a server time of 0 or less leaves no
	 * offer, and refreshTimer runs at the end.
	 */
	public void load2() {
		if (!GameData.getInstance().isTutorialCompleted()) {
			Logger.info("HotDealUtils::load() tutorial isn't completed");
			return;
		}

		if (RGame.getContext().getGameRef().getPlayTime() < 5) {
			Logger.info("HotDealUtils::load() - playTime < 10");
			return;
		}

		currentHotDeal = null;

		final long currentTime = GameData.getInstance().getServerTime();
		Logger.info("HotDealUtils::load() currentTime", currentTime);

		if (currentTime > 0) {
			final boolean ready = isReady();
			ZombieAgeDataSave zombieDataSave = ZombieAgeDataSave.getInstance();
			// These saved slots are shared with spawnHotDeal and resetHotDeal: getLastSave holds
			// the spawn time, getTimeStamp the duration, getLastPlayTime the cooldown,
			// getCardCount the product id and getKillCount the discount.
			lastSpawnTime = zombieDataSave.getLastSave();
			hotDealDuration = zombieDataSave.getTimeStamp();
			loadingTime = zombieDataSave.getLastPlayTime();
			final long dt = currentTime - lastSpawnTime;
			Logger.info("HotDealUtils::load() dt", dt, "mLastTimeSpawnHotDeal",
					lastSpawnTime, "mHotDealDuration", hotDealDuration,
					"mLoadingTime", loadingTime);

			// Example with a 30-minute duration and a 12-hour cooldown: 10 minutes after the spawn
			// the saved offer is restored unless it was bought, 2 hours after nothing is shown,
			// and 13 hours after a new offer is rolled. A negative dt leaves no offer.
			if (dt < 0) {
				Logger.info("HotDealUtils::load() dt < 0");
			} else if (dt < hotDealDuration) {
				if (zombieDataSave.isHotDealPurchased()) {
					Logger.info("HotDealUtils::load() purchased");
				} else {
					currentHotDeal = StoreProduct.findById(zombieDataSave
							.getCardCount());
					discount = zombieDataSave.getKillCount();
					Logger.info("HotDealUtils::load() loadOLDpack id",
							currentHotDeal.getProductId(), "mDiscount",
							discount);
				}
			} else {
				if (!ready) {
					// keep current state
				} else {
					if (dt < loadingTime) {
						Logger.info(
								"HotDealUtils::load() stillInLoadingTime mLoadingTime = ",
								loadingTime);
						// wait for the next load moment
					} else {
						currentHotDeal = pickRandomHotDeal();

						if (currentHotDeal != null) {
							spawnHotDeal(currentHotDeal, currentTime);

							Logger.info("HotDealUtils::load() pushNewPack id",
									currentHotDeal.getProductId(), "mDiscount",
									discount, "mHotDealDuration",
									hotDealDuration, "mLoadingTime",
									loadingTime);

							Logger.info(
									"HotDealUtils::load() - purchased = ",
									ZombieAgeDataSave.getInstance()
											.isHotDealPurchased());
						} else {
							// An empty roll still restarts the cooldown from now.
							resetHotDeal(currentTime);

							Logger.info("HotDealUtils::load() You're not so lucky baby!!!");
						}
					}
				}
			}
		}

		refreshTimer();
	}

	/**
	 * Records a spawn with no offer. The cooldown restarts at spawnTime and the purchased flag is
	 * set, so a later load2 inside the saved duration finds the flag set and restores nothing. The
	 * duration slot keeps its old value.
	 */
	public void resetHotDeal(long spawnTime) {
		currentHotDeal = null;
		loadingTime = getLoadingTime(-1);
		lastSpawnTime = spawnTime;
		ZombieAgeDataSave dataSave = ZombieAgeDataSave.getInstance();
		dataSave.setDirty(false);
		dataSave.setLastSave(lastSpawnTime);
		dataSave.setHotDealPurchased2(true);
		dataSave.setLastPlayTime(loadingTime);
		dataSave.flushData();
	}

	/**
	 * getDuration must run before lastSpawnTime is overwritten. The purchased flag is cleared so
	 * the new offer counts as available, and every value that load2 reads back is saved and
	 * flushed.
	 */
	public void spawnHotDeal(StoreProduct hotDeal, long spawnTime) {
		currentHotDeal = hotDeal;
		hotDealDuration = getDuration(currentHotDeal.getProductId());
		discount = getDiscountFor(currentHotDeal.getProductId());
		loadingTime = getLoadingTime(currentHotDeal.getProductId());
		lastSpawnTime = spawnTime;
		ZombieAgeDataSave dataSave = ZombieAgeDataSave.getInstance();
		dataSave.setDirty(false);
		dataSave.setLastSave(lastSpawnTime);
		dataSave.setTimeStamp(hotDealDuration);
		dataSave.setCardCount(currentHotDeal.getProductId());
		dataSave.setHotDealPurchased2(false);
		dataSave.setKillCount(discount);
		dataSave.setLastPlayTime(loadingTime);
		dataSave.flushData();
	}

	/**
	 * onTimeUpdated fires when timer.tick returns true. onPurchaseUnavailable fires on every call
	 * while the timer is empty, not only once.
	 */
	public void update(float pSecondsElapsed) {
		if (timer.tick(pSecondsElapsed)) {
			if (listener != null) {
				listener.onTimeUpdated(timer.format());
			}
		}

		if (!timer.hasTime()) {
			// hot deal removed!
			if (listener != null) {
				listener.onPurchaseUnavailable();
			}
		}
	}

	public void showPurchaseDialog() {
		final StoreProduct product = getCurrentHotDeal();
		if (product != null) {
			boolean isPurchased = ZombieAgeDataSave.getInstance()
					.isHotDealPurchased();
			if (!isPurchased) {
				// Success is handled in the ScoreReporter's submitScore: the listener is told,
				// BankView's own callback still runs, the offer is marked purchased and the event
				// is reported. The last argument is discount / 100, which is 1.0 for the fixed
				// discount of 100.
				BankView.purchaseItem(product, new ScoreReporter() {

					@Override
					public void unlockAchievement(String achievementId) {
						BankView.getPurchaseCallback().unlockAchievement(
								achievementId);

					}

					@Override
					public void submitScore(String leadboardId, float score) {
						if (listener != null) {
							listener.onPurchaseSucceeded();
						}
						BankView.getPurchaseCallback().submitScore(leadboardId,
								score);
						ZombieAgeDataSave.getInstance()
								.setHotDealPurchased2(true);
						AnalyticsEvents.notifyCityUnlocked(product);
					}
				}, (float) discount / 100);
			} else {
				if (listener != null) {
					listener.onPurchaseUnavailable();
				}
			}
		} else {
			if (listener != null) {
				listener.onNoHotDeal();
			}
		}
	}

	public void setListener(HotDealListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads the countdown with the remaining milliseconds, or 0 when no offer is available, and
	 * pushes the formatted time to the listener.
	 */
	public void refreshTimer() {
		if (isHotDealAvailable2()) {
			timer.setFromMillis(getRemainTime2());
		} else {
			timer.setFromMillis(0);
		}
		if (listener != null) {
			listener.onTimeUpdated(timer.format());
		}
	}

	/**
	 * Receives the countdown text and the purchase outcome. Calls come from update, refreshTimer,
	 * showIfAvailable and showPurchaseDialog.
	 */
	public static interface HotDealListener {
		void onTimeUpdated(String remainTime);

		void onPurchaseSucceeded();

		void onPurchaseUnavailable();

		void onNoHotDeal();
	}
}
