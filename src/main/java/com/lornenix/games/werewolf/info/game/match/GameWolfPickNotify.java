/*
 * Maps each entry's playerId to its selectPlayerId, read from the "selectPlayer" array of the
 * inherited data object; entries that are not objects are skipped.
 */
package com.lornenix.games.werewolf.info.game.match;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameWolfPickNotify extends BaseGameProcessNotify {
	/**
	 * Stays null when the array is missing or empty; when two entries share a playerId the later
	 * one wins, so 3→5 followed by 3→7 leaves 3→7.
	 */
	HashMap<Integer, Integer> wolfPickList;
	
	public GameWolfPickNotify(JSONObject jsonObject) {
		super(jsonObject);
		JSONArray tempArray = data.optJSONArray("selectPlayer");
		if(tempArray != null && tempArray.length() > 0) {
			wolfPickList = new HashMap<Integer, Integer>();
			for(int i = 0; i < tempArray.length(); i++) {
				JSONObject tempObject = tempArray.optJSONObject(i);
				if(tempObject != null) {
					wolfPickList.put(tempObject.optInt("playerId"), tempObject.optInt("selectPlayerId"));
				}
			}
		}
	}

	public HashMap<Integer, Integer> getWolfPickList() {
		return wolfPickList;
	}

}
