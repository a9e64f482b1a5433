/*
 * Decodes the police vote result notification into a title, a text, parsed audio and the list of
 * per-vote records. Everything is read once in the constructor; the getters return the stored
 * values unchanged.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.List;

public class ReceiveGamePoliceVoteResultInfo extends BaseReceiveInfo {

    private List<WSerializationData.WSVoteData> voteResultList;
    private String title;

    /**
     * On missing bytes or a parse error the method exits before any assignment, so
     * getVoteResultList and getTitle then return null.
     */
    public ReceiveGamePoliceVoteResultInfo(ByteBuffer dataBuffer){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_EVENT_POLICE_VOTE_RESULT_NTF data = WPacketCR.WPacket_CR_GAME_EVENT_POLICE_VOTE_RESULT_NTF.parseFrom(dataByte);
            this.content = data.getText().toStringUtf8();
            this.title = data.getTitle().toStringUtf8();
            this.audioInfo = GameCalTools.parseAudioString(data.getAudio().toStringUtf8());
            // The list is taken straight from the parsed message's repeated votes field.
            this.voteResultList = data.getVotesList();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public List<WSerializationData.WSVoteData> getVoteResultList() {
        return voteResultList;
    }

    public String getTitle() {
        return title;
    }
}
