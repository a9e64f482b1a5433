/*
 * Decodes the broadcast that publishes last night's deaths. The constructor reads a byte block
 * from the server buffer with ByteTools and parses it as the protobuf message. It keeps the
 * message text, the audio string parsed by GameCalTools, and the lists of dead player ids and
 * reason ids for the two getters.
 */
package com.lornenix.games.werewolf.activity.game.play;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.BaseReceiveInfo;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 夜晚 死亡结果
 */
public class ReceiveGameNightResultInfo extends BaseReceiveInfo {

	private List<Long> deadPlayerIdList;
	private List<Integer> reasonList;

	/**
	 * @param buffer {@link ByteBuffer} 服务器返回包
	 */
	public ReceiveGameNightResultInfo(ByteBuffer buffer) {
		try {
			// If no bytes come back, or parsing throws InvalidProtocolBufferException, every field
			// stays unset and both getters return null.
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (null != dataByte) {
				WPacketCR.WPacket_CR_GAME_EVENT_PUBLISH_LAST_NIGHT_RESULT_BRD data = WPacketCR.WPacket_CR_GAME_EVENT_PUBLISH_LAST_NIGHT_RESULT_BRD.parseFrom(dataByte);
				this.content = data.getText().toStringUtf8();
				audioInfo = GameCalTools.parseAudioString(data.getAudio().toStringUtf8());
				// Both lists are kept as the parsed message returns them, and protobuf
				// repeated-field lists cannot be modified.
				deadPlayerIdList = data.getDeadIDList();
				reasonList = data.getReasonIDList();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取死亡玩家列表
	 * @return List<Long> 玩家ID列表
	 */
	public List<Long> getDeadPlayerIdList() {
		return deadPlayerIdList;
	}

	/**
	 * 获取死亡原因列表
	 * @return List<Integer> 死亡原因列表
	 */
	public List<Integer> getReasonList() {
		return reasonList;
	}
}
