package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

/**
 * One vote of a voting round: who voted (playerId) for whom (targetId).
 */
public class VotePlayer {

    private int playerId;
    private int userId;
    private int targetId;

    /** A null object (a non-object array element) leaves the fields 0. */
    public VotePlayer(JSONObject jsonObject) {
        if (jsonObject != null) {
            playerId = jsonObject.optInt("playerId");
            userId = jsonObject.optInt("userId");
            targetId = jsonObject.optInt("targetId");
        }
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getUserId() {
        return userId;
    }

    public int getTargetId() {
        return targetId;
    }
}
