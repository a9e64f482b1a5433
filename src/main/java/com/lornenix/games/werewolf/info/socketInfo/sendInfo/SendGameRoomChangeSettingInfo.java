/*
 * Saves a change to the room's rules by sending a role-operation request with the save-setting
 * code and a small JSON argument holding either the room mode or the room password. It sets the
 * inherited isSkillCast flag and frames the payload like the other role-operation classes, with
 * the fixed value 208.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CR.WPacketCR;

import android.text.TextUtils;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.google.protobuf.ByteString;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SendGameRoomChangeSettingInfo 
 * @Description: 保存房间规则的修改
 */
public class SendGameRoomChangeSettingInfo extends BaseSendInfo {

	private WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK data;
	
	public SendGameRoomChangeSettingInfo(int roomId, long playerId, int roomMod, String roomPassword) {
		this.frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		this.sendMethodName = "forwardToRoomServer";
		
		WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.Builder dataBuilder = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.newBuilder();
		dataBuilder.setPlayerID(playerId).setRoomID(roomId);
		dataBuilder.setOperation(GameDataConfig.GameOperation.OPERATION_SAVE_SETTING.value());
		JSONObject rolesJsonObject = new JSONObject();
		try {
			// 设置房间模式或密码
			if (TextUtils.isEmpty(roomPassword)) {
				rolesJsonObject.put("mode", roomMod);
			} else {
				rolesJsonObject.put("password", roomPassword);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text is encoded with the platform default charset, which decides how non-ASCII
		// password characters become bytes.
		dataBuilder.setArguments(ByteString.copyFrom(rolesJsonObject.toString(), Charset.defaultCharset()));
		this.data = dataBuilder.build();
		this.isSkillCast = true;
	}

	@Override
	public int getContentByteLength() {
		return ByteTools.getStringByteLength(sendMethodName) + 4 + 4 + 4 + data.getSerializedSize();
	}

	@Override
	public ByteBuffer getContentBuffer() {
		ByteBuffer contentBuffer = ByteBuffer.allocate(getContentByteLength());
		contentBuffer.order(ByteOrder.LITTLE_ENDIAN);
		contentBuffer.putInt(UserBaseInfo.getGameEntityId());
		ByteTools.putStringWithSizeToBuffer(contentBuffer, sendMethodName);
		contentBuffer.putInt(208);
		contentBuffer.putInt(data.getSerializedSize());
		contentBuffer.put(data.toByteArray());

		((Buffer) contentBuffer).flip();
		return contentBuffer;
	}
	
}
