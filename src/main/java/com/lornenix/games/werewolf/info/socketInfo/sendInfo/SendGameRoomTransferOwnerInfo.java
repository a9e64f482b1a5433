/*
 * Asks the room server to hand room ownership to another player. It sends a role-operation request
 * with the transfer-owner code, the acting player and the target player, framed with the fixed
 * value 208 like the other role-operation classes.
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
 * @ClassName: SendGameRoomTransferOwnerInfo 
 * @Description: 房主转移
 */
public class SendGameRoomTransferOwnerInfo extends BaseSendInfo {
	
	private WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK data;
	
	/**
	 * Takes roomId, then the acting playerId, then targetPlayerId. The two long ids can be swapped
	 * without a compile error, which would name the wrong new owner.
	 */
	public SendGameRoomTransferOwnerInfo(int roomId, long playerId, long targetPlayerId) {
		this.frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		this.sendMethodName = "forwardToRoomServer";
		WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.Builder dataBuilder = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.newBuilder();
		dataBuilder.setPlayerID(playerId).setRoomID(roomId).setTargetID(targetPlayerId)
			.setOperation(GameDataConfig.GameOperation.OPERATION_ROOM_TRANSFER_OWNER.value());
		// Unlike the kick-out request, which sets the same target field, this constructor leaves
		// the inherited isSkillCast flag unset.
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
