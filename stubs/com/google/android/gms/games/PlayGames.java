// Stand-in for Play Games Services v2's PlayGames (com.google.android.gms.games): hands out the
// clients of a local Play Games. One local player signs in; sign-in, kept scores and unlocked
// achievements are saved in the app's SharedPreferences file "play_games".
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class PlayGames {

    static final Player LOCAL_PLAYER = new Player("local_player", "Player");

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(store(activity));
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(store(activity));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(store(activity));
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient(store(activity));
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("play_games", Context.MODE_PRIVATE);
    }

    static boolean isSignedIn(SharedPreferences store) {
        return store.getBoolean("signed_in", false);
    }

    static Exception signInRequired() {
        return new IllegalStateException("Play Games: sign-in required");
    }
}
