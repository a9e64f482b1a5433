/*
 * Decodes the notice of the sheriff election result. The winner's id is kept here, and the
 * announcement's audio and text go into the inherited audioInfo and content fields.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGamePoliceResultInfo
 * @Description: 警长竞选结果
 */
public class ReceiveGamePoliceResultInfo extends BaseReceiveInfo {

	/**
	 * 0 when the buffer yields no bytes or the packet is invalid.
	 */
	private long targetPlayerId;					/** 警长角色id **/
	
	public ReceiveGamePoliceResultInfo(ByteBuffer buffer) {

		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {

				WPacketCR.WPacket_CR_GAME_EVENT_CAMPAIGN_POLICE_RESULT_NTF data = WPacketCR.WPacket_CR_GAME_EVENT_CAMPAIGN_POLICE_RESULT_NTF.parseFrom(dataByte);

				targetPlayerId = data.getPlayerID();
				// The audio bytes are decoded as UTF-8 before GameCalTools.parseAudioString builds
				// audioInfo from them.
				audioInfo = GameCalTools.parseAudioString(data.getAudio().toStringUtf8());
				content = data.getText().toStringUtf8();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getTargetPlayerId
	 * @Description: 获取警长角色id
	 * @return long 警长角色id
	 */
	public long getTargetPlayerId() {

		return targetPlayerId;
	}
}
