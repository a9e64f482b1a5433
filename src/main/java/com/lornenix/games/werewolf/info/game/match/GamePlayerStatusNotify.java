/*
 * Builds two PlayerStatus lists from the payload, one from "players" and one from "diePlayers".
 * Each keeps array order and is empty rather than null when its key is missing.
 */
package com.lornenix.games.werewolf.info.game.match;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamePlayerStatusNotify extends BaseGameProcessNotify {

	private List<PlayerStatus> players = new ArrayList<PlayerStatus>();
	private List<PlayerStatus> diePlayers;


	public GamePlayerStatusNotify(JSONObject jsonObject) {
		super(jsonObject);
		JSONArray tempArray = data.optJSONArray("players");
		if(tempArray != null) {
			for (int i=0; i<tempArray.length(); i++) {
				// Non-object elements reach PlayerStatus as null through optJSONObject.
				players.add(new PlayerStatus(tempArray.optJSONObject(i)));
			}
		}
		// Created whether or not "diePlayers" is present, so getDiePlayers never returns null.
		diePlayers = new ArrayList<PlayerStatus>();
		JSONArray dieplayerArray = data.optJSONArray("diePlayers");
		if(dieplayerArray != null) {
			for (int i=0; i<dieplayerArray.length(); i++) {
				diePlayers.add(new PlayerStatus(dieplayerArray.optJSONObject(i)));
			}
		}
	}

	public List<PlayerStatus> getPlayers() {
		return players;
	}

	public List<PlayerStatus> getDiePlayers() {
		return diePlayers;
	}
	
}
