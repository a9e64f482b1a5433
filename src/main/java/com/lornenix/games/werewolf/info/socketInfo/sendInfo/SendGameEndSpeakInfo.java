/*
 * Tells the room server that the player has finished speaking, as a role operation chosen from
 * speakType. The framing follows the other role operation requests: entity id, method name, fixed
 * operation id, payload size and protobuf payload.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 游戏操作 结束发言 
 */
public class SendGameEndSpeakInfo extends BaseSendInfo {
	
	private WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK data;
	
	/**
	 * 结束发言
	 * @param userId 玩家自己id
	 * @param gameId 当前房间id
	 * @param speakType 结束发言类型
	 * 					1:竞选警长结束发言
	 * 					2:遗言结束发言
	 * 					3:轮流发言结束发言
	 */
	public SendGameEndSpeakInfo(long userId, int gameId, int speakType) {
		super();
		this.frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		this.sendMethodName = METHOD_CR;
		
		WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.Builder builder = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.newBuilder();
		builder.setPlayerID(userId).setRoomID(gameId);
		// Only 1, 2 and 3 set an operation; any other value leaves the field at its protobuf
		// default while player and room are still sent.
		switch (speakType) {
		case 1:
			builder.setOperation(GameDataConfig.GameOperation.OPERATION_STOP_POLICE_SPEAK.value());
			break;
		case 2:
			builder.setOperation(GameDataConfig.GameOperation.OPERATION_STOP_LAST_WORD.value());
			break;
		case 3:
			builder.setOperation(GameDataConfig.GameOperation.OPERATION_STOP_ORDER_SPEAK.value());
			break;
		}
		
		data = builder.build();
	}

	@Override
	public int getContentByteLength() {
		int byteLength = 4;
		byteLength += ByteTools.getStringByteLength(this.sendMethodName);
		byteLength += 4; // 操作Id
		// 消息内容
		byteLength += 4;
		// The ask is built once in the constructor, so this size matches the bytes that
		// getContentBuffer writes.
		byteLength += data.getSerializedSize();
		
		return byteLength;
	}

	@Override
	public ByteBuffer getContentBuffer() {
		ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// The entity id comes from UserBaseInfo at the moment the buffer is built, not from the
		// userId passed to the constructor.
		buffer.putInt(UserBaseInfo.getGameEntityId()); // 实体Id
		
		ByteTools.putStringWithSizeToBuffer(buffer, this.sendMethodName);
		
		// Written right after the method name, before the payload size.
		buffer.putInt(208);
		buffer.putInt(data.getSerializedSize());
		buffer.put(data.toByteArray());
		
		((Buffer) buffer).flip();
		return buffer;
	}

}
