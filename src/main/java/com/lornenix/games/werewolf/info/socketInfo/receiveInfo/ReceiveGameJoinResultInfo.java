/*
 * Decodes the server's answer to a join request. The answer is either a refusal carrying an error
 * code or an acceptance carrying the stage, players and room. The caller must say which one it
 * received through isRefuse, because the two packets are parsed as different message types.
 * isSearchComplete then reports success from the error code alone.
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
 * @ClassName: ReceiveGameJoinResultInfo
 * @Description: 接收匹配进程信息
 */
public class ReceiveGameJoinResultInfo extends BaseReceiveInfo {

	/**
	 * Left at 0 on the acceptance path, so an accepted join reads as complete.
	 */
	private int errorCode = 0;							/** 失败错误码 **/
	/**
	 * Starts as STAGE_NONE instead of null, so a refusal or failed parse still yields a usable
	 * stage; players and room stay null in those cases.
	 */
	private GameDataConfig.GameStage nowStage = GameDataConfig.GameStage.STAGE_NONE;	/** 当前游戏阶段 **/
	private List<WSerializationData.WSGameRoleData> playerList;			/** 角色列表 **/
	private WSerializationData.WSGameRoomData roomData;					/** 房间信息 **/
	
	public ReceiveGameJoinResultInfo(ByteBuffer buffer, boolean isRefuse) {

		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {
				
				// isRefuse picks the message type. Passing the wrong flag makes protobuf read the
				// bytes against the other message's layout.
				if (isRefuse) {
					
					WPacketCR.WPacket_CR_GAME_JOIN_NAK data = WPacketCR.WPacket_CR_GAME_JOIN_NAK.parseFrom(dataByte);
					errorCode = data.getErrorID();
				}
				else {
					
					WPacketCR.WPacket_CR_GAME_JOIN_ACK data = WPacketCR.WPacket_CR_GAME_JOIN_ACK.parseFrom(dataByte);
					nowStage = GameDataConfig.GameStage.get(data.getStage());
					playerList = data.getPlayersList();
					roomData = data.getRoom();
				}
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the code is checked, so a refusal whose error id is 0 would also count as complete.
	 */
	public boolean isSearchComplete() {
		
		return errorCode == 0;	
	}
	
	/**
	 * @Title: getErrorCode
	 * @Description: 获取错误码
	 * @return int 错误码
	 */
	public int getErrorCode() {

		return errorCode;
	}
	
	/**
	 * @Title: getNowStage
	 * @Description: 获取当前游戏阶段
	 * @return GameStage 当前游戏阶段
	 */
	public GameDataConfig.GameStage getNowStage() {

		return nowStage;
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
}
