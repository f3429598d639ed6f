// Stand-in for Play Billing's AccountIdentifiers (com.android.billingclient.api): the account ids a
// purchase was made with. Nothing reads them, so it holds none.
package com.android.billingclient.api;

public final class AccountIdentifiers {

    AccountIdentifiers() {
    }
}
