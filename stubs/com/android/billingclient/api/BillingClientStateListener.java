// Stand-in for Play Billing's BillingClientStateListener (com.android.billingclient.api): the result
// of BillingClient.startConnection.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
