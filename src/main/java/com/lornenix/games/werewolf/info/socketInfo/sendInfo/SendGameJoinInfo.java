/*
 * Builds the room server join request in two forms, with or without a room password, and both set
 * the player and room ids. getContentBuffer frames the protobuf as entity id, method name, fixed
 * operation id, payload size and payload.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.ByteString;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 游戏内 加入房间请求
 */
public class SendGameJoinInfo extends BaseSendInfo {

    private WPacketCR.WPacket_CR_GAME_JOIN_SYN data;

    public SendGameJoinInfo(int gameId, long userId, String passward) {
        super();
        frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
        sendMethodName = METHOD_CR;

        // The password is encoded with the platform default charset and stored as raw bytes.
        data = WPacketCR.WPacket_CR_GAME_JOIN_SYN.newBuilder().setPlayerID(userId).setRoomID(gameId).setRoomPassword(ByteString.copyFrom(passward, Charset.defaultCharset())).build();
    }

    /**
     * Leaves the password unset, so it adds nothing to the serialized size.
     */
    public SendGameJoinInfo(int gameId, long userId) {
        super();
        frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
        sendMethodName = METHOD_CR;

        data = WPacketCR.WPacket_CR_GAME_JOIN_SYN.newBuilder().setPlayerID(userId).setRoomID(gameId).build();
    }

    public int getContentByteLength() {
        int byteLength = 4; // 实体Id
        byteLength += ByteTools.getStringByteLength(sendMethodName); // 方法名
        byteLength += 4; // 操作Id
        // 消息内容
        byteLength += 4;
        // data is not changed after it is built, so this size and the size written in
        // getContentBuffer always agree.
        byteLength += data.getSerializedSize();

        return byteLength;
    }

    public ByteBuffer getContentBuffer() {
        ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(UserBaseInfo.getGameEntityId());
        ByteTools.putStringWithSizeToBuffer(buffer, sendMethodName);
        // Unlike the role operation requests, this request sends its own operation id.
        buffer.putInt(100);
        buffer.putInt(data.getSerializedSize());
        buffer.put(data.toByteArray());

        ((Buffer) buffer).flip();
        return buffer;
    }

}
