// Stand-in for Play Billing's BillingClient (com.android.billingclient.api): a store that answers
// unpaid. The connection succeeds; it has no products on sale (details queries answer OK with an
// empty list) and the player owns nothing (purchase queries answer OK with an empty list). Before
// startConnection, queries answer SERVICE_DISCONNECTED. Listeners are called on the main looper.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;

        private BillingResponseCode() {
        }
    }

    private boolean ready;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Log.i("Billing", "details asked for " + params.getSkuType() + " " + params.getSkusList() + ": none on sale");
        BillingResult result = ready ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        post(() -> listener.onSkuDetailsResponse(result, new ArrayList<>()));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        BillingResult result = ready ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        post(() -> listener.onQueryPurchasesResponse(result, new ArrayList<>()));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no purchases listener and without enablePendingPurchases. Play Billing's
         * build throws in either case.
         */
        public BillingClient build() {
            return new BillingClient();
        }
    }
}
