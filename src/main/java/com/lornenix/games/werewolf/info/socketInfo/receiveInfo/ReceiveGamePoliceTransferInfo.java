/*
 * Decodes a protobuf broadcast saying the police badge moves to another player. It keeps the
 * target player's id and fills the inherited text and audio fields; the getter only reads back
 * what the constructor stored.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * Summary :游戏警徽转移通知
 */
public class ReceiveGamePoliceTransferInfo extends BaseReceiveInfo {

    private long targetPlayerId;

    /**
     * Both the missing-bytes return and a parse error exit before any assignment, so every field
     * keeps its default.
     */
    public ReceiveGamePoliceTransferInfo(ByteBuffer dataBuffer){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_EVENT_TRANSFER_POLICE_BADGE_BRD data = WPacketCR.WPacket_CR_GAME_EVENT_TRANSFER_POLICE_BADGE_BRD.parseFrom(dataByte);
            this.targetPlayerId = data.getTargetID();
            this.content = data.getText().toStringUtf8();
            this.audioInfo = GameCalTools.parseAudioString(data.getAudio().toStringUtf8());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getTargetPlayerId() {
        return targetPlayerId;
    }
}
