/*
 * Decodes the broadcast that ends a speaking turn and keeps only the speaker id from the protobuf
 * block read out of the buffer.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameSpeakEndInfo extends BaseReceiveInfo{
    private long targetPlayerId;

    public ReceiveGameSpeakEndInfo(ByteBuffer buffer) {
        WPacketCR.WPacket_CR_GAME_EVENT_END_SPEAK_BRD data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCR.WPacket_CR_GAME_EVENT_END_SPEAK_BRD.parseFrom(dataByte);
                // The speaker id is stored as the target player id; it stays 0 if no block is read
                // or parsing fails.
                targetPlayerId = data.getSpeakerID();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getTargetPlayerId() {
        return targetPlayerId;
    }
}
