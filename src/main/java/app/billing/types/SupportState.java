/*
 * Whether a feature is supported, not supported, or unknown because disconnected.
 */
package app.billing.types;

public enum SupportState {
    SUPPORTED, NOT_SUPPORTED, DISCONNECTED
}
