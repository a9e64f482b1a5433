/*
 * Pairs a user id and role count with a RoleInfo built from the same top-level JSON object, and
 * exposes the role's id, name and image through null-guarded getters.
 */
package com.lornenix.games.werewolf.info.game;

import org.json.JSONObject;

public class UseRoleInfo { 
	
	private long userId;
	
	private int roleNum;

	private RoleInfo roleInfo;

	public UseRoleInfo() {

	}

	public UseRoleInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.userId = jsonObject.optInt("userId");
			this.roleNum = jsonObject.optInt("roleNum");
			// The whole object, not a nested key, is handed to RoleInfo.
			this.roleInfo = new RoleInfo(jsonObject);
		}
	}

	public int getRoleNum() {
		return roleNum;
	}

	public void setRoleNum(int roleNum) {
		this.roleNum = roleNum;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * These getters fall back to 0 or "" when roleInfo is null, as after the no-arg constructor or
	 * a null JSON object.
	 */
	public int getRoleId() {
		return roleInfo == null ? 0 : roleInfo.getRoleId();
	}

	public String getRoleName() {
		return roleInfo == null ? "" : roleInfo.getRoleName();
	}

	public String getImage() {
		return roleInfo == null ? "" : roleInfo.getImage();
	}

}
