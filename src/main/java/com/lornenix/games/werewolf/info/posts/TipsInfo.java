/*
 * Holds one tip message (its id, content and author), built either from JSON or from a Parcel so
 * it can be passed between Android components. The Parcel constructor reads fields in the same
 * order that writeToParcel writes them. Changing one order without the other misreads every later
 * field.
 */
package com.lornenix.games.werewolf.info.posts;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenix.games.werewolf.info.user.UserInfo;

import org.json.JSONObject;

public class TipsInfo implements Parcelable{

	/** 留言Id */
	private int tipsId;
	/** 留言内容 */
	private String content;
	/** 留言的创建者信息 */
	private UserInfo ownerUser;
	
	
	

	public TipsInfo(JSONObject jsonData) {
		if (jsonData != null) {
			// The JSON key is tipId, not tipsId.
			tipsId = jsonData.optInt("tipId");
			content = jsonData.optString("content");
			ownerUser = new UserInfo(jsonData.optJSONObject("ownerUser"));
		}
	}

	public String getContent() {
		return content;
	}

	public UserInfo getOwnerUser() {
		return ownerUser;
	}
	
	public TipsInfo(Parcel source) {
		if (source != null) {
			tipsId = source.readInt();
			content = source.readString();
			ownerUser = source.readParcelable(UserInfo.class.getClassLoader());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeInt(tipsId);
			dest.writeString(content);
			dest.writeParcelable(ownerUser, flags);
		}
	}

	public static final Parcelable.Creator<TipsInfo> CREATOR = new Creator<TipsInfo>() {
		
		@Override
		public TipsInfo[] newArray(int size) {
			return new TipsInfo[size];
		}
		
		@Override
		public TipsInfo createFromParcel(Parcel source) {
			// Returns null instead of throwing when given a null Parcel.
			TipsInfo returnValue = null;
			if (source != null) {
				returnValue = new TipsInfo(source);
			}
			return returnValue;
		}
	};
	
	public int getTipsId() {
		return tipsId;
	}
}
