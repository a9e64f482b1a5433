/*
 * Builds a role operation request that casts a skill. The constructor fills a protobuf ask with
 * the player, target and room, the cast-skill operation, and the skill id as argument bytes.
 * getContentBuffer writes the game entity id, the method name, a fixed operation id, the payload
 * size and the payload, matching the sum in getContentByteLength.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.google.protobuf.ByteString;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 使用技能,CR角色操作请求  ASK
 */
public class SendCastSkillInfo extends BaseSendInfo {

    private WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK data;


    public SendCastSkillInfo(long userId, int gameId, String skillId, long targetId) {
        super();
        frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
        sendMethodName = METHOD_CR;
        WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.Builder builder = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.newBuilder();
        builder.setPlayerID(userId).setTargetID(targetId).setRoomID(gameId).
                setOperation(GameDataConfig.GameOperation.OPERATION_CAST_SKILL.value());
        // The skill id is encoded with the platform default charset, so its bytes depend on that
        // setting.
        builder.setArguments(ByteString.copyFrom(skillId, Charset.defaultCharset()));

        data = builder.build();
        LogUtils.d("yh_test","  释放技能,数据为   "+data.toByteString());

        // Sets the base class flag read through getIsSkillCast.
        isSkillCast = true;
    }

    public int getContentByteLength() {
        int byteLength = 4;
        byteLength += ByteTools.getStringByteLength(sendMethodName);
        byteLength += 4; // 操作Id
        // 消息内容
        byteLength += 4;
        // Must stay in step with getContentBuffer, which allocates exactly this many bytes, so any
        // extra write there would overflow the buffer.
        byteLength += data.getSerializedSize();

        return byteLength;
    }

    public ByteBuffer getContentBuffer() {
        ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(UserBaseInfo.getGameEntityId()); // 实体Id
        ByteTools.putStringWithSizeToBuffer(buffer, sendMethodName);

        buffer.putInt(208);
        buffer.putInt(data.getSerializedSize());
        buffer.put(data.toByteArray());

        ((Buffer) buffer).flip();
        return buffer;
    }

}
