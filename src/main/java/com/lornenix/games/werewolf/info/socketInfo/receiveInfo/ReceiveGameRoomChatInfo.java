/*
 * Decodes a room chat message into the speaker's id and the chat text. The text goes into its own
 * roomContent field, and the inherited content field is not set here.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameRoomChatInfo extends BaseReceiveInfo {

    private long fromPlayerId;
    private String roomContent;

    /**
     * On missing bytes or a parse error, fromPlayerId stays 0 and roomContent stays null.
     */
    public ReceiveGameRoomChatInfo(ByteBuffer dataBuffer){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_ROOM_PLAYER_CHAT_MESSAGE_NTF data = WPacketCR.WPacket_CR_GAME_ROOM_PLAYER_CHAT_MESSAGE_NTF.parseFrom(dataByte);
            this.fromPlayerId = data.getSpeakerID();
            this.roomContent = data.getContent().toStringUtf8();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getFromPlayerId() {
        return fromPlayerId;
    }

    public String getRoomContent() {
        return roomContent;
    }
}
