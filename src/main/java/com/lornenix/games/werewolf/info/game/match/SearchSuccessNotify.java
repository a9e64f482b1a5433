/*
 * Parses a match-found notice: room id, player count, a countdown, and a seat list padded to
 * twelve with placeholder entries.
 */
package com.lornenix.games.werewolf.info.game.match;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 匹配搜索成功通知
 */
public class SearchSuccessNotify extends BaseMatchNotify {

	private int MAX_ROOM_NUM = 12; 			//房间已满人数限制
	private String roomId = data.optString("roomId");
	private int roomNum = data.optInt("roomNum");
	private int downTime = data.optInt("downTime");
	/**
	 * Taken when the object is built, so the countdown starts at parse time.
	 */
	private long downTimeStartCountTime = System.currentTimeMillis();
	private ArrayList<PlayerJoinStatusNotify> users = new ArrayList<PlayerJoinStatusNotify>();

	public SearchSuccessNotify(JSONObject jsonString) {
		super(jsonString);
		JSONArray userArray = data.optJSONArray("users");
		if(userArray != null && userArray.length()>0) {
			int i;
			for(i=0; i<userArray.length();i++){
				users.add(new PlayerJoinStatusNotify((JSONObject)userArray.opt(i)));
			}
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

	public int getDownTime() {
		// Elapsed whole seconds come from integer division before floor, so downTime 30 after 12.7
		// s gives 30 - 12 = 18; the result goes negative once the countdown is over.
		int downTimeNoSecond = downTime - (int)Math.floor((System.currentTimeMillis()-downTimeStartCountTime)/1000);
		return downTimeNoSecond;
	}

	public ArrayList<PlayerJoinStatusNotify> getUsers() {
		return users;
	}
}
