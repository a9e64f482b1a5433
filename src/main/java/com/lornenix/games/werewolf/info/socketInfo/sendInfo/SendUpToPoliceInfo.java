/*
 * Builds a cast-skill request that tells the room server whether the player runs for police. The
 * constructor packs the player and room ids, the cast-skill operation and an argument string into
 * a protobuf ask. The argument string is the skill id plus 1 or 0. getContentBuffer frames the ask
 * little-endian behind the entity id, the forwarding method name, the protocol number and the
 * payload size.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 发送参选和不参选的决定 ,Player给room server 发 WPacket_CR_GAME_ROLE_EXEC_OP_ASK
 * 
 */
public class SendUpToPoliceInfo extends BaseSendInfo {

	private WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK data;

	public SendUpToPoliceInfo(long playerId, int roomId, String skillId, boolean isUpToPolice) {
		frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		sendMethodName = "forwardToRoomServer";

		WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.Builder builder = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.newBuilder();
		// No target id is set, so that protobuf field keeps its default value.
		builder.setPlayerID(playerId).setRoomID(roomId)
				.setOperation(GameDataConfig.GameOperation.OPERATION_CAST_SKILL.value());
		// For example, skillId "5" with isUpToPolice true yields "5 1", encoded in the platform
		// default charset.
		String argumentStr = skillId + " " + (isUpToPolice ? "1" : "0");
		builder.setArguments(ByteString.copyFrom(argumentStr,
				Charset.defaultCharset()));
		data = builder.build();
		
		isSkillCast = true;
	}

	@Override
	public int getContentByteLength() {
		return ByteTools.getStringByteLength(sendMethodName) + 4 + 4 + 4
				+ data.getSerializedSize();
	}

	@Override
	public ByteBuffer getContentBuffer() {
		ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.putInt(UserBaseInfo.getGameEntityId());
		ByteTools.putStringWithSizeToBuffer(buffer, sendMethodName);
		buffer.putInt(208); // 角色执行操作请求的协议号
		buffer.putInt(data.getSerializedSize());
		buffer.put(data.toByteArray());

		buffer.flip();
		return buffer;
	}

}
