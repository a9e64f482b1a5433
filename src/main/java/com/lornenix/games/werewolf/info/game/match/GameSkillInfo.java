/*
 * Describes one skill, built from a JSON object or from a Parcel and written back with
 * writeToParcel. The Parcel constructor reads fields in the same order that writeToParcel writes
 * them. The integer flags isMust, isTarget and isHide are exposed as booleans that are true only
 * for the value 1. Sound ids are held in a two-dimensional array whose rows are written to and
 * read from the Parcel one at a time.
 */
package com.lornenix.games.werewolf.info.game.match;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameSkillInfo implements Parcelable {
	
	/**
	 * Not read from JSON, so it stays 0 until setSlot is called; the Parcel does carry it.
	 */
	private int slot;
	private String skillId;
	private String skillName;
	private int isMust;
	private int isTarget;
	private int isHide;
	private String originalImageUrl;
	private String smallImageUrl;
	private String context;
	
	private int[][] skillSound;

	public GameSkillInfo(JSONObject jsonObject) {
		skillId = jsonObject.optString("skillId");
		skillName = jsonObject.optString("skillName");
		isMust = jsonObject.optInt("isMust");
		isTarget = jsonObject.optInt("isTarget");
		isHide = jsonObject.optInt("isHide");
		if(jsonObject.optJSONObject("skillImage") != null) {
			originalImageUrl = jsonObject.optJSONObject("skillImage").optString("original");
			smallImageUrl = jsonObject.optJSONObject("skillImage").optString("small");
		}
		
		JSONArray soundArray = jsonObject.optJSONArray("sounds");
		if(soundArray != null && soundArray.length() > 0) {
			// JSON fills a single row with every sound id in order, so [7, 9] becomes {{7, 9}}; a
			// missing or empty array leaves skillSound null.
			skillSound = new int[1][soundArray.length()];
			for(int i = 0; i < soundArray.length(); i++) {
				// Entries that are not numbers become 0 through optInt.
				skillSound[0][i] = soundArray.optInt(i);
			}
		}
		context = jsonObject.optString("context");
	}

	public String getSkillId() {
		return skillId;
	}
	
	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public String getSkillName() {
		return skillName;
	}

	public int getIsMust() {
		return isMust;
	}

	public int getIsTarget() {
		return isTarget;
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
	
	public int[][] getSkillSound() {
		return skillSound;
	}
	
	/**
	 * Any value other than 1, such as 2 or -1, reads as false.
	 */
	public boolean isHide() {
		return isHide == 1;
	}
	
	public boolean isMust() {
		return isMust == 1;
	}
	
	public boolean isTarget() {
		return isTarget == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if(dest != null) {
			dest.writeInt(slot);
			dest.writeString(skillId);
			dest.writeString(skillName);
			dest.writeInt(isMust);
			dest.writeInt(isTarget);
			dest.writeInt(isHide);
			dest.writeString(originalImageUrl);
			dest.writeString(smallImageUrl);
			dest.writeString(context);
			// -1 marks a null array so the reader can restore null; writing 0 instead would
			// restore an empty array with no rows.
			dest.writeInt(skillSound == null ? -1 : skillSound.length);
			if(skillSound != null) {
				for(int[] row : skillSound) {
					// writeIntArray stores each row's length along with it, and createIntArray
					// uses that length to rebuild the row.
					dest.writeIntArray(row);
				}
			}
		}
	}
	
	public static final Parcelable.Creator<GameSkillInfo> CREATOR = new Parcelable.Creator<GameSkillInfo>() {
        @Override
        public GameSkillInfo createFromParcel(Parcel source) {
        	GameSkillInfo returnValue = null;
        	if(source != null) {
        		returnValue = new GameSkillInfo(source);
        	}
            return returnValue;
        }

        @Override
        public GameSkillInfo[] newArray(int size) {
            return new GameSkillInfo[size];
        }
    };
	
	public GameSkillInfo(Parcel source) {
		if(source != null) {
			slot = source.readInt();
			skillId = source.readString();
			skillName = source.readString();
			isMust = source.readInt();
			isTarget = source.readInt();
			isHide = source.readInt();
			
			originalImageUrl = source.readString();
			smallImageUrl = source.readString();
			context = source.readString();
			int soundRows = source.readInt();
			// Only a row count of zero or more builds an array; -1 leaves skillSound null,
			// matching what was written.
			if(soundRows >= 0) {
				skillSound = new int[soundRows][];
				for(int i = 0; i < soundRows; i++) {
					skillSound[i] = source.createIntArray();
				}
			}
		}
	}
}
