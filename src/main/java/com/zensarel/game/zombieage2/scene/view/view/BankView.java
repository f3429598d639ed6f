/*
 * Builds the bank screen: a deal card on the left that slides in and out, and a one-row carousel
 * of store product cards to its right. The carousel has one card per product, except the product
 * the deal card currently features. The carousel's adapter maps card indexes to products through
 * bindCard, which skips selectedItem; fadeIn sets selectedItem and the adapter count from the deal
 * card's activation callback. Tapping a product card runs purchase2, and purchaseItem then either
 * calls the callback directly or goes through the context's report listener. The shared callback
 * from getPurchaseCallback credits coins and cash and records the purchase, and attachToScene must
 * run after construction so the buttons and carousel get touches.
 */
package com.zensarel.game.zombieage2.scene.view.view;

import com.zensarel.game.fw.ads.AdManager;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.zombieage2.card.card.FreeCashCard;
import com.zensarel.game.zombieage2.card.card.FreeCashCard2;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.StoreProduct;
import com.zensarel.game.zombieage2.quest.QuestRangeData;
import com.zensarel.game.zombieage2.scene.FirstPurchaseScene;
import com.zensarel.game.zombieage2.utils.AdListener;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import com.zensarel.game.zombieage2.utils.CardAdapter;
import com.zensarel.game.zombieage2.utils.CardCarousel;
import com.zensarel.game.zombieage2.utils.VideoAds;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import app.callbacks.ReportListener;
import app.callbacks.ScoreReporter;
import app.config.GameConfig;

import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;
import scene.SceneLayer;

public class BankView extends SceneLayer {
	private FreeCashCard2 dealCard = new FreeCashCard2();
	/**
	 * Product the deal card currently features, or null; bindCard skips it so the carousel does
	 * not show it a second time.
	 */
	private StoreProduct selectedItem;
	/**
	 * Created on first use by getPurchaseCallback and then shared by every caller, including all
	 * BankView instances.
	 */
	private static ScoreReporter purchaseCallback;
	/**
	 * When set, fadeIn calls cycleItemsFrom with getBatchSize instead of cycleItems.
	 */
	private boolean bulkMode;
	/**
	 * Resting x of the deal card, read after its first placement; fadeIn slides the card back to
	 * this value.
	 */
	private float homeX; 
	private CardCarousel<FreeCashCard> cardList;
	final CardAdapter<FreeCashCard> cardPool;
	
	public BankView() {
		// Puts the deal card's left edge 360 scaled units left of the screen centre.
		dealCard.setX(RGame.CAMERA_WIDTH * 0.5f - 360 * RGame.SCALE_FACTOR);
		attachChild(dealCard);
		
		dealCard.getWatchButtonView().setListener(new SelectableSprite.Listener() {
			@Override
			public void onClicked(SelectableSprite s) {
				
				AdListener listener = new AdListener() {
					@Override
					public void onAdLoaded() {

					}

					@Override
					public void onAdClosed() {
						VideoAds.isVideoAdsAvailable();
					}
					
					@Override
					public String getSource() {
						return "free_video";
					}
				};
				
				AnalyticsEvents.notifyWeaponSold("free_video");
				// The reward target is the next free-video number, count + 1; for example, after 2
				// watched videos the target is 3.
				VideoAds.setReward(new QuestRangeData().setTarget(GameData.getInstance().getFreeVideoCount() + 1).setAmount(0));
				// Runs when the video grants its reward: it counts the watch and reactivates the
				// deal card without a callback.
				VideoAds.readyCallback = new Callback<Void>() {
					@Override
					public void onCallback(Void pCallbackValue) {
						GameData.getInstance().incrementFreeVideoCount();
						dealCard.activate(null);
					}
				};

				// The reward and ready callback are set even when no ad is ready; in that case the
				// click shows nothing.
				if (AdManager.getInstance().hasReadyAd()) {
					AdManager.getInstance().showAd(listener);
				}
			}
		});
		homeX = dealCard.getX();
		
		cardPool = new CardAdapter<FreeCashCard>() {
			@Override
			protected FreeCashCard createItem() {
				return new FreeCashCard();
			}

			@Override
			protected void bindItem(FreeCashCard v, int index) {
				BankView.this.bindCard(v, index);
			}
		};
		// Starts with one card per product; fadeIn lowers this by one when the deal card features
		// a product.
		cardPool.setCount(StoreProduct.products.size);
		
		cardList = new CardCarousel<FreeCashCard>(RGame.SCALE_FACTOR * 505f, RGame.SCALE_FACTOR * 335f, RGame.vbo) {
					@Override
					public void initLayout() {
						mLeftPadding = (int) (20f * RGame.SCALE_FACTOR);
						mTopPadding = 0;
						mHorizontalSpacing = RGame.SCALE_FACTOR * 5f;
						mRows = 1;
						mScrollMode = 0;
					}
				};
		
		cardList.setAdapter(cardPool);
		attachChild(cardList);
		// The carousel starts 5 scaled units to the right of the deal card's right edge.
		cardList.setPosition(homeX + dealCard.getWidth() + RGame.SCALE_FACTOR * 5f, 0);
		cardList.initGestures(RGame.getContext());
	}
	
	/**
	 * Maps adapter index idx to a product index by adding one to offset once selectedItem has been
	 * passed. With products A, B, C and B selected, idx 0 binds A; idx 1 reaches i = 2 with offset
	 * 1 and binds C. If no index matches, the card keeps its earlier item.
	 */
	private void bindCard(FreeCashCard card, int idx) {
		int offset = 0;
		for (int i = 0, size = StoreProduct.products.size; i < size; i++) {
			StoreProduct item = StoreProduct.products.get(i);
			if (selectedItem != null && item == selectedItem) {
				offset++;
			}
			if (i == idx + offset && item != null) {
				card.setItem(item);
				break;
			}
		}
	}

	/**
	 * Returns the single shared callback, creating it on the first call; it is static, so it
	 * outlives any BankView.
	 */
	public static ScoreReporter getPurchaseCallback() {
		if (purchaseCallback != null) {
			return purchaseCallback;
		}

		purchaseCallback = new ScoreReporter() {
			@Override
			public void submitScore(String pData, float pBonus) {

				StoreProduct product;

				for (int i = 0, size = StoreProduct.products.size; i < size; i++) {
					product = StoreProduct.products.get(i);

					// Store ids are compared ignoring case, and only the first match is credited;
					// an unknown id changes nothing.
					if (product.getStoreId().equalsIgnoreCase(pData)) {
						// Base amounts are scaled by 1 + pBonus and truncated to int; for example,
						// 1000 base coins with pBonus 0.2 gives 1200.
						GameData.getInstance().addCoins(
								(int) (product.getBaseCoins() * (pBonus + 1)));
						GameData.getInstance().addCash(
								(int) (product.getBaseCash() * (pBonus + 1)));

						// call sfx
						SoundPlayer.play(57);

						// The first-purchase rewards are granted only while the save says no first
						// purchase has been done.
						if (!ZombieAgeDataSave.getInstance()
								.isFirstPurchaseDone()) {
							ZombieAgeDataSave.getInstance().setReady();
							FirstPurchaseScene.grantRewards();
						}

						AnalyticsEvents.notifyItemPurchased(product);
						ZombieAgeDataSave.getInstance().addIapPaidQuantity(
								product.getTotalBaseValue());
						product.purchase();
						break;
					}
				}
			}

			@Override
			public void unlockAchievement(String pData) {
				RGame.getContext().toastOnUIThread(pData);
			}
		};
		return purchaseCallback;
	}
	
	/**
	 * Returns the first product in list order whose bonus coins reach coins (when coins > 0) or
	 * whose bonus cash reaches cash (when cash > 0); each product is checked on coins before cash.
	 * If none reaches the amount, it returns the product with the most coins when coins > 0,
	 * otherwise the one with the most cash, and the final product when both amounts are zero. For
	 * example, coins 500 over products with 100, 300 and 600 coins returns the third. The list
	 * must hold at least one product.
	 */
	public static StoreProduct findItem(int coins, int cash) {
		int size = StoreProduct.products.size;
		StoreProduct result = StoreProduct.products.get(0);
		StoreProduct last = StoreProduct.products.get(StoreProduct.products.size - 1);
		StoreProduct item;
		int curCoins;
		int curCash;
		for (int i = 0; i < size; i++) {
			item = StoreProduct.products.get(i);
			curCoins = item.getCoinsWithBonus();
			if (coins > 0) {
				if (curCoins >= coins) {
					return item;
				} else {
					if (result.getCoinsWithBonus() < curCoins) {
						result = item;
					}
				}
			}
			curCash = item.getCashWithBonus();
			if (cash > 0) {
				if (curCash >= cash) {
					return item;
				} else {
					if (last.getCashWithBonus() < curCash) {
						last = item;
					}
				}
			}
		}
		if (coins > 0) {
			return result;
		} else {
			return last;
		} 
	}
	
	/**
	 * The bonus is the cash bonus percent, or the coin bonus percent when the cash one is zero,
	 * taken as a fraction: 25 becomes 0.25.
	 */
	public static void purchase2(StoreProduct pData,
			ScoreReporter callback) {
		float discount = pData.getCashBonusPercent() == 0 ? pData
				.getCoinBonusPercent() : pData.getCashBonusPercent();
		discount /= 100f;
		Logger.info("BankView::purchase() - discount = ", discount);
		purchaseItem(pData, callback, discount);
	}

	/**
	 * When GameConfig.vibrationEnabled is set, the callback gets the store id and bonus directly
	 * and no report listener is used; a null callback is skipped on that path. Otherwise the
	 * request goes to the context's report listener, and nothing happens beyond logging if there
	 * is no listener.
	 */
	public static void purchaseItem(StoreProduct pData, ScoreReporter callback,
			float discount) {
		AnalyticsEvents.notifyHarryUpItemSold(pData);
		if (GameConfig.vibrationEnabled) {
			Logger.error("BankView::purchase() inCheatMode Successed");
			if (callback != null) {
				callback.submitScore(pData.getStoreId(), discount);
			}
		} else {
			ReportListener listener = RGame.getContext().getReportListener();
			if (listener != null) {
				Logger.error("BankView::purchase() purchase called");
				listener.a(pData.getStoreId(), callback, discount);
			} else {
				Logger.error("BankView::purchase() purchase called but iap not availuable");
			}
		}
	}

	@Override
	public void release() {
		
	}

	@Override
	public void fadeIn(Callback<Void> onComplete, int numRows) {
		// The deal card reports the product it features. The adapter count drops by one so that
		// bindCard's skip leaves no empty card, and refresh rebinds the cards.
		dealCard.activate(new Callback<StoreProduct>() {
			@Override
			public void onCallback(StoreProduct pCallbackValue) {
				selectedItem = pCallbackValue;
				if (selectedItem != null) {
					cardPool.setCount(StoreProduct.products.size - 1);
				} else {
					cardPool.setCount(StoreProduct.products.size);
				}
				cardList.refresh();
			}
		});
		
		// Clearing first stops a running slide-out from competing with this slide-in, which starts
		// just off the left edge.
		dealCard.clearEntityModifiers();
		dealCard.setX(-dealCard.getWidth());
		dealCard.registerEntityModifier(new MoveXModifier(0.5f, dealCard.getX(), homeX, EaseQuartOut.getInstance()));

		// In bulk mode numRows is ignored and getBatchSize is used instead.
		if (bulkMode) {
			cardList.cycleItemsFrom(onComplete, getBatchSize());
		} else {
			cardList.cycleItems(onComplete);
		}
	}

	@Override
	public void fadeOut(Callback<Void> onCmplt) {
		dealCard.clearEntityModifiers();
		dealCard.registerEntityModifier(new MoveXModifier(0.5f, dealCard.getX(), -dealCard.getWidth(), EaseQuartIn.getInstance()));
		cardList.cycleItemsBack(onCmplt);
	}
	
	@Override
	public void attachToScene(Scene scene) {
		cardList.registerTouchArea(scene);
		final CardAdapter<FreeCashCard> pool = cardList.getAdapter();
		for (int i = 0, size = pool.getCount(); i < size; i++) {
			final FreeCashCard card = pool.getItem(i);
			// Each button buys whatever item its card shows at tap time, not the item it showed at
			// attach time.
			card.attachButton(scene, new SelectableSprite.Listener() {
				
				@Override
				public void onClicked(SelectableSprite s) {
					purchase2(card.getItem(), new ScoreReporter() {
						@Override
						public void submitScore(String pData, float pBonus) {
							getPurchaseCallback().submitScore(pData, pBonus);
							// Setting the same item again redraws the card after the purchase
							// result.
							card.setItem(card.getItem());
						}
						
						@Override
						public void unlockAchievement(String pData) {
							getPurchaseCallback().unlockAchievement(pData);
							card.setItem(card.getItem());
						}
					});
				}
			});
		}
		dealCard.registerTouchAreas(scene);
	}

	@Override
	public void show() {
		
	}
	
	public FreeCashCard2 getCard() {
		return dealCard;
	}
	
	public CardCarousel<FreeCashCard> getCardList() {
		return cardList;
	}
	
	public int getBatchSize() {
		return 6;
	}
	
	public boolean isBulkMode() {
		return bulkMode;
	}
	
	public void setBulkMode(boolean bulkMode) {
		this.bulkMode = bulkMode;
	}
}
