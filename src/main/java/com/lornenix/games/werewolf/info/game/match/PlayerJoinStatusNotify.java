/*
 * Holds one player's state in a matching room, filled either from a JSON entry or as an empty seat
 * placeholder, and written to and read from an Android Parcel. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them.
 */
package com.lornenix.games.werewolf.info.game.match;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 匹配房间玩家加入状态
 */
public class PlayerJoinStatusNotify implements Parcelable{

	private int userId;
	private int isReady;	//0:未准备 1,已准备
	private int online;		//0:离线 1:在线
	private int playerId;
	private String nickname;
	private String imageOriginalUrl;
	private String imageSmallUrl;
	private int isOwner;	//0:未房主, 1:是房主
	private int diamond;

	/**
	 * Absent keys fall back to 0 or an empty string; a null jsonString throws NullPointerException
	 * here.
	 */
	public PlayerJoinStatusNotify( JSONObject jsonString ){
        userId = jsonString.optInt("userId");
        isReady = jsonString.optInt("isReady");
        online = jsonString.optInt("online");
        playerId = jsonString.optInt("playerId");
        nickname = jsonString.optString("nickname");
        // Without a playerImage object both image URLs stay null rather than empty.
        if(jsonString.optJSONObject("playerImage") != null) {
            imageOriginalUrl = jsonString.optJSONObject("playerImage").optString("original");
            imageSmallUrl = jsonString.optJSONObject("playerImage").optString("small");
        }
        isOwner = jsonString.optInt("isOwner");
        diamond = jsonString.optInt("diamond");
	}

    /**
     * Empty seat: userId -1 marks it, every other int is 0 and the strings are null.
     */
    public PlayerJoinStatusNotify() {
        userId = -1;
    }

    public int getUserId() {
        return userId;
    }

    public int getIsReady() {
        return isReady;
    }

    public int getOnline() {
        return online;
    }

    /**
     * Only the value 1 counts as ready; any other number, such as 2, reads as not ready.
     */
    public boolean isReady(){
        return isReady == 1;
    }

    public boolean isOnline(){
        return online == 1;
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImageOriginalUrl() {
        return imageOriginalUrl;
    }

    public String getImageSmallUrl() {
        return imageSmallUrl;
    }

    public int getIsOwner() {
        return isOwner;
    }

    /**
     * Only 1 marks the owner; 0 and any other value read as not the owner.
     */
    public boolean isOwner(){
        return isOwner == 1;
    }

    public int getDiamond() {
        return diamond;
    }

    public static final Parcelable.Creator<PlayerJoinStatusNotify> CREATOR = new Parcelable.Creator<PlayerJoinStatusNotify>() {

        @Override
        public PlayerJoinStatusNotify createFromParcel(Parcel source) {
            // A null source yields null instead of an instance.
            PlayerJoinStatusNotify returnValue = null;
            if(source != null) {
                returnValue = new PlayerJoinStatusNotify(source);
            }
            return returnValue;
        }

        @Override
        public PlayerJoinStatusNotify[] newArray(int size) {
            return new PlayerJoinStatusNotify[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes: four ints, three strings, two ints; changing
     * one side without the other shifts every later field.
     */
    public PlayerJoinStatusNotify(Parcel source) {
        if(source != null) {
            userId = source.readInt();
            isReady = source.readInt();
            online = source.readInt();
            playerId = source.readInt();
            nickname = source.readString();
            imageOriginalUrl = source.readString();
            imageSmallUrl = source.readString();
            isOwner = source.readInt();
            diamond = source.readInt();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null dest writes nothing.
        if(dest != null) {
            dest.writeInt(userId);
            dest.writeInt(isReady);
            dest.writeInt(online);
            dest.writeInt(playerId);
            dest.writeString(nickname);
            dest.writeString(imageOriginalUrl);
            dest.writeString(imageSmallUrl);
            dest.writeInt(isOwner);
            dest.writeInt(diamond);
        }
    }
}
