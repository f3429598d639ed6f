// Stand-in for Play Billing's SkuDetails (com.android.billingclient.api): a product's store details
// read from their JSON record (keys named after the getters; the product id is "productId"). The
// billing stand-in itself has no products on sale.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getIconUrl() {
        return json.optString("iconUrl");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("priceAmountMicros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("priceCurrencyCode");
    }

    /** The price before any discount: the price itself when the record has none. */
    public String getOriginalPrice() {
        return json.optString("originalPrice", getPrice());
    }

    public long getOriginalPriceAmountMicros() {
        return json.optLong("originalPriceAmountMicros", getPriceAmountMicros());
    }

    public String getFreeTrialPeriod() {
        return json.optString("freeTrialPeriod");
    }

    public String getIntroductoryPrice() {
        return json.optString("introductoryPrice");
    }

    public long getIntroductoryPriceAmountMicros() {
        return json.optLong("introductoryPriceAmountMicros");
    }

    public String getIntroductoryPricePeriod() {
        return json.optString("introductoryPricePeriod");
    }

    public int getIntroductoryPriceCycles() {
        return json.optInt("introductoryPriceCycles");
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
