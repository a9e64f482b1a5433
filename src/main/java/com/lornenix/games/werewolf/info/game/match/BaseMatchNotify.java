/*
 * Parses the common envelope of a match push message. Header fields come from the top level, and
 * the business payload is kept as the "data" object, which subclasses read after calling this
 * constructor. An optional "sound" matrix is copied out of that payload, and isTargetMessage
 * compares the message id with the room message id held by UserBaseInfo.
 */
package com.lornenix.games.werewolf.info.game.match;

import android.text.TextUtils;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMatchNotify {
	/**
	 * Envelope keys read by the JSON constructor. "data" is read with getJSONObject, so when it is
	 * absent the exception is caught below and data stays null.
	 */
	private final String KEY_COMMAND = "command";
	private final String KEY_ACTION = "action";
	private final String KEY_SERVERTIME = "serverTime";
	private final String KEY_DATA = "data";
	private final String KEY_MICROTIME = "microTime";
	private final String KEY_MESSAGEID = "messageId";

	protected String command;
	protected String action;
	protected int serverTime;
	protected long microTime;
	protected String messageId;
	
	protected JSONObject data = null;// 实现具体业务的json对象
	
	/**
	 * Rows copied from data.sound; stays null when no "sound" array is present.
	 */
	protected int[][] soundInfo = null;

	/**
	 * Leaves every field at its default, including a null data object.
	 */
	public BaseMatchNotify(){
		
	}
	
	public BaseMatchNotify(JSONObject targetJsonString) {
		// The opt getters fill absent header keys with "" or 0 instead of throwing.
		command = targetJsonString.optString(KEY_COMMAND);
		action = targetJsonString.optString(KEY_ACTION);
		serverTime = targetJsonString.optInt(KEY_SERVERTIME);
		microTime = targetJsonString.optLong(KEY_MICROTIME);
		messageId = targetJsonString.optString(KEY_MESSAGEID);
		try {
			// getJSONObject throws JSONException when "data" is missing or not an object. The
			// catch below takes it, so data remains null and soundInfo is not built.
			data = targetJsonString.getJSONObject(KEY_DATA);
			if(data != null){
				JSONArray soundArray = data.optJSONArray("sound");
				if(soundArray != null){
					// Rows may differ in length: sound [[1,2],[3]] becomes {{1,2},{3}}.
					// Non-numeric entries become 0 through optInt.
					soundInfo = new int[soundArray.length()][];
					for(int i=0;i<soundArray.length();i++){
						JSONArray tempJsonArray = soundArray.optJSONArray(i);
						int[] tempsound = new int[tempJsonArray.length()];
						for(int j=0;j<tempJsonArray.length();j++){
							tempsound[j] = tempJsonArray.optInt(j);
						}
						
						soundInfo[i] = tempsound;
					}
					
				}
				
			}
		} catch (JSONException e) {
			LogUtils.e("yh_test", "BaseMatchNotify  value data error  ",
					e);
		}
		LogUtils.d(
				"yh_test",
				"baseinfo command: " + command + "  action:" + action
						+ "  serverTime:" + serverTime + " messageId: "
						+ messageId + "    userMessageId"
						+ UserBaseInfo.getRoomMessageId() + "  data:" + data);
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getServerTime() {
		return serverTime;
	}

	public void setServerTime(int serverTime) {
		this.serverTime = serverTime;
	}
	
	/**
	 * Returns the array held by this object, not a copy, so changes made by callers are seen here.
	 */
	public int[][] getSoundInfo(){
		return soundInfo;
	}

	public long getMicroTime() {
		return microTime;
	}


	/**
	 * 判断是否是本局游戏消息
	 */
	public boolean isTargetMessage() {
		// Both ids must be non-empty: equal non-empty ids give true, while an empty messageId
		// gives false even when the room id is empty too.
		if(!TextUtils.isEmpty(UserBaseInfo.getRoomMessageId())&&!TextUtils.isEmpty(messageId)){
			return UserBaseInfo.getRoomMessageId().equals(messageId);
		}
		return false;
	}
}
