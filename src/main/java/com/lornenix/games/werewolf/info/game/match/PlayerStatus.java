/*
 * Holds one player's in-game status parsed from JSON, with setters so callers can update it in
 * place.
 */
package com.lornenix.games.werewolf.info.game.match;

import org.json.JSONObject;

/**
 * 玩家状态信息
 */
public class PlayerStatus {

	private int playerId;
	private int userId;
	private int online;		//0 离线  1在线
	private int died;		//0 存活  1死亡

	/**
	 * Missing keys read as 0, which means offline and alive under the field notes.
	 */
	public PlayerStatus(JSONObject jsonObject) {
		playerId = jsonObject.optInt("playerId");
		userId = jsonObject.optInt("userId");
		online = jsonObject.optInt("online");
		died = jsonObject.optInt("died");
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getDied() {
		return died;
	}

	public void setDied(int died) {
		this.died = died;
	}

	/**
	 * Only died == 1 counts as dead; any other value reads as alive.
	 */
	public boolean isDie(){
		return died == 1;
	}

	public boolean isOnline(){
		return online == 1;
	}
}
