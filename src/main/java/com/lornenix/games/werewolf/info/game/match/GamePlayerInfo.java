package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

/**
 * A player of a match: the seat (player id) and the user in it.
 */
public class GamePlayerInfo {

    private int playerId;
    /** Kept as text: the match's player map is keyed by it. */
    private String userId;
    private String nickname;

    /** A null object (a non-object array element) leaves the fields unset. */
    public GamePlayerInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.playerId = jsonObject.optInt("playerId");
            this.userId = jsonObject.optString("userId");
            this.nickname = jsonObject.optString("nickname");
        }
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
