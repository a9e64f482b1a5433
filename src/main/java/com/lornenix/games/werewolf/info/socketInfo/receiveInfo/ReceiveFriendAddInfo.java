/*
 * Decodes a friend-added notice: ByteTools pulls a byte payload from the buffer, which is parsed
 * as a protobuf message and turned into a FriendInfo with id, UTF-8 name and player image.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG.WPacket_CG_PLAYER_FRIENDS_ADD_NTF;

import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveFriendAddInfo extends BaseReceiveInfo
{
	private FriendInfo friendInfo;

	public ReceiveFriendAddInfo(ByteBuffer info)
	{
		try
		{
			byte[] dataByte = ByteTools.getStringByteFromBuffer(info);
			if(dataByte != null)
			{
				WPacket_CG_PLAYER_FRIENDS_ADD_NTF data = WPacket_CG_PLAYER_FRIENDS_ADD_NTF.parseFrom(dataByte);
				friendInfo = new FriendInfo(data.getUserID(), data.getUserName().toStringUtf8(), data.getPlayerImage());
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the payload was null or failed to parse, because the exception is only
	 * printed.
	 */
	public FriendInfo getFriendInfo() {
		return friendInfo;
	}
	
}
