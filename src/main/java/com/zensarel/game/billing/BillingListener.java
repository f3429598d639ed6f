package com.zensarel.game.billing;

import java.util.List;

import app.billing.model.PurchaseFailure;
import app.billing.model.PurchaseInfo;
import app.billing.types.SkuType;

/**
 * Hears the answers of the billing helper (ConfirmPopup). The purchase helper that implements it
 * (G/iap/IapManager) is hidden, so only what the argument types say is known of each method.
 */
public interface BillingListener {
	/**
	 * Called by ConfirmPopup for each failure of the connection, the product query or the purchase
	 * query, with the helper itself.
	 */
	public void a(PurchaseInfo info);

	/**
	 * The purchases the player owns.
	 */
	public void b(List allPurchases);

	public void c(ConfirmPopup popup, PurchaseFailure error);

	public void d(PurchaseInfo purchaseInfo);

	public void e(List objects);

	/**
	 * The products on sale of one type.
	 */
	public void f(SkuType skuType, List skus);
}
