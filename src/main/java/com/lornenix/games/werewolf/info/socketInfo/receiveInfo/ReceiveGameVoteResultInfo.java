/*
 * Decodes the vote result broadcast. The protobuf block from the buffer supplies the announcement
 * text and audio, stored in inherited fields, and the list of per-vote entries that
 * getVoteResultList returns. When no block is read or parsing fails, the list stays null and the
 * stack trace is printed.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.List;

public class ReceiveGameVoteResultInfo extends BaseReceiveInfo{
    private List<WSerializationData.WSVoteData> voteResultList;

    public ReceiveGameVoteResultInfo(ByteBuffer buffer) {
        WPacketCR.WPacket_CR_GAME_EVENT_ROLE_VOTE_RESULT_BRD data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCR.WPacket_CR_GAME_EVENT_ROLE_VOTE_RESULT_BRD.parseFrom(dataByte);
                content = data.getText().toStringUtf8();
                // parseAudioString receives the audio bytes decoded as a UTF-8 string.
                audioInfo = GameCalTools.parseAudioString(data.getAudio().toStringUtf8());
                voteResultList = data.getVotesList();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public List<WSerializationData.WSVoteData> getVoteResultList() {
        return voteResultList;
    }
}
