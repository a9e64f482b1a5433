/*
 * Builds a chat-list entry either from a received chat message, or from JSON that toJSONObject
 * wrote earlier, so entries can be stored and restored. In the message case, name and avatar come
 * from the friend list held by GameFriendChatManager. The comparator orders entries by createTime,
 * newest first. Name, avatar and unread count have setters, so a later friend-list update or read
 * can correct an entry in place.
 */
package com.lornenix.games.werewolf.model.chat.db;

import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.tools.game.GameFriendChatManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;

import WSerialization_Data.WSerializationData;

/**
 * The last message of a chat with one friend, as the chat list shows it, with the count of its
 * unread messages.
 */
public class FriendLastChatInfo {

    /** Newest chat first. */
    public static final Comparator<FriendLastChatInfo> comparator = new Comparator<FriendLastChatInfo>() {
        @Override
        public int compare(FriendLastChatInfo lhs, FriendLastChatInfo rhs) {
            // Arguments are swapped to get descending order: for times 200 and 100,
            // Long.compare(100, 200) is -1, so the 200 entry sorts first. Long.compare also avoids
            // the overflow a subtraction cast to int could hit.
            return Long.compare(rhs.createTime, lhs.createTime);
        }
    };

    private long userId;
    private String nickName;
    private String avatar;
    private String msg;
    private long createTime;
    private int unReadMessageNum;

    /**
     * @param userId           the friend the chat is with
     * @param unReadMessageNum unread messages this one adds
     */
    public FriendLastChatInfo(WSerializationData.WSGameChatMessage chatMessage, long userId, int unReadMessageNum) {
        this.userId = userId;
        // The message bytes are decoded as UTF-8 text.
        this.msg = chatMessage.getMessage().toStringUtf8();
        this.createTime = chatMessage.getSendTime();
        this.unReadMessageNum = unReadMessageNum;
        // Name and avatar come from the friend list when the friend is on it.
        List<FriendInfo> friends = GameFriendChatManager.getInstance().getFriendStatusList();
        // With no friend list, or the user not on it, nickName and avatar stay null.
        if (friends != null) {
            for (FriendInfo friend : friends) {
                if (friend.getUserId() == userId) {
                    this.nickName = friend.getNickName();
                    // A friend without avatar info gives a null avatar instead of failing.
                    this.avatar = friend.getAvatarInfo() == null ? null : friend.getAvatarInfo().getSmall();
                    break;
                }
            }
        }
    }

    /** Reads what toJSONObject wrote. */
    public FriendLastChatInfo(JSONObject jsonObject) {
        // Unlike the info classes, there is no null check here: a null jsonObject throws
        // NullPointerException.
        this.userId = jsonObject.optLong("userId");
        // The null fallback keeps an absent name or avatar null, as the message constructor leaves
        // it, instead of turning it into empty text.
        this.nickName = jsonObject.optString("nickName", null);
        this.avatar = jsonObject.optString("avatar", null);
        this.msg = jsonObject.optString("msg");
        this.createTime = jsonObject.optLong("createTime");
        this.unReadMessageNum = jsonObject.optInt("unReadMessageNum");
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A put with a null value removes the key, so a null name or avatar is left out and
            // reads back as null.
            jsonObject.put("userId", userId).put("nickName", nickName).put("avatar", avatar)
                    .put("msg", msg).put("createTime", createTime).put("unReadMessageNum", unReadMessageNum);
        } catch (JSONException e) {
            // only thrown for non-finite numbers
        }
        return jsonObject;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsg() {
        return msg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getUnReadMessageNum() {
        return unReadMessageNum;
    }

    public void setUnReadMessageNum(int unReadMessageNum) {
        this.unReadMessageNum = unReadMessageNum;
    }
}
