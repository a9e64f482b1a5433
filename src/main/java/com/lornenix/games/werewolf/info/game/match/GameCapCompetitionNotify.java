/*
 * Reads one countdown value, downTime, from the data payload on top of the base game-phase fields;
 * it is 0 when the key is absent.
 */
package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

public class GameCapCompetitionNotify extends BaseGameProcessNotify {

	private int downTime;

	public GameCapCompetitionNotify(JSONObject jsonObject) {
		super(jsonObject);
		downTime = data.optInt("downTime");
	}

	public int getDownTime() {
		return downTime;
	}
}
