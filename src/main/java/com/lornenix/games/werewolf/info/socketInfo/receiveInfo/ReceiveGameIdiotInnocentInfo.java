/*
 * Decodes the broadcast in which the idiot avoids exile: text and parsed audio go into the
 * inherited content and audioInfo, along with the idiot's player id and role id. Unlike the hunter
 * message, no audio field is redeclared here, so the base getAudioInfo returns what GameCalTools
 * produced.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR.WPacket_CR_GAME_EVENT_IDIOT_INNOCENT_BRD;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * 白痴免疫放逐消息
 */
public class ReceiveGameIdiotInnocentInfo extends BaseReceiveInfo
{
	/**
	 * 白痴玩家id
	 */
	private long idiotId;
	/**
	 * 角色Id
	 */
	private int roleId;

	/**
	 * 白痴免疫放逐消息
	 * @param info 返回的数据
	 */
	public ReceiveGameIdiotInnocentInfo(ByteBuffer info)
	{
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(info);
			if(dataByte != null)
			{
				WPacket_CR_GAME_EVENT_IDIOT_INNOCENT_BRD data = WPacket_CR_GAME_EVENT_IDIOT_INNOCENT_BRD.parseFrom(dataByte);

				content = data.getText().toStringUtf8();

				String totalAudioString = data.getAudio().toStringUtf8();
				audioInfo = GameCalTools.parseAudioString(totalAudioString);

				// Both stay 0 when the payload is null or parsing throws.
				this.idiotId = data.getIdiotID();
				this.roleId = data.getRoleID();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
    }

	public long getIdiotId() {
		return idiotId;
	}

	public int getRoleId() {
		return roleId;
	}
}
