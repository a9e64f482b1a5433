/*
 * Read-only model built once from a JSON object. Missing keys give 0, false or an empty string,
 * and each entry of the roles array becomes a UseRoleInfo.
 */
package com.lornenix.games.werewolf.info.game;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One past game of the user: its result, when and how long, the winning camp and every seat's
 * role.
 */
public class GameRecordInfo {

    /** -1 escaped, 0 lost, 1 won. */
    private int status;
    private boolean isRoomGame;
    private long createTime;
    /** Length of the game in seconds. */
    private int gameTime;
    private String winner;
    private final ArrayList<UseRoleInfo> roles = new ArrayList<UseRoleInfo>();

    public GameRecordInfo() {
    }

    public GameRecordInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.status = jsonObject.optInt("status");
            // Any roomGame value other than 1, including a missing key, gives false.
            this.isRoomGame = jsonObject.optInt("roomGame") == 1;
            this.createTime = jsonObject.optLong("createTime");
            this.gameTime = jsonObject.optInt("gameTime");
            this.winner = jsonObject.optString("winner");
            JSONArray array = jsonObject.optJSONArray("roles");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject gives null for an entry that is not an object, and that null
                    // is passed to UseRoleInfo unchanged.
                    roles.add(new UseRoleInfo(array.optJSONObject(i)));
                }
            }
        }
    }

    public int getStatus() {
        return status;
    }

    /** Whether the game was played in a room rather than matched. */
    public boolean isRoomGame() {
        return isRoomGame;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getGameTime() {
        return gameTime;
    }

    public String getWinner() {
        return winner;
    }

    /** Never null; empty when "roles" is missing. */
    public ArrayList<UseRoleInfo> getRoles() {
        // Returns the internal list itself, so a caller's changes to it change this record.
        return roles;
    }
}
