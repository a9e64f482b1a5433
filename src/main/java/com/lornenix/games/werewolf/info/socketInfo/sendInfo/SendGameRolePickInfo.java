/*
 * Sends the player's choice of role to the room server as a role-operation request, with the
 * pick-role code and the chosen role id as its argument bytes. The framing and the fixed value 208
 * match the other role-operation classes.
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
 * 
 * @ClassName: SendGameRolePickInfo 
 * @Description: 选定身份
 */
public class SendGameRolePickInfo extends BaseSendInfo {

	private WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK data;
	
	public SendGameRolePickInfo(long playerId, int roomId, int targetRoleId) {
		this.frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		this.sendMethodName = "forwardToRoomServer";
		
		WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.Builder dataBuilder = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.newBuilder();
		dataBuilder.setPlayerID(playerId).setRoomID(roomId);
		dataBuilder.setOperation(GameDataConfig.GameOperation.OPERATION_PICK_ROLE.value());
		// The role id travels as decimal text, not as a binary int. For targetRoleId 12 the
		// arguments are the characters "12", encoded with the platform default charset, and a
		// negative id keeps its minus sign.
		dataBuilder.setArguments(ByteString.copyFrom(String.valueOf(targetRoleId), Charset.defaultCharset()));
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
		// toByteArray serializes the same immutable message that getSerializedSize measured, so
		// the length prefix written above matches these bytes.
		contentBuffer.put(data.toByteArray());

		((Buffer) contentBuffer).flip();
		return contentBuffer;
	}
}
