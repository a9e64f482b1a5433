/*
 * Extracts one chat message from a friend-chat notice: the byte payload from ByteTools is parsed
 * as a protobuf packet, and its embedded chat message is kept as is.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG.WPacket_CG_PLAYER_CHAT_MESSAGE_NTF;

import WSerialization_Data.WSerializationData.WSGameChatMessage;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * 接收好友聊天消息
 */
public class ReceiveFriendChatInfo extends BaseReceiveInfo {
	/**
	 * 接收好友消息
	 */
	private WSGameChatMessage chatMessage;

	

	public ReceiveFriendChatInfo(ByteBuffer info) {
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(info);
			if (dataByte != null) {
				WPacket_CG_PLAYER_CHAT_MESSAGE_NTF data = WPacket_CG_PLAYER_CHAT_MESSAGE_NTF
						.parseFrom(dataByte);
				
				// Stays null if the payload was null or parsing threw, because the catch only
				// prints the trace.
				chatMessage = data.getChatMessage();
			} 
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 聊天信息
	 * @return 聊天消息
	 */
	public WSGameChatMessage getChatMessage() {
		return chatMessage;
	}

}
