/*
 * Tells the room server, through the front server, whether a player is ready, using the common
 * framing with the fixed value 110 before the payload length.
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
 * @ClassName: SendGameReadyInfo 
 * @Description: 游戏准备协议
 *
 */
public class SendGameReadyInfo extends BaseSendInfo {

	private WPacketCR.WPacket_CR_GAME_PLAYER_READY_ASK data;
	
	/**
	 * Takes roomId before playerId, the reverse of the police-retreat and start-speak
	 * constructors, so check the argument order when calling.
	 */
	public SendGameReadyInfo(int roomId, long playerId, boolean isReady) {
		this.frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		this.sendMethodName = "forwardToRoomServer";

		this.data = WPacketCR.WPacket_CR_GAME_PLAYER_READY_ASK.newBuilder()
			.setPlayerID(playerId).setRoomID(roomId).setIsReady(isReady)
			.build();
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
		contentBuffer.putInt(110);
		contentBuffer.putInt(data.getSerializedSize());
		contentBuffer.put(data.toByteArray());

		((Buffer) contentBuffer).flip();
		return contentBuffer;
	}

}
