// Stand-in for Play Games' AuthenticationResult (com.google.android.gms.games): whether the player
// is signed in.
package com.google.android.gms.games;

public class AuthenticationResult {

    private final boolean authenticated;

    public AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
