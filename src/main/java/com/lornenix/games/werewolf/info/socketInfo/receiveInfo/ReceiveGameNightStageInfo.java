/*
 * Decodes the night-stage notice: which roles act, in which room, and until what time. The
 * constructor parses the packet once and the getters return the stored values. When no bytes are
 * read or parsing fails, room and time are 0 and the list is null.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * @ClassName: ReceiveGameNightStageInfo
 * @Description: 接收夜晚变更数据
 */
public class ReceiveGameNightStageInfo extends BaseReceiveInfo {

	private int roomId;									/** 房间id **/
	private int motionEndTime;							/** 动作结束时间 **/
	/**
	 * Each element is one role-motion entry from the packet, kept in the order the server sent
	 * them.
	 */
	private List<WSerializationData.WSRoleMotion> stageList; 				/** 角色行动列表 **/
	
	public ReceiveGameNightStageInfo(ByteBuffer buffer) {

		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {

				WPacketCR.WPacket_CR_GAME_NIGHT_ROLE_MOTION_NTF data = WPacketCR.WPacket_CR_GAME_NIGHT_ROLE_MOTION_NTF.parseFrom(dataByte);

				roomId = data.getRoomID();
				motionEndTime = data.getMotionEndTime();
				// The protobuf list is kept as is, read-only, and not copied here.
				stageList = data.getRoleMotionsList();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getRoomId
	 * @Description: 获取房间id
	 * @return int 房间id
	 */
	public int getRoomId() {

		return roomId;
	}

	/**
	 * @Title: getMotionEndTime
	 * @Description: 获取动作结束时间
	 * @return int 动作结束时间
	 */
	public int getMotionEndTime() {
		
		return motionEndTime;
	}

	/**
	 * @Title: getStageList
	 * @Description: 获取行动列表
	 * @return List<WSRoleMotion> 行动列表
	 */
	public List<WSerializationData.WSRoleMotion> getStageList() {

		return stageList;
	}
}
