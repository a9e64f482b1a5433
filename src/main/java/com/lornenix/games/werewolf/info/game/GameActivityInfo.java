/*
 * Describes one day's check-in reward (image URL, three reward values and the day number) plus
 * whether it is signed, kept as the string "1" or "0". It is built from JSON or a Parcel, and
 * updateSign marks it signed in place.
 */
package com.lornenix.games.werewolf.info.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GameActivityInfo implements Parcelable {
	private String diamond;
	private String roleExp;
	private String image;
	private String isSign;
	private int day;
	private String addon;
	public static final String ISSIGNED="1";
	public static final String UNSIGN="0";

	/**
	 * The reward1, reward2 and reward3 keys map to diamond, addon and roleExp in that order;
	 * missing keys become empty strings.
	 */
	public GameActivityInfo(JSONObject jsonData) {
		if (jsonData != null) {
			day = jsonData.optInt("day");
			image = jsonData.optString("rewardUrl");
			diamond = jsonData.optString("reward1");
			addon = jsonData.optString("reward2");
			roleExp = jsonData.optString("reward3");
			isSign=jsonData.optString("isSign");
		}
	}

	/**
	 * Read order differs from field declaration order but must match writeToParcel: diamond,
	 * roleExp, isSign, addon, day, image.
	 */
	public GameActivityInfo(Parcel in) {
		if (in != null) {
			diamond = in.readString();
			roleExp = in.readString();
			isSign = in.readString();
			addon = in.readString();
			day = in.readInt();
			image = in.readString();
		}
	}

	public String getRoleExp() {
		return roleExp;
	}

	public String getDiamond() {
		return diamond;
	}

	/**
	 * Only the exact string "1" counts as signed; "0", an empty string or any other text reads as
	 * unsigned.
	 */
	public boolean isSign() {
		return isSign.equals(ISSIGNED);
	}

	public int getDay() {
		return day;
	}

	public String getAddon() {
		return addon;
	}

	public String getImage() {
		return image;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeString(diamond);
			dest.writeString(roleExp);
			dest.writeString(isSign);
			dest.writeString(addon);
			dest.writeInt(day);
			dest.writeString(image);
		}
	}

	public static final Creator<GameActivityInfo> CREATOR = new Creator<GameActivityInfo>() {
		@Override
		public GameActivityInfo createFromParcel(Parcel source) {
			GameActivityInfo returnValue = null;
			if (source != null) {
				returnValue = new GameActivityInfo(source);
			}
			return returnValue;
		}

		@Override
		public GameActivityInfo[] newArray(int size) {
			return new GameActivityInfo[size];
		}
	};

	public void updateSign() {
		isSign = ISSIGNED;
	}
}
