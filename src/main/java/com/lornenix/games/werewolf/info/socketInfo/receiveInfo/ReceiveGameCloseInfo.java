/*
 * Reads the match punishment end timestamp from a game-close protobuf payload taken from the
 * buffer by ByteTools.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR.WPacket_CR_GAME_CLOSE_NTF;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * 接受游戏关闭消息
 */
public class ReceiveGameCloseInfo extends BaseReceiveInfo
{
	/**
	 * 惩罚结束时间戳
	 */
	int punishEndTime;
	
	public ReceiveGameCloseInfo(ByteBuffer info)
	{
		try
		{
			byte[] dataByte = ByteTools.getStringByteFromBuffer(info);
			if(dataByte != null)
			{
				WPacket_CR_GAME_CLOSE_NTF data = WPacket_CR_GAME_CLOSE_NTF.parseFrom(dataByte);
				// Stays 0 when the payload is null or parsing fails, because the exception is only
				// printed.
				punishEndTime = data.getMatchPunishEndTime();
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	public int getPunishEndTime() {
		return punishEndTime;
	}
	
	
	
}
