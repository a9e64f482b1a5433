/*
 * Reads a four-byte entity id from the buffer and also stores it through
 * UserBaseInfo.setGameEntityId during construction, so building this object updates that shared
 * value.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;

import java.nio.ByteBuffer;

/**
 * 返回进入游戏服务器成功时的消息
 *
 */
public class ReceiveEnterServerSuccessInfo extends BaseReceiveInfo
{
	private int entityId;

	/**
	 * 返回进入游戏服务器成功时的消息
	 * @param info 返回的数据
	 */
	public ReceiveEnterServerSuccessInfo(ByteBuffer info)
	{
		entityId = info.getInt();
		UserBaseInfo.setGameEntityId(entityId);
	}

	/**
	 * 获取entityId
	 * @return entityId
	 */
	public int getEntityId() {
		return entityId;
	}
	
}
