/*
 * Holds a team id and name read from a JSON object; a missing id gives 0 and a missing name gives
 * an empty string.
 */
package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

public class GameTeamInfo {
	private int teamId;
	private String teamName;
	
	public GameTeamInfo(JSONObject jsonObject) {
		teamId = jsonObject.optInt("teamId");
		teamName = jsonObject.optString("teamName");
	}

	public int getTeamId() {
		return teamId;
	}

	public String getTeamName() {
		return teamName;
	}
}
