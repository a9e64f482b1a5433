package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

/**
 * A player's state in the sheriff election: whether the player runs for it (1) or not (0).
 */
public class PlayerCapStatus {

    private int playerId;
    private int userId;
    private int status;

    /** A null object (a non-object array element) leaves the fields 0. */
    public PlayerCapStatus(JSONObject jsonObject) {
        if (jsonObject != null) {
            playerId = jsonObject.optInt("playerId");
            userId = jsonObject.optInt("userId");
            status = jsonObject.optInt("status");
        }
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }
}
