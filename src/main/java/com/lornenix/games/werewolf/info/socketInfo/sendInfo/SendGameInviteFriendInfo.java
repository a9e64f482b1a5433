/*
 * Sends a request to invite friends into a room. The constructor widens each friend id from
 * Integer to long and adds them to a protobuf ask together with the player and room ids.
 * getContentBuffer frames it as entity id, method name, fixed operation id, payload size and
 * payload.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 */
public class SendGameInviteFriendInfo extends BaseSendInfo {

    private WPacketCR.WPacket_CR_ROOM_INVITE_FRIENDS_ASK data;

    /**
     * 邀请好友加入房间
     *
     * @param userId   玩家自己id
     * @param gameId   要加入的房间id
     * @param userList 邀请好友列表id
     */
    public SendGameInviteFriendInfo(long userId, int gameId, List<Integer> userList) {
        super();
        frontServerProtocol = FrontServerProtocol.PROTOCOL_CALL_SERVER;
        sendMethodName = METHOD_CR;

        WPacketCR.WPacket_CR_ROOM_INVITE_FRIENDS_ASK.Builder builder = WPacketCR.WPacket_CR_ROOM_INVITE_FRIENDS_ASK.newBuilder();
        List<Long> list = new ArrayList<>();
        // Each element is unboxed, so a null entry throws NullPointerException; an empty list
        // sends an ask with no friends.
        for (Integer friendId : userList) {
            list.add((long) friendId);
        }

        builder.setPlayerID(userId).setRoomID(gameId).addAllFriends(list);

        data = builder.build();
    }

    public int getContentByteLength() {
        int byteLength = 4; // 实体Id
        byteLength += ByteTools.getStringByteLength(sendMethodName);
        byteLength += 4; // 操作Id
        // 消息内容
        byteLength += 4;
        // Grows with the number of friends, since each id adds to the serialized protobuf size.
        byteLength += data.getSerializedSize();

        return byteLength;
    }

    public ByteBuffer getContentBuffer() {
        ByteBuffer buffer = ByteBuffer.allocate(getContentByteLength());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(UserBaseInfo.getGameEntityId());
        ByteTools.putStringWithSizeToBuffer(buffer, sendMethodName);
        // This request has its own operation id, unlike the 208 shared by the role operation
        // requests.
        buffer.putInt(511);
        buffer.putInt(data.getSerializedSize());
        buffer.put(data.toByteArray());

        ((Buffer) buffer).flip();
        return buffer;
    }

}
