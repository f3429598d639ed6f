// Stand-in for Play Games v2's LeaderboardsClient (com.google.android.gms.games): a local
// leaderboard per id that keeps the best submitted score (saved) and loads entries back in rank order.
// The only player is the local one, so a leaderboard holds at most one entry (rank 1), the public and
// the friends collections hold the same entries, and a kept score counts for every time span. The
// leaderboards screen is an Intent that nothing in this build handles.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardsClient {

    /** The result of loadTopScores. */
    public static class LeaderboardScores {

        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    private final SharedPreferences store;

    LeaderboardsClient(SharedPreferences store) {
        this.store = store;
    }

    /** Keeps the score when it beats the player's kept one; ignored until the player has signed in. */
    public void submitScore(String leaderboardId, long score) {
        if (!PlayGames.isSignedIn(store)) {
            return;
        }
        String key = "score." + leaderboardId;
        // Higher always wins. A Play Games leaderboard set to smaller-is-better keeps the lowest
        // score instead.
        if (!store.contains(key) || score > store.getLong(key, 0)) {
            store.edit().putLong(key, score).apply();
        }
        Log.i("PlayGames", "score submitted to " + leaderboardId + ": " + score);
    }

    /** Up to maxResults entries in rank order; fails until the player has signed in. */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
        if (!PlayGames.isSignedIn(store)) {
            return Tasks.forException(PlayGames.signInRequired());
        }
        List<LeaderboardScore> entries = rankedEntries(leaderboardId);
        List<LeaderboardScore> top = new ArrayList<>(entries.subList(0, Math.min(maxResults, entries.size())));
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(top))));
    }

    /** The local player's entry, or AnnotatedData holding null when the player has no score. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        if (!PlayGames.isSignedIn(store)) {
            return Tasks.forException(PlayGames.signInRequired());
        }
        // The local player is the only one, so an entry is the player's.
        List<LeaderboardScore> entries = rankedEntries(leaderboardId);
        return Tasks.forResult(new AnnotatedData<>(entries.isEmpty() ? null : entries.get(0)));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return PlayGames.isSignedIn(store) ? Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"))
                : Tasks.<Intent>forException(PlayGames.signInRequired());
    }

    private List<LeaderboardScore> rankedEntries(String leaderboardId) {
        List<LeaderboardScore> entries = new ArrayList<>();
        String key = "score." + leaderboardId;
        if (store.contains(key)) {
            entries.add(new LeaderboardScore(1, store.getLong(key, 0), PlayGames.LOCAL_PLAYER));
        }
        return entries;
    }
}
