/*
 * Parses a game-start response: whether matching succeeded, whether a room may be created, the
 * player's current status and a quick room. The constructor records messageId through UserBaseInfo
 * before reading the other fields. The quick-room object is always created, so getRoomInfo never
 * returns null.
 */
package com.lornenix.games.werewolf.info.game.join;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;

import org.json.JSONObject;

public class GameStartInfo {

	/**
	 * These values line up with the codes read into gameStatus; nothing in this class compares
	 * against them.
	 */
	public final static int GAME_STATUS_NORMAL  = 0;
	public final static int GAME_STATUS_IN_GAME = 1;
	public final static int GAME_STATUS_IN_ROOM = 2;
	
	private String messageId;
	private int matchStatus;  //1匹配成功，0匹配失败
	private int createRoom;  //1可以创建游戏 0不能
	private int gameStatus;   //0正常状态 1游戏中 2房间中
    private QuickRoomInfo roomInfo;

    /**
     * jsonObject is used without a null check, so it must be non-null. messageId is stored in
     * UserBaseInfo even as an empty string when the key is absent.
     */
    public GameStartInfo(JSONObject jsonObject) {
        this.messageId  = jsonObject.optString("messageId");
        UserBaseInfo.setRoomMessageId(messageId);
        this.matchStatus = jsonObject.optInt("matchStatus");
        this.createRoom = jsonObject.optInt("createRoom");
        this.gameStatus = jsonObject.optInt("gameStatus");
        // An absent "quickRoom" still yields a QuickRoomInfo whose fields stay at 0 or null, so a
        // missing room shows up as zero values, not as a null reference.
        this.roomInfo = new QuickRoomInfo(jsonObject.optJSONObject("quickRoom"));
    }
    
	public String getMessageId() {
		return messageId;
	}
	
    public int getMatchStatus() {
        return matchStatus;
    }

    public int getCreateRoom() {
        return createRoom;
    }
    
    public int getGameStatus() {
		return gameStatus;
	}

    /**
     * 是否可以创建房间
     *
     * @return true可以创建房间
     */
    public boolean isRoomCreatable() {
        // Only 1 counts; any other value, including 0 from an absent key, gives false.
        return createRoom == 1;
    }
    
    /**
     * 是否可以进行排位赛
     *
     * @return true匹配成功，可进行排位赛 false匹配失败
     */
    public boolean isRankEnable() {
    	return matchStatus == 1;
    }

    public QuickRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * QuickRoomInfo is a non-static inner class. roomCode is kept here as a string, while roomId
     * is an int.
     */
    public class QuickRoomInfo {
        private int roomId;
        private String roomCode;
        private int roomNum;
        private int roomMaxNum;
        private int isBlackList;

        public QuickRoomInfo(JSONObject jsonObject) {
            if(jsonObject != null) {
                this.roomId = jsonObject.optInt("roomId");
                this.roomCode = jsonObject.optString("roomCode");
                this.roomNum = jsonObject.optInt("roomNum");
                this.roomMaxNum = jsonObject.optInt("roomMaxNum");
                this.isBlackList = jsonObject.optInt("isBlackList");
            }
        }

        public int getRoomId() {
            return roomId;
        }

        public String getRoomCode() {
            return roomCode;
        }

        public int getRoomNum() {
            return roomNum;
        }

        public int getRoomMaxNum() {
            return roomMaxNum;
        }

        public int getIsBlackList() {
            return isBlackList;
        }
    }
}
