/*
 * Decodes the broadcast that starts a bot's speech, keeping the speaker id and the voice URL
 * decoded as a UTF-8 string.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameRobotChatInfo extends BaseReceiveInfo {

    private long speakerId;
    private String voiceUrl;

    /**
     * Leaves speakerId 0 and voiceUrl null when no bytes are read or parsing fails. After a
     * successful parse, an absent URL becomes an empty string instead.
     */
    public ReceiveGameRobotChatInfo(ByteBuffer dataBuffer){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_EVENT_BEG_BOT_SPEAK_BRD data = WPacketCR.WPacket_CR_GAME_EVENT_BEG_BOT_SPEAK_BRD.parseFrom(dataByte);
            this.speakerId = data.getSpeakerID();
            this.voiceUrl = data.getVoiceUrl().toStringUtf8();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getSpeakerId() {
        return speakerId;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
