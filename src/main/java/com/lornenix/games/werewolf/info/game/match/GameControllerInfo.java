/*
 * Extends the player info read by GamePlayerInfo with optional "role" and "team" objects. When the
 * "voteResult" key is present, it also keeps a list of past vote results built as
 * GameVoteResultNotify objects.
 */
package com.lornenix.games.werewolf.info.game.match;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间内主持人信息
 */
public class GameControllerInfo extends GamePlayerInfo {

	private GameRoleInfo playerRoleInfo;// 主持人自身角色信息
	private GameTeamInfo playerTeamInfo;// 主持人自身团队信息
	/**
	 * Null when "voteResult" is absent; otherwise a list in array order, possibly empty.
	 */
	private List<GameVoteResultNotify> historyVoteResult;
	private boolean mVoteHistoryAuth;

	public GameControllerInfo(JSONObject jsonObject) {
		super(jsonObject);
		JSONObject roleInfo = jsonObject.optJSONObject("role");
		if (roleInfo != null) {
			playerRoleInfo = new GameRoleInfo(roleInfo);
		}

		JSONObject teamInfo = jsonObject.optJSONObject("team");
		if (teamInfo != null) {
			playerTeamInfo = new GameTeamInfo(teamInfo);
		}
		mVoteHistoryAuth = false;
		// has() only checks for the key, so the flag is set even when the value is an empty array
		// or not an array, which leaves an empty list.
		if (jsonObject.has("voteResult")) {
			mVoteHistoryAuth = true;
			historyVoteResult = new ArrayList<GameVoteResultNotify>();
			JSONArray historyArray = jsonObject.optJSONArray("voteResult");
			if (historyArray != null && historyArray.length() > 0) {
				for (int i = 0; i < historyArray.length(); i++) {
					historyVoteResult.add(new GameVoteResultNotify(historyArray
							.optJSONObject(i), true));
				}
			}
		}
	}

	public GameRoleInfo getPlayerRoleInfo() {
		return playerRoleInfo;
	}

	public GameTeamInfo getPlayerTeamInfo() {
		return playerTeamInfo;
	}

	/**
	 * 该游戏人群线投票的历史记录
	 */
	public List<GameVoteResultNotify> getHistoryVoteResult() {
		return historyVoteResult;
	}

	/**
	 * True exactly when the source JSON had a "voteResult" key, which is also when
	 * getHistoryVoteResult is non-null.
	 */
	public boolean ismVoteHistoryAuth() {
		return mVoteHistoryAuth;
	}
}
