package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

public class GameShowRoleNotify extends BaseGameProcessNotify {
	private int playerId;
	private int userId;
	private int targetRoleId;
	private String targetRoleName;
	private int targetRoleClass;
	
	
	public GameShowRoleNotify(JSONObject jsonObject) {
		super(jsonObject);
		playerId = data.optInt("playerId");
		userId = data.optInt("userId");
		
		// Without a "role" object the target id and class stay 0, and the name stays null. A 0
		// cannot be told apart from a role whose values are really 0.
		JSONObject obj = data.optJSONObject("role");
		if(obj != null) {
			targetRoleId = obj.optInt("roleId");
			targetRoleName = obj.optString("roleName");
			targetRoleClass = obj.optInt("roleClass");
		}
	}

	public int getPlayerId() {
		return playerId;
	}

	public int getUserId() {
		return userId;
	}

	public int getTargetRoleId() {
		return targetRoleId;
	}

	public String getTargetRoleName() {
		return targetRoleName;
	}

	public int getTargetRoleClass() {
		return targetRoleClass;
	}
}
