/*
 * Decodes the notice that a player is online and keeps only that player's id.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGamePlayerOnlineInfo
 * @Description: 接收角色在线信息
 */
public class ReceiveGamePlayerOnlineInfo extends BaseReceiveInfo {
	
	/**
	 * 0 when the buffer yields no bytes or the packet is invalid, since the field is given no
	 * other default.
	 */
	private long playerId;						/** 角色id **/
	
	public ReceiveGamePlayerOnlineInfo(ByteBuffer buffer) {

		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {
				
				WPacketCR.WPacket_CR_GAME_PLAYER_ONLINE_NTF data = WPacketCR.WPacket_CR_GAME_PLAYER_ONLINE_NTF.parseFrom(dataByte);
				
				playerId = data.getPlayerID();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getPlayerId
	 * @Description: 获取在线角色id
	 * @return long 在线角色id
	 */
	public long getPlayerId() {

		return playerId;
	}
}
