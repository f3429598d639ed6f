/*
 * Classifies a product as consumable, non-consumable, or subscription.
 */
package app.billing.types;

public enum ProductType {
    CONSUMABLE, NON_CONSUMABLE, SUBSCRIPTION
}
