/*
 * Describes one user on a block list by id, nickname and avatar, built from a JSON object or
 * rebuilt from a Parcel. The avatar travels as a nested Parcelable, so AvatarInfo's CREATOR
 * decodes it inside this class's Parcel constructor.
 */
package com.lornenix.games.werewolf.info.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BlackListUserInfo implements Parcelable {

    private int userId;
    private String nickName;
    private AvatarInfo avatarInfo;

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public AvatarInfo getAvatarInfo() {
        return this.avatarInfo;
    }

    public void setAvatarInfo(AvatarInfo avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    public BlackListUserInfo(JSONObject jsonObject) {
        // A null JSON object leaves userId 0 and both references null; otherwise avatarInfo is
        // always set, because AvatarInfo accepts the null that optJSONObject returns for a missing
        // avatar.
        if (jsonObject != null) {
            // A missing or non-numeric userId reads as 0 and a missing nickname as ""; the JSON
            // key is "nickname" with a lowercase n.
            this.userId = jsonObject.optInt("userId");
            this.nickName = jsonObject.optString("nickname");
            // 头像信息
            this.avatarInfo = new AvatarInfo(jsonObject.optJSONObject("avatar"));
        }
    }

    public BlackListUserInfo(Parcel source) {
        if (source != null) {
            this.userId = source.readInt();
            this.nickName = source.readString();
            this.avatarInfo = source.readParcelable(AvatarInfo.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            // Write order must match the Parcel constructor: int, string, then the avatar through
            // writeParcelable.
            dest.writeInt(this.userId);
            dest.writeString(this.nickName);
            dest.writeParcelable(this.avatarInfo, flags);
        }
    }

    public static final Creator<BlackListUserInfo> CREATOR = new Creator<BlackListUserInfo>() {
        @Override
        public BlackListUserInfo createFromParcel(Parcel source) {
            BlackListUserInfo returnValue = null;
            if (source != null) {
                returnValue = new BlackListUserInfo(source);
            }
            return returnValue;
        }

        @Override
        public BlackListUserInfo[] newArray(int size) {
            return new BlackListUserInfo[size];
        }
    };
}
