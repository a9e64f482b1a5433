/*
 * Sends the room's advanced options to the room server as a role-operation request whose arguments
 * are JSON text. The JSON holds the player count, the win condition, the police flag and a
 * role-to-count map. The constructor builds the JSON and the payload and sets the inherited
 * isSkillCast flag. getContentBuffer frames the request like the other role-operation classes,
 * with the fixed value 208.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.google.protobuf.ByteString;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SendGameRoomAdvanceSettingInfo 
 * @Description: 房间高级设置
 */
public class SendGameRoomAdvanceSettingInfo extends BaseSendInfo {

	private WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK data;

	public SendGameRoomAdvanceSettingInfo(int roomId, long playerId,
			int peopleNum, int winCondition, int hasPolice,
			HashMap<Integer, Integer> roles) {
		this.frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		this.sendMethodName = "forwardToRoomServer";

		WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.Builder dataBuilder = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK
				.newBuilder();
		dataBuilder.setPlayerID(playerId).setRoomID(roomId);
		dataBuilder
				.setOperation(GameDataConfig.GameOperation.OPERATION_ROOM_ADVANCE_OPTION
						.value());
		// Example: peopleNum 9, winCondition 1, hasPolice 1 and roles {1=3, 2=3} give
		// {"peoples":9,"winCondition":1,"police":1,"roles":[{"roleID":1,"roleCount":3},{"roleID":2,"roleCount":3}]},
		// though the key order in the text may differ.
		JSONObject rolesJsonObject = new JSONObject();
		JSONArray rolesJsonArray = new JSONArray();
		try {
			// 设置数据
			rolesJsonObject.put("peoples", peopleNum);
			rolesJsonObject.put("winCondition", winCondition);
			rolesJsonObject.put("police", hasPolice);
			// HashMap iteration order is unspecified, so the order of the roles array can vary
			// between runs. An empty map yields "roles":[]. A null map throws NullPointerException
			// out of the constructor, because only JSONException is caught.
			for (int roleId : roles.keySet()) {
				JSONObject role = new JSONObject();
				role.put("roleID", roleId);
				role.put("roleCount", roles.get(roleId));
				rolesJsonArray.put(role);
			}
			rolesJsonObject.put("roles", rolesJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dataBuilder.setArguments(ByteString.copyFrom(
				rolesJsonObject.toString(), Charset.defaultCharset()));
		this.data = dataBuilder.build();
		this.isSkillCast = true;
	}

	@Override
	public int getContentByteLength() {
		return ByteTools.getStringByteLength(sendMethodName) + 4 + 4 + 4
				+ data.getSerializedSize();
	}

	@Override
	public ByteBuffer getContentBuffer() {
		ByteBuffer contentBuffer = ByteBuffer.allocate(getContentByteLength());
		contentBuffer.order(ByteOrder.LITTLE_ENDIAN);
		contentBuffer.putInt(UserBaseInfo.getGameEntityId());
		ByteTools.putStringWithSizeToBuffer(contentBuffer, sendMethodName);
		contentBuffer
				.putInt(208);
		contentBuffer.putInt(data.getSerializedSize());
		contentBuffer.put(data.toByteArray());

		((Buffer) contentBuffer).flip();
		return contentBuffer;
	}
}
