/*
 * Parses a leave-search notice, reading the room id and player count from the inherited data once
 * the superclass constructor has run.
 */
package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

/**
 * 匹配离开搜索通知
 */
public class MatchLeaveSearchNotify extends BaseMatchNotify {

    private String roomId = data.optString("roomId");
    private int roomNum = data.optInt("roomNum");

    public MatchLeaveSearchNotify(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomNum() {
        return roomNum;
    }

}
