/*
 * Snapshots a store SkuDetails into plain fields next to an app-level ProductType. The constructor
 * copies each value once, so the getters return those copies, while getSkuDetails returns the
 * object that was passed in for calls that need the library type itself. PurchaseInfo reads sku
 * and productType from here to label each purchase.
 */
package app.billing.model;

import com.android.billingclient.api.SkuDetails;

import app.billing.types.ProductType;

public class SkuInfo {

    private final String sku;
    private final ProductType productType;
    private final String price;
    /**
     * Price in micro-units: 1,000,000 micros equal one unit of priceCurrencyCode, so 1990000 means
     * 1.99. Keep it as a long and divide only for display, to avoid float rounding.
     */
    private final long priceAmountMicros;
    private final String description;
    private final String title;
    /**
     * The store's own type string, kept separate from productType; the two are never compared.
     */
    private final String type;
    private final String iconUrl;
    /**
     * These period strings are ISO 8601 durations such as P1M and are empty for products that have
     * no such period.
     */
    private final String freeTrialPeriod;
    private final String introductoryPrice;
    private final String introductoryPricePeriod;
    private final String subscriptionPeriod;
    private final int introductoryPriceCycles;
    private final long introductoryPriceAmountMicros;
    private final String priceCurrencyCode;
    private final String originalPrice;
    private final long originalPriceAmountMicros;
    private final String originalJson;
    private final SkuDetails skuDetails;

    /**
     * skuDetails must be non-null because it is dereferenced immediately. productType is taken
     * from the caller and never derived from skuDetails, so passing the wrong one yields a record
     * whose productType and type disagree.
     */
    public SkuInfo(final ProductType productType, final SkuDetails skuDetails) {
        this.productType = productType;
        this.skuDetails = skuDetails;

        this.sku = skuDetails.getSku();
        this.price = skuDetails.getPrice();
        this.description = skuDetails.getDescription();
        this.title = skuDetails.getTitle();
        this.type = skuDetails.getType();
        this.iconUrl = skuDetails.getIconUrl();
        this.freeTrialPeriod = skuDetails.getFreeTrialPeriod();
        this.introductoryPrice = skuDetails.getIntroductoryPrice();
        this.introductoryPricePeriod = skuDetails.getIntroductoryPricePeriod();
        this.subscriptionPeriod = skuDetails.getSubscriptionPeriod();
        this.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        this.originalPrice = skuDetails.getOriginalPrice();
        this.originalJson = skuDetails.getOriginalJson();
        this.introductoryPriceCycles = skuDetails.getIntroductoryPriceCycles();
        this.priceAmountMicros = skuDetails.getPriceAmountMicros();
        this.originalPriceAmountMicros = skuDetails.getOriginalPriceAmountMicros();
        this.introductoryPriceAmountMicros = skuDetails.getIntroductoryPriceAmountMicros();

    }

    public String getDescription() {
        return description;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public long getIntroductoryPriceAmountMicros() {
        return introductoryPriceAmountMicros;
    }

    public int getIntroductoryPriceCycles() {
        return introductoryPriceCycles;
    }

    public String getIntroductoryPricePeriod() {
        return introductoryPricePeriod;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Raw data from the store
     */
    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
