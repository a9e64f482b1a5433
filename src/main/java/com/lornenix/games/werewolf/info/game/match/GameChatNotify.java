/*
 * Read-only holder for one chat line: the sender's user id, player id and role name plus the
 * message text, exposed only through getters.
 */
package com.lornenix.games.werewolf.info.game.match;

public class GameChatNotify {

	private int userId;
	private int playerId;
	private String roleName;
	private String message;

	public int getUserId() {
		return userId;
	}

	public int getPlayerId() {
		return playerId;
	}

	public String getRoleName(){
		return roleName;
	}
	
	public String getMessage() {
		return message;
	}
}
