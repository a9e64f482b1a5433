/*
 * Sends a join room request over the CG route, from outside a room, with only the room id in its
 * protobuf payload. The framing is entity id, method name, fixed operation id, payload size and
 * payload.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CG.WPacketCG;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 房间外 加入房间请求
 */
public class SendGameJoinRoomInfo extends BaseSendInfo {

    private WPacketCG.WPacket_CG_PLAYER_JOIN_ROOM_SYN data; // 玩家加入房间

    public SendGameJoinRoomInfo(int gameId) {
        super();
        frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
        sendMethodName = METHOD_CG;

        data = WPacketCG.WPacket_CG_PLAYER_JOIN_ROOM_SYN.newBuilder().setRoomID(gameId).build();
    }

    /**
     * Integer.valueOf throws NumberFormatException when gameId is not a decimal int, so bad text
     * fails here, before any buffer is built.
     */
    public SendGameJoinRoomInfo(String gameId, String passward) {
        super();
        frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
        sendMethodName = METHOD_CG;

        data = WPacketCG.WPacket_CG_PLAYER_JOIN_ROOM_SYN.newBuilder().setRoomID(Integer.valueOf(gameId)).build();
    }

    @Override
    public int getContentByteLength() {
        int byteLength = 4; // 实体Id
        byteLength += ByteTools.getStringByteLength(sendMethodName); // 方法名
        byteLength += 4; // 操作Id
        // 消息内容
        byteLength += 4;
        // With only a room id, the payload is a few bytes, and its exact size comes from the
        // protobuf encoding.
        byteLength += data.getSerializedSize();

        return byteLength;
    }

    @Override
    public ByteBuffer getContentBuffer() {
        ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(UserBaseInfo.getGameEntityId());
        ByteTools.putStringWithSizeToBuffer(buffer, sendMethodName);
        // This differs from the id used by the room server join request, which goes over the CR
        // route.
        buffer.putInt(120);
        buffer.putInt(data.getSerializedSize());
        buffer.put(data.toByteArray());

        ((Buffer) buffer).flip();
        return buffer;
    }

}
