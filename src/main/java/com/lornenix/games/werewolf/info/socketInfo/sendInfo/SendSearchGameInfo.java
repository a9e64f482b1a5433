/*
 * Builds a search or cancel-search request to the game server's "recv" method. getContentBuffer
 * writes, little-endian, the given entity id and the method name. Then come protocol 100 for
 * search or 102 for cancel, and an empty string with its size.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 向game server发送搜索/取消搜索游戏的请求
 *
 */
public class SendSearchGameInfo extends BaseSendInfo {

	private int entityId;
	private boolean isSearch;	// 是否为请求搜索游戏
	
	public SendSearchGameInfo(int entityId, boolean isSearch) {
		frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		sendMethodName = "recv";
		this.entityId = entityId;
		this.isSearch = isSearch;
	}
	
	@Override
	public int getContentByteLength() {
		return ByteTools.getStringByteLength(sendMethodName) + 4 + 4 + 4;
	}

	@Override
	public ByteBuffer getContentBuffer() {
		ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// Unlike the room-server requests, the entity id here comes from the constructor rather
		// than from UserBaseInfo.
		buffer.putInt(entityId);
		ByteTools.putStringWithSizeToBuffer(buffer, sendMethodName);
		buffer.putInt(isSearch ? 100 : 102);	// 搜索 / 取消搜索的协议号
		ByteTools.putStringWithSizeToBuffer(buffer, "");	// 末尾附加空字符串
		buffer.flip();
		return buffer;
	}

}
