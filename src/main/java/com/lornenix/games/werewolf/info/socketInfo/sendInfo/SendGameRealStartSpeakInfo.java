/*
 * Asks the room server to formally begin the player's speaking turn by sending a role-operation
 * request whose only extra field is the start-speak operation code. The frame layout matches the
 * other send classes. The fixed value written before the payload length is 208, the same value
 * every role-operation class here writes.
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
 * 
 * @ClassName: SendGameRealStartSpeakInfo 
 * @Description: 正式开始发言
 */
public class SendGameRealStartSpeakInfo extends BaseSendInfo {

	private WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK data;
	
	public SendGameRealStartSpeakInfo(long playerId, int roomId) {
		this.frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		this.sendMethodName = "forwardToRoomServer";
		
		WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.Builder dataBuilder = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.newBuilder();
		dataBuilder.setPlayerID(playerId).setRoomID(roomId);
		// The operation code selects the action. No arguments or target are set, so those protobuf
		// fields stay at their defaults.
		dataBuilder.setOperation(GameDataConfig.GameOperation.OPERATION_REAL_START_SPEAK.value());
		this.data = dataBuilder.build();
	}

	@Override
	public int getContentByteLength() {
		return ByteTools.getStringByteLength(sendMethodName) + 4 + 4 + 4 + data.getSerializedSize();
	}

	@Override
	public ByteBuffer getContentBuffer() {
		ByteBuffer contentBuffer = ByteBuffer.allocate(getContentByteLength());
		contentBuffer.order(ByteOrder.LITTLE_ENDIAN);
		contentBuffer.putInt(UserBaseInfo.getGameEntityId());
		ByteTools.putStringWithSizeToBuffer(contentBuffer, sendMethodName);
		contentBuffer.putInt(208);
		contentBuffer.putInt(data.getSerializedSize());
		contentBuffer.put(data.toByteArray());

		((Buffer) contentBuffer).flip();
		return contentBuffer;
	}
}
