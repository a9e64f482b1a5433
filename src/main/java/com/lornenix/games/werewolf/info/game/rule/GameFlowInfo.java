/*
 * Holds a game's night and day step lists and a description, parsed from JSON; the lists start
 * empty and stay empty for a null object or missing arrays.
 */
package com.lornenix.games.werewolf.info.game.rule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameFlowInfo {
    private final ArrayList<String> night = new ArrayList<String>();
    private final ArrayList<String> day = new ArrayList<String>();
    private String description;


    /**
     * Leaves description null and both lists empty.
     */
    public GameFlowInfo() {
    }

    public GameFlowInfo(JSONObject jsonObject) {
        if(jsonObject != null) {
            description = jsonObject.optString("description");

            JSONArray array = jsonObject.optJSONArray("night");
            if(array != null) {
                final int size = array.length();
                for(int i=0; i<size; i++) {
                    // Entries keep the array's order, which is the order the steps are listed in.
                    night.add(array.optString(i));
                }
            }

            array = jsonObject.optJSONArray("day");
            if(array != null) {
                final int size = array.length();
                for(int i=0; i<size; i++) {
                    day.add(array.optString(i));
                }
            }
        }
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getDay() {
        return day;
    }

    public ArrayList<String> getNight() {
        return night;
    }
}
