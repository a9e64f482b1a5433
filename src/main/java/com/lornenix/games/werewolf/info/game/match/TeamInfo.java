/*
 * Holds a camp's id, name, two image URLs and text parsed from JSON, and carries them through an
 * Android Parcel.
 */
package com.lornenix.games.werewolf.info.game.match;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 *
 * 阵营信息
 */
public class TeamInfo implements Parcelable {

	private int teamId;
	private String teamName;
	private String originalImageUrl;
	private String smallImageUrl;
	private String context;

	/**
	 * Missing keys give 0 for teamId and an empty string for the text fields; a null jsonObject
	 * throws NullPointerException.
	 */
	public TeamInfo(JSONObject jsonObject) {
		teamId = jsonObject.optInt("teamId");
		teamName = jsonObject.optString("teamName");
		// Without a teamImage object both URLs stay null.
		if(jsonObject.optJSONObject("teamImage") != null) {
			originalImageUrl = jsonObject.optJSONObject("teamImage").optString("original");
			smallImageUrl = jsonObject.optJSONObject("teamImage").optString("small");
		}
		context = jsonObject.optString("context");
	}

	public int getTeamId() {
		return teamId;
	}

	public String getTeamName() {
		return teamName;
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

	public static final Parcelable.Creator<TeamInfo> CREATOR = new Parcelable.Creator<TeamInfo>() {

		@Override
		public TeamInfo createFromParcel(Parcel source) {
			// A null source produces null.
			TeamInfo returnValue = null;
			if(source != null) {
				returnValue = new TeamInfo(source);
			}
			return returnValue;
		}

		@Override
		public TeamInfo[] newArray(int size) {
			return new TeamInfo[size];
		}
	};

	/**
	 * Field order here must match writeToParcel: teamId, teamName, the two URLs, then context.
	 */
	public TeamInfo(Parcel source) {
		if(source != null) {
			teamId = source.readInt();
			teamName = source.readString();
			originalImageUrl = source.readString();
			smallImageUrl = source.readString();
			context = source.readString();
		}
	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the fields is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null dest is skipped silently.
		if(dest != null) {
			dest.writeInt(teamId);
			dest.writeString(teamName);
			dest.writeString(originalImageUrl);
			dest.writeString(smallImageUrl);
			dest.writeString(context);
		}
	}
}
