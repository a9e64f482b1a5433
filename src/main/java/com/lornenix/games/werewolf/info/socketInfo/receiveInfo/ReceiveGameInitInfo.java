/*
 * Decodes the player-data sync packet the server sends on entering the game. It keeps the player
 * id, room id, server time, IM sign and playing flag. Building the object also pushes the time and
 * the sign into shared singletons. ByteTools takes a byte block from the buffer and protobuf
 * parses it; if there are no bytes or anything throws, the fields keep their defaults.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LogUtils;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGameInitInfo
 * @Description: 接收进入游戏返回数据
 */
public class ReceiveGameInitInfo extends BaseReceiveInfo {

	/**
	 * Stays -1 when no bytes are read or parsing fails, so a player id that never arrived differs
	 * from a parsed 0.
	 */
	private long playerId = -1;							/** 角色id **/
	/**
	 * 0 means no room, and isRoomExist relies on that; a packet without a room field also parses
	 * to 0.
	 */
	private int roomId = 0;								/** 房间id **/
	private int gameStartTime;							/** 游戏开始时间 **/
	private String imSign;								/** im唯一标识 **/
	private boolean isPlaying;							/** 是否正在游戏中 **/
	
	public ReceiveGameInitInfo(ByteBuffer buffer) {

		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {

				WPacketCG.WPacket_CG_SYNCH_PLAYER_DATA_NTF data = WPacketCG.WPacket_CG_SYNCH_PLAYER_DATA_NTF.parseFrom(dataByte);

				playerId = data.getPlayerID();
				roomId = data.getRoomID();
				gameStartTime = data.getServerTime();
				imSign = data.getImSign().toStringUtf8();
				isPlaying = data.getIsGamePlaying();
				// Shared state is updated inside the constructor, so building this object resets
				// the match clock and stores the IM sign. If parsing throws first, neither is
				// touched.
				MatchData.getInstance().resetTime(gameStartTime);
				UserBaseInfo.setUserImSign(imSign);
			}
		} catch (Exception e) {
			// Catches every Exception, not only protobuf errors, so a failure in the two singleton
			// calls is only logged and a half-filled object is returned.
			LogUtils.d("yh_test", "ReceiveGameInitInfo exception  ", e);
		}
	}
	
	public boolean isRoomExist() {

		// Example: roomId 1234 gives true; 0 from a failed or empty packet gives false.
		return roomId != 0 ? true : false;
	}
	
	/**
	 * @Title: getPlayerId
	 * @Description: 获取角色id
	 * @return long 角色id
	 */
	public long getPlayerId() {

		return playerId;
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
	 * @method isPlaying
	 * @description 是否处于游戏中
	 */
	public boolean isPlaying() {
		return isPlaying;
	}
}
