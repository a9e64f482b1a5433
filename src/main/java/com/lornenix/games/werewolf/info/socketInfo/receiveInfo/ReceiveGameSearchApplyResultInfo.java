/*
 * Decodes the answer to a match request: a protobuf block read from the buffer supplies an error
 * id and the remaining match punishment time, both exposed through getters.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameSearchApplyResultInfo extends BaseReceiveInfo{
    /**
     * Starts at 0, so when no block is read or parsing fails, isSearchApplySuccess still returns
     * true and getPunishTime returns 0.
     */
    private int errorCode = 0;
    private int punishTime;

    public ReceiveGameSearchApplyResultInfo(ByteBuffer buffer) {
        WPacketCG.WPacket_CG_START_MATCH_GAME_ANS data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCG.WPacket_CG_START_MATCH_GAME_ANS.parseFrom(dataByte);
                errorCode = data.getErrorID();
                punishTime = data.getMatchPunishRemainTime();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public boolean isSearchApplySuccess(){
        // Any nonzero error id from the message counts as failure.
        return errorCode==0;
    }

    public int getErrorCode(){
        return errorCode;
    }

    public int getPunishTime(){
        return punishTime;
    }
}
