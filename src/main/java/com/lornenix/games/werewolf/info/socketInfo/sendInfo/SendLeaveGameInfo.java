/*
 * Builds a leave-game request for the room server. The constructor fills a protobuf leave-ask with
 * the player and room ids. getContentBuffer then wraps it in a little-endian frame: entity id,
 * method name, protocol number, payload size and payload bytes.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 发送玩家主动离开的请求
 *
 */
public class SendLeaveGameInfo extends BaseSendInfo {

	private WPacketCR.WPacket_CR_GAME_PLAYER_LEAVE_ASK data;
	
	public SendLeaveGameInfo(long playerID, int roomId) {
		frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		sendMethodName = "forwardToRoomServer";
		
		WPacketCR.WPacket_CR_GAME_PLAYER_LEAVE_ASK.Builder builder = WPacketCR.WPacket_CR_GAME_PLAYER_LEAVE_ASK.newBuilder();
		builder.setPlayerID(playerID).setRoomID(roomId);
		data = builder.build();
	}
	
	@Override
	public int getContentByteLength() {
		// Each 4 matches one putInt below: the entity id, the protocol number and the payload
		// size. The remaining term covers the method name as ByteTools writes it.
		return 4 + 4 + ByteTools.getStringByteLength(sendMethodName) + 4 + data.getSerializedSize();
	}

	@Override
	public ByteBuffer getContentBuffer() {
		ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		
		buffer.putInt(UserBaseInfo.getGameEntityId());
		ByteTools.putStringWithSizeToBuffer(buffer, sendMethodName);
		buffer.putInt(120); // 离开游戏请求的协议号
		buffer.putInt(data.getSerializedSize());
		buffer.put(data.toByteArray());
		
		buffer.flip();
		return buffer;
	}

}
