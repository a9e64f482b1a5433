/*
 * Captures a newly created game room (ids, diamond amount, capacity, head and ready counts, and
 * the joined players), parsed from JSON or restored from a Parcel. Parsing from JSON also stores
 * the room's messageId through UserBaseInfo.setRoomMessageId; the Parcel path does not. Two
 * lookups scan the player list, one by player id and one for the entry belonging to the current
 * user.
 */
package com.lornenix.games.werewolf.info.game.join;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.game.match.PlayerJoinStatusNotify;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateRoomInfo implements Parcelable {
	private String roomId;
	private String roomCode;
    private String messageId;         //本局消息唯一id，后续消息通知中会携带，用来区分不同局之间消息
	private int diamond;
	private int roomMaxNum;
	private int roomNum;                    //当前房间人数
	private int readyNum;                            //准备中人数
	private ArrayList<PlayerJoinStatusNotify> users;

	public CreateRoomInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.roomId = jsonObject.optString("roomId");
			this.roomCode = jsonObject.optString("roomCode");
			this.diamond = jsonObject.optInt("diamond");
			this.roomMaxNum = jsonObject.optInt("roomMaxNum");

			this.roomNum = jsonObject.optInt("roomNum");
			this.readyNum = jsonObject.optInt("readyNum");
			// users is created even when the array is absent, so it is non-null after any non-null
			// JSON object.
			this.users = new ArrayList<PlayerJoinStatusNotify>();

			JSONArray userArray = jsonObject.optJSONArray("users");
			if (userArray != null && userArray.length() > 0) {
				for (int i = 0; i < userArray.length(); i++) {
					users.add(new PlayerJoinStatusNotify(
							userArray.optJSONObject(i)));
				}
			}
            this.messageId = jsonObject.optString("messageId");

            // Writes to static state on UserBaseInfo. Every JSON-built instance replaces the
            // previously stored id, with an empty string when "messageId" is absent.
            UserBaseInfo.setRoomMessageId(this.messageId);
		}
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomCode() {
		return roomCode;
	}

	public int getDiamond() {
		return diamond;
	}

	public int getRoomMaxNum() {
		return roomMaxNum;
	}


	public ArrayList<PlayerJoinStatusNotify> getUsers() {
		return users;
	}

	public int getRoomNum() {
		return roomNum;
	}

	public int getReadyNum() {
		return readyNum;
	}

	public void setUsers(ArrayList<PlayerJoinStatusNotify> users) {
		this.users = users;
	}

    /**
     * Must read in the same order writeToParcel writes. users comes back through
     * PlayerJoinStatusNotify's class loader, and messageId is not pushed to UserBaseInfo on this
     * path.
     */
    public CreateRoomInfo(Parcel source) {
        if(source != null) {
            roomId = source.readString();
            roomCode = source.readString();
            messageId = source.readString();
            diamond = source.readInt();
            roomMaxNum = source.readInt();
            roomNum = source.readInt();
            readyNum = source.readInt();
            users = source.readArrayList(PlayerJoinStatusNotify.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if(dest != null) {
            dest.writeString(roomId);
            dest.writeString(roomCode);
            dest.writeString(messageId);
            dest.writeInt(diamond);
            dest.writeInt(roomMaxNum);
            dest.writeInt(roomNum);
            dest.writeInt(readyNum);
            dest.writeList(users);
        }
    }

    public static final Creator<CreateRoomInfo> CREATOR = new Creator<CreateRoomInfo>() {
        @Override
        public CreateRoomInfo createFromParcel(Parcel source) {
            CreateRoomInfo returnValue = null;

            if(source != null) {
                returnValue = new CreateRoomInfo(source);
            }

            return returnValue;
        }

        @Override
        public CreateRoomInfo[] newArray(int size) {
            return new CreateRoomInfo[size];
        }
    };

	/**
	 * Scans the list in order and returns the first player whose player id matches, or null when
	 * none does. users must be non-null, which is not the case after construction from a null JSON
	 * object.
	 */
	public PlayerJoinStatusNotify getTargetUserInfo(int msgFromPlayerId) {
		for (int i = 0; i < users.size(); i ++) {
			if (users.get(i).getPlayerId() == msgFromPlayerId) {
				return users.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns the player id of the first entry whose user id equals UserBaseInfo.getUserId(), or 0
	 * when the current user is not in the list.
	 */
	public int getControllerPlayerId() {
		for (int i = 0; i < users.size(); i ++) {
			if (users.get(i).getUserId() == UserBaseInfo.getUserId()) {
				return users.get(i).getPlayerId();
			}
		}
		return 0;
	}
}
