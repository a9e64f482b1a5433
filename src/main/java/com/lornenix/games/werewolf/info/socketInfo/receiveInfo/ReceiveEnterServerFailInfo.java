/*
 * Decodes an enter-server failure by reading one short reason code at the buffer's current
 * position, which advances the position by two bytes.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import java.nio.ByteBuffer;

/**
 * 接受进入游戏世界失败信息
 *
 */
public class ReceiveEnterServerFailInfo extends BaseReceiveInfo
{
	private short reason;

	
	public ReceiveEnterServerFailInfo(ByteBuffer info)
	{
		reason = info.getShort();
	}

	/**
	 * 获取失败原因
	 * @return 失败原因码
	 */
	public short getReason() {
		return reason;
	}
}
