/*
 * Builds an in-game chat request as a role operation. The isWolf flag picks the wolf chat or the
 * public chat operation, and the message bytes go in the arguments. The body is framed like the
 * other role operation requests: entity id, method name, fixed operation id, payload size and
 * payload.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.google.protobuf.ByteString;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 游戏内 广播聊天请求
 */
public class SendGameChatInfo extends BaseSendInfo {

    private WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK data;

    /**
     * 游戏内聊天
     *
     * @param userId 玩家自己id
     * @param gameId 当前房间id
     * @param msg    消息
     * @param isWolf 是否是狼说话
     */
    public SendGameChatInfo(long userId, int gameId, String msg, boolean isWolf) {
        super();
        frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
        sendMethodName = METHOD_CR;

        WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.Builder builder = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.newBuilder();
        builder.setPlayerID(userId).setRoomID(gameId);
        // isWolf true sends the message as wolf chat; false sends it as public chat.
        builder.setOperation(isWolf ? GameDataConfig.GameOperation.OPERATION_WOLF_CHAT.value() :
                GameDataConfig.GameOperation.OPERATION_PUBLIC_CHAT.value());

        // Encoded with the platform default charset, so the payload size depends on that setting
        // as well as on the text.
        builder.setArguments(ByteString.copyFrom(msg, Charset.defaultCharset()));

        data = builder.build();
    }

    public int getContentByteLength() {
        int byteLength = 4;
        byteLength += ByteTools.getStringByteLength(sendMethodName);
        byteLength += 4; // 操作Id
        // 消息内容
        byteLength += 4;
        // The allocation in getContentBuffer uses this sum, so the two methods must write and
        // count the same fields.
        byteLength += data.getSerializedSize();

        return byteLength;
    }

    public ByteBuffer getContentBuffer() {
        ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(UserBaseInfo.getGameEntityId()); // 实体Id

        ByteTools.putStringWithSizeToBuffer(buffer, sendMethodName);

        // Same fixed operation id as the skill cast and end speech requests, which also carry a
        // role operation ask.
        buffer.putInt(208);
        buffer.putInt(data.getSerializedSize());
        buffer.put(data.toByteArray());

        ((Buffer) buffer).flip();
        return buffer;
    }

}
