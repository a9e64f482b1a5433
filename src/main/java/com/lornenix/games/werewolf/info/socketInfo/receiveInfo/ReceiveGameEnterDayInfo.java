/*
 * Decodes the day-start broadcast: its UTF-8 text and parsed audio go into the inherited content
 * and audioInfo fields, and the round number goes into its own field.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR.WPacket_CR_GAME_EVENT_ENTER_DAY_BRD;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameEnterDayInfo extends BaseReceiveInfo
{
	private int round;

	public ReceiveGameEnterDayInfo(ByteBuffer info)
	{
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(info);
			if(dataByte != null)
			{
				WPacket_CR_GAME_EVENT_ENTER_DAY_BRD data = WPacket_CR_GAME_EVENT_ENTER_DAY_BRD.parseFrom(dataByte);
				content = data.getText().toStringUtf8();
				round = data.getRounds();
				String totalAudioString = data.getAudio().toStringUtf8();
				// GameCalTools turns the single audio string into the id and duration entries that
				// the base class getAudioInfo returns.
				audioInfo = GameCalTools.parseAudioString(totalAudioString);
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	public int getRound() {
		return round;
	}
	
	
}
