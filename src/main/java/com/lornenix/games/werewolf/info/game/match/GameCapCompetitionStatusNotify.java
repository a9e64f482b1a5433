/*
 * Turns the payload's "players" array into PlayerCapCompetitionStatus objects in array order,
 * after the base class has read the phase fields.
 */
package com.lornenix.games.werewolf.info.game.match;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameCapCompetitionStatusNotify extends BaseGameProcessNotify {

	/**
	 * Never null; stays empty when "players" is missing or not an array.
	 */
	private List<PlayerCapCompetitionStatus> players = new ArrayList<PlayerCapCompetitionStatus>();

	public GameCapCompetitionStatusNotify(JSONObject jsonObject) {
		super(jsonObject);
		JSONArray tempArry = data.optJSONArray("players");
		if(tempArry != null){
			for(int i=0; i<tempArry.length() ;i++){
				// A non-object element is passed on as null by optJSONObject.
				players.add(new PlayerCapCompetitionStatus(tempArry.optJSONObject(i)));
			}
		}
	}

	public List<PlayerCapCompetitionStatus> getPlayers() {
		return players;
	}
}
