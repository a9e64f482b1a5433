/*
 * Asks the room server to kick a target player out of the room by sending a role-operation request
 * with the kick-out code, the acting player and the target player. It sets the inherited
 * isSkillCast flag and uses the common framing with the fixed value 208.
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
 * @ClassName: SendGameRoomKickoutInfo 
 * @Description: 踢人
 */
public class SendGameRoomKickoutInfo extends BaseSendInfo {

	private WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK data;
	
	/**
	 * playerId is the acting player and targetPlayerId the one removed. Both are long, so swapping
	 * them compiles and kicks the wrong player.
	 */
	public SendGameRoomKickoutInfo(int roomId, long playerId, long targetPlayerId) {
		this.frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		this.sendMethodName = "forwardToRoomServer";
		WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.Builder dataBuilder = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.newBuilder();
		dataBuilder.setPlayerID(playerId).setRoomID(roomId).setTargetID(targetPlayerId)
			.setOperation(GameDataConfig.GameOperation.OPERATION_ROOM_KICKOUT_PLAYER.value());
		this.data = dataBuilder.build();
		this.isSkillCast = true;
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
		// Every role-operation class here writes 208 at this spot, so only the payload's operation
		// code and fields set this request apart from them.
		contentBuffer.putInt(208);
		contentBuffer.putInt(data.getSerializedSize());
		contentBuffer.put(data.toByteArray());

		((Buffer) contentBuffer).flip();
		return contentBuffer;
	}
	
}
