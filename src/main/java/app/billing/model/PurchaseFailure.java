/*
 * Carries one billing failure as an immutable value: the app's error category plus the store's
 * response code and debug message. The BillingResult constructor copies those two values and
 * passes them to the explicit constructor, so both paths end with the same state.
 */
package app.billing.model;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

import app.billing.types.PurchaseErrorCode;

public class PurchaseFailure {
    private final PurchaseErrorCode error;
    private final String message;
    private final int responseCode;

    public PurchaseFailure(final PurchaseErrorCode error, final BillingResult result) {
        // The result must be non-null; it is read before delegation, so a null throws
        // NullPointerException.
        this(error, result.getDebugMessage(), result.getResponseCode());
    }

    public PurchaseFailure(final PurchaseErrorCode error, final String message, final int responseCode) {
        this.error = error;
        this.message = message;
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public PurchaseErrorCode getError() {
        return error;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @NonNull
    @Override
    public String toString() {
        // Joins all three fields on one line for logging; a null message prints as "null".
        return "BillingResponse: "
                + "Error type: " + error + " "
                + "Response code: " + responseCode + " "
                + "Message: " + message;
    }
}
