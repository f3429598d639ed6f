/*
 * Sells one hot-deal store product. `setupPurchase` fills the inherited offer layout from a
 * `StoreProduct` and an extra bonus percent. The buy button hands the purchase to the
 * `HotDealManager` singleton. The manager's callbacks refresh the countdown text, and close the
 * dialog when there is no deal, when the purchase succeeds or when it is unavailable. The manager
 * is ticked from this scene's own `onManagedUpdate`, so the countdown advances through this
 * scene's update path.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.TextHelper;
import com.zensarel.game.zombieage2.data.StoreProduct;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import com.zensarel.game.zombieage2.utils.HotDealManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.opengl.util.GLState;

public class BuyCoinsDialog extends OfferScene implements HotDealManager.HotDealListener {

	public BuyCoinsDialog() {
		super(SceneIds.SCENE_45);
		// Removes whatever update handlers are registered once the superclass constructor returns,
		// leaving `onManagedUpdate` below as the place where the hot-deal timer is driven.
		clearUpdateHandlers();
		buyButton.setListener(new SelectableSprite.Listener() {

			@Override
			public void onClicked(SelectableSprite button) {
				HotDealManager.getInstance().showPurchaseDialog();
			}
		});

	}

	@Override
	public void onNoHotDeal() {
		back();
	}

	@Override
	public void onTimeUpdated(String time) {
		TextHelper.setTextTruncated(timeText, time);

	}

	@Override
	public void clearChildScene() {
		super.clearChildScene();
		// Once a child scene is cleared, the dialog's own show animation is started again.
		super.beginShow(true, null);
	}

	@Override
	public void onPurchaseSucceeded() {
		back();
	}

	@Override
	protected void onManagedDraw(final GLState pGLState, final Camera pCamera) {
		// While a child scene is open, only that child is drawn and this dialog's own entities are
		// skipped.
		final Entity childScene = this.getChildScene();
		if (childScene != null) {
			childScene.onDraw(pGLState, pCamera);
		} else {
			super.onManagedDraw(pGLState, pCamera);
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		HotDealManager.getInstance().update(pSecondsElapsed);
	}

	public BuyCoinsDialog setupPurchase(StoreProduct product, int extra) {
		setOffer(product, true);
		AnalyticsEvents.notifyLuckySlotSpun(product);

		// Bonus shown is the larger of coin plus cash bonus and the value percent. For example, 10
		// + 5 = 15 against a value percent of 20 gives 20, and with extra 50 the bonus text gets
		// 70.
		int percent = product.getCoinBonusPercent() + product.getCashBonusPercent();

		if (product.getValuePercent() > percent) {
			percent = product.getValuePercent();
		}

		setBonusText(percent + extra);

		// Extra scales the base cash as a percentage. For example, base cash 100 and extra 50 give
		// 100 * 1.5 = 150, and the int cast truncates any fraction.
		int cash = (int) (product.getBaseCash() * ((extra / 100F) + 1));

		TextHelper.setFormattedText(buyLabelText, "Buy         %d for only ", cash);

		// Places the deal item view just right of the label text, 3 scaled units after its end, on
		// the same baseline y.
		dealItemView.setPosition(buyLabelText.getX() + buyLabelText.getWidth() + 3 * RGame.SCALE_FACTOR,
				buyLabelText.getY());

		timeText.setVisible(true);
		timeLabelText.setVisible(true);

		// Hides the price when the scaled cash does not exceed base cash plus base coins. For
		// example, with extra 0, cash equals base cash, so the price is hidden whenever base coins
		// is not negative.
		if (cash <= (product.getBaseCash() + product.getBaseCoins())) {
			priceText.setVisible(false);
		}

		// Ticks the manager by one second at once rather than waiting for the first frame update.
		HotDealManager.getInstance().update(1f);
		return this;
	}

	@Override
	public void onPurchaseUnavailable() {
		back();
	}

}
