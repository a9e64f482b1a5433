/*
 * Decodes the inspection notification: which player was checked, whether that player is a wolf and
 * the round number. It also fills the inherited text and audio fields.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameProphetResultInfo extends BaseReceiveInfo {

    private long targetPlayerId;
    boolean isWolfman;
    int rounds;

    /**
     * If no bytes arrive or parsing throws, targetPlayerId and rounds stay 0 and isWolfman stays
     * false, and the getters report those values as they are.
     */
    public ReceiveGameProphetResultInfo(ByteBuffer dataBuffer){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_EVENT_PROPHET_INSPECT_NTF data = WPacketCR.WPacket_CR_GAME_EVENT_PROPHET_INSPECT_NTF.parseFrom(dataByte);
            this.content = "";
            targetPlayerId = data.getPlayerID();
            isWolfman = data.getIsWolfman();
            rounds = data.getRounds();
            // Replaces the empty string set just above with the message text; an unset text field
            // also yields an empty string.
            this.content = data.getText().toStringUtf8();
            this.audioInfo = GameCalTools.parseAudioString(data.getAudio().toStringUtf8());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getTargetPlayerId() {
        return targetPlayerId;
    }

    public boolean isWolfman() {
        return isWolfman;
    }

    public int getRounds() {
        return rounds;
    }
}
