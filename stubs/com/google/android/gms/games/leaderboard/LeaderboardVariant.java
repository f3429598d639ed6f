// Stand-in for Play Games' LeaderboardVariant (com.google.android.gms.games.leaderboard): the time
// span and collection a leaderboard query names.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {

    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_PUBLIC = 0;
    public static final int COLLECTION_FRIENDS = 3;

    private LeaderboardVariant() {
    }
}
