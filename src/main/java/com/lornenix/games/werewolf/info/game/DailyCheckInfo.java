/*
 * Holds a daily check-in calendar: one GameActivityInfo per day parsed from the JSON days array,
 * the rule text, and the first day not yet signed. The day list and rule text survive parceling,
 * but firstUnCheckDay is not written, so a copy rebuilt from a Parcel reports 0.
 */
package com.lornenix.games.werewolf.info.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyCheckInfo implements Parcelable {

	private List<GameActivityInfo> checkInfoList;
	private String ruleText;
	private int firstUnCheckDay=0;

	public DailyCheckInfo(JSONObject jsonData) {
		checkInfoList = new ArrayList<GameActivityInfo>();
		JSONArray jArry = jsonData.optJSONArray("days");
		if (jArry != null && jArry.length() > 0) {
			for (int i = 0; i < jArry.length(); i++) {
				GameActivityInfo info = new GameActivityInfo(jArry.optJSONObject(i));
				checkInfoList.add(info);
				// Takes the day of the first unsigned entry; the check is <1 rather than ==0, so
				// an unsigned entry whose day is 0 leaves the search open. Days 1 signed and 2 and
				// 3 unsigned give 2; all days signed leaves 0.
				if(firstUnCheckDay<1&&!info.isSign())
					firstUnCheckDay=info.getDay();
			}
		}
		ruleText = jsonData.optString("ruleText");
	}

	public DailyCheckInfo(Parcel in) {
		checkInfoList = new ArrayList<GameActivityInfo>();
		if (in != null) {
			in.readTypedList(checkInfoList, GameActivityInfo.CREATOR);
			ruleText = in.readString();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeTypedList(checkInfoList);
			dest.writeString(ruleText);
		}
	}

	public static final Creator<DailyCheckInfo> CREATOR = new Creator<DailyCheckInfo>() {
		@Override
		public DailyCheckInfo createFromParcel(Parcel source) {
			DailyCheckInfo returnValue = null;
			if (source != null) {
				returnValue = new DailyCheckInfo(source);
			}
			return returnValue;
		}

		@Override
		public DailyCheckInfo[] newArray(int size) {
			return new DailyCheckInfo[size];
		}
	};

	public List<GameActivityInfo> getCheckInfoList() {
		return checkInfoList;
	}

	public String getRuleText()
	{
		return ruleText;
	}

	public int getFirstUnCheckDay()
	{
		return firstUnCheckDay;
	}

}
