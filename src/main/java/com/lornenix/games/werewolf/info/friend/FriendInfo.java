/*
 * Represents another player as seen in friend lists and rankings: identity, avatar, rank,
 * friendship and presence. Three constructors cover server JSON (rank and friendship data), a
 * presence update (online flag, game state, room id) and a serialized player image, so each leaves
 * the other fields at their defaults. getOnlineStatus folds the online flag and game state into
 * one FriendOnlineStatus, and the static Comparator orders entries by rank. Parcel reading and
 * writing share a fixed field order.
 */
package com.lornenix.games.werewolf.info.friend;

import WSerialization_Data.WSerializationData;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenix.games.werewolf.info.user.AvatarInfo;

import java.util.Comparator;

import org.json.JSONObject;

public class FriendInfo implements Parcelable {
    private int rankId;
    private int userId;
    private String nickName;
    private AvatarInfo avatarInfo;
    private boolean onlineStatus; // 是否在线
    private int isFriend = 0;   // 0--非好友   1--好友
    private int gameState;   // 0--游戏外  1--游戏内   2--房间
    //在房间之中时有friendRoomId,用于加入房间，没有在房间的时候为-1
    private int friendRoomId = -1;

    /**
     * Presence fields are not read here, so onlineStatus is false, gameState 0 and friendRoomId
     * -1, which getOnlineStatus reports as STATE_OFFLINE.
     */
    public FriendInfo(JSONObject jsonData){
        if (jsonData != null) {
            rankId = jsonData.optInt("rankId");
            userId = jsonData.optInt("userId");
            nickName = jsonData.optString("nickname");
            avatarInfo = new AvatarInfo(jsonData.optJSONObject("avatar"));
            isFriend = jsonData.optInt("isFriend");
        }
    }

    /**
     * Carries presence only: nickname and avatar stay null and rankId stays 0.
     */
    public FriendInfo(int userId, boolean isOnline, int gameState, int friendRoomId) {
        this.userId = userId;
        onlineStatus = isOnline;
        this.gameState =gameState;
        this.friendRoomId = friendRoomId;
    }

    public FriendInfo(int userId, String nickName, WSerializationData.WSPlayerImage avatarImgInfo){
        this.userId = userId;
        this.nickName = nickName;
        avatarInfo = new AvatarInfo(avatarImgInfo);
    }

    /**
     * The online flag travels as an int, 1 for true and anything else false; the read order must
     * match writeToParcel field for field.
     */
    public FriendInfo(Parcel in) {
        if (in != null) {
            rankId = in.readInt();
            userId = in.readInt();
            nickName = in.readString();
            onlineStatus = in.readInt() == 1;
            avatarInfo = in.readParcelable(AvatarInfo.class.getClassLoader());//这个地址需要类加载器不可为空
            isFriend = in.readInt();
            gameState = in.readInt();
            friendRoomId = in.readInt();
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public AvatarInfo getAvatarInfo() {
        return avatarInfo;
    }

    public void setAvatarInfo(AvatarInfo avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    public int getGameState() {return gameState;}
    public int getFriendRoomId(){return friendRoomId;}

    public void setGameState(int gameState) {this.gameState = gameState;}

    public boolean getIsOnlineStatus(){return onlineStatus;}

    public int getRankId() {return rankId;}

    /**
     * Friendship is stored as an int from JSON; only exactly 1 counts as a friend, and any other
     * value, including the default 0, does not.
     */
    public boolean isFriend(){return isFriend == 1;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeInt(rankId);
            dest.writeInt(userId);
            dest.writeString(nickName);
            dest.writeInt(onlineStatus?1:0);
            dest.writeParcelable(avatarInfo, flags);
            dest.writeInt(isFriend);
            dest.writeInt(gameState);
            dest.writeInt(friendRoomId);
        }
    }

    public static final Creator<FriendInfo> CREATOR = new Creator<FriendInfo>() {
        @Override
        public FriendInfo createFromParcel(Parcel source) {
            FriendInfo returnValue = null;
            if (source != null) {
                returnValue = new FriendInfo(source);
            }
            return returnValue;
        }

        @Override
        public FriendInfo[] newArray(int size) {
            return new FriendInfo[size];
        }
    };

    /**
     * Offline whenever the flag is false; otherwise gameState 0 gives STATE_ONLINE, 2 gives
     * STATE_INROOM, and any other value, such as 1, gives STATE_INGAME. For example, online with
     * gameState 2 yields STATE_INROOM.
     */
    public FriendOnlineStatus getOnlineStatus() {
        return getIsOnlineStatus()?(getGameState()==0?FriendOnlineStatus.STATE_ONLINE:
                (getGameState()==2?FriendOnlineStatus.STATE_INROOM:FriendOnlineStatus.STATE_INGAME))
                :FriendOnlineStatus.STATE_OFFLINE;
    }

    /**
     * Sorts by descending rankId: for ranks 5 and 3, compare returns 3 - 5 = -2, so the rank-5
     * entry comes first.
     */
    public static Comparator<FriendInfo> Comparator = new Comparator<FriendInfo>(){
        @Override
        public int compare(FriendInfo o1, FriendInfo o2) {
            return o2.rankId - o1.rankId;
        }
    };

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setFriendRoomId(int friendRoomId) {
        this.friendRoomId = friendRoomId;
    }

    /**
     * Each constant carries an int code, 0 to 3, readable through value().
     */
    public enum FriendOnlineStatus {
        STATE_OFFLINE(0),
        STATE_ONLINE(1),
        STATE_INROOM(2),
        STATE_INGAME(3);

        private int value;

        private FriendOnlineStatus(int enumValue) {
            this.value = enumValue;
        }

        public int value(){
            return this.value;
        }
    }
}
