/*
 * Decodes the answer to a request to quit matchmaking and reports whether it succeeded from the
 * error id alone.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGameLeaveSearchApplyResultInfo
 * @Description: 接收离开匹配结果
 */
public class ReceiveGameLeaveSearchApplyResultInfo extends BaseReceiveInfo {

	/**
	 * Package-private, unlike the other fields in these classes. The 0 stays in place when no
	 * bytes are read or parsing fails, and then reads as success.
	 */
	int errorCode = 0;							/** 错误码 **/
	
	public ReceiveGameLeaveSearchApplyResultInfo(ByteBuffer buffer) {
		
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {
				
				WPacketCG.WPacket_CG_DISCARD_MATCH_GAME_ANS data = WPacketCG.WPacket_CG_DISCARD_MATCH_GAME_ANS.parseFrom(dataByte);
				errorCode = data.getErrorID();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isLeaveSearchApplySuccess() {
		
		return errorCode == 0;	
	}
}
