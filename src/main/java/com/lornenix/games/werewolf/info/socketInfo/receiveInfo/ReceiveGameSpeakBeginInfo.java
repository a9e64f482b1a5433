/*
 * Decodes the broadcast that starts a speaking turn. The current and next speaker ids, the turn
 * end time, a speak type, audio, text and an extra end time all come from one protobuf block in
 * the buffer. Each getter returns what the constructor stored; on a null block or a parse error
 * the values stay 0 or null and the stack trace is printed.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameSpeakBeginInfo extends BaseReceiveInfo{
    private long speakerId;
    private long nextSpeakerId;
    private int speakEndTime;
    private int speakType;
    //黑夜阶段结束时间
    private int startSpeakEndTime;

    public ReceiveGameSpeakBeginInfo(ByteBuffer buffer) {
        WPacketCR.WPacket_CR_GAME_EVENT_BEG_SPEAK_BRD data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCR.WPacket_CR_GAME_EVENT_BEG_SPEAK_BRD.parseFrom(dataByte);
                speakerId = data.getSpeakerID();
                nextSpeakerId = data.getNextSpeakerID();
                speakEndTime = data.getSpeakEndTime();
                audioInfo = GameCalTools.parseAudioString(data.getAudio().toStringUtf8());
                speakType = data.getType();
                content = data.getText().toStringUtf8();
                // Filled from the message's black end time, which matches the note on the field
                // rather than its name.
                startSpeakEndTime = data.getBlackEndTime();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getSpeakerId() {
        return speakerId;
    }

    public long getNextSpeakerId() {
        return nextSpeakerId;
    }

    public int getSpeakEndTime() {
        return speakEndTime;
    }

    public int getSpeakType() {
        return speakType;
    }

    public int getStartSpeakEndTime(){
        return startSpeakEndTime;
    }
}
