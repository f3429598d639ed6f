// Stand-in for Play Billing's SkuDetailsResponseListener (com.android.billingclient.api): the result
// of BillingClient.querySkuDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
