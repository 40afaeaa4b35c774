// Stand-in for Huawei Mobile Services (game services): the current player (value holder).
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String displayName;
    private final String signTs;

    public Player(String playerId, String displayName, String signTs) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.signTs = signTs;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getLevel() {
        return 0;
    }

    public String getSignTs() {
        return signTs;
    }

    public String getPlayerSign() {
        // Always empty here, unlike the real player's signature for server checks.
        return "";
    }
}
