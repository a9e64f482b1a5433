/*
 * Reads the current speaker's ids, a speak status and a countdown value from the inherited data
 * object, plus an optional next-player object. When "nextPlayer" is absent, the private
 * NextPlayerInfo stays null and the next-speaker getters return -1 instead of reading it.
 */
package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

public class GameSpeakNotify extends BaseGameProcessNotify {
	private int playerId;
	private int userId;
	private int speakStatus;
	private int speakDownTime;
	private NextPlayerInfo nextPlayer;
	
	private class NextPlayerInfo {
		private int playerId;
		private int userId;
		
		NextPlayerInfo(JSONObject jsonObject) {
			playerId = jsonObject.optInt("playerId");
			userId = jsonObject.optInt("userId");
		}
	}
	
	public GameSpeakNotify(JSONObject jsonObject) {
		super(jsonObject);
		playerId = data.optInt("playerId");
		userId = data.optInt("userId");
		speakStatus = data.optInt("speakStatus");
		speakDownTime = data.optInt("speakDownTime");
		
		// Only a JSON object counts; any other value leaves nextPlayer null.
		JSONObject nextPlayerString = data.optJSONObject("nextPlayer");
		if(nextPlayerString != null) {
			nextPlayer = new NextPlayerInfo(nextPlayerString);
		}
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
	
	public boolean hasNextSpeaker() {
		return nextPlayer != null;
	}
	
	/**
	 * -1 means there is no next speaker, which keeps it distinct from the 0 that optInt gives when
	 * a next-player object lacks playerId.
	 */
	public int getNextSpeakerPlayerId() {
		return nextPlayer != null ? nextPlayer.playerId : -1;
	}
	
	public int getNextSpeakUserId() {
		return nextPlayer != null ? nextPlayer.userId : -1;
	}
}
