/*
 * Keeps the current user's chats in the store from HelperUtils.getHelperInstance. The chat list is
 * saved as one JSON array string, and the unread total and the friend-request flag are saved as
 * separate values. Every change reads and parses the whole list, edits that copy and writes it all
 * back. The changing methods are synchronized on the class, so these read-modify-write cycles do
 * not overlap. The unread total is a separate counter that the removing and clearing methods
 * adjust; updateLastChatInfo changes only the per-chat counts.
 */
package com.lornenix.games.werewolf.common.user;

import android.text.TextUtils;

import com.lornenix.games.werewolf.model.chat.db.FriendLastChatInfo;
import com.lornenix.games.werewolf.utils.HelperUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's chats: the last message of each friend's chat, the unread count, and
 * whether a friend request waits. Kept in the user's store.
 */
public class UserChatInfo {

    private static final String KEY_LAST_CHAT = "last_chat_list";
    private static final String KEY_UNREAD_NUM = "unread_chat_num";
    private static final String KEY_FRIEND_APPLY = "friend_apply_exist";

    /** A new list, in stored order. */
    public static synchronized List<FriendLastChatInfo> getUserLastChatInfoList() {
        List<FriendLastChatInfo> list = new ArrayList<FriendLastChatInfo>();
        String json = HelperUtils.getHelperInstance().getSValue(KEY_LAST_CHAT, "");
        // A missing or empty value gives an empty list.
        if (!TextUtils.isEmpty(json)) {
            try {
                // Entries parsed before a failing one stay in the returned list; the failing entry
                // and those after it are left out.
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    list.add(new FriendLastChatInfo(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                // a damaged entry drops the stored list
            }
        }
        return list;
    }

    private static void saveLastChatInfoList(List<FriendLastChatInfo> list) {
        JSONArray array = new JSONArray();
        for (FriendLastChatInfo info : list) {
            array.put(info.toJSONObject());
        }
        // The whole list is rewritten on every change, in list order, so the most recently updated
        // chat comes last.
        HelperUtils.getHelperInstance().setValue(KEY_LAST_CHAT, array.toString());
    }

    /** Null when there is no chat with the user. */
    public static synchronized FriendLastChatInfo getTargetUserLastChatInfo(long userId) {
        // The stored list is parsed on every call, so the object returned is a fresh one and
        // changing it does not change what is stored.
        for (FriendLastChatInfo info : getUserLastChatInfoList()) {
            if (info.getUserId() == userId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Makes info the friend's last message. Its unread count adds to the earlier one, and the
     * earlier name and avatar stay when info has none.
     */
    public static synchronized void updateLastChatInfo(FriendLastChatInfo info) {
        List<FriendLastChatInfo> list = getUserLastChatInfoList();
        for (int i = 0; i < list.size(); i++) {
            FriendLastChatInfo old = list.get(i);
            if (old.getUserId() == info.getUserId()) {
                // Counts add up: an old chat with 3 unread plus an info with 1 gives 4. The
                // separate total is not changed here.
                info.setUnReadMessageNum(info.getUnReadMessageNum() + old.getUnReadMessageNum());
                if (TextUtils.isEmpty(info.getNickName())) {
                    info.setNickName(old.getNickName());
                }
                if (TextUtils.isEmpty(info.getAvatar())) {
                    info.setAvatar(old.getAvatar());
                }
                // Removing the old entry and appending the new one moves the chat to the end; a
                // chat with a new user is simply appended.
                list.remove(i);
                break;
            }
        }
        list.add(info);
        saveLastChatInfoList(list);
    }

    /** Drops the chat with the user; its unread messages leave the count. */
    public static synchronized void removeTargetUserChatInfo(long userId) {
        List<FriendLastChatInfo> list = getUserLastChatInfoList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUserId() == userId) {
                // Takes the removed chat's unread count off the total; an unknown user leaves
                // storage untouched.
                changeUnReadMessageNum(-list.remove(i).getUnReadMessageNum());
                saveLastChatInfoList(list);
                return;
            }
        }
    }

    /** Marks the chat with the user read. */
    public static synchronized void clearUserUnReadChatNum(long userId) {
        List<FriendLastChatInfo> list = getUserLastChatInfoList();
        for (FriendLastChatInfo info : list) {
            if (info.getUserId() == userId) {
                // The total drops by this chat's count before that count is zeroed, e.g. a total
                // of 7 with this chat at 3 becomes 4.
                changeUnReadMessageNum(-info.getUnReadMessageNum());
                info.setUnReadMessageNum(0);
                saveLastChatInfoList(list);
                return;
            }
        }
    }

    /** Marks every chat read. */
    public static synchronized void clearUnReadChatNum() {
        List<FriendLastChatInfo> list = getUserLastChatInfoList();
        for (FriendLastChatInfo info : list) {
            info.setUnReadMessageNum(0);
        }
        saveLastChatInfoList(list);
        // The total is set to zero directly rather than reduced.
        HelperUtils.getHelperInstance().setValue(KEY_UNREAD_NUM, 0);
    }

    /** Adds change (may be negative) to the unread count, which stays at 0 or above. */
    public static synchronized void changeUnReadMessageNum(int change) {
        // Clamped at zero: a total of 2 with change -5 stores 0.
        HelperUtils.getHelperInstance().setValue(KEY_UNREAD_NUM, Math.max(0, getUnReadMessageNum() + change));
    }

    public static int getUnReadMessageNum() {
        return HelperUtils.getHelperInstance().getIValue(KEY_UNREAD_NUM, 0);
    }

    public static boolean isFriendApplyExist() {
        return HelperUtils.getHelperInstance().getBValue(KEY_FRIEND_APPLY, false);
    }

    public static void setFriendApplyExist(boolean exist) {
        HelperUtils.getHelperInstance().setValue(KEY_FRIEND_APPLY, exist);
    }
}
