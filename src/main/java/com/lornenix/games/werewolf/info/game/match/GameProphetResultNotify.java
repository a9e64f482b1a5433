/*
 * Reads a check result: the checking player's own ids from the payload, plus the target's ids and
 * the isWolf flag from the optional "selectPlayer" object.
 */
package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

public class GameProphetResultNotify extends BaseGameProcessNotify {

	private int playerId;
	private int userId;
	private int targetPlayerId;
	private int targetUserId;
	/**
	 * 预言家查验身份获得的消息 自身的房内id和userId，以及目标的房内id，userid
	 * 
	 * isWolf 为 1 时目标是狼
	 */
	private int targetWolfStatus;

	public GameProphetResultNotify(JSONObject jsonObject) {
		super(jsonObject);
		playerId = data.optInt("playerId");
		userId = data.optInt("userId");

		JSONObject targetPlayerInfo = data.optJSONObject("selectPlayer");
		// Without "selectPlayer", the target ids stay 0 and isTargetWolf returns false.
		if (targetPlayerInfo != null) {
			targetPlayerId = targetPlayerInfo.optInt("playerId");
			targetUserId = targetPlayerInfo.optInt("userId");
			targetWolfStatus = targetPlayerInfo.optInt("isWolf");
		}
	}

	public int getPlayerId() {
		return playerId;
	}

	public int getUserId() {
		return userId;
	}

	public int getTargetPlayerId() {
		return targetPlayerId;
	}

	public int getTargetUserId() {
		return targetUserId;
	}

	/**
	 * Only an isWolf value of 1 counts; 0 or any other value gives false.
	 */
	public boolean isTargetWolf() {
		return targetWolfStatus == 1;
	}
}
