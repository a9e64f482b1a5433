/*
 * Decodes a ready-stage update for one player: their id, whether they are now ready, and the
 * room's game state number.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGamePlayerReadyInfo
 * @Description: 准备阶段角色准备情况
 */
public class ReceiveGamePlayerReadyInfo extends BaseReceiveInfo {
	
	private long playerId;							/** 角色id **/
	/**
	 * Both readying and un-readying arrive through this packet; false also results from a failed
	 * parse.
	 */
	private boolean isReady;						/** 是否准备 **/
	/**
	 * Kept as the raw number from the packet; no mapping to a stage type is done here.
	 */
	private int gameState;							/** 房间状态 **/
	
	public ReceiveGamePlayerReadyInfo(ByteBuffer buffer) {

		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {
				
				WPacketCR.WPacket_CR_GAME_PLAYER_READY_NTF data = WPacketCR.WPacket_CR_GAME_PLAYER_READY_NTF.parseFrom(dataByte);
				
				playerId = data.getPlayerID();
				isReady = data.getIsReady();
				gameState = data.getGameState();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public long getPlayerId() {

		return playerId;
	}
	
	public boolean isReady() {
		
		return isReady;
	}
	
	public int getGameState() {

		return gameState;
	}
}
