/*
 * Sends a create room request over the CG route with no protobuf payload. The body holds the
 * entity id, the method name, a fixed operation id and then an empty string written through
 * ByteTools.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 创建房间请求
 */
public class SendGameCreateRoomInfo extends BaseSendInfo {

    public SendGameCreateRoomInfo() {
        super();
        frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
        sendMethodName = METHOD_CG;
    }

    public int getContentByteLength() {
        int byteLength = 4; // 实体Id
        byteLength += ByteTools.getStringByteLength(sendMethodName); // 方法名
        byteLength += 4; // 操作Id
        // 消息内容
        byteLength += 4;
        // No payload bytes are counted, so the body is 12 bytes plus the method name's length.
        byteLength += 0;

        return byteLength;
    }

    public ByteBuffer getContentBuffer() {
        ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(UserBaseInfo.getGameEntityId());

        ByteTools.putStringWithSizeToBuffer(buffer, sendMethodName);

        buffer.putInt(110);
        ByteTools.putStringWithSizeToBuffer(buffer, "");

        ((Buffer) buffer).flip();
        return buffer;
    }

}
