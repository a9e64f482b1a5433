/*
 * Reads one victory condition from JSON once and exposes it read-only, with no setters.
 */
package com.lornenix.games.werewolf.info.game.rule;

import org.json.JSONObject;

/**
 * One victory condition of the manual: a title, its text and an image.
 */
public class VictoryConditionInfo {

    private String title;
    private String content;
    private String image;

    public VictoryConditionInfo(JSONObject jsonObject) {
        // A null object leaves all three fields null; a present object with a missing key gives
        // empty text instead, as optString does.
        if (jsonObject != null) {
            this.title = jsonObject.optString("title");
            this.content = jsonObject.optString("content");
            this.image = jsonObject.optString("image");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
