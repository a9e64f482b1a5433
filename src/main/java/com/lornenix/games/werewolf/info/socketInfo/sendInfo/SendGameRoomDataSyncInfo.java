/*
 * Requests a room data sync for one player and room. Its protobuf payload carries only those two
 * ids and is framed with the fixed value 103 before the payload length.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 * @ClassName: SendGameRoomDataSyncInfo 
 * @Description: 游戏同步数据
 */
public class SendGameRoomDataSyncInfo extends BaseSendInfo {

	private WPacketCR.WPacket_CR_GAME_ROOM_DATA_SYN data;
	
	/**
	 * Takes playerId, then roomId. Because roomId is an int, passing a long player id in the
	 * second position fails to compile rather than sending the wrong ids.
	 */
	public SendGameRoomDataSyncInfo(long playerId, int roomId) {
		this.frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		this.sendMethodName = "forwardToRoomServer";
		this.data = WPacketCR.WPacket_CR_GAME_ROOM_DATA_SYN.newBuilder()
				.setPlayerID(playerId).setRoomID(roomId)
				.build();
	}

	@Override
	public int getContentByteLength() {
		// The three 4-byte fields are the entity id, 103 and the payload length.
		return ByteTools.getStringByteLength(sendMethodName) + 4 + 4 + 4 + data.getSerializedSize();
	}

	@Override
	public ByteBuffer getContentBuffer() {
		ByteBuffer contentBuffer = ByteBuffer.allocate(getContentByteLength());
		contentBuffer.order(ByteOrder.LITTLE_ENDIAN);
		contentBuffer.putInt(UserBaseInfo.getGameEntityId());
		ByteTools.putStringWithSizeToBuffer(contentBuffer, sendMethodName);
		contentBuffer.putInt(103);
		contentBuffer.putInt(data.getSerializedSize());
		contentBuffer.put(data.toByteArray());

		((Buffer) contentBuffer).flip();
		return contentBuffer;
	}
}
