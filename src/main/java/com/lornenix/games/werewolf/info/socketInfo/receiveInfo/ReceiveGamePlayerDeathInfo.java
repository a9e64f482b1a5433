/*
 * Decodes the broadcast of a player's death. The announcement text and parsed audio go into the
 * inherited content and audioInfo fields, while the dead player's id and reason id are kept here.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGamePlayerDeathInfo
 * @Description: 接收角色死亡
 */
public class ReceiveGamePlayerDeathInfo extends BaseReceiveInfo {

	private long deadPlayerId;						/** 死亡角色id **/
	/**
	 * Reason id as sent, not mapped to any type; 0 after a failed parse.
	 */
	private int deadReason;							/** 死亡原因 **/
	
	public ReceiveGamePlayerDeathInfo(ByteBuffer buffer) {

		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {

				WPacketCR.WPacket_CR_GAME_EVENT_ROLE_DEATH_BRD data = WPacketCR.WPacket_CR_GAME_EVENT_ROLE_DEATH_BRD.parseFrom(dataByte);

				content = data.getText().toStringUtf8();
				// The audio bytes are read as a UTF-8 string before GameCalTools.parseAudioString
				// turns them into audioInfo.
				audioInfo = GameCalTools.parseAudioString(data.getAudio().toStringUtf8());
				deadPlayerId = data.getDeadID();
				deadReason = data.getReasonID();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getDeadPlayerId
	 * @Description: 获取死亡角色id
	 * @return long 死亡角色id
	 */
	public long getDeadPlayerId() {

		return deadPlayerId;
	}
	
	/**
	 * @Title: getDeadReason
	 * @Description: 获取死亡原因
	 * @return int 死亡原因
	 */
	public int getDeadReason() {

		return deadReason;
	}
}
