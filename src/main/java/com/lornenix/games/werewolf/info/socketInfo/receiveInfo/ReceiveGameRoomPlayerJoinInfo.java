/*
 * Decodes the broadcast that a player joined the room, keeping that player's data record and
 * putting the message text into the inherited content field.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameRoomPlayerJoinInfo extends BaseReceiveInfo {

    private WSerializationData.WSGameRoleData playerData;

    /**
     * playerData stays null on an empty buffer or a parse failure. After a successful parse,
     * protobuf supplies a default record if the field is absent, so the value is non-null.
     */
    public ReceiveGameRoomPlayerJoinInfo(ByteBuffer dataBuffer){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_PLAYER_JOIN_ROOM_BRD data = WPacketCR.WPacket_CR_GAME_PLAYER_JOIN_ROOM_BRD.parseFrom(dataByte);
            this.playerData = data.getPlayerData();
            this.content = data.getText().toStringUtf8();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public WSerializationData.WSGameRoleData getPlayerData() {
        return playerData;
    }
}
