/*
 * Decodes a wolf vote notice into a voter id and a votee id, taken from a protobuf block read out
 * of the buffer.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameWolfVoteResultInfo extends BaseReceiveInfo{
    /**
     * Both ids start at -1, so -1 means no block was read or parsing failed; after a successful
     * parse they hold whatever the message carries.
     */
    private long voterId = -1;
    private long voteeId = -1;

    public ReceiveGameWolfVoteResultInfo(ByteBuffer buffer) {
        WPacketCR.WPacket_CR_GAME_EVENT_WOLFMAN_VOTE_NTF data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCR.WPacket_CR_GAME_EVENT_WOLFMAN_VOTE_NTF.parseFrom(dataByte);
                voterId = data.getVoterID();
                voteeId = data.getVoteeID();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getVoterId() {
        return voterId;
    }

    public long getVoteeId() {
        return voteeId;
    }
}
