/*
 * Decodes the notice that a player left the game. It keeps the player id and a reason id here and
 * puts the message text in the inherited content field.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGamePlayerLeaveInfo
 * @Description: 接收角色离开
 */
public class ReceiveGamePlayerLeaveInfo extends BaseReceiveInfo {

	private long playerId;						/** 角色id **/
	/**
	 * Reason id as sent by the server; 0 when nothing is parsed.
	 */
	private int reason;							/** 离开游戏的理由 **/
	
	public ReceiveGamePlayerLeaveInfo(ByteBuffer buffer) {
		
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {
				
				WPacketCR.WPacket_CR_GAME_PLAYER_LEAVE_NTF data = WPacketCR.WPacket_CR_GAME_PLAYER_LEAVE_NTF.parseFrom(dataByte);
				
				playerId = data.getPlayerID();
				reason = data.getReasonID();
				// Unlike the death and message packets, no audio is read here, so this class never
				// sets audioInfo.
				content = data.getText().toStringUtf8();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getPlayerId
	 * @Description: 获取角色id
	 * @return long 角色id
	 */
	public long getPlayerId() {
		
		return playerId;
	}
	
	/**
	 * @Title: getReason
	 * @Description: 获取离开原因
	 * @return int 离开原因
	 */
	public int getReason() {
		
		return reason;
	}
}
