/*
 * Decodes the answer to a request to leave a room and exposes its error code through two checks.
 * Parsing happens once, in the constructor.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGameLeaveResultInfo
 * @Description: 接收离开房间游戏结果
 */
public class ReceiveGameLeaveResultInfo extends BaseReceiveInfo {

	/**
	 * Defaults to 0, so a buffer with no bytes or invalid data reads as a successful leave.
	 */
	private int errorCode;							/** 错误码 **/
	
	public ReceiveGameLeaveResultInfo(ByteBuffer buffer) {
		
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {
				
				WPacketCR.WPacket_CR_GAME_PLAYER_LEAVE_ANS data = WPacketCR.WPacket_CR_GAME_PLAYER_LEAVE_ANS.parseFrom(dataByte);
				errorCode = data.getErrorID();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isLeaveSuccess() {
		
		return errorCode == 0;
	}
	
	public boolean isRoomClose() {
		
		// True only for the one code 2007, which also makes isLeaveSuccess false.
		return errorCode == 2007;
	}
}
