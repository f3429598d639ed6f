// Stand-in for Play Games v2's AchievementsClient (com.google.android.gms.games): an unlocked
// achievement is recorded (saved, and written to the log). The achievements screen is an Intent that
// nothing in this build handles.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {

    private final SharedPreferences store;

    AchievementsClient(SharedPreferences store) {
        this.store = store;
    }

    /** Records the achievement as unlocked; fails until the player has signed in. */
    public Task<Void> unlockImmediate(String achievementId) {
        if (!PlayGames.isSignedIn(store)) {
            return Tasks.forException(PlayGames.signInRequired());
        }
        store.edit().putBoolean("achievement." + achievementId, true).apply();
        Log.i("PlayGames", "achievement unlocked: " + achievementId);
        return Tasks.forResult(null);
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGames.isSignedIn(store) ? Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"))
                : Tasks.<Intent>forException(PlayGames.signInRequired());
    }
}
