/*
 * Decodes a hunter-shot broadcast: the protobuf payload gives text, an audio string, the dead
 * player and reason, and the hunter's player id, skill id and role id. This class declares its own
 * audioInfo field, which hides the inherited one. The constructor fills this field and the
 * overriding getAudioInfo returns it, while content is still the inherited field.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR.WPacket_CR_GAME_EVENT_HUNTER_SHOOT_KILL_BRD;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * 猎人开枪返回消息
 */
public class ReceiveGameHunterShootInfo extends BaseReceiveInfo
{
	/**
	 * 音频信息
	 */
	private int[][] audioInfo;
	/**
	 * 死亡玩家id
	 */
	private long deadPlayerId;
	/**
	 * 玩家死亡原因id
	 */
	private int deadReason;

	/**
	 * 猎人开枪返回消息
	 * @param info 返回的数据
	 */
	public ReceiveGameHunterShootInfo(ByteBuffer info)
	{
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(info);
			if(dataByte != null)
			{
				WPacket_CR_GAME_EVENT_HUNTER_SHOOT_KILL_BRD data = WPacket_CR_GAME_EVENT_HUNTER_SHOOT_KILL_BRD.parseFrom(dataByte);

				content = data.getText().toStringUtf8();

				String totalAudioString = data.getAudio().toStringUtf8();
				// The name resolves to this class's private field, so the protected audioInfo in
				// BaseReceiveInfo stays null for this type.
				audioInfo = GameCalTools.parseAudioString(totalAudioString);

				this.deadPlayerId = data.getDeadID();
				this.deadReason = data.getReasonID();
				// These fields are declared at the bottom of the class; Java still lets the
				// constructor assign them here.
				this.hunterId = data.getHunterID();
				this.skillId = data.getSkillID().toStringUtf8();
				this.roleId = data.getRoleID();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
    }

	@Override
	public int[][] getAudioInfo() {
		return audioInfo;
	}

	public long getDeadPlayerId() {
		return deadPlayerId;
	}

	public int getDeadReason() {
		return deadReason;
	}

	/**
	 * 获得此次开枪击杀的技能id
	 * @return 技能id
	 */
	public String getSkillId() {
		return skillId;
	}

	public long getHunterId() {
		return hunterId;
	}

	public int getRoleId() {
		return roleId;
	}

	/**
	 * 动作技能id
	 */
	private String skillId;
	/**
	 * 开枪猎人的玩家ID
	 */
	private long hunterId;
	/**
	 * 开枪猎人的角色ID
	 */
	private int roleId;
}
