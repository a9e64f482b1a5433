/*
 * Reads playerId, userId and downTime from the inherited data object once, after the base
 * constructor; each is 0 when its key is missing.
 */
package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

public class GameSpeakOrderNotify extends BaseGameProcessNotify {
	private int playerId;
	private int userId;
	private int downTime;
	
	public GameSpeakOrderNotify(JSONObject jsonObject) {
		super(jsonObject);
		
		playerId = data.optInt("playerId");
		userId = data.optInt("userId");
		downTime = data.optInt("downTime");
	}

	public int getPlayerId() {
		return playerId;
	}

	public int getUserId() {
		return userId;
	}

	public int getDownTime() {
		return downTime;
	}

}
