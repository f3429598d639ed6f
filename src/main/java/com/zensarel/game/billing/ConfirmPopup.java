/*
 * Connects a Play Billing client, then chains two asynchronous queries: the in-app product details
 * for the stored SKU list, then the in-app purchases the player owns. Each step starts only from
 * the successful callback of the one before it. The product list built in the details step is what
 * the purchases step matches against. setSkuList, prepare and setListener must come before
 * connect: connect needs the client that prepare builds, and the answers go to whatever listener
 * is set when they arrive. Every failure along the chain goes through fail.
 */
package com.zensarel.game.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zensarel.game.fw.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import app.billing.model.PurchaseFailure;
import app.billing.model.PurchaseInfo;
import app.billing.model.SkuInfo;
import app.billing.types.ProductType;
import app.billing.types.PurchaseErrorCode;
import app.billing.types.SkuType;

/**
 * The billing helper: connects to Play Billing, reads the products of the SKU list that are on sale,
 * then the purchases the player owns, and hands each answer to its listener (on the UI thread).
 */
public class ConfirmPopup {
	private final Activity activity;
	/**
	 * A private copy of the caller's SKUs, so later changes to the caller's list don't reach the
	 * query.
	 */
	private final List<String> skuList = new ArrayList<String>();
	/**
	 * Rebuilt on each successful details answer and read by queryPurchases, so only purchases of
	 * products in this list are ever reported.
	 */
	private final List<SkuInfo> skuInfos = new ArrayList<SkuInfo>();
	/**
	 * Null until prepare runs; calling connect first throws a NullPointerException.
	 */
	private BillingClient client;
	private BillingListener listener;

	/**
	 * @param key
	 *            the store's public key, for the purchase helper's own checks
	 */
	public ConfirmPopup(Activity activity, String key) {
		this.activity = activity;
	}

	public ConfirmPopup setSkuList(List<String> skus) {
		// Clearing first makes each call replace the earlier list instead of adding to it.
		skuList.clear();
		skuList.addAll(skus);
		return this;
	}

	public ConfirmPopup prepare() {
		// Pending purchases are enabled on the client before it is built.
		client = BillingClient.newBuilder(activity).enablePendingPurchases().build();
		return this;
	}

	public ConfirmPopup connect() {
		// Returns at once; the rest of the chain runs in these callbacks.
		client.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				// Only OK starts the details query; any other response code is reported as
				// BILLING_UNAVAILABLE, carrying the result.
				if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					querySkuDetails();
				} else {
					fail(new PurchaseFailure(PurchaseErrorCode.BILLING_UNAVAILABLE, result));
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				fail(new PurchaseFailure(PurchaseErrorCode.CLIENT_DISCONNECTED, "disconnected",
						BillingClient.BillingResponseCode.SERVICE_DISCONNECTED));
			}
		});
		return this;
	}

	public void setListener(BillingListener listener) {
		this.listener = listener;
	}

	private void querySkuDetails() {
		// Asks for the INAPP type only, so subscription products are not requested.
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList)
				.setType(BillingClient.SkuType.INAPP).build();
		client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
				// On an error it returns before touching skuInfos, so the previous list stays and
				// no purchase query follows.
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					fail(new PurchaseFailure(PurchaseErrorCode.SKU_NOT_EXIST, result));
					return;
				}
				skuInfos.clear();
				for (SkuDetails d : details) {
					// The game's packs are bought again and again.
					skuInfos.add(new SkuInfo(ProductType.CONSUMABLE, d));
				}
				if (listener != null) {
					listener.f(SkuType.INAPP, skuInfos);
				}
				// Purchases are queried only after skuInfos is filled, because the matching below
				// depends on it.
				queryPurchases();
			}
		});
	}

	private void queryPurchases() {
		client.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					fail(new PurchaseFailure(PurchaseErrorCode.FETCH_PURCHASED_PRODUCTS_ERROR, result));
					return;
				}
				List<PurchaseInfo> owned = new ArrayList<PurchaseInfo>();
				// A purchase can list several SKUs, and each known product among them yields its
				// own entry. For example, a purchase of [a, b] with both a and b known gives two
				// PurchaseInfo objects. Owned SKUs missing from skuInfos are left out.
				for (Purchase purchase : purchases) {
					for (SkuInfo info : skuInfos) {
						if (purchase.getSkus().contains(info.getSku())) {
							owned.add(new PurchaseInfo(info, purchase));
						}
					}
				}
				if (listener != null) {
					listener.b(owned);
				}
			}
		});
	}

	private void fail(PurchaseFailure failure) {
		Logger.error("ConfirmPopup::fail() ", failure);
		if (listener != null) {
			listener.c(this, failure);
		}
	}
}
