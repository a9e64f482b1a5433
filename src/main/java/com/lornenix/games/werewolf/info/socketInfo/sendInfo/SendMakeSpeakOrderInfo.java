/*
 * Builds a role-operation request that casts a speaking-order skill through the room server. The
 * constructor packs the player, target and room ids with the cast-skill operation into a protobuf
 * message. It adds an argument string made of the skill id and a direction flag. getContentBuffer
 * then frames the message little-endian behind the entity id, the forwarding method name, the
 * protocol number and the payload size.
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

public class SendMakeSpeakOrderInfo extends BaseSendInfo {


	private WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK data;
	
	public SendMakeSpeakOrderInfo(long targetId, long playerId, int roomId, String skillId, boolean clockwise) {
		isSkillCast = true;
		frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		sendMethodName = "forwardToRoomServer";
		
		WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.Builder builder = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.newBuilder();
		builder.setPlayerID(playerId)
				.setTargetID(targetId)
				.setRoomID(roomId)
				.setOperation(GameDataConfig.GameOperation.OPERATION_CAST_SKILL.value());
		
		// For example, skillId "7" with clockwise true gives "7 1", and with false gives "7 0".
		// The bytes use the platform default charset.
		String argumentStr = skillId + (clockwise ? " 1" : " 0");
		builder.setArguments(ByteString.copyFrom(argumentStr, Charset.defaultCharset()));
		data = builder.build();
	}
	
	@Override
	public int getContentByteLength() {
		return 4 + 4 + ByteTools.getStringByteLength(sendMethodName) + 4 + data.getSerializedSize();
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
