/*
 * Decodes the notice that a player went offline and keeps only that player's id.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGamePlayerOfflineInfo
 * @Description: 接收角色下线信息
 */
public class ReceiveGamePlayerOfflineInfo extends BaseReceiveInfo {

	/**
	 * 0 when the buffer yields no bytes or the packet is invalid, since the field is given no
	 * other default.
	 */
	private long playerId;						/** 下线角色id **/
	
	public ReceiveGamePlayerOfflineInfo(ByteBuffer buffer) {

		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {
				
				WPacketCR.WPacket_CR_GAME_PLAYER_OFFLINE_NTF data = WPacketCR.WPacket_CR_GAME_PLAYER_OFFLINE_NTF.parseFrom(dataByte);
				
				playerId = data.getPlayerID();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getPlayerId
	 * @Description: 获取下线角色id
	 * @return long 下线角色id
	 */
	public long getPlayerId() {

		return playerId;
	}
}
