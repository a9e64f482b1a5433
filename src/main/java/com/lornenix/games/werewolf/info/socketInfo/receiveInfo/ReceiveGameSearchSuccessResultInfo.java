/*
 * Decodes a game join notification from a protobuf block in the buffer and keeps the room id it
 * carries.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameSearchSuccessResultInfo extends BaseReceiveInfo{
    /**
     * Package-private and not assigned by the constructor, so it stays 0 unless something else in
     * the package sets it.
     */
    int playerId;
    int roomId;

    public ReceiveGameSearchSuccessResultInfo(ByteBuffer buffer) {
        WPacketCG.WPacket_CG_GAME_JOIN_NTF data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCG.WPacket_CG_GAME_JOIN_NTF.parseFrom(dataByte);
                // Stays 0 when no block is read or parsing fails.
                roomId = data.getRoomID();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public int getRoomId() {
        return roomId;
    }

    public int getPlayerId(){
        return playerId;
    }

}
