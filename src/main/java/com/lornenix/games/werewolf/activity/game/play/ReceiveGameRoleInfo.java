/*
 * Carries a player id and a role id for a role-choice reply, exposed through two read-only
 * getters.
 */
package com.lornenix.games.werewolf.activity.game.play;

import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.BaseReceiveInfo;

import java.nio.ByteBuffer;

/**
 * 返回选择角色
 */
public class ReceiveGameRoleInfo extends BaseReceiveInfo {

	private long playerId;
	private int roleId;

	public ReceiveGameRoleInfo(ByteBuffer buffer) {
	}

	public long getPlayerId() {
		return playerId;
	}

	public int getRoleId() {
		return roleId;
	}
}
