/*
 * Decodes the notice that a player was kicked from the room, keeping that player's id and the
 * accompanying text in the inherited content field.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * Summary :被踢出房间信息
 */
public class ReceiveGameRoomKickOutInfo extends BaseReceiveInfo {

    private long playerId;

    /**
     * playerId stays 0 and content is not assigned when no bytes are read or parsing fails.
     */
    public ReceiveGameRoomKickOutInfo(ByteBuffer dataBuffer){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_PLAYER_KICKED_NTF data = WPacketCR.WPacket_CR_GAME_PLAYER_KICKED_NTF.parseFrom(dataByte);
            playerId = data.getKickedPlayerID();
            content = data.getText().toStringUtf8();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getPlayerId() {
        return playerId;
    }
}
