/*
 * Decodes the broadcast that a player is running for sheriff and keeps that player's id.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGamePoliceCompetitionInfo
 * @Description: 通知有警长竞选
 */
public class ReceiveGamePoliceCompetitionInfo extends BaseReceiveInfo {

	/**
	 * Read from the packet's player id field; 0 when no bytes are read or parsing fails.
	 */
	private long targetPlayerId;					/** 竞选角色id **/
	
	public ReceiveGamePoliceCompetitionInfo(ByteBuffer buffer) {

		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {
				
				WPacketCR.WPacket_CR_GAME_EVENT_POLICE_BRD data = WPacketCR.WPacket_CR_GAME_EVENT_POLICE_BRD.parseFrom(dataByte);
				
				targetPlayerId = data.getPlayerID();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getTargetPlayerId
	 * @Description: 获取竞选角色id
	 * @return long 竞选角色id
	 */
	public long getTargetPlayerId() {

		return targetPlayerId;
	}
}
