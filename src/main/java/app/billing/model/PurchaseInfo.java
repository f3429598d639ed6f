/*
 * Combines a store Purchase with the SkuInfo it belongs to into one read-only record. The
 * constructor reads every value once from the two objects, so the plain getters return values as
 * of construction. getPurchase and getSkuInfo return the objects that were passed in. Product
 * identity comes from SkuInfo and transaction data from Purchase.
 */
package app.billing.model;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

import app.billing.types.ProductType;

public class PurchaseInfo {
    private final String sku;
    private final ProductType productType;
    private final AccountIdentifiers accountIdentifiers;
    private final ArrayList<String> skus;
    private final String developerPayload;
    private final String orderId;
    private final String originalJson;
    private final String packageName;
    private final String purchaseToken;
    private final String signature;
    private final int quantity;
    private final int purchaseState;
    private final long purchaseTime;
    private final boolean acknowledged;
    private final boolean autoRenewing;
    private final SkuInfo skuInfo;
    private final Purchase purchase;

    /**
     * Both arguments must be non-null: each is dereferenced at once, so a null throws
     * NullPointerException before the record is usable. No check ties the purchase to the given
     * sku.
     */
    public PurchaseInfo(final SkuInfo skuInfo, final Purchase purchase) {
        this.skuInfo = skuInfo;
        this.purchase = purchase;

        // The sku comes from skuInfo, not from purchase.getSkus(). For a purchase listing several
        // skus, getSku reports only this one, while getSkus keeps the store's full list.
        this.sku = skuInfo.getSku();
        this.productType = skuInfo.getProductType();
        this.accountIdentifiers = purchase.getAccountIdentifiers();
        this.skus = purchase.getSkus();
        this.orderId = purchase.getOrderId();
        this.purchaseToken = purchase.getPurchaseToken();
        this.originalJson = purchase.getOriginalJson();
        this.developerPayload = purchase.getDeveloperPayload();
        this.packageName = purchase.getPackageName();
        this.signature = purchase.getSignature();
        this.quantity = purchase.getQuantity();
        // Raw int as the billing library returns it; compare it with the Purchase.PurchaseState
        // constants rather than with literal numbers.
        this.purchaseState = purchase.getPurchaseState();
        this.purchaseTime = purchase.getPurchaseTime();
        this.acknowledged = purchase.isAcknowledged();
        this.autoRenewing = purchase.isAutoRenewing();

    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPackageName() {
        return packageName;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Gets the sku of the related {@link SkuInfo}
     */
    public String getSku() {
        return sku;
    }

    /**
     * Related product info of this purchase
     */
    public SkuInfo getSkuInfo() {
        return skuInfo;
    }

    public ProductType getProductType() {
        return productType;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
