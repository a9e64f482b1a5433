/*
 * Builds a heartbeat message that carries only the front-server heartbeat protocol: its content
 * length is zero and its content buffer is null.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;

import java.nio.ByteBuffer;

/**
 * 发送心跳包
 *
 */
public class SendHeartBeatInfo extends BaseSendInfo {

	public SendHeartBeatInfo() {
		frontServerProtocol = FrontServerProtocol.PROTOCOL_SNED_HEATRBEAT;
	}
	
	@Override
	public int getContentByteLength() {
		return 0;
	}
	@Override
	public ByteBuffer getContentBuffer() {
		return null;
	}
	
}
