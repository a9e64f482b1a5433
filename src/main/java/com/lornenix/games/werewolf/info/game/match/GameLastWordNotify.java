/*
 * Reads who is giving last words and whether they may speak: player id, user id, speak status and
 * a speaking countdown. All come from the data payload, with 0 for missing keys.
 */
package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

public class GameLastWordNotify extends BaseGameProcessNotify {
	/*
	 * 1代表可以发言， 0 代表禁言
	 */
	private int speakStatus;
	/**
	 * Countdown value from "speakDownTime"; 0 when absent.
	 */
	private int speakDownTime;
	private int playerId;
	private int userId;

	public GameLastWordNotify(JSONObject jsonObject) {
		super(jsonObject);
		playerId = data.optInt("playerId");
		userId = data.optInt("userId");
		speakStatus = data.optInt("speakStatus");
		speakDownTime = data.optInt("speakDownTime");
	}

	public int getPlayerId() {
		return playerId;
	}

	public int getUserId() {
		return userId;
	}

	public int getSpeakStatus() {
		return speakStatus;
	}

	public int getSpeakDownTime() {
		return speakDownTime;
	}
}
