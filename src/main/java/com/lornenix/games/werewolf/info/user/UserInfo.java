/*
 * Carries a player's profile, from identity and avatar to game counts, rank and authentication,
 * filled from a JSON object, copied from another instance or rebuilt from a Parcel. writeToParcel
 * writes the twelve fields in exactly the order the Parcel constructor reads them, with nested
 * objects going through writeParcelable and readParcelable. getIntro and isInMatch interpret raw
 * fields for display, while getOriginalIntro returns the stored intro unchanged.
 */
package com.lornenix.games.werewolf.info.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.info.game.GameDanInfo;

import org.json.JSONObject;

public class UserInfo implements Parcelable {


    private int userId;
    private String nickname;
    /**
     * Filled with 2 when the JSON has no usable gender value, but left at 0 by the no-argument
     * constructor or a null JSON object.
     */
    private int gender;
    private String intro;
    /**
     * Raw flag; isInMatch counts only the value 1 as being in a match.
     */
    private int inMatch;
    private AvatarInfo avatarInfo;
    private CoordinateInfo coordinateInfo;
    private String birthday;
    private int gameTimes;        // 游戏数
    private int gameWonTimes;    // 游戏胜利次数
    private GameDanInfo danInfo;        // 段位信息
    private UserAuthInfo userAuthInfo;

    public UserInfo() {
    }

    public UserInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Absent or non-numeric numbers read as 0 and absent strings as "", except gender,
            // which falls back to 2.
            this.userId = jsonObject.optInt("userId");
            this.nickname = jsonObject.optString("nickname");
            this.gender = jsonObject.optInt("gender", 2);
            this.intro = jsonObject.optString("intro");
            this.inMatch = jsonObject.optInt("inMatch");
            // 头像信息
            this.avatarInfo = new AvatarInfo(jsonObject.optJSONObject("avatar"));
            // Each nested object is constructed even when its JSON sub-object is absent, because
            // optJSONObject then passes null to the constructor; avatarInfo and userAuthInfo then
            // hold null fields rather than being null themselves.
            this.coordinateInfo = new CoordinateInfo(jsonObject.optJSONObject("coordinate"));
            this.birthday = jsonObject.optString("birthday");
            this.gameTimes = jsonObject.optInt("gameTimes");
            this.gameWonTimes = jsonObject.optInt("gameWonTimes");
            this.danInfo = new GameDanInfo(jsonObject.optJSONObject("dan"));
            this.userAuthInfo = new UserAuthInfo(jsonObject.optJSONObject("auth"));
        }
    }

    /**
     * Shallow copy: the avatar, coordinate, rank and auth objects are shared with the source, so
     * changing one of them, for example through AvatarInfo.setSmall, shows up in both instances. A
     * null source leaves every field at its default.
     */
    public UserInfo(UserInfo newUserInfo) {
        if (newUserInfo != null) {
            this.userId = newUserInfo.userId;
            this.nickname = newUserInfo.nickname;
            this.gender = newUserInfo.gender;
            this.intro = newUserInfo.intro;
            this.inMatch = newUserInfo.inMatch;
            this.avatarInfo = newUserInfo.avatarInfo;
            this.coordinateInfo = newUserInfo.coordinateInfo;
            this.birthday = newUserInfo.birthday;
            this.gameTimes = newUserInfo.gameTimes;
            this.gameWonTimes = newUserInfo.gameWonTimes;
            this.danInfo = newUserInfo.danInfo;
            this.userAuthInfo = newUserInfo.userAuthInfo;
        }
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIntro() {
        // Returns the localized not_found_intro string when intro is null or "", so a user without
        // an intro still shows text; getOriginalIntro gives the stored value.
        return TextUtils.isEmpty(this.intro)
                ? BaseApplication.appContext.getString(R.string.not_found_intro)
                : this.intro;
    }

    public String getOriginalIntro() {
        return this.intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public AvatarInfo getAvatarInfo() {
        return this.avatarInfo;
    }

    public void setAvatarInfo(AvatarInfo avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    public CoordinateInfo getCoordinateInfo() {
        return this.coordinateInfo;
    }

    public void setCoordinateInfo(CoordinateInfo coordinateInfo) {
        this.coordinateInfo = coordinateInfo;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGameTimes() {
        return this.gameTimes;
    }

    public void setGameTimes(int gameTimes) {
        this.gameTimes = gameTimes;
    }

    public int getGameWonTimes() {
        return this.gameWonTimes;
    }

    public void setGameWonTimes(int gameWonTimes) {
        this.gameWonTimes = gameWonTimes;
    }

    public GameDanInfo getDanInfo() {
        return this.danInfo;
    }

    public void setDanInfo(GameDanInfo danInfo) {
        this.danInfo = danInfo;
    }

    public UserAuthInfo getUserAuthInfo() {
        return this.userAuthInfo;
    }

    public void setUserAuthInfo(UserAuthInfo userAuthInfo) {
        this.userAuthInfo = userAuthInfo;
    }

    /**
     * Only inMatch == 1 counts; 0, 2 or any other value returns false.
     */
    public boolean isInMatch() {
        return this.inMatch == 1;
    }

    public void setInMatch(int inMatch) {
        this.inMatch = inMatch;
    }


    /**
     * Must read exactly the types and order writeToParcel writes; inserting a field in one method
     * without the other shifts every later read.
     */
    public UserInfo(Parcel user) {
        if (user != null) {
            this.userId = user.readInt();
            this.nickname = user.readString();
            this.gender = user.readInt();
            this.intro = user.readString();
            this.inMatch = user.readInt();
            // readParcelable returns null for a null written by writeParcelable, so nested objects
            // set to null through setters come back null.
            this.avatarInfo = user.readParcelable(AvatarInfo.class.getClassLoader());
            this.coordinateInfo = user.readParcelable(CoordinateInfo.class.getClassLoader());
            this.birthday = user.readString();
            this.gameTimes = user.readInt();
            this.gameWonTimes = user.readInt();
            this.danInfo = user.readParcelable(GameDanInfo.class.getClassLoader());
            this.userAuthInfo = user.readParcelable(UserAuthInfo.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            // Keep in step with the Parcel constructor above: ints and strings interleave, and the
            // four nested objects go through writeParcelable with the caller's flags.
            dest.writeInt(this.userId);
            dest.writeString(this.nickname);
            dest.writeInt(this.gender);
            dest.writeString(this.intro);
            dest.writeInt(this.inMatch);
            dest.writeParcelable(this.avatarInfo, flags);
            dest.writeParcelable(this.coordinateInfo, flags);
            dest.writeString(this.birthday);
            dest.writeInt(this.gameTimes);
            dest.writeInt(this.gameWonTimes);
            dest.writeParcelable(this.danInfo, flags);
            dest.writeParcelable(this.userAuthInfo, flags);
        }
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            // Returns null for a null Parcel rather than an empty UserInfo.
            UserInfo returnValue = null;
            if (source != null) {
                returnValue = new UserInfo(source);
            }
            return returnValue;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
