/*
 * Holds the client-side state of one room and match in a lazily created singleton: reconnect and
 * UI flags, room settings, the player list, the local player's role, team, skills and role data,
 * vote and night history, and game-over results. setMatchBootData is the main entry point. It
 * copies the player list, finds the local player in it by controllerPlayerId (set earlier through
 * setReconnectInfo), parses that player's role-specific bytes, and tallies role counts from the
 * room data. Later pushes patch single players through the setTargetPlayer methods, which rebuild
 * the immutable protobuf entries. resetGameResultData and resetOwnerInfo overwrite the result and
 * owner fields.
 */
package com.lornenix.games.werewolf.tools.game;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.info.game.match.GameRoleInfo;
import com.lornenix.games.werewolf.info.game.match.GameSkillInfo;
import com.lornenix.games.werewolf.info.game.match.TeamInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomTransferOwnerInfo;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.ui.utils.CollectionUtils;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class MatchData {
    /**
     * getRoomHostId always returns this constant; the roomHostId field is never read.
     */
    private static final String SYSTEM_ROOM_HOST_ID = "hc_wolf";

    private int roomId;// 从服务器获取
    private int roomNum;// 房间中玩家的人数
    private long controllerPlayerId;// 当前用户的id
    /**
     * setMatchBootData sets this to the local player's 1-based position in mPlayerList, so index 0
     * gives 1. It is not the ChairID that getTargetPlayerSetId returns for other players.
     * clearData resets it to 0.
     */
    private int mControllerSetId;// 当前用户是在房间中的位置
    private boolean mGameNeedReconnect = false;// 游戏开启时重连情况添加
    private boolean mIsGamePlaying = false;// 游戏是否在进行中
    private boolean mGameDisconnectedStatus = false;// 游戏失去连接时标记状态
    /**
     * isRoomGameResult reads this flag once and clears it.
     */
    private boolean mRoomGameResultFlag = false;// 房间是否是游戏结束后的状态
    private boolean mRoomMinimize = false; //游戏房间是否是最小化
    private boolean isDirectlyEnterGameWithPush = false; // 进入游戏时是否直接跳回游戏中
    private boolean mIsTryJoinRoomInList = false; //是否是从房间列表直接加入
    private String roomHostId;// 房客hostid
    private int mPlayerDiamondNum; // 当前用户的钻石数量

    /**
     * Replaced wholesale at boot, and rebuilt by resetRoomSetting when a positive max-member count
     * is given.
     */
    private WSerializationData.WSGameRoomData mRoomData;
    /**
     * The local player's entry, held apart from mPlayerList. The setTargetPlayer methods update
     * both so that isControllerDied and other readers stay current.
     */
    private WSerializationData.WSGameRoleData mControllerData;

    /**
     * Null until resetGameResultData runs, and null again after clearData.
     */
    private List<WSerializationData.WSGameOverPlayersData> gameResultPlayerDataList;

    private int gameRoomCloseTime;
    private int gameDuration;
    private int gameWinTeamId;

    private TeamInfo mControllerTeamInfo; // 当前玩家配置的队伍信息
    private GameRoleInfo mControllerRoleInfo; // 当前玩家的角色配置信息
    private List<GameSkillInfo> mControllerSkillList; // 当前的角色的技能信息
    /**
     * Holds a parsed protobuf only for the role IDs handled in setMatchBootData's switch. For any
     * other role, or when parsing fails, it keeps whatever it held before, so callers cast it by
     * role.
     */
    private Object mControllerRoleData; // 当前玩家的独有数据
    private GameDataConfig.GameStage mNowStage;


    /**
     * Duplicates are skipped by addVoteHistory's contains check. Protobuf messages compare by
     * field values.
     */
    private ArrayList<WSerializationData.WSVoteRecord> voteHistory = new ArrayList<>(); // 投票回顾
    private ArrayList<WSerializationData.WSGameRoleData> mPlayerList = new ArrayList<>(); // 客户端解析服务器的数据, 对客户端分开保存
    private WSerializationData.WSGameRoomSetting mRoomSetting;

    /**
     * Replaced in full by updateNightStageList, never appended to.
     */
    private ArrayList<WSerializationData.WSRoleMotion> gameNightStage = new ArrayList<>();// 全局统计的夜晚动作列表

    private WSerializationData.WSGameOverConfigData gameResultConfigData;

    /**
     * Together with gameStartLocalTime, anchors the server clock: server milliseconds at the
     * moment resetTime recorded the local milliseconds.
     */
    private long gameStartServerTime;
    private long gameStartLocalTime;
    /**
     * These role-presence flags and the two counts below are zeroed and then recomputed from the
     * room's role counters on each setMatchBootData call.
     */
    private boolean hasWitcher;
    private boolean hasHunter;
    private boolean hasIdiot;
    private boolean hasProphet;
    private boolean hasWhiteWolf;
    private boolean hasGuardian;
    private int villagerNum;
    private int wolfNum;

    /**
     * Filled only by updateWolfUserList from the local player's wolfman buddy list.
     */
    private List<Long> wolfPlayerIdList = new ArrayList<>();
    private long mRoomOwnerPlayerId; // 房主id
    private String mRoomPassword;// 当前房间的密码
    private int mCurrentRoomMode;// 当前房间所处的选项
    /**
     * Taken from the last advance-mode entry in the room setting, or set directly through
     * updateRoomAdvanceSetting.
     */
    private WSerializationData.WSGameRoomSetAdvanceMode mRoomAdvanceSetting;
    private String mCurrentRoomModeName = "";// 当前房间配置名字

    /**
     * The single shared instance, created on first getInstance call.
     */
    private static MatchData mMatchData;

    private MatchData() {
        isDirectlyEnterGameWithPush = false;
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls still build one instance.
     * The reference is returned after the lock is released.
     */
    public static MatchData getInstance() {
        synchronized (MatchData.class) {
            if (mMatchData == null) {
                mMatchData = new MatchData();
            }
        }
        return mMatchData;
    }

    public void resetRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Every call goes through getInstance, which returns this same object. This clears the
     * minimize, playing and reconnect flags and sets roomId to 0.
     */
    public void resetGameReconnectStatus() {
        // 游戏开启时重连情况添加
        MatchData.getInstance().setRoomMinimize(false);
        MatchData.getInstance().setGamePlaying(false);
        MatchData.getInstance().setGameNeedReconnect(false);
        MatchData.getInstance().resetRoomId(0);
    }

    /**
     * 获取游戏场次的id
     *
     * @return
     */
    public String getRoomId() {
        // Returns the id as text, so a cleared room gives "0".
        return String.valueOf(roomId);
    }

    /**
     * 设置游戏开始时的初始数据
     *
     * @param roomData
     * @param playerList
     * @param nowStage
     */
    public void setMatchBootData(GameDataConfig.GameStage nowStage, WSerializationData.WSGameRoomData roomData, List<WSerializationData.WSGameRoleData> playerList) {
        // The stage and room data are stored before anything else, because the role-counter tally
        // and the setting lookups below read mRoomData.
        mNowStage = nowStage;
        mRoomData = roomData;
        // Copies into the class's own list. Later patches replace entries here and leave the
        // caller's list untouched.
        mPlayerList.clear();
        mPlayerList.addAll(playerList);
        LogUtils.d("yh_test", "  playerList " + mPlayerList.size());
        // Resets counters and flags first, so roles absent from this room's counters do not carry
        // over from an earlier game.
        wolfNum = 0;
        villagerNum = 0;
        hasHunter = false;
        hasIdiot = false;
        hasProphet = false;
        hasWitcher = false;
        hasWhiteWolf = false;
        hasGuardian = false;
        WSerializationData.WSGameRoleData playerData;
        for (int i = 0; i < mPlayerList.size(); i++) {
            playerData = mPlayerList.get(i);
            // controllerPlayerId must be set before this call, normally by setReconnectInfo. If no
            // entry matches, the controller fields keep their previous values.
            if (playerData.getPlayerID() == controllerPlayerId) {
                // For example, a local player at list index 4 gets set id 5.
                mControllerSetId = i + 1;
                mControllerData = playerData;
                mControllerRoleInfo = GameResourceData.getTargetRoleInfo(mControllerData.getRoleID());
                // When the role ID is unknown to GameResourceData, team info, skills and role data
                // are not touched.
                if (mControllerRoleInfo != null) {
                    mControllerTeamInfo = GameResourceData.getTargetTeamInfo(mControllerRoleInfo.getTeamId());
                    mControllerSkillList = GameResourceData.getTargetRoleSkillInfo(mControllerData.getRoleID());
                    try {
                        LogUtils.d("yh_test", "玩家角色是:" + playerData.getRoleID() + "     玩家独有数据是" + playerData.getRoleData());
                        // Role IDs 2 and 7 share the wolfman message, so updateWolfUserList and
                        // getWolfmanData can cast to it for either.
                        switch (playerData.getRoleID()) {
                            case 2:
                            case 7:
                                mControllerRoleData = WSerializationData.WSGameWolfmanData.parseFrom(playerData.getRoleData());
                                break;
                            case 3:
                                mControllerRoleData = WSerializationData.WSGameProphetData.parseFrom(playerData.getRoleData());
                                break;
                            case 4:
                                mControllerRoleData = WSerializationData.WSGameWitchData.parseFrom(playerData.getRoleData());
                                break;
                            case 6:
                                mControllerRoleData = WSerializationData.WSGameIdiotData.parseFrom(playerData.getRoleData());
                                break;
                            default:
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Only counters 2 and 1 store a count; the other known IDs just raise a flag. For example,
        // a counter with ID 2 and count 3 gives wolfNum 3. If one ID appears twice, the later
        // counter wins.
        if (mRoomData.getRoleCountersList() != null) {
            for (WSerializationData.WSGameRoleCounter roleCounter : mRoomData.getRoleCountersList()) {
                switch (roleCounter.getRoleID()) {
                    case 2:
                        wolfNum = roleCounter.getRoleCount();
                        break;

                    case 7:
                        hasWhiteWolf = true;
                        break;

                    case 3:
                        hasProphet = true;
                        break;

                    case 5:
                        hasHunter = true;
                        break;

                    case 4:
                        hasWitcher = true;
                        break;

                    case 1:
                        villagerNum = roleCounter.getRoleCount();
                        break;

                    case 6:
                        hasIdiot = true;
                        break;
                    case 8:
                        hasGuardian = true;
                        break;

                    default:
                }
            }
        }

        // Counts the argument list, which has the same size as the copy in mPlayerList at this
        // point.
        roomNum = playerList.size();

        // Replaces any earlier history with the server's full record list instead of merging.
        if (roomData.getVoteRecordsList() != null) {
            voteHistory.clear();
            voteHistory.addAll(roomData.getVoteRecordsList());
        }
        mRoomSetting = roomData.getRoomSetting();
        // Must follow the mRoomSetting assignment, because findRoomAdvanceSetting scans that
        // setting's modes.
        findRoomAdvanceSetting();
        mRoomOwnerPlayerId = roomData.getRoomOwnerID();

        // Passes max members 0 so resetRoomSetting keeps mRoomData as received. The password and
        // mode name arrive as bytes and are decoded as UTF-8.
        resetRoomSetting(roomData.getRoomCurrentMode(), mRoomSetting.getRoomPassword().toStringUtf8(), 0, roomData.getRoomCurrentModeName().toStringUtf8());
    }

    /**
     * 服务器推送游戏结果数据更新, 处理房间状态
     *
     * @param info
     */
    public void resetGameResultData(ReceiveGameResultInfo info) {
        // Overwrites only the result fields. The player list, stage and flags are left as they
        // were.
        gameResultConfigData = info.getGameOverConfigData();
        gameResultPlayerDataList = info.getGameOverPLayerDataList();
        gameRoomCloseTime = info.getGameRoomCloseTime();
        gameDuration = info.getDuration();
        gameWinTeamId = info.getGameWinnerTeamId();
    }

    public String getRoomHostId() {
        return SYSTEM_ROOM_HOST_ID;
    }

    public long getGameStartServerTime() {
        return gameStartServerTime;
    }

    /**
     * 根据游戏开始时的服务器时间推算当前的服务器时间
     *
     * @return
     */
    public long getLocalServerTime() {
        // Adds local elapsed time to the server start time. For example, if resetTime(1000) ran at
        // local time 5,000,000 ms, then at local 5,003,000 ms this returns 1,003,000. Before any
        // resetTime both anchors are 0, so it returns plain local time.
        return gameStartServerTime + (System.currentTimeMillis() - gameStartLocalTime);
    }

    /**
     * 获取当前玩家的skill列表
     */
    public List<GameSkillInfo> getControllerSkillList() {
        return mControllerSkillList;
    }

    /**
     * 获取展示当前时机有用的技能
     */
    public List<GameSkillInfo> getControllerShowSkillList() {
        // Keeps the original order and leaves out hidden skills and the wolf-expose skill. Expects
        // mControllerSkillList to be filled at boot.
        List<GameSkillInfo> result = new ArrayList<>();
        for (GameSkillInfo info : mControllerSkillList) {
            // 排除隐藏技能
            // 排除爆炸技能
            if (!info.isHide() && !GameDataConfig.GAME_SKILL_ID_WOLF_EXPOSE.equals(info.getSkillId())) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 获取当前玩家的特定skill 特定长宽的image url
     */
    public String getControllerSkillImageUrl(String skillId, boolean isOriginal) {
        // The first skill with a matching id wins. An unknown id gives an empty string.
        String result = "";
        for (GameSkillInfo info : mControllerSkillList) {
            if (skillId.equals(info.getSkillId())) {
                if (isOriginal) {
                    result = info.getOriginalImageUrl();
                } else {
                    result = info.getSmallImageUrl();
                }
                break;
            }
        }
        return result;
    }

    /**
     * 获取当前玩家的阵营名字
     */
    public String getControllerTeamName() {
        // This and the getters below read the team and role info cached at boot. They need
        // setMatchBootData to have found the local player with a known role.
        return mControllerTeamInfo.getTeamName();
    }

    /**
     * 获取当前玩家的阵营id
     */
    public int getControllerTeamId() {
        return mControllerTeamInfo.getTeamId();
    }

    /**
     * 获取当前玩家的角色id
     */
    public int getControllerRoleId() {
        return mControllerRoleInfo.getRoleId();
    }

    /**
     * 获取当前玩家的角色名字
     */
    public String getControllerRoleName() {
        return mControllerRoleInfo.getRoleName();
    }

    /**
     * 获取当前玩家的角色图片
     */
    public String getControllerRoleImage(boolean isOriginalImage) {
        return isOriginalImage ? mControllerRoleInfo.getOriginalImageUrl() : mControllerRoleInfo.getSmallImageUrl();
    }

    public boolean isControllerDied() {
        // Reads mControllerData, which setTargetPlayerDeathStatus rebuilds whenever the local
        // player's state changes.
        return GameDataConfig.RoleState.isDead(mControllerData.getRoleState());
    }

    public String getTargetRoleImage(int roleId, boolean isOriginal) {
        // An unknown role ID yields an empty URL rather than null.
        GameRoleInfo roleInfo = GameResourceData.getTargetRoleInfo(roleId);
        if (roleInfo == null) {
            return "";
        } else {
            return isOriginal ? roleInfo.getOriginalImageUrl() : roleInfo.getSmallImageUrl();
        }

    }

    public boolean isControllerWolf() {
        // Compares against both wolf role constants, so either wolf variant counts.
        return mControllerData.getRoleID() == GameDataConfig.GAME_ROLE_ID_WOLF || mControllerData.getRoleID() == GameDataConfig.GAME_ROLE_ID_WHITE_WOLF;
    }

    /**
     * 获取自爆技能的id
     */
    public String getSelfBurstSkillId() {
        // Fetches a fresh skill list for the role, not the cached one, and takes the first skill
        // in slot 3. Without one it returns an empty string.
        String skillId = "";
        List<GameSkillInfo> list = GameResourceData.getTargetRoleSkillInfo(mControllerRoleInfo.getRoleId());
        for (GameSkillInfo info : list) {
            if (info.getSlot() == 3) {
                skillId = info.getSkillId();
                break;
            }
        }
        return skillId;
    }

    /**
     * 更新狼人名单列表
     */
    public void updateWolfUserList() {
        // Clears first so the list holds only the latest buddies. The cast assumes the local
        // player's role data was parsed as wolfman data at boot.
        wolfPlayerIdList.clear();
        List<WSerializationData.WSGameBuddyData> buddyList = ((WSerializationData.WSGameWolfmanData) mControllerRoleData).getBuddiesList();
        for (WSerializationData.WSGameBuddyData buddyData : buddyList) {
            wolfPlayerIdList.add(buddyData.getPlayerID());
        }
    }

    /**
     * 狼人之间互相知晓身份
     *
     * @return
     */
    public List<Long> getWolfUserIdList() {
        return wolfPlayerIdList;
    }

    /**
     * Resets the room id, seat, result data and game flags. The player list, controller role data,
     * vote history, room settings and controllerPlayerId are kept.
     */
    public void clearData() {
        roomId = 0;
        roomNum = 0;
        mControllerSetId = 0;
        gameResultConfigData = null;
        gameResultPlayerDataList = null;
        gameRoomCloseTime = 0;
        gameDuration = 0;
        gameWinTeamId = 0;
        mGameNeedReconnect = false;
        mIsGamePlaying = false;
    }

    public void resetTime(int serverTimeSeconds) {
        // Casts to long before multiplying, so large second counts do not overflow int. For
        // example, 3,000,000 s becomes 3,000,000,000 ms, which is above Integer.MAX_VALUE.
        gameStartServerTime = (long) serverTimeSeconds * 1000;
        gameStartLocalTime = System.currentTimeMillis();
    }

    /**
     * 玩家投票的回顾
     */
    public void addVoteHistory(WSerializationData.WSVoteRecord voteResult) {
        // Appends only records not already present by value, so a repeated push adds nothing.
        if (voteHistory != null && !voteHistory.contains(voteResult)) {
            voteHistory.add(voteResult);
        }
    }

    /**
     * Returns the live internal list, so changes by callers change this state.
     */
    public ArrayList<WSerializationData.WSVoteRecord> getVoteHistory() {
        return voteHistory;
    }

    public boolean isVoteHistoryAuth() {
        // False until room data has been received.
        return mRoomData != null && mRoomData.getHasVoteRecords();
    }

    public int getRoomPlayerNum() {
        return mPlayerList == null ? 0 : mPlayerList.size();
    }


    /**
     * 设置重连时的相关信息
     *
     * @param roomId
     * @param controllerPlayerId
     */
    public void setReconnectInfo(int roomId, long controllerPlayerId, boolean isGamePlaying) {
        // A zero room id leaves mGameNeedReconnect as it was instead of clearing it. The id and
        // player id are stored in every case.
        if (roomId != 0) {
            mGameNeedReconnect = true;
        }
        mIsGamePlaying = isGamePlaying;
        this.roomId = roomId;
        this.controllerPlayerId = controllerPlayerId;
    }

    public long getControllerPlayerId() {
        return controllerPlayerId;
    }

    public int getControllerRoomId() {
        return roomId;
    }

    public int getVillagerNum() {
        return villagerNum;
    }

    public boolean isHasWitcher() {
        return hasWitcher;
    }

    public boolean isHasHunter() {
        return hasHunter;
    }

    public boolean isHasIdiot() {
        return hasIdiot;
    }

    public boolean isHasProphet() {
        return hasProphet;
    }

    public int getWolfNum() {
        return wolfNum;
    }

    public boolean isHasWhiteWolf() {
        return hasWhiteWolf;
    }

    public boolean isHasGuardian() {
        return hasGuardian;
    }

    public WSerializationData.WSGameRoomData getRoomData() {
        return mRoomData;
    }

    public ArrayList<WSerializationData.WSGameRoleData> getPlayerList() {
        return mPlayerList;
    }

    public Object getControllerRoleData() {
        return mControllerRoleData;
    }

    public WSerializationData.WSGameWolfmanData getWolfmanData() {
        return (WSerializationData.WSGameWolfmanData) mControllerRoleData;
    }

    public WSerializationData.WSGameRoleData getControllerData() {
        return mControllerData;
    }

    public GameRoleInfo getControllerRoleInfo() {
        // Looks the role up again by id, not returning the cached object, and gives null when no
        // role was found at boot.
        return mControllerRoleInfo == null ? null : GameResourceData.getTargetRoleInfo(mControllerRoleInfo.getRoleId());
    }

    /**
     * 获得玩家在房间号
     *
     * @return
     */
    public int getControllerSetId() {
        return mControllerSetId;
    }

    /**
     * 获得目标玩家的在房间号
     */
    public int getTargetPlayerSetId(long targetPlayerId) {

        // Returns the player's ChairID from the server data, unlike getControllerSetId's list
        // position. 0 means the player is not in the list.
        for (WSerializationData.WSGameRoleData playerData : mPlayerList) {
            if (playerData.getPlayerID() == targetPlayerId) {
                return playerData.getChairID();
            }
        }
        return 0;
    }

    /**
     * 根据给出的玩家id  判断是否是当前玩家
     *
     * @param playerId
     * @return
     */
    public boolean isController(long playerId) {
        return controllerPlayerId == playerId;
    }

    /**
     * 获得目标的PlayerInfo
     */
    public WSerializationData.WSGameRoleData getTargetPlayerInfo(long playerId) {
        if (mPlayerList != null)
            for (WSerializationData.WSGameRoleData playerData : mPlayerList) {
                if (playerData.getPlayerID() == playerId) {
                    return playerData;
                }
            }
        return null;
    }

    public String getTargetPlayerSmallImageUrl(long playerId) {
        if (mPlayerList != null)
            for (WSerializationData.WSGameRoleData playerData : mPlayerList) {
                if (playerData.getPlayerID() == playerId) {
                    // The small image URL arrives as bytes and is decoded as UTF-8; an unknown
                    // player gives an empty string.
                    return playerData.getPlayerImage().getSmall().toStringUtf8();
                }
            }
        return "";
    }

    public WSerializationData.WSGameOverConfigData getGameResultConfigData() {
        return gameResultConfigData;
    }

    public List<WSerializationData.WSGameOverPlayersData> getGameResultPlayerDataList() {
        return gameResultPlayerDataList;
    }

    public int getGameDuration() {
        return gameDuration;
    }

    public int getGameWinTeamId() {
        return gameWinTeamId;
    }

    public int getGameRoomCloseTime() {
        return gameRoomCloseTime;
    }

    public WSerializationData.WSGameOverPlayersData getTargetPlayerResultData(long playerId) {
        // Null before results arrive, or when the player is not among them.
        if (gameResultPlayerDataList != null) {
            for (WSerializationData.WSGameOverPlayersData playerData : gameResultPlayerDataList) {
                if (playerData.getPlayerID() == playerId) {
                    return playerData;
                }
            }
        }
        return null;
    }

    public GameDataConfig.GameStage getNowStage() {
        return mNowStage;
    }

    public void setNowStage(GameDataConfig.GameStage nowStage) {
        mNowStage = nowStage;
    }

    public boolean isGameNeedReconnect() {
        return mGameNeedReconnect;
    }

    public void setGameNeedReconnect(boolean gameNeedReconnect) {
        mGameNeedReconnect = gameNeedReconnect;
    }

    public boolean isGamePlaying() {
        return mIsGamePlaying;
    }

    public void setGamePlaying(boolean gamePlaying) {
        mIsGamePlaying = gamePlaying;
    }

    /**
     * Protobuf entries are immutable, so each matching entry is rebuilt with the new state and put
     * back at the same index.
     */
    public void setTargetPlayerDeathStatus(long deadPlayerId, int value) {
        for (int i = 0; i < mPlayerList.size(); i++) {
            WSerializationData.WSGameRoleData data = mPlayerList.get(i);
            if (data.getPlayerID() == deadPlayerId) {
                mPlayerList.set(i, data.toBuilder().setRoleState(value).build());
            }
        }
        // mControllerData is a separate reference from the list entry, so it must be rebuilt too,
        // or controller reads would return the old state.
        if (isController(deadPlayerId)) {
            if (mControllerData != null) {
                mControllerData = mControllerData.toBuilder().setRoleState(value).build();
            }
        }
    }

    /**
     * Same rebuild pattern as the death status, for the online flag, covering both the list entry
     * and mControllerData.
     */
    public void setTargetPlayerOnlineStatus(long targetPlayerId, boolean status) {
        if (mPlayerList != null) {
            for (int i = 0; i < mPlayerList.size(); i++) {
                WSerializationData.WSGameRoleData data = mPlayerList.get(i);
                if (data.getPlayerID() == targetPlayerId) {
                    mPlayerList.set(i, data.toBuilder().setIsOnline(status).build());
                }
            }
        }
        if (isController(targetPlayerId)) {
            if (mControllerData != null) {
                mControllerData = mControllerData.toBuilder().setIsOnline(status).build();
            }
        }
    }

    /**
     * Same rebuild pattern for game state. resetOwnerInfo uses it to mark the new owner ready.
     */
    public void setTargetPlayerGameState(long targetPlayerId, int gameState) {
        if (mPlayerList != null) {
            for (int i = 0; i < mPlayerList.size(); i++) {
                WSerializationData.WSGameRoleData data = mPlayerList.get(i);
                if (data.getPlayerID() == targetPlayerId) {
                    mPlayerList.set(i, data.toBuilder().setGameState(gameState).build());
                }
            }
        }
        if (isController(targetPlayerId)) {
            if (mControllerData != null) {
                mControllerData = mControllerData.toBuilder().setGameState(gameState).build();
            }
        }
    }

    public boolean isGameDisconnectedStatus() {
        return mGameDisconnectedStatus;
    }

    public void setGameDisconnectedStatus(boolean gameDisconnectedStatus) {
        mGameDisconnectedStatus = gameDisconnectedStatus;
    }

    public void updateNightStageList(List<WSerializationData.WSRoleMotion> nightStageList) {
        // Clears before copying, so a null argument empties the list.
        gameNightStage.clear();
        if (nightStageList != null) {
            gameNightStage.addAll(nightStageList);
        }
    }

    public ArrayList<WSerializationData.WSRoleMotion> getNightStageList() {
        return gameNightStage;
    }

    public long getRoomOwnerPlayerId() {
        return mRoomOwnerPlayerId;
    }

    /**
     * Counts players whose game state GameDataConfig.GameState treats as ready; an empty list
     * gives 0.
     */
    public int getRoomReadyNum() {
        int roomReadyNum = 0;
        if (!CollectionUtils.isEmpty(mPlayerList)) {
            for (WSerializationData.WSGameRoleData playerData : mPlayerList) {
                if (GameDataConfig.GameState.isReady(playerData.getGameState())) {
                    roomReadyNum += 1;
                }
            }
        }
        return roomReadyNum;
    }

    /**
     * 判断目标玩家是否是房主
     *
     * @param playerID
     * @return
     */
    public boolean isRoomOwner(long playerID) {
        return playerID == mRoomOwnerPlayerId;
    }

    public void addPlayerData(WSerializationData.WSGameRoleData playerData) {
        // Appends without checking for an existing entry with the same player id.
        mPlayerList.add(playerData);
    }

    public void removePlayerData(long playerId) {
        // The loop keeps the last match. remove(Object) then deletes the first entry equal to it,
        // so with two entries for one id, one stays.
        WSerializationData.WSGameRoleData targetData = null;
        for (WSerializationData.WSGameRoleData playerData : mPlayerList) {
            if (playerData.getPlayerID() == playerId) {
                targetData = playerData;
            }
        }
        if (targetData != null) {
            mPlayerList.remove(targetData);
        }
    }

    /**
     * Mode, password and name are always replaced. mRoomData is rebuilt with the new max only when
     * currentRoomMaxNum is positive, and that case needs room data to exist.
     */
    public void resetRoomSetting(int roomMode, String roomPassword, int currentRoomMaxNum, String currentModeName) {
        mCurrentRoomMode = roomMode;
        mRoomPassword = roomPassword;
        mCurrentRoomModeName = currentModeName;
        if (currentRoomMaxNum > 0) {
            mRoomData = mRoomData.toBuilder().setMaxMembers(currentRoomMaxNum).build();
        }
    }

    public int getCurrentRoomMode() {
        return mCurrentRoomMode;
    }

    public String getCurrentModeName() {
        return mCurrentRoomModeName;
    }

    public String getRoomPassword() {
        return mRoomPassword;
    }

    public List<WSerializationData.WSGameRoomMode> getRoomSettingList() {
        // Reads the setting stored at boot or by resetOwnerInfo.
        return mRoomSetting.getModesList();
    }

    public int getMaxPlayerNum() {
        // Falls back to 12 when no room data has been received.
        return mRoomData == null ? 12 : mRoomData.getMaxMembers();
    }

    /**
     * 刷新房主数据 以及当前模式数据
     * 房主为自己的话 刷新所有设置
     * @param receiveInfo
     */
    public void resetOwnerInfo(ReceiveGameRoomTransferOwnerInfo receiveInfo) {
        // Every client updates the owner id and current mode. Only the client that is now the
        // owner also takes the new setting and advance mode.
        mRoomOwnerPlayerId = receiveInfo.getOwnerId();//房主的id
        mCurrentRoomMode = receiveInfo.getCurrentRoomMod();//改变当前的模式

        if (isRoomOwner(controllerPlayerId)) {// 如果是自己当房主
            mRoomSetting = receiveInfo.getRoomSetting();//设置房间的设置
            findRoomAdvanceSetting();
            // Without a password flag, the previous mRoomPassword is kept rather than cleared.
            if (receiveInfo.isHasPassword()) { //设置下房间密码
                mRoomPassword = receiveInfo.getRoomSetting().getRoomPassword().toStringUtf8();
            }
        }
        //设置下房主状态为准备状态
        setTargetPlayerGameState(mRoomOwnerPlayerId, GameDataConfig.GameState.STATE_READY.value());
    }

    /**
     * 设置房间是否是游戏结束状态
     *
     * @param roomGameResultFlag
     */
    public void setRoomGameResultFlag(boolean roomGameResultFlag) {
        mRoomGameResultFlag = roomGameResultFlag;
    }

    public boolean isRoomGameResult() {
        // Read-once: after returning true it resets the flag, so a second call returns false until
        // setRoomGameResultFlag(true) runs again.
        boolean result = mRoomGameResultFlag;
        mRoomGameResultFlag = false;
        return result;
    }

    private void findRoomAdvanceSetting() {
        // Scans every mode, and the last one marked as advance mode wins. If none is marked, the
        // previous mRoomAdvanceSetting is kept.
        if (mRoomSetting != null && !CollectionUtils.isEmpty(mRoomSetting.getModesList())) {
            WSerializationData.WSGameRoomSetAdvanceMode advanceMode;
            for (WSerializationData.WSGameRoomMode mode : mRoomSetting.getModesList()) {
                if (mode.getAdvanceMode()) {
                    advanceMode = mode.getAdvanceModeSettings();
                    mRoomAdvanceSetting = advanceMode;
                }
            }
        }
    }

    /**
     * 更新房间的配置
     *
     * @param mode
     */
    public void updateRoomAdvanceSetting(WSerializationData.WSGameRoomSetAdvanceMode mode) {
        mRoomAdvanceSetting = mode;
    }

    public boolean isRoomMinimize() {
        return mRoomMinimize;
    }

    public void setRoomMinimize(boolean roomMinimize) {
        mRoomMinimize = roomMinimize;
    }

    public WSerializationData.WSGameRoomSetAdvanceMode getRoomAdvanceSetting() {
        return mRoomAdvanceSetting;
    }

    public void resetDirectlyEnterGameStatus(boolean callbackGame) {
        isDirectlyEnterGameWithPush = callbackGame;
    }

    public boolean isDirectlyEnterGameWithPush() {
        return isDirectlyEnterGameWithPush;
    }

    public void updatePlayerDiamond(int diamond) {
        mPlayerDiamondNum = diamond;
    }

    public int getPlayerDiamondNum() {
        return mPlayerDiamondNum;
    }

    public boolean isTryJoinRoomInList() {
        return mIsTryJoinRoomInList;
    }

    public void setIsTryJoinRoomInList(boolean mIsTryJoinRoomInList) {
        this.mIsTryJoinRoomInList = mIsTryJoinRoomInList;
    }
}
