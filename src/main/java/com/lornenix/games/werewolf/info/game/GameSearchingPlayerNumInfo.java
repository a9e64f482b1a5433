/*
 * Parses a matchmaking update from JSON: the current and total player counts shown while
 * searching, with a message id; missing keys give 0 or an empty string.
 */
package com.lornenix.games.werewolf.info.game;

import org.json.JSONObject;

/**
 * 匹配界面提示玩家数量变化信息
 */
public class GameSearchingPlayerNumInfo {
    private int current;
    private int total;
    private String messageId;

    public GameSearchingPlayerNumInfo(JSONObject jsonData) {
        if (jsonData != null) {
            current = jsonData.optInt("current");
            total = jsonData.optInt("total");
            messageId = jsonData.optString("messageId");
        }
    }

    public int getCurrent() {
        return this.current;
    }

    public int getTotal() {
        return this.total;
    }

    public String getMessageId() {
        return this.messageId;
    }
}
