// Stand-in for Play Games' Player (com.google.android.gms.games): a player's id and display name.
package com.google.android.gms.games;

/**
 * Play Games' Player is an interface; here it is a class built straight from an id and a name.
 */
public class Player {

    private final String playerId;
    private final String displayName;

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
