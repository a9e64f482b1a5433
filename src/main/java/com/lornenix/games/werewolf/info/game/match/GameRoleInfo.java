/*
 * Holds one role's description. It is filled either from a JSON object or from an Android Parcel,
 * and it can write itself back into a Parcel. The JSON constructor reads the ids, name, text,
 * optional image URLs and a list of skills. writeToParcel and the Parcel constructor must agree on
 * field order, and CREATOR connects the Parcel constructor to the Parcelable machinery. Each skill
 * is kept as a slot number and skill id pair in the inner RoleSkill class.
 */
package com.lornenix.games.werewolf.info.game.match;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameRoleInfo implements Parcelable {
	private int roleId;
	private int teamId;
	private int roleClass;
	private String roleName;
	private String originalImageUrl;
	private String smallImageUrl;
	private String context;
	private List<RoleSkill> skillInfoList;
	
	/**
	 * Inner, non-static class, so each instance belongs to an enclosing GameRoleInfo; both outer
	 * constructors create skills from inside that instance.
	 */
	public class RoleSkill {
		private int slot;
		private String skillId;
		public RoleSkill (JSONObject jsonObject) {
			slot = jsonObject.optInt("slot");
			skillId = jsonObject.optString("skillId");
		}
		
		/**
		 * Used by the Parcel constructor, which has already read the slot and skill id as separate
		 * values.
		 */
		private RoleSkill (int slot, String skillId) {
			this.slot = slot;
			this.skillId = skillId;
		}
		
		public int getSlot() {
			return slot;
		}
		
		public String getSkillId() {
			return skillId;
		}
	}
	
	public GameRoleInfo(JSONObject jsonObject) {
		roleId = jsonObject.optInt("roleId");
		teamId = jsonObject.optInt("teamId");
		roleClass = jsonObject.optInt("roleClass");
		roleName = jsonObject.optString("roleName");
		
		// The image URLs stay null when "roleImage" is absent or not an object; when it is present
		// but lacks a key, optString gives an empty string rather than null.
		if(jsonObject.optJSONObject("roleImage") != null) {
			originalImageUrl = jsonObject.optJSONObject("roleImage").optString("original");
			smallImageUrl = jsonObject.optJSONObject("roleImage").optString("small");
		}
		
		context = jsonObject.optString("context");
		
		// The list is always created on this path, so it is empty rather than null when "skills"
		// is missing.
		skillInfoList = new ArrayList<GameRoleInfo.RoleSkill>();
		
		JSONArray tempJsonArray = jsonObject.optJSONArray("skills");
		if(tempJsonArray != null) {
			for(int i = 0; i < tempJsonArray.length(); i++) {
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array: a three-entry array with one number in it yields two skills.
				if(tempJsonArray.optJSONObject(i) != null) {
					skillInfoList.add(new RoleSkill(tempJsonArray.optJSONObject(i)));
				}
			}
		}
	}

	public int getRoleId() {
		return roleId;
	}

	public int getTeamId() {
		return teamId;
	}

	public int getRoleClass() {
		return roleClass;
	}

	public String getRoleName() {
		return roleName;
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

	public List<RoleSkill> getSkillInfoList() {
		return skillInfoList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if(dest != null) {
			// The order here (three ints, then name, context, original URL, small URL) must match
			// the Parcel constructor exactly, because a Parcel is read back by position.
			dest.writeInt(roleId);
			dest.writeInt(teamId);
			dest.writeInt(roleClass);
			dest.writeString(roleName);
			dest.writeString(context);
			dest.writeString(originalImageUrl);
			dest.writeString(smallImageUrl);
			// A null list is written as count 0, so the reader builds an empty list; the count
			// goes before the pairs so the reader knows how many to read.
			int skillCount = skillInfoList == null ? 0 : skillInfoList.size();
			dest.writeInt(skillCount);
			for(int i = 0; i < skillCount; i++) {
				dest.writeInt(skillInfoList.get(i).slot);
				dest.writeString(skillInfoList.get(i).skillId);
			}
		}
	}
	
	public static final Parcelable.Creator<GameRoleInfo> CREATOR = new Parcelable.Creator<GameRoleInfo>() {
        @Override
        public GameRoleInfo createFromParcel(Parcel source) {
        	// A null source gives null instead of an object.
        	GameRoleInfo returnValue = null;
        	if(source != null) {
        		returnValue = new GameRoleInfo(source);
        	}
            return returnValue;
        }

        @Override
        public GameRoleInfo[] newArray(int size) {
            return new GameRoleInfo[size];
        }
    };
    
	public GameRoleInfo(Parcel source) {
		// With a null source every field keeps its default and skillInfoList stays null, unlike
		// the JSON path, which always creates the list.
		if(source != null) {
			roleId = source.readInt();
			teamId = source.readInt();
			roleClass = source.readInt();
			roleName = source.readString();
			context = source.readString();
			originalImageUrl = source.readString();
			smallImageUrl = source.readString();
			
			// The skills are read back as a count followed by each slot and skill id.
			skillInfoList = new ArrayList<GameRoleInfo.RoleSkill>();
			int skillCount = source.readInt();
			for(int i = 0; i < skillCount; i++) {
				skillInfoList.add(new RoleSkill(source.readInt(), source.readString()));
			}
		}
	}
}
