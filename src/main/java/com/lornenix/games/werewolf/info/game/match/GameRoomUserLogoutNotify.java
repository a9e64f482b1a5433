/*
 * Reads a userId from the top level of the object passed in, not from a data object, and defaults
 * to 0 when the key is absent.
 */
package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

public class GameRoomUserLogoutNotify extends BaseMatchNotify {
	private int userId;
	
	public GameRoomUserLogoutNotify(JSONObject jsonString) {
		super(jsonString);
		userId = jsonString.optInt("userId");
	}

	public int getUserId() {
		return userId;
	}

}
