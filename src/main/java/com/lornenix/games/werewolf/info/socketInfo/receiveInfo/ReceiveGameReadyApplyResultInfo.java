/*
 * Decodes the server's answer to a ready request and exposes only whether it succeeded, judged by
 * an error id of 0.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * Summary :准备反馈信息
 */
public class ReceiveGameReadyApplyResultInfo extends BaseReceiveInfo {

    private int errorCode;

    public ReceiveGameReadyApplyResultInfo(ByteBuffer dataBuffer){
        // Starting at 0 means a missing payload or a parse failure leaves isApplySuccess returning
        // true.
        this.errorCode = 0;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_PLAYER_READY_ANS data = WPacketCR.WPacket_CR_GAME_PLAYER_READY_ANS.parseFrom(dataByte);
            this.errorCode = data.getErrorID();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public boolean isApplySuccess(){
        return this.errorCode == 0;
    }
}
