/*
 * Holds a game room's settings (id, code, password, diamond amounts) and a list of player-count
 * options, each option parsed into the inner RoomNumType.
 */
package com.lornenix.games.werewolf.info.game.join;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameRoomSettingInfo {
	
	private int roomId;                        //房间Id
	private int roomCode;                    //房间Code
	private String password;                    //房间密码 
	private ArrayList<RoomNumType> roleNumbers; //人数类别
	private int diamond;                            //钻石数量
	private int userDiamond;                    //用户钻石数量
	
	
	/**
	 * jsonObject is used without a null check, so it must be non-null. roleNumbers is always
	 * created, and stays empty when the array is absent.
	 */
	public GameRoomSettingInfo(JSONObject jsonObject) {
		this.roomId = jsonObject.optInt("roomId");
		this.roomCode = jsonObject.optInt("roomCode");
		this.password = jsonObject.optString("password");
		roleNumbers = new ArrayList<RoomNumType>();
		JSONArray roleNumbersArray = jsonObject.optJSONArray("roleNumbers");
		if (roleNumbersArray != null && roleNumbersArray.length() > 0) {
			for (int i = 0; i < roleNumbersArray.length(); i++) {
				// optJSONObject yields null for a non-object element, and RoomNumType reads from
				// its argument directly, so every element must be a JSON object.
				roleNumbers.add(new RoomNumType(roleNumbersArray
						.optJSONObject(i)));
			}
		}
		this.diamond = jsonObject.optInt("diamond");
		this.userDiamond = jsonObject.optInt("userDiamond");
	}

	public int getRoomId() {
		return roomId;
	}

	public int getRoomCode() {
		return roomCode;
	}

	public String getPassword() {
		return password;
	}

	public ArrayList<RoomNumType> getRoleNumbers() {
		return roleNumbers;
	}

	public int getDiamond() {
		return diamond;
	}

	public int getUserDiamond() {
		return userDiamond;
	}
	
	/**
	 * RoomNumType is a non-static inner class, so each instance is tied to an enclosing
	 * GameRoomSettingInfo and needs an outer instance to be created.
	 */
	public class RoomNumType {

		public RoomNumType(JSONObject jsonObject) {
			this.number = jsonObject.optInt("number");
			this.image = jsonObject.optString("image");
			this.context = jsonObject.optString("context");
			this.isSelect = jsonObject.optInt("isSelect");
		}
		
		private int number; //人数类型
		private String image; // 图片内容
		private String context; // 描述内容
		private int isSelect; // 是否选中 1选中

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getContext() {
			return context;
		}

		public void setContext(String context) {
			this.context = context;
		}

		public int getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(int isSelect) {
			this.isSelect = isSelect;
		}

		/**
		 * True only for the value 1.
		 */
		public boolean isSelected() {
			return isSelect == 1;
		}

	}
}
