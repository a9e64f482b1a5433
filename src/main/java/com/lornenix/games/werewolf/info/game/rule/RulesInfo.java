/*
 * Holds one rule's text and its nested sub-rules, built recursively from each entry's child array
 * so the tree is as deep as the JSON.
 */
package com.lornenix.games.werewolf.info.game.rule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RulesInfo {
    private String content;
    private final ArrayList<RulesInfo> children = new ArrayList<RulesInfo>();

    public RulesInfo(JSONObject jsonObject) {

        if(jsonObject != null) {
            content = jsonObject.optString("content");

            JSONArray array = jsonObject.optJSONArray("child");
            if(array != null) {
                final int size = array.length();
                for(int i=0; i<size; i++) {
                    // A non-object element gives null here, which makes a child with null content
                    // and no children.
                    children.add(new RulesInfo(array.optJSONObject(i)));
                }
            }
        }
    }

    public String getContent() {
        return content;
    }

    public ArrayList<RulesInfo> getChildren() {
        return children;
    }

}
