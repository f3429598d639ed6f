// Stand-in for Play Games' LeaderboardScore (com.google.android.gms.games.leaderboard): one entry of
// a leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * A plain class here, whereas Play Games declares LeaderboardScore as an interface.
 */
public class LeaderboardScore {

    private final long rank;
    private final long rawScore;
    private final Player scoreHolder;

    public LeaderboardScore(long rank, long rawScore, Player scoreHolder) {
        this.rank = rank;
        this.rawScore = rawScore;
        this.scoreHolder = scoreHolder;
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public Player getScoreHolder() {
        return scoreHolder;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolder.getDisplayName();
    }
}
