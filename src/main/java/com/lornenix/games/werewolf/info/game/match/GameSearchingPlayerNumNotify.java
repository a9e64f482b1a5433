/*
 * Builds one GameSearchingPlayerNumInfo from the inherited data object right after the base
 * constructor runs, and returns that same instance from getInfo.
 */
package com.lornenix.games.werewolf.info.game.match;

import com.lornenix.games.werewolf.info.game.GameSearchingPlayerNumInfo;

import org.json.JSONObject;

public class GameSearchingPlayerNumNotify extends BaseGameProcessNotify {
	private GameSearchingPlayerNumInfo info;
	
	public GameSearchingPlayerNumNotify(JSONObject jsonObject) {
		super(jsonObject);
		info = new GameSearchingPlayerNumInfo(data);
	}

	public GameSearchingPlayerNumInfo getInfo() {
		return info;
	}

}
