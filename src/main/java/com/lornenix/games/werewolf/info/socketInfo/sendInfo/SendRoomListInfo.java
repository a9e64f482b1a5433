/*
 * Builds a custom-room-list request for the "recv" server method; the protobuf ask carries only a
 * list position. getContentBuffer writes the entity id, the method name, the protocol number, the
 * payload size and the serialized ask in little-endian order.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CG.WPacketCG;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SendRoomListInfo extends BaseSendInfo {
	
	/**
     * 房间列表中位置：游戏大厅
     */
    public static int POSITION_HOMEPAGE = 1;
    /**
     * 房间列表中位置：游戏列表
     */
    public static int POSITION_LIST = 0;
	
	private WPacketCG.WPacket_CG_GAME_CUSTOM_ROOM_LIST_ASK data;
	
	public SendRoomListInfo(int position) {
		isSkillCast = true;
		frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
		sendMethodName = "recv";
		
		WPacketCG.WPacket_CG_GAME_CUSTOM_ROOM_LIST_ASK.Builder builder = WPacketCG.WPacket_CG_GAME_CUSTOM_ROOM_LIST_ASK.newBuilder();
		// position is expected to be POSITION_HOMEPAGE or POSITION_LIST, but the constructor does
		// not check it.
		builder.setPosition(position);
		data = builder.build();
	}

	@Override
	public int getContentByteLength() {
		// The fixed 4s are the entity id, protocol number and payload size ints. The buffer is
		// allocated at exactly this total, so it must track the writes in getContentBuffer.
		return 4 + 4 + ByteTools.getStringByteLength(sendMethodName) + 4 + data.getSerializedSize();
	}

	@Override
	public ByteBuffer getContentBuffer() {
		ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(UserBaseInfo.getGameEntityId());
		ByteTools.putStringWithSizeToBuffer(buffer, sendMethodName);
		buffer.putInt(301); // 房间列表请求的协议号
		buffer.putInt(data.getSerializedSize());
		buffer.put(data.toByteArray());
		buffer.flip();
		return buffer;
	}

}
