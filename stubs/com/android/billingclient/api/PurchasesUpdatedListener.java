// Stand-in for Play Billing's PurchasesUpdatedListener (com.android.billingclient.api): told of new
// purchases. The billing stand-in makes none, so it never calls it.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
