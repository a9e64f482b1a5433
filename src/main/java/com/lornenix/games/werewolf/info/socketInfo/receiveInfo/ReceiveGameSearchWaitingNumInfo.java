/*
 * Decodes a match progress update from a protobuf block in the buffer: how many people the match
 * needs and how many have gathered so far, for example 7 of 12.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameSearchWaitingNumInfo extends BaseReceiveInfo{
    int maxNum;
    int currentNum;

    public ReceiveGameSearchWaitingNumInfo(ByteBuffer buffer) {
        WPacketCG.WPacket_CG_UPDATE_MATCH_STATE_NTF data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCG.WPacket_CG_UPDATE_MATCH_STATE_NTF.parseFrom(dataByte);
                // Filled from the required people count; both counts stay 0 if no block is read or
                // parsing fails.
                maxNum = data.getRequirePeople();
                currentNum = data.getPeopleCount();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getCurrentNum() {
        return currentNum;
    }
}
