/*
 * Decodes the notice that a player withdrew from the sheriff race and keeps only that player's id.
 * No other part of the packet is read.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGamePoliceQuitInfo
 * @Description: 竞选警长退选
 */
public class ReceiveGamePoliceQuitInfo extends BaseReceiveInfo {

	/**
	 * Read from the packet's player id field; 0 when no bytes are read or parsing fails.
	 */
	private long targetPlayerId;					/** 退选角色id **/
	private String content;							/** 游戏信息内容 **/
	
	public ReceiveGamePoliceQuitInfo(ByteBuffer buffer) {

		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {
				
				WPacketCR.WPacket_CR_GAME_EVENT_POLICE_RETREAT_NTF data = WPacketCR.WPacket_CR_GAME_EVENT_POLICE_RETREAT_NTF.parseFrom(dataByte);
				
				targetPlayerId = data.getPlayerID();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getTargetPlayerId
	 * @Description: 获取退选角色id
	 * @return long 退选角色id
	 */
	public long getTargetPlayerId() {

		return targetPlayerId;
	}
}
