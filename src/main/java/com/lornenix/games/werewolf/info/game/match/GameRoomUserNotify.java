/*
 * Wraps the inherited data object in a CreateRoomInfo, built once in the constructor after the
 * base class has run, and returns that same instance from getRoomInfo.
 */
package com.lornenix.games.werewolf.info.game.match;

import com.lornenix.games.werewolf.info.game.join.CreateRoomInfo;

import org.json.JSONObject;

public class GameRoomUserNotify extends BaseMatchNotify {
	private CreateRoomInfo roomInfo;
	
	public GameRoomUserNotify(JSONObject jsonString) {
		super(jsonString);
		roomInfo = new CreateRoomInfo(data);
	}

	public CreateRoomInfo getRoomInfo() {
		return roomInfo;
	}

}
