/*
 * Reads the player id, user id, useMore and useStatus from the inherited data object; each is 0
 * when its key is missing.
 */
package com.lornenix.games.werewolf.info.game.match;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameSkillTriggerNotify extends BaseGameProcessNotify {
	private int useMore = 0;
	private int playerId;
	private int userId;
	private int useStatus;
	
	private List<GameSkillInfo> skills;
	
	public GameSkillTriggerNotify(JSONObject jsonObject) {
		super(jsonObject);
		playerId = data.optInt("playerId");
		userId = data.optInt("userId");
		useMore = data.optInt("useMore");
		useStatus = data.optInt("useStatus");
		
		skills = new ArrayList<GameSkillInfo>();
	}
	
	public int getPlayerId() {
		return playerId;
	}

	public int getUserId() {
		return userId;
	}

	public int getUseStatus() {
		return useStatus;
	}

	public List<GameSkillInfo> getSkills() {
		return skills;
	}

	/**
	 * True only when useMore was exactly 1; a missing key gives 0 and so false.
	 */
	public boolean isSkillUseMore() {
		return useMore == 1;
	}

}
