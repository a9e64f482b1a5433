/*
 * Holds one friend chat message (sender id, nickname, avatar, text and a direction flag), built
 * either from a server JSON object or from a Parcel so it can pass between Android components. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so both must
 * change together.
 */
package com.lornenix.games.werewolf.info.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenix.games.werewolf.info.user.AvatarInfo;

import org.json.JSONObject;

public class FriendChatInfo implements Parcelable {
	private int userId;
	private String nickName;
	private int isFromMe;//消息从哪发出
	private AvatarInfo avatarInfo;
	private String content;

	/**
	 * Only the JSON keys userId, nickname, content and avatar are read; isFromMe is not among them
	 * and stays 0 unless the object came through a Parcel.
	 */
	public FriendChatInfo(JSONObject jsonData){
		if (jsonData != null) {
			userId = jsonData.optInt("userId");
			nickName = jsonData.optString("nickname");
			content = jsonData.optString("content");
			avatarInfo = new AvatarInfo(jsonData.optJSONObject("avatar"));
		}
	}

	/**
	 * Read order userId, nickName, isFromMe, content, avatar mirrors writeToParcel; reordering
	 * either side shifts every later field.
	 */
	public FriendChatInfo(Parcel in) {
		if (in != null) {
			userId = in.readInt();
			nickName = in.readString();
			isFromMe = in.readInt();
			content = in.readString();
			avatarInfo = in.readParcelable(AvatarInfo.class.getClassLoader());//这个地址需要类加载器不可为空
		}
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public AvatarInfo getAvatarInfo() {
		return avatarInfo;
	}

	public void setAvatarInfo(AvatarInfo avatarInfo) {
		this.avatarInfo = avatarInfo;
	}

	public int getIsFromMe() {
		return isFromMe;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeInt(userId);
			dest.writeString(nickName);
			dest.writeInt(isFromMe);
			dest.writeString(content);
			dest.writeParcelable(avatarInfo, flags);
		}
	}

	public static final Creator<FriendChatInfo> CREATOR = new Creator<FriendChatInfo>() {
		@Override
		public FriendChatInfo createFromParcel(Parcel source) {
			FriendChatInfo returnValue = null;
			if (source != null) {
				returnValue = new FriendChatInfo(source);
			}
			return returnValue;
		}

		@Override
		public FriendChatInfo[] newArray(int size) {
			return new FriendChatInfo[size];
		}
	};
}
