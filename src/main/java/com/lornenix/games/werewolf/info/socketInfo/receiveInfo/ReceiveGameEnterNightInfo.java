/*
 * Decodes the night-start broadcast the same way as the day-start one: text goes into content, the
 * audio string into audioInfo through GameCalTools, and the round count into round.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR.WPacket_CR_GAME_EVENT_ENTER_NIGHT_BRD;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameEnterNightInfo extends BaseReceiveInfo
{
	private int round;

	public ReceiveGameEnterNightInfo(ByteBuffer info)
	{
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(info);
			if(dataByte != null)
			{
				WPacket_CR_GAME_EVENT_ENTER_NIGHT_BRD data = WPacket_CR_GAME_EVENT_ENTER_NIGHT_BRD.parseFrom(dataByte);
				content = data.getText().toStringUtf8();
				// On a null payload or a parse error, round stays 0 and content and audioInfo stay
				// null.
				round = data.getRounds();
				String totalAudioString = data.getAudio().toStringUtf8();
				audioInfo = GameCalTools.parseAudioString(totalAudioString);
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取场次局次
	 * @return 局次
	 */
	public int getRound() {
		return round;
	}
}
