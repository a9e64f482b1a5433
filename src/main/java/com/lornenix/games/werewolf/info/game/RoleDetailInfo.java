/*
 * Describes one role in full (ids, names, class, team, two image URLs and a list of skills), built
 * from a JSON object or restored from a Parcel. The JSON constructor reads the image URLs from a
 * nested "roleImage" object and turns each "skills" element into a GameSkillInfo. The Parcel
 * constructor and writeToParcel share one field order, which differs from the JSON read order. The
 * skill list travels as a Parcel list that is loaded with GameSkillInfo's class loader.
 */
package com.lornenix.games.werewolf.info.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenix.games.werewolf.info.game.match.GameSkillInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleDetailInfo implements Parcelable {
    //角色ID
    private int roleId;
    //角色名称
    private String roleName;
    //roleClass：职业类型
    private int roleClass;
    //角色描述
    private String bewrite;
    private int roleNumber;
    //角色原始图片地址
    private String originalImageUrl;
    //角色小图标地址
    private String smallImageUrl;
    //技能信息
    private List<GameSkillInfo> skillInfoList;
    // 职位类别
    private String className;
    // 阵营
    private String teamName;

    /**
     * With a null object all fields stay at their defaults, including a null skill list. Otherwise
     * the list is always created, so callers get an empty list rather than null when "skills" is
     * absent.
     */
    public RoleDetailInfo(JSONObject jsonObject) {
        if(jsonObject != null) {
            roleId = jsonObject.optInt("roleId");
            roleName = jsonObject.optString("roleName");
            bewrite = jsonObject.optString("bewrite");
            className = jsonObject.optString("className");
            teamName = jsonObject.optString("teamName");
            roleClass = jsonObject.optInt("roleClass");
            roleNumber = jsonObject.optInt("roleNumber");

            // When "roleImage" is absent, both URL fields stay null rather than becoming empty
            // strings.
            if (jsonObject.optJSONObject("roleImage") != null) {
                originalImageUrl = jsonObject.optJSONObject("roleImage").optString("original");
                smallImageUrl = jsonObject.optJSONObject("roleImage").optString("small");
            }

            skillInfoList = new ArrayList<GameSkillInfo>();
            JSONArray array = jsonObject.optJSONArray("skills");
            if(array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is still handed to GameSkillInfo, so the list always has as many
                    // entries as the array.
                    skillInfoList.add(new GameSkillInfo(array.optJSONObject(i)));
                }
            }
        }
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleClass() {
        return roleClass;
    }

    public void setRoleClass(int roleClass) {
        this.roleClass = roleClass;
    }

    public int getRoleNumber() {
        return roleNumber;
    }

    public void setRoleNumber(int roleNumber) {
        this.roleNumber = roleNumber;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        this.originalImageUrl = originalImageUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this object and in anything
     * parcelled from it afterwards.
     */
    public List<GameSkillInfo> getSkillInfoList() {
        return skillInfoList;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getBewrite() {
        return bewrite;
    }

    public void setBewrite(String bewrite) {
        this.bewrite = bewrite;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    /**
     * The field order here must stay identical to writeToParcel. The skills are read last into a
     * fresh ArrayList, using GameSkillInfo's class loader so the elements can be recreated.
     */
    public RoleDetailInfo(Parcel source) {
        if(source != null) {
            roleId = source.readInt();
            roleName = source.readString();
            className = source.readString();
            roleClass = source.readInt();
            bewrite = source.readString();
            roleNumber = source.readInt();
            originalImageUrl = source.readString();
            smallImageUrl = source.readString();
            teamName = source.readString();

            skillInfoList = new ArrayList<GameSkillInfo>();
            source.readList(skillInfoList, GameSkillInfo.class.getClassLoader());
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if(dest != null) {
            dest.writeInt(roleId);
            dest.writeString(roleName);
            dest.writeString(className);
            dest.writeInt(roleClass);
            dest.writeString(bewrite);
            dest.writeInt(roleNumber);
            dest.writeString(originalImageUrl);
            dest.writeString(smallImageUrl);
            dest.writeString(teamName);
            dest.writeList(skillInfoList);
        }
    }

    public static final Creator<RoleDetailInfo> CREATOR = new Creator<RoleDetailInfo>() {
        @Override
        public RoleDetailInfo createFromParcel(Parcel source) {
            // A null parcel produces null instead of an empty role.
            RoleDetailInfo returnValue = null;

            if(source != null) {
                returnValue = new RoleDetailInfo(source);
            }

            return returnValue;
        }

        @Override
        public RoleDetailInfo[] newArray(int size) {
            return new RoleDetailInfo[size];
        }
    };
}
