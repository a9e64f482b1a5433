/*
 * Reads which friend was removed: the protobuf payload from ByteTools is parsed and only its user
 * id is kept.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG.WPacket_CG_PLAYER_FRIENDS_DEL_NTF;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * 接受移除好友消息
 */
public class ReceiveFriendRemoveInfo extends BaseReceiveInfo {
	
	private int userId;

	/**
	 * 接受移除好友消息
	 * @param info 返回的数据
	 */
	public ReceiveFriendRemoveInfo(ByteBuffer info) {
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(info);
			if (dataByte != null) {
				WPacket_CG_PLAYER_FRIENDS_DEL_NTF data = WPacket_CG_PLAYER_FRIENDS_DEL_NTF
						.parseFrom(dataByte);
				// If the payload is null or parsing fails, userId keeps its default of 0, which
				// getUserId then returns.
				userId = data.getUserID();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	public int getUserId() {
		return userId;
	}

}
