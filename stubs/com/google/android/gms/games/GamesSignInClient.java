// Stand-in for Play Games v2's GamesSignInClient (com.google.android.gms.games): sign-in always
// succeeds for the one local player and is remembered.
package com.google.android.gms.games;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {

    private final SharedPreferences store;

    GamesSignInClient(SharedPreferences store) {
        this.store = store;
    }

    /** Whether the player has signed in on this device. */
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.isSignedIn(store)));
    }

    public Task<AuthenticationResult> signIn() {
        store.edit().putBoolean("signed_in", true).apply();
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
