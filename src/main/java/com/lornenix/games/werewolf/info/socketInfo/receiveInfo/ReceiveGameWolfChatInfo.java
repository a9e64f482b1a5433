/*
 * Decodes a chat message among the wolf players from a protobuf block in the buffer, keeping the
 * sender id and the message body decoded as UTF-8. Unlike most messages here, it writes nothing to
 * the inherited content field, so the chat text is only available from getWolfChatContent.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameWolfChatInfo extends BaseReceiveInfo{
    private long fromPlayerId;
    private String wolfChatContent;

    public ReceiveGameWolfChatInfo(ByteBuffer buffer) {
        WPacketCR.WPacket_CR_GAME_ROOM_WOLFMAN_CHAT_MESSAGE_NTF data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCR.WPacket_CR_GAME_ROOM_WOLFMAN_CHAT_MESSAGE_NTF.parseFrom(dataByte);
                fromPlayerId = data.getSpeakerID();
                // Stays null if no block is read or parsing fails.
                wolfChatContent = data.getContent().toStringUtf8();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getFromPlayerId() {
        return fromPlayerId;
    }

    public String getWolfChatContent() {
        return wolfChatContent;
    }
}
