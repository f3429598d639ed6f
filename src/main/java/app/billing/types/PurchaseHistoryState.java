/*
 * Four outcomes: a yes or no answer, or one of two not-ready states.
 */
package app.billing.types;

public enum PurchaseHistoryState {
    CLIENT_NOT_READY, PURCHASED_PRODUCTS_NOT_FETCHED_YET, YES, NO
}
