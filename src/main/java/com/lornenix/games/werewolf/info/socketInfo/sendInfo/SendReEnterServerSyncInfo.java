/*
 * Builds a reconnect sync message whose body is a fixed 12 bytes: the serial number as a
 * little-endian long, then the account id as a little-endian int.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 断线重连发送协议
 *
 */
public class SendReEnterServerSyncInfo extends BaseSendInfo {
	
	private long serialNum;	// 标识
	private int accountId;	// 本地玩家id
	
	
	public SendReEnterServerSyncInfo(long serialNum, int accountId){
		frontServerProtocol = FrontServerProtocol.PROTOCOL_REENTER_SYNC;
		this.serialNum = serialNum;
		this.accountId = accountId;
	}

	@Override
	public int getContentByteLength() {
		// 8 bytes for the long serial number plus 4 for the int account id, matching what
		// getContentBuffer writes.
		return 8 + 4;
	}

	@Override
	public ByteBuffer getContentBuffer() {
		ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putLong(serialNum);
		buffer.putInt(accountId);
		buffer.flip();
		return buffer;
	}
	
}
