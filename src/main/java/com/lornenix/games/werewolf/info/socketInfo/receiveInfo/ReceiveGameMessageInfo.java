/*
 * Decodes a broadcast game-environment message. Its text and parsed audio go into the inherited
 * content and audioInfo fields, and its motion end time is kept here.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGameMessageInfo
 * @Description: 接收游戏环境消息
 */
public class ReceiveGameMessageInfo extends BaseReceiveInfo {

	/**
	 * Stays 0 when no bytes are read or the packet is invalid.
	 */
	private int motionEndTime;						/** 动作结束时间 **/
	
	public ReceiveGameMessageInfo(ByteBuffer buffer) {
		
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {
				
				WPacketCR.WPacket_CR_GAME_EVENT_MESSAGE_BRD data = WPacketCR.WPacket_CR_GAME_EVENT_MESSAGE_BRD.parseFrom(dataByte);
				
				// Writes the inherited content field, so the text is read through the base type,
				// not through a getter in this class.
				content = data.getText().toStringUtf8();
				motionEndTime = data.getMotionEndTime();
				// The audio bytes are first read as one UTF-8 string, and
				// GameCalTools.parseAudioString turns that string into the audioInfo value.
				String totalAudioString = data.getAudio().toStringUtf8();
				audioInfo = GameCalTools.parseAudioString(totalAudioString);
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getMotionEndTime
	 * @Description: 获取动作结束时间
	 * @return int 动作结束时间
	 */
	public int getMotionEndTime() {
		
		return motionEndTime;
	}
}
