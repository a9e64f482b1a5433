/*
 * Decodes a room invitation from a friend: the protobuf payload read by ByteTools gives the
 * invited player's id, the inviter's id, small avatar image and nickname, the room id and the
 * invitation's end time. When the payload is null or fails to parse, the fields keep their
 * defaults: null for strings and 0 for numbers.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG.WPacket_CG_PLAYER_FRIENDS_INVITE_ROOM_NTF;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * 邀请好友进入游戏返回数据
 * 
 */
public class ReceiveGameFriendInviteInfo extends BaseReceiveInfo {
	/**
	 * 所邀请用户的id
	 */
	private long receiverId;
	/**
	 * 邀请人Id
	 */
	private long inviterId;
	private String inviterImageUrl;
	private String inviterNickName;
	/**
	 * 房间id
	 */
	private int roomId;
	/**
	 * 好友邀请超时
	 */
	private int motionEndTime;

	public ReceiveGameFriendInviteInfo(ByteBuffer info)
	{
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(info);
			if(dataByte != null){
				WPacket_CG_PLAYER_FRIENDS_INVITE_ROOM_NTF data = WPacket_CG_PLAYER_FRIENDS_INVITE_ROOM_NTF.parseFrom(dataByte);
				this.receiverId = data.getPlayerID();
				this.inviterId = data.getInvitePlayer().getUserID();
				// Only the small variant of the inviter's player image is kept, decoded as UTF-8
				// text.
				this.inviterImageUrl = data.getInvitePlayer().getPlayerImage().getSmall().toStringUtf8();
				this.inviterNickName = data.getInvitePlayer().getUserName().toStringUtf8();
				this.roomId = data.getRoomID();
				this.motionEndTime = data.getMotionEndTime();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns receiverId, the value read from the packet's player id rather than from the inviter.
	 */
	public long getReceiverPlayerId() {
		return receiverId;
	}

	public long getInviterId() {
		return inviterId;
	}

	public int getRoomId() {
		return roomId;
	}

	public String getInviterImageUrl() {
		return inviterImageUrl;
	}

	public String getInviterNickName() {
		return inviterNickName;
	}

	public int getMotionEndTime() {
		return motionEndTime;
	}
}
