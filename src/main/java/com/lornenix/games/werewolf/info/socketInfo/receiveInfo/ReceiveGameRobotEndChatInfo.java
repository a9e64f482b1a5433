/*
 * Decodes the broadcast that breaks off a bot's speech and keeps only the speaker id, the same
 * kind of id the start-of-speech message carries.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameRobotEndChatInfo extends BaseReceiveInfo {

    private long speakerId;

    /**
     * speakerId stays 0 when the buffer yields no bytes or the payload fails to parse.
     */
    public ReceiveGameRobotEndChatInfo(ByteBuffer dataBuffer){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_EVENT_BREAK_BOT_SPEAK_BRD data = WPacketCR.WPacket_CR_GAME_EVENT_BREAK_BOT_SPEAK_BRD.parseFrom(dataByte);
            this.speakerId = data.getSpeakerID();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getSpeakerId() {
        return speakerId;
    }
}
