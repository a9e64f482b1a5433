/*
 * Keeps the friend list and friend chat for the user id from UserBaseInfo in step with pushes from
 * GameSocketManager, stores chat messages through ChatDaoManager and posts app events through
 * EventProxy. update() sends each "recv" push by proto code either to a friend-list edit or to
 * message handling, and every list edit ends in sortFriendList, so the list stays grouped by
 * presence. Three view states, set by setInFriendApply, setInFriendList and setInFriendChat,
 * decide which pushes also fire UI events and which incoming messages count as read. Chat history
 * queries run as Tasks: a background step reads the DAO and posts the result to a UI step, which
 * hands it to the registered IQueryChatListCallBack. init() must run before any of this, since it
 * creates the DAO and the list and registers as observer.
 */
package com.lornenix.games.werewolf.tools.game;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.common.user.UserChatInfo;
import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveFriendAddInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveFriendApplyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveFriendBootInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveFriendChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveFriendRemoveInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveFriendStatusInfo;
import com.lornenix.games.werewolf.model.chat.db.ChatDaoManager;
import com.lornenix.games.werewolf.model.chat.db.ChatMsgText;
import com.lornenix.games.werewolf.model.chat.db.FriendLastChatInfo;
import com.lornenix.games.werewolf.tools.task.ITaskHandler;
import com.lornenix.games.werewolf.tools.task.Task;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.ui.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 好友交互管理类
 */
public class GameFriendChatManager implements Observer, ITaskHandler {

    /**
     * Single shared instance, created lazily by getInstance without calling init.
     */
    private static GameFriendChatManager mManager;
    /**
     * Message codes for the Task round trip in handler: the two query codes are posted to the
     * background, MSG_CHAT_BACK_TO_MAIN carries results to the UI side, and MSG_CLEAR_RECORD
     * deletes one user's stored messages.
     */
    private static final int MSG_CHAT_QUERY_INIT_MESSAGE = 100;
    private static final int MSG_CHAT_QUERY_PULL_MESSAGE = 101;
    private static final int MSG_CHAT_BACK_TO_MAIN = 102;
    private static final int MSG_CLEAR_RECORD = 103;
    /**
     * Opened by init for the current user id and set to null by onDestroy, so every DAO call needs
     * init to have run first.
     */
    private ChatDaoManager mChatDaoManger;
    /**
     * Kept in the order produced by sortFriendList; every method here that changes it re-sorts
     * before returning, and getFriendStatusList hands out this same object.
     */
    private List<FriendInfo> mFriendStatusInfoList;
    /**
     * At most one of these three view states is set at a time, because each setter calls
     * resetStatus before writing its own field; -1 in currentChatFriend means no chat is open.
     */
    private boolean isInFriendApply;
    private boolean isInFriendList;
    private int currentChatFriend;

    private IQueryChatListCallBack mQueryListCallBack;
    /**
     * Held while the query callback runs in onCallbackChatList.
     */
    private final ReentrantLock mListenerLocker = new ReentrantLock();

    /**
     * 用于查询本地的聊天数据后的回调接口
     */
    public interface IQueryChatListCallBack {
        /**
         * isInit is true for the result of getInitChatInfo and false for getChatInfoList.
         */
        void onQueryChatListSuccess(boolean isInit, List<ChatMsgText> textList);
    }

    public static GameFriendChatManager getInstance() {
        if (mManager == null) {
            mManager = new GameFriendChatManager();
        }
        return mManager;
    }

    /**
     * Must run before any push arrives or any query is posted, since it creates the DAO and the
     * friend list that the other methods use, then registers with GameSocketManager and clears the
     * view state.
     */
    public void init() {
        mChatDaoManger = new ChatDaoManager(BaseApplication.appContext, UserBaseInfo.getUserId());
        mFriendStatusInfoList = new ArrayList<>();
        GameSocketManager.getInstance().addObserver(this);
        isInFriendApply = false;
        isInFriendList = false;
        currentChatFriend = -1;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only NotifyInfo pushes from GameSocketManager with a non-null payload and the method
        // name "recv" are handled; anything else is ignored.
        if (observable instanceof GameSocketManager) {
            if (data != null && data instanceof NotifyInfo) {
                BaseSocketInfo dataInfo = ((NotifyInfo) data).getInfo();
                if (dataInfo != null) {
                    if ("recv".equals(((NotifyInfo) data).getMethodName())) {
                        // Each code's payload is cast to the matching receive type, so a payload
                        // of another type under a known code throws ClassCastException; unknown
                        // codes fall through to default.
                        switch (((NotifyInfo) data).getProtoCode()) {
                            case 400:
                                ReceiveFriendBootInfo receiveFriendBootInfo = (ReceiveFriendBootInfo) dataInfo;
                                LogUtils.d("yh_test", "friend init info   messageSize "
                                        + receiveFriendBootInfo.getMessageInfo().size()
                                        + "    friend Num" + receiveFriendBootInfo.getFriendInfos().size() );
                                // The list is rebuilt entirely from this payload before the
                                // messages are stored, so their chat entries find the friends' names.
                                initFriendStatus(receiveFriendBootInfo.getFriendInfos());
                                processFriendChatInfo(receiveFriendBootInfo.getMessageInfo());
                                break;
                            case 401:
                                ReceiveFriendApplyInfo applyInfo = (ReceiveFriendApplyInfo) dataInfo;
                                LogUtils.d("yh_test", "friend apply   userId is" + applyInfo.getFriendInfo().getUserId() );
                                // Only a flag is set and the alert event posted; the applicant's
                                // info is not stored here.
                                UserChatInfo.setFriendApplyExist(true);
                                EventProxy.notifyEvent(IEventConstant.EVENT_NEW_MESSAGE_ALERT);
                                break;
                            case 502: {
                                ReceiveFriendChatInfo chatInfo = (ReceiveFriendChatInfo) dataInfo;
                                LogUtils.d("yh_test", "friend chat   message is " + chatInfo.getChatMessage());
                                // A live message updates the unread count and last-chat entry
                                // itself, unlike messages from the boot payload.
                                processFriendChatInfo(chatInfo.getChatMessage(), true);
                                break;
                            }
                            case 405: {
                                ReceiveFriendAddInfo addInfo = (ReceiveFriendAddInfo) dataInfo;
                                LogUtils.d("yh_test", "friend add   userId is" + addInfo.getFriendInfo().getUserId() );
                                addFriend(addInfo.getFriendInfo());
                                // The add and remove events reach listeners only while the
                                // friend-apply view is flagged; the list itself changes either
                                // way.
                                if (isInFriendApply) {
                                    EventProxy.notifyEvent(IEventConstant.EVENT_FRIEND_ADD, addInfo.getFriendInfo());
                                }
                                break;
                            }
                            case 406: {
                                ReceiveFriendRemoveInfo addInfo = (ReceiveFriendRemoveInfo) dataInfo;
                                LogUtils.d("yh_test", "friend delete   userId is" + addInfo.getUserId() );
                                removeFriend(addInfo.getUserId());
                                if (isInFriendApply) {
                                    EventProxy.notifyEvent(IEventConstant.EVENT_FRIEND_REMOVE, addInfo.getUserId());
                                }
                                break;
                            }
                            case 404: {
                                ReceiveFriendStatusInfo statusInfo = (ReceiveFriendStatusInfo) dataInfo;
                                LogUtils.d("yh_test", "friend statusChange   userId is" + statusInfo.getFriendInfo().getUserId() );
                                updateLocalFriendStatus(statusInfo.getFriendInfo());
                                // Status changes are always applied and re-sorted, but
                                // EVENT_FRIEND_STATUS_CHANGE is posted only while the friend-list
                                // view is flagged.
                                if (isInFriendList) {
                                    EventProxy.notifyEvent(IEventConstant.EVENT_FRIEND_STATUS_CHANGE);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * True only while the chat view is open on this message's user id, which makes the message
     * count as read.
     */
    private boolean isCurrentChatUser(WSerializationData.WSGameChatMessage chatMessage) {
        return chatMessage.getUserID() == currentChatFriend;
    }

    /**
     * Copies online status, game state and room id onto the first entry with the same user id; an
     * unknown id changes nothing, but the list is still re-sorted.
     */
    private void updateLocalFriendStatus(FriendInfo friendInfo) {
        for (FriendInfo info : mFriendStatusInfoList) {
            if (info.getUserId() == friendInfo.getUserId()) {
                info.setOnlineStatus(friendInfo.getIsOnlineStatus());
                info.setGameState(friendInfo.getGameState());
                info.setFriendRoomId(friendInfo.getFriendRoomId());
                break;
            }
        }
        sortFriendList();
    }

    /**
     * No duplicate check: adding a user already in the list leaves two entries with that id.
     */
    public void addFriend(FriendInfo friendInfo) {
        mFriendStatusInfoList.add(friendInfo);
        sortFriendList();
    }

    public void removeFriend(int userId) {
        for (FriendInfo info : mFriendStatusInfoList) {
            if (info.getUserId() == userId) {
                // Leaving the loop right after remove keeps the for-each iterator from advancing
                // over the changed list; only the first matching entry is removed.
                mFriendStatusInfoList.remove(info);
                break;
            }
        }
        sortFriendList();
    }

    /**
     * Handles the boot payload grouped by sender: each message is stored, and per group one
     * last-chat entry is written from the final message with the count of messages not read.
     * Example: a group of 3 while no chat with that sender is open gives changeNum 3; with that
     * chat open, changeNum 0. The total unread counter is not touched here.
     */
    private void processFriendChatInfo(List<WSerializationData.WSGameUserChatMessage> chatMessageList) {
        if (!CollectionUtils.isEmpty(chatMessageList)) {
            for (WSerializationData.WSGameUserChatMessage userMessage : chatMessageList) {
                WSerializationData.WSGameChatMessage chatMessage = null;
                // 每个好友单独统计未读数
                int changeNum = 0;
                long targetUserId = userMessage.getSendUserID();
                Iterator<WSerializationData.WSGameChatMessage> iterator = userMessage.getChatMessagesList().iterator();
                while (iterator.hasNext()) {
                    chatMessage = iterator.next();
                    if (!processFriendChatInfo(chatMessage, false)) {
                        changeNum ++;
                    }
                }
                // chatMessage is null only when the group had no messages, so empty groups leave
                // no last-chat entry.
                if (chatMessage != null) {
                    UserChatInfo.updateLastChatInfo(new FriendLastChatInfo(chatMessage, targetUserId, changeNum));
                }
            }
        }
    }

    /**
     * Stores one message and returns whether it was shown live. Example: with currentChatFriend 42
     * and a message whose user id is 42, it posts EVENT_FRIEND_CHAT and returns true; with
     * updateChangeNum set, the unread count stays as is, the last-chat entry gets 0 and the alert
     * event is still posted.
     */
    private boolean processFriendChatInfo(WSerializationData.WSGameChatMessage chatMessage, boolean updateChangeNum) {
        boolean isRead = false;
        if (chatMessage != null) {
            // Messages sent by the local user are stored with sender "0"; others get the friend's
            // user id as text.
            String sendUserId = String.valueOf(chatMessage.getIsMySend() ? 0 : chatMessage.getUserID());
            if (isCurrentChatUser(chatMessage)) {
                EventProxy.notifyEvent(IEventConstant.EVENT_FRIEND_CHAT, chatMessage);
                isRead = true;
            }
            // Stored under the message's user id narrowed to int, whether or not it was shown.
            mChatDaoManger.insertMessage((int) chatMessage.getUserID(), new ChatMsgText(chatMessage, sendUserId));
            if (updateChangeNum) {
                if (!isRead) {
                    UserChatInfo.changeUnReadMessageNum(1);
                }
                UserChatInfo.updateLastChatInfo(new FriendLastChatInfo(chatMessage, chatMessage.getUserID(), isRead ? 0 : 1));
                EventProxy.notifyEvent(IEventConstant.EVENT_NEW_MESSAGE_ALERT);
            }
        }
        return isRead;
    }

    /**
     * 设置查询聊天最新的信息的回调
     */
    public void setQueryListCallBack(IQueryChatListCallBack callBack) {
        mQueryListCallBack = callBack;
    }

    /**
     * 获取最新的聊天信息
     */
    public void getInitChatInfo(int userId) {
        // The query is posted to the background; the result reaches the callback through
        // MSG_CHAT_BACK_TO_MAIN with isInit true.
        new Task(MSG_CHAT_QUERY_INIT_MESSAGE, this, userId).postToBackground();
    }

    /**
     * 向前拉取指定时间的聊天记录
     *
     * @param beginTime 拉取时间点
     */
    public void getChatInfoList(int userId, long beginTime) {
        // beginTime is passed unchanged to queryChatMessage; the result reaches the callback with
        // isInit false.
        new Task(MSG_CHAT_QUERY_PULL_MESSAGE, this, userId, beginTime).postToBackground();
    }

    /**
     * 初始化好友的状态列表
     *
     * @param list 新的好友状态列表
     */
    private void initFriendStatus(List<FriendInfo> list) {
        // Replaces all entries, so friends missing from the new list are dropped.
        mFriendStatusInfoList.clear();
        mFriendStatusInfoList.addAll(list);
        sortFriendList();
    }

    /**
     * Called by each setter below before it sets its own state, so opening one view clears the
     * others.
     */
    public void resetStatus() {
        isInFriendApply = false;
        isInFriendList = false;
        currentChatFriend = -1;
    }

    public void setInFriendApply(boolean inFriendApply) {
        resetStatus();
        this.isInFriendApply = inFriendApply;
    }

    public void setInFriendList(boolean inFriendList) {
        resetStatus();
        this.isInFriendList = inFriendList;
    }

    public void setInFriendChat(int currentChatFriend) {
        resetStatus();
        this.currentChatFriend = currentChatFriend;
    }

    public boolean isFriend(int userId) {
        for (FriendInfo info : mFriendStatusInfoList) {
            if (info.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts the list UserChatInfo returns in place with FriendLastChatInfo.comparator and returns
     * that same object.
     */
    public List<FriendLastChatInfo> getFriendLastChatList() {
        List<FriendLastChatInfo> infoList = UserChatInfo.getUserLastChatInfoList();
        Collections.sort(infoList, FriendLastChatInfo.comparator);
        return infoList;
    }

    @Override
    public void handler(Task task, int msg, Object[] args) {
        List<ChatMsgText> list;
        switch (msg) {
            case MSG_CHAT_QUERY_INIT_MESSAGE:
                if (args != null) {
                    // args[0] is the user id from getInitChatInfo or getChatInfoList, and args[1]
                    // in the pull case is the long beginTime, so these casts depend on the
                    // argument order of those posting methods.
                    list = mChatDaoManger.queryInitChatMessage((int) args[0]);
                    new Task(MSG_CHAT_BACK_TO_MAIN, this, list, true).postToUI();
                }
                break;
            case MSG_CHAT_QUERY_PULL_MESSAGE:
                if (args != null) {
                    list = mChatDaoManger.queryChatMessage((int) args[0], (long) args[1]);
                    new Task(MSG_CHAT_BACK_TO_MAIN, this, list, false).postToUI();
                }
                break;
            case MSG_CHAT_BACK_TO_MAIN:
                // Needs exactly the list and the isInit flag, in that order, as posted by the two
                // query cases.
                if (args != null && args.length == 2) {
                    onCallbackChatList((List<ChatMsgText>) args[0], (boolean) args[1]);
                }
                break;
            case MSG_CLEAR_RECORD:
                if (args != null && args.length == 1) {
                    // Posted by clearTargetUserChatRecord through postToUI, so this delete runs on
                    // the UI side.
                    mChatDaoManger.clearChatRecord((int) args[0]);
                }
                break;
        }
    }

    /**
     * Runs the callback while holding mListenerLocker; with no callback set, the result is
     * dropped.
     */
    public void onCallbackChatList(List<ChatMsgText> list, boolean isInit) {
        mListenerLocker.lock();
        try {
            if (mQueryListCallBack != null) {
                mQueryListCallBack.onQueryChatListSuccess(isInit, list);
            }
        } finally {
            mListenerLocker.unlock();
        }
    }

    /**
     * Stops receiving pushes and releases the DAO; the friend list and view flags keep their
     * values, and init reopens the DAO.
     */
    public void onDestroy() {
        GameSocketManager.getInstance().deleteObserver(this);
        if (mChatDaoManger != null) {
            mChatDaoManger.destroy();
            mChatDaoManger = null;
        }
    }

    /**
     * Rebuilds the list into four groups in this order: online with game state 0, online with
     * state 2, online with any other state, then offline, each group sorted with
     * FriendInfo.Comparator. Example: A online state 0, B offline, C online state 2, D online
     * state 1 gives A, C, D, B.
     */
    public void sortFriendList() {
        List<FriendInfo> tempOnlineList = new ArrayList<>();
        List<FriendInfo> tempInRoomList = new ArrayList<>();
        List<FriendInfo> tempInGameList = new ArrayList<>();
        List<FriendInfo> tempOfflineList = new ArrayList<>();
        List<FriendInfo> tempTotalList = new ArrayList<>();
        for (FriendInfo info : mFriendStatusInfoList) {
            if (info.getIsOnlineStatus()) {
                if (info.getGameState() == 0) {
                    tempOnlineList.add(info);
                } else if (info.getGameState() == 2) {
                    tempInRoomList.add(info);
                } else {
                    tempInGameList.add(info);
                }
            } else {
                tempOfflineList.add(info);
            }
        }
        Collections.sort(tempOnlineList, FriendInfo.Comparator);
        Collections.sort(tempInRoomList, FriendInfo.Comparator);
        Collections.sort(tempInGameList, FriendInfo.Comparator);
        Collections.sort(tempOfflineList, FriendInfo.Comparator);
        tempTotalList.addAll(tempOnlineList);
        tempTotalList.addAll(tempInRoomList);
        tempTotalList.addAll(tempInGameList);
        tempTotalList.addAll(tempOfflineList);
        // The same list object is cleared and refilled rather than replaced, so references taken
        // from getFriendStatusList see the new order.
        mFriendStatusInfoList.clear();
        mFriendStatusInfoList.addAll(tempTotalList);
    }

    /**
     * Returns the live list, not a copy; callers that change it change the manager's state.
     */
    public List<FriendInfo> getFriendStatusList() {
        return mFriendStatusInfoList;
    }

    /**
     * Keeps online friends in game state 0 or 2, in the list's sorted order, so state 0 entries
     * come before state 2 entries.
     */
    public List<FriendInfo> getOnlineIdleFriendStatus() {
        List<FriendInfo> resultList = new ArrayList<>();
        for (FriendInfo info : mFriendStatusInfoList) {
            if (info.getIsOnlineStatus()) {
                if (info.getGameState() == 0 || info.getGameState() == 2) {
                    resultList.add(info);
                }
            }
        }
        return resultList;
    }

    public void clearTargetUserChatRecord(long userId) {
        // The long id is narrowed to int to match the key the DAO uses when messages are stored.
        new Task(MSG_CLEAR_RECORD, this, (int)userId).postToUI();
    }
}
