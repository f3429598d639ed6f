/*
 * Store product kind: in-app, subscription, or NONE when neither applies.
 */
package app.billing.types;

public enum SkuType {
    INAPP, SUBS, NONE
}
