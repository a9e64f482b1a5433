/*
 * Same shape as the competition status message, but each "players" element becomes a
 * PlayerCapStatus, kept in array order.
 */
package com.lornenix.games.werewolf.info.game.match;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameCapStatusNotify extends BaseGameProcessNotify {

	/**
	 * Never null; stays empty when "players" is absent or not an array.
	 */
	private List<PlayerCapStatus> players = new ArrayList<PlayerCapStatus>();

	public GameCapStatusNotify(JSONObject jsonObject) {
		super(jsonObject);
		JSONArray tempArry = data.optJSONArray("players");
		if(tempArry != null){
			for(int i=0; i<tempArry.length() ;i++){
				players.add(new PlayerCapStatus(tempArry.optJSONObject(i)));
			}
		}
	}

	public List<PlayerCapStatus> getPlayers() {
		return players;
	}
}
