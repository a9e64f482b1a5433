/*
 * Parses a room join-status notice: the room id and player count come from the inherited data, and
 * the users array becomes a list of per-player entries.
 */
package com.lornenix.games.werewolf.info.game.match;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 匹配房间加入状态通知
 */
public class MatchJoinStatusNotify extends BaseMatchNotify {

    private int MAX_ROOM_NUM = 12; 			//房间已满人数限制
    private String roomId = data.optString("roomId");
    private int roomNum = data.optInt("roomNum");
    private ArrayList<PlayerJoinStatusNotify> users = new ArrayList<PlayerJoinStatusNotify>();

    public MatchJoinStatusNotify(JSONObject jsonString) {
        super(jsonString);
        JSONArray userArray = data.optJSONArray("users");
        if(userArray != null && userArray.length()>0) {
            int i;
            for(i=0; i<userArray.length();i++){
                users.add(new PlayerJoinStatusNotify((JSONObject)userArray.opt(i)));
            }
            // Pads the list to twelve with placeholders whose userId is -1, so five users give
            // twelve entries; twelve or more users get no padding, and a missing or empty array
            // leaves the list empty.
            for(i=userArray.length();i<MAX_ROOM_NUM;i++){
                users.add(new PlayerJoinStatusNotify());
            }
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public ArrayList<PlayerJoinStatusNotify> getUsers() {
        return users;
    }
}
