/*
 * Builds a FriendInfo for an incoming friend request from a protobuf payload read by ByteTools,
 * using the sender's id, UTF-8 decoded name and player image.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG.WPacket_CG_PLAYER_FRIENDS_APPLY_NTF;

import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * 接收好友申请消息
 * 
 */
public class ReceiveFriendApplyInfo extends BaseReceiveInfo {

	private FriendInfo friendInfo;
	

	public ReceiveFriendApplyInfo(ByteBuffer info) {
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(info);
			// A null payload skips parsing; in that case, as after a parse exception, friendInfo
			// stays null and getFriendInfo returns null.
			if (dataByte != null) {
				WPacket_CG_PLAYER_FRIENDS_APPLY_NTF data = WPacket_CG_PLAYER_FRIENDS_APPLY_NTF
						.parseFrom(dataByte);
				friendInfo = new FriendInfo(data.getUserID(), data.getUserName()
						.toStringUtf8(), data.getPlayerImage());
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	public FriendInfo getFriendInfo() {
		return friendInfo;
	}

}
