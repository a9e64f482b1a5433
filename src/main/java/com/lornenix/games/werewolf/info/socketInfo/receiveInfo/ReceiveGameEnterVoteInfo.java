/*
 * Marks a vote-phase event; the constructor ignores the buffer entirely.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import java.nio.ByteBuffer;

public class ReceiveGameEnterVoteInfo extends BaseReceiveInfo
{

	public ReceiveGameEnterVoteInfo(ByteBuffer info)
	{
	}
}
