// Stand-in for Play Games v2's PlayersClient (com.google.android.gms.games): the signed-in local
// player.
package com.google.android.gms.games;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    private final SharedPreferences store;

    PlayersClient(SharedPreferences store) {
        this.store = store;
    }

    /** Fails until the player has signed in. */
    public Task<Player> getCurrentPlayer() {
        return PlayGames.isSignedIn(store) ? Tasks.forResult(PlayGames.LOCAL_PLAYER)
                : Tasks.<Player>forException(PlayGames.signInRequired());
    }
}
