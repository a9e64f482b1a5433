/*
 * Builds a police-retreat request for one player and room, and frames it in little-endian order as
 * a call that the front server forwards to the room server. The constructor fixes the protobuf
 * payload. getContentBuffer then writes the entity id, the method name, the fixed value 475, the
 * payload length and the payload, in that order.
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
 * @ClassName: SendGameQuitPoliceInfo
 * @Description: 游戏退水
 */
public class SendGameQuitPoliceInfo extends BaseSendInfo {

	private WPacketCR.WPacket_CR_GAME_EVENT_POLICE_RETREAT_ASK data;

	public SendGameQuitPoliceInfo(long playerId, int roomId) {
		this.frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		this.sendMethodName = "forwardToRoomServer";

		WPacketCR.WPacket_CR_GAME_EVENT_POLICE_RETREAT_ASK.Builder dataBuilder = WPacketCR.WPacket_CR_GAME_EVENT_POLICE_RETREAT_ASK.newBuilder();
		dataBuilder.setPlayerID(playerId).setRoomID(roomId);
		this.data = dataBuilder.build();
	}

	@Override
	public int getContentByteLength() {
		// Sums the method-name bytes as ByteTools counts them, three 4-byte ints (entity id, 475,
		// payload length) and the payload. This total must match what getContentBuffer writes, or
		// its puts overflow the allocated buffer.
		return ByteTools.getStringByteLength(sendMethodName) + 4 + 4 + 4 + data.getSerializedSize();
	}

	@Override
	public ByteBuffer getContentBuffer() {
		ByteBuffer contentBuffer = ByteBuffer.allocate(getContentByteLength());
		contentBuffer.order(ByteOrder.LITTLE_ENDIAN);
		contentBuffer.putInt(UserBaseInfo.getGameEntityId());
		ByteTools.putStringWithSizeToBuffer(contentBuffer, sendMethodName);
		contentBuffer.putInt(475);
		contentBuffer.putInt(data.getSerializedSize());
		contentBuffer.put(data.toByteArray());

		((Buffer) contentBuffer).flip();
		return contentBuffer;
	}
}
