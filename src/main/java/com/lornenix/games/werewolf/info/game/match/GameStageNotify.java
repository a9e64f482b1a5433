/*
 * Adds no fields and leaves all parsing to BaseGameProcessNotify's constructor.
 */
package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

public class GameStageNotify extends BaseGameProcessNotify {

	public GameStageNotify(JSONObject jsonObject) {
		super(jsonObject);
	}

}
