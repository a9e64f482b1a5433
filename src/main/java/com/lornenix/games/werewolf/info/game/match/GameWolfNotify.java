/*
 * Turns the "players" array of the inherited data object into a list of WolfPlayer entries, one
 * per array element, in order. The list is always created, so it is empty when the key is missing.
 * Each entry reports isWolf as true only when its value was exactly 1.
 */
package com.lornenix.games.werewolf.info.game.match;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameWolfNotify extends BaseGameProcessNotify {
	private List<WolfPlayer> wolfPlayers;
	
	public class WolfPlayer {
		private int playerId;
		private int userId;
		private int isWolf;
		
		public WolfPlayer(JSONObject jsonString) {
			playerId = jsonString.optInt("playerId");
			userId = jsonString.optInt("userId");
			isWolf = jsonString.optInt("isWolf");
		}

		public int getPlayerId() {
			return playerId;
		}

		public int getUserId() {
			return userId;
		}

		public boolean isWolf() {
			return isWolf == 1;
		}
	}
	
	public GameWolfNotify(JSONObject jsonObject) {
		super(jsonObject);
		wolfPlayers = new ArrayList<GameWolfNotify.WolfPlayer>();
		JSONArray tempArry = data.optJSONArray("players");
		if(tempArry != null) {
			for(int i = 0; i < tempArry.length(); i++) {
				wolfPlayers.add(new WolfPlayer(tempArry.optJSONObject(i)));
			}
		}
	}

	public List<WolfPlayer> getWolfPlayers() {
		return wolfPlayers;
	}


}
