/*
 * Holds a role's id, name, two image URLs and text, parsed from JSON and passed through an Android
 * Parcel, whose read and write orders must stay matched.
 */
package com.lornenix.games.werewolf.info.game.match;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 *
 * 角色信息
 */
public class RoleClassInfo implements Parcelable {

	private int roleClass;
	private String roleClassName;
	private String originalImageUrl;
	private String smallImageUrl;
	private String context;

	/**
	 * A missing roleClass gives 0 and missing text keys give an empty string.
	 */
	public RoleClassInfo(JSONObject jsonObject) {
		roleClass = jsonObject.optInt("roleClass");
		roleClassName = jsonObject.optString("roleClassName");
		// Without a roleClassImage object the two URLs stay null, and writeString and readString
		// carry null through a Parcel.
		if(jsonObject.optJSONObject("roleClassImage") != null) {
			originalImageUrl = jsonObject.optJSONObject("roleClassImage").optString("original");
			smallImageUrl = jsonObject.optJSONObject("roleClassImage").optString("small");
		}
		context = jsonObject.optString("context");
	}

	public int getRoleClass() {
		return roleClass;
	}

	public String getRoleClassName() {
		return roleClassName;
	}

	public String getOriginalImageUrl() {
		return originalImageUrl;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public String getContext() {
		return context;
	}

	public static final Parcelable.Creator<RoleClassInfo> CREATOR = new Parcelable.Creator<RoleClassInfo>() {

		@Override
		public RoleClassInfo createFromParcel(Parcel source) {
			// Returns null when the source is null.
			RoleClassInfo returnValue = null;
			if(source != null) {
				returnValue = new RoleClassInfo(source);
			}
			return returnValue;
		}

		@Override
		public RoleClassInfo[] newArray(int size) {
			return new RoleClassInfo[size];
		}
	};

	/**
	 * Reads one int then four strings, the order writeToParcel uses; a mismatch would put values
	 * into the wrong fields.
	 */
	public RoleClassInfo(Parcel source) {
		if(source != null) {
			roleClass = source.readInt();
			roleClassName = source.readString();
			originalImageUrl = source.readString();
			smallImageUrl = source.readString();
			context = source.readString();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nothing is written for a null dest.
		if(dest != null) {
			dest.writeInt(roleClass);
			dest.writeString(roleClassName);
			dest.writeString(originalImageUrl);
			dest.writeString(smallImageUrl);
			dest.writeString(context);
		}
	}
}
