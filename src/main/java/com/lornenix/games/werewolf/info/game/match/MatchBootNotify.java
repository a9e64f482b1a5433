/*
 * Parses a match start message from the inherited data object: room and system ids, the
 * controlling player, the role list, the players, and the stage, day and round. While the roles
 * are read, their ids are tallied into villager and wolf counts and into flags for four other role
 * ids. Players are stored in a map keyed by user id. The wolf entries come from a "wolfs" array
 * inside the "player" object. Of the stored values, only round has a setter.
 */
package com.lornenix.games.werewolf.info.game.match;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchBootNotify extends BaseMatchNotify {
	private int villagerNum = 0;
	private int wolfNum = 0;
	private boolean hasHunter = false;
	private boolean hasWitcher = false;
	private boolean hasProphet = false;
	private boolean hasIdiot = false;
	private String roomId;
	private String systemId;
	private GameControllerInfo controllerInfo;
	private List<GameRoleInfo> roleList;
	private HashMap<String, GamePlayerInfo> playerInfoMap;
	private List<WolfPlayer> wolfPlayerList;
	private String stage;
	private int days;
	private String round;

	public class WolfPlayer {
		private int playerId;
		private int userId;
		private int isWolf;

		public WolfPlayer(JSONObject jsonString) {
			playerId = jsonString.optInt("playerId");
			userId = jsonString.optInt("userId");
			isWolf = jsonString.optInt("isWolf");
		}

		public int getPlayerId() {
			return playerId;
		}

		public int getUserId() {
			return userId;
		}

		public boolean isWolf() {
			return isWolf == 1;
		}
	}

	public MatchBootNotify(JSONObject jsonString) {
		super(jsonString);
		roomId = data.optString("roomId");
		systemId = data.optString("systemId");

		// This local variable shadows the field of the same name; it is kept as raw JSON so that
		// the "wolfs" array can be read from it further down.
		JSONObject controllerInfo = data.optJSONObject("player");
		if (controllerInfo != null) {
			this.controllerInfo = new GameControllerInfo(controllerInfo);
		}

		roleList = new ArrayList<GameRoleInfo>();
		JSONArray tempJsonArray = data.optJSONArray("roles");
		if (tempJsonArray != null && tempJsonArray.length() > 0) {
			for (int i = 0; i < tempJsonArray.length(); i++) {
				GameRoleInfo roleInfo = new GameRoleInfo(
						tempJsonArray.optJSONObject(i));

				roleList.add(roleInfo);
				// count the roles in this match by role id
				switch (roleInfo.getRoleId()) {
				case 1:
					villagerNum++;
					break;
				case 2:
					wolfNum++;
					break;
				case 3:
					hasProphet = true;
					break;
				case 4:
					hasWitcher = true;
					break;
				case 5:
					hasHunter = true;
					break;
				case 6:
					hasIdiot = true;
					break;

				default:
					break;
				}
			}
		}

		// Players with the same user id overwrite one another, so the map can hold fewer entries
		// than the array.
		playerInfoMap = new HashMap<String, GamePlayerInfo>();
		tempJsonArray = data.optJSONArray("players");
		if (tempJsonArray != null && tempJsonArray.length() > 0) {
			for (int i = 0; i < tempJsonArray.length(); i++) {
				GamePlayerInfo playerInfo = new GamePlayerInfo(
						tempJsonArray.optJSONObject(i));
				playerInfoMap.put(playerInfo.getUserId(), playerInfo);
			}
		}

		// wolfPlayerList stays null when there is no "player" object or it has no "wolfs" array;
		// entries in the array that are not objects are skipped.
		JSONArray wolfJsonArray = controllerInfo != null ? controllerInfo.optJSONArray(
				"wolfs") : null;
		if (wolfJsonArray != null) {
			wolfPlayerList = new ArrayList<MatchBootNotify.WolfPlayer>();
			for (int i = 0; i < wolfJsonArray.length(); i++) {
				if (wolfJsonArray.optJSONObject(i) != null) {
					wolfPlayerList.add(new WolfPlayer(wolfJsonArray
							.optJSONObject(i)));
				}
			}
		}
		stage = data.optString("stage");
		days = data.optInt("days");
		round = data.optString("round");
	}

	/** 房间id */
	public String getRoomId() {
		return roomId;
	}

	/** 系统id */
	public String getSystemId() {
		return systemId;
	}

	public GameControllerInfo getControllerInfo() {
		return controllerInfo;
	}

	public List<GameRoleInfo> getRoleList() {
		return roleList;
	}

	/**
	 * Builds a new list from the map's values, so its order follows HashMap iteration rather than
	 * the order of the "players" array.
	 */
	public List<GamePlayerInfo> getPlayerList() {
		List<GamePlayerInfo> result = new ArrayList<GamePlayerInfo>();
		for (GamePlayerInfo info : playerInfoMap.values()) {
			result.add(info);
		}
		return result;
	}

	/** 游戏阶段 */
	public String getStage() {
		return stage;
	}

	/** 游戏天数 */
	public int getDays() {
		return days;
	}

	public String getRound() {
		return round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public List<WolfPlayer> getWolfPlayerList() {
		return wolfPlayerList;
	}

	public HashMap<String, GamePlayerInfo> getPlayerInfoMap() {
		return playerInfoMap;
	}

	public int getVillagerNum() {
		return villagerNum;
	}

	public int getWolfNum() {
		return wolfNum;
	}

	public boolean isHasHunter() {
		return hasHunter;
	}

	public boolean isHasWitcher() {
		return hasWitcher;
	}

	public boolean isHasProphet() {
		return hasProphet;
	}

	public boolean isHasIdiot() {
		return hasIdiot;
	}
}
