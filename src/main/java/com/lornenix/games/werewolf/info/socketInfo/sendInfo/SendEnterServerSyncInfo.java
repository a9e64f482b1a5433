/*
 * Sends the front server sync request; the body is only the serial number as one little-endian
 * 8-byte long, so with the 6-byte header the frame is 14 bytes. No method name is set or written.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 前端同步转发请求 serialNum 距离根新的序列号
 */
public class SendEnterServerSyncInfo extends BaseSendInfo {

    private long serialNum; // 当前序列号

    public SendEnterServerSyncInfo(long num) {
        frontServerProtocol = FrontServerProtocol.PROTOCOL_ENTER_SYNC;
        this.serialNum = num;
    }

    public int getContentByteLength() {
        return 8; // 长度为8, 8个字节
    }

    public ByteBuffer getContentBuffer() {
        ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(serialNum);

        ((Buffer) buffer).flip();
        return buffer;
    }
}
