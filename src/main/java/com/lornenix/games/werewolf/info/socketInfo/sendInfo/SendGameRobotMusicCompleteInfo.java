/*
 * Reports to the room server that a robot's audio playback has ended, naming the robot speaker
 * along with the reporting player and room. The payload is built in the constructor and framed
 * with the fixed value 701 before its length.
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
 * @ClassName: SendGameRobotMusicCompleteInfo 
 * @Description: 机器人播放音乐结束的时候发送
 */
public class SendGameRobotMusicCompleteInfo extends BaseSendInfo {

	private WPacketCR.WPacket_CR_GAME_EVENT_END_BOT_SPEAK_CMD data;
	
	/**
	 * speakerId comes first and playerId second; both are long, so swapping them compiles silently
	 * and reports the wrong speaker.
	 */
	public SendGameRobotMusicCompleteInfo(long speakerId, long playerId, int roomId) {
		this.frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		this.sendMethodName = "forwardToRoomServer";
		this.data = WPacketCR.WPacket_CR_GAME_EVENT_END_BOT_SPEAK_CMD.newBuilder()
				.setPlayerID(playerId).setRoomID(roomId).setSpeakerID(speakerId)
				.build();
	}

	@Override
	public int getContentByteLength() {
		return ByteTools.getStringByteLength(sendMethodName) + 4 + 4 + 4 + data.getSerializedSize();
	}

	@Override
	public ByteBuffer getContentBuffer() {
		ByteBuffer contentBuffer = ByteBuffer.allocate(getContentByteLength());
		// Little-endian order applies to every int written after this line, including the string's
		// size prefix and the payload length.
		contentBuffer.order(ByteOrder.LITTLE_ENDIAN);
		contentBuffer.putInt(UserBaseInfo.getGameEntityId());
		ByteTools.putStringWithSizeToBuffer(contentBuffer, sendMethodName);
		contentBuffer.putInt(701);
		contentBuffer.putInt(data.getSerializedSize());
		contentBuffer.put(data.toByteArray());

		((Buffer) contentBuffer).flip();
		return contentBuffer;
	}

}
