/*
 * Marks an enter-world message; its constructor reads nothing, so the buffer position is left
 * unchanged.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import java.nio.ByteBuffer;

/**
 * 接受进入游戏世界消息信息
 *
 */
public class ReceiveEnterWorldInfo extends BaseReceiveInfo
{
	
	public ReceiveEnterWorldInfo(ByteBuffer info)
	{
		
	}

}
