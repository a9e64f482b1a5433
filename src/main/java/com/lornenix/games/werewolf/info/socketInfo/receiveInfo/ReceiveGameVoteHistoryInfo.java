/*
 * Decodes a vote record notice: one protobuf block read from the buffer supplies a single new
 * WSVoteRecord, which getVoteRecord returns.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameVoteHistoryInfo extends BaseReceiveInfo{
    /**
     * Null when no block is read or parsing fails; otherwise the record message taken from the
     * notice.
     */
    private WSerializationData.WSVoteRecord voteRecord;

    public ReceiveGameVoteHistoryInfo(ByteBuffer buffer) {
        WPacketCR.WPacket_CR_GAME_EVENT_ROLE_VOTE_RECORD_NTF data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCR.WPacket_CR_GAME_EVENT_ROLE_VOTE_RECORD_NTF.parseFrom(dataByte);
                voteRecord = data.getNewRecord();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public WSerializationData.WSVoteRecord getVoteRecord(){
        return voteRecord;
    }
}
