/*
 * Decodes a friend status change into a FriendInfo holding id, online flag, game state and room
 * id; unlike the add and apply notices, no name or avatar is set.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG.WPacket_CG_PLAYER_FRIENDS_STATE_NTF;

import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveFriendStatusInfo extends BaseReceiveInfo {

	private FriendInfo friendInfo;

	public ReceiveFriendStatusInfo(ByteBuffer info) {
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(info);
			if (dataByte != null) {
				WPacket_CG_PLAYER_FRIENDS_STATE_NTF data = WPacket_CG_PLAYER_FRIENDS_STATE_NTF
						.parseFrom(dataByte);
				// Left null when the payload is null or fails to parse.
				friendInfo = new FriendInfo(data.getUserID(),
						data.getIsOnline(), data.getGameState(), data.getRoomID());
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	public FriendInfo getFriendInfo() {
		return friendInfo;
	}
	
	
}
