/*
 * Decodes the broadcast that moves the game into the introduction stage, holding the player list,
 * the room data and the stage it maps to. The constructor parses once and the getters hand back
 * what was stored. If the buffer yields no bytes or the protobuf is invalid, all three fields stay
 * null.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * @ClassName: ReceiveGameIntroInfo
 * @Description: 接收阶段变更数据（自我介绍）
 */
public class ReceiveGameIntroInfo extends BaseReceiveInfo {

	/**
	 * The list comes straight from the parsed message, which generated protobuf code makes
	 * read-only.
	 */
	private List<WSerializationData.WSGameRoleData> playerList;			/** 角色列表 **/
	private WSerializationData.WSGameRoomData roomData;					/** 房间信息 **/
	private GameDataConfig.GameStage nowStage;							/** 当前游戏阶段 **/
	
	public ReceiveGameIntroInfo(ByteBuffer buffer) {

		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {

				WPacketCR.WPacket_CR_GAME_EVENT_ENTER_INTRO_BRD data = WPacketCR.WPacket_CR_GAME_EVENT_ENTER_INTRO_BRD.parseFrom(dataByte);

				playerList = data.getPlayersList();
				roomData = data.getRoom();
				// The raw stage number is mapped through GameStage.get; what that returns for an
				// unknown number is decided there.
				nowStage = GameDataConfig.GameStage.get(data.getStage());
			}
		} catch (InvalidProtocolBufferException e) {
			// Only invalid protobuf data is caught here; other runtime exceptions reach the
			// caller.
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getPlayerList
	 * @Description: 获取角色列表
	 * @return List<WSGameRoleData> 角色列表
	 */
	public List<WSerializationData.WSGameRoleData> getPlayerList() {
		
		return playerList;
	}
	
	/**
	 * @Title: getRoomData
	 * @Description: 获取房间数据
	 * @return WSGameRoomData 房间数据
	 */
	public WSerializationData.WSGameRoomData getRoomData() {

		return roomData;
	}
	
	/**
	 * @Title: getNowStage
	 * @Description: 获取当前游戏阶段
	 * @return GameStage 当前游戏阶段
	 */
	public GameDataConfig.GameStage getNowStage() {

		return nowStage;
	}
}
