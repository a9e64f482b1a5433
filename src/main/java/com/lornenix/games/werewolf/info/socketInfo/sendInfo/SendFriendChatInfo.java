/*
 * Builds a chat message to another player over the CG route. The constructor packs the target user
 * id and the message bytes into a protobuf ask. getContentBuffer lays out the entity id, the
 * method name, a fixed operation id, the payload size and the payload.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CG.WPacketCG;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.ByteString;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 好友聊天请求
 */
public class SendFriendChatInfo extends BaseSendInfo {

    private WPacketCG.WPacket_CG_PLAYER_CHAT_MESSAGE_ASK data;

    public SendFriendChatInfo(long userId, String msg) {
        super();
        frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
        sendMethodName = METHOD_CG;

        WPacketCG.WPacket_CG_PLAYER_CHAT_MESSAGE_ASK.Builder builder = WPacketCG.WPacket_CG_PLAYER_CHAT_MESSAGE_ASK.newBuilder();
        builder.setUserID(userId);
        // The message text is encoded with the platform default charset before it is stored in the
        // protobuf.
        builder.setMessage(ByteString.copyFrom(msg, Charset.defaultCharset()));
        data = builder.build();
    }

    public int getContentByteLength() {
        int byteLength = 4; // 实体Id
        byteLength += ByteTools.getStringByteLength(sendMethodName);
        byteLength += 4; // 操作Id
        // 消息内容
        byteLength += 4;
        // For example, a 20-byte payload gives 32 bytes plus the method name's length, and
        // getContentBuffer allocates exactly that.
        byteLength += data.getSerializedSize();

        return byteLength;
    }

    public ByteBuffer getContentBuffer() {
        ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(UserBaseInfo.getGameEntityId());
        ByteTools.putStringWithSizeToBuffer(buffer, sendMethodName);
        buffer.putInt(500);
        buffer.putInt(data.getSerializedSize());
        buffer.put(data.toByteArray());
        ((Buffer) buffer).flip();
        return buffer;
    }

}
