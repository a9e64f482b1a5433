/*
 * Decodes the notice that a player's skill action has ended, keeping the mover's id and the skill
 * id.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGameMotionEndInfo
 * @Description: 接收技能动作结束
 */
public class ReceiveGameMotionEndInfo extends BaseReceiveInfo {
	
	private long playerId;							/** 角色id **/
	/**
	 * Held as text: the packet carries it as bytes, decoded as UTF-8. It stays null if nothing is
	 * parsed.
	 */
	private String skillId;							/** 技能id **/
	
	public ReceiveGameMotionEndInfo(ByteBuffer buffer) {
		
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {
				
				WPacketCR.WPacket_CR_GAME_EVENT_MOTION_END_NTF data = WPacketCR.WPacket_CR_GAME_EVENT_MOTION_END_NTF.parseFrom(dataByte);
				
				// The packet's mover id is stored as playerId.
				playerId = data.getMoverID();
				skillId = data.getSkillID().toStringUtf8();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public long getPlayerId() {
		
		return playerId;
	}
	
	public String getSkillId() {
		
		return skillId;
	}
}
