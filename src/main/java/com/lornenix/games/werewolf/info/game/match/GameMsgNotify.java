/*
 * Parses a text message push: sender fields from the optional "from" object, message fields from
 * the payload, and an optional "to" list of recipients. When "to" is empty or missing, the message
 * is treated as addressed to everyone. isTargetUser checks that flag before it looks at the
 * recipient list.
 */
package com.lornenix.games.werewolf.info.game.match;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameMsgNotify extends BaseMatchNotify {

	private String msgFromUserId;
	private String msgFromNickname;
	private int msgFromPlayerId;
	private int isAdmin;
	/**
	 * Null whenever isToEveryOne is true; built only from a non-empty "to" array.
	 */
	private List<MsgTargetUser> toUsers;

	private int sendTime;
	private String type;
	private String content;
	private String roomCode;
	private boolean isToEveryOne;

	public GameMsgNotify(JSONObject jsonObject) {
		super(jsonObject);

		// Without a "from" object, the sender fields stay null or 0.
		JSONObject fromInfo = data.optJSONObject("from");
		if (fromInfo != null) {
			msgFromUserId = fromInfo.optString("userId");
			msgFromNickname = fromInfo.optString("nickname");
			msgFromPlayerId = fromInfo.optInt("playerId");
			isAdmin = fromInfo.optInt("isAdmin");
		}

		sendTime = data.optInt("sendTime");
		type = data.optString("type");
		content = data.optString("content");
		roomCode = data.optString("roomCode");

		// Defaults to broadcast; only a "to" array with at least one element narrows it.
		isToEveryOne = true;
		JSONArray tempJsonArray = data.optJSONArray("to");
		if (tempJsonArray != null && tempJsonArray.length() > 0) {
			isToEveryOne = false;
			toUsers = new ArrayList<MsgTargetUser>();
			for (int i = 0; i < tempJsonArray.length(); i++) {
				toUsers.add(new MsgTargetUser(tempJsonArray.optJSONObject(i)));
			}
		}
	}

	public String getMsgFromUserId() {
		return msgFromUserId;
	}

	public int getMsgFromPlayerId() {
		return msgFromPlayerId;
	}

	public String getMsgFromNickname() {
		return msgFromNickname;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public List<MsgTargetUser> getToUsers() {
		return toUsers;
	}

	public int getSendTime() {
		return sendTime;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public boolean isToEveryOne() {
		return isToEveryOne;
	}

	public String getRoomCode() {
		return roomCode;
	}

	/**
	 * True for any non-empty roomCode, and false for the "" produced by a missing key.
	 */
	public boolean isRoomMsg() {
		return !TextUtils.isEmpty(roomCode);
	}

	/**
	 * Checks the broadcast flag first, so the null recipient list is never read. With to
	 * [{"userId":5}] it returns true for 5 and false for 6, and with no "to" it returns true for
	 * any id.
	 */
	public boolean isTargetUser(int userId) {
		if (!isToEveryOne()) {
			for (int i = 0; i < toUsers.size(); i++) {
				if (toUsers.get(i).userId == userId) {
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Only 1 counts as admin.
	 */
	public boolean isFromAdmin() {
		return isAdmin == 1;
	}

	/**
	 * One recipient; a null element leaves userId 0 and nickname null.
	 */
	private class MsgTargetUser {
		private int userId;
		private String nickname;

		MsgTargetUser(JSONObject objectString) {
			if (objectString != null) {
				userId = objectString.optInt("userId");
				nickname = objectString.optString("nickname");
			}
		}

		public int getUserId() {
			return userId;
		}

		public String getNickname() {
			return nickname;
		}
	}
}
