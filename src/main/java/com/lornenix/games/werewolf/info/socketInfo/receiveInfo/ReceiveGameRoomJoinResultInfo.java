/*
 * Decodes the answer to a room join request. A flag from the caller chooses whether the buffer is
 * read as the acknowledgement carrying a room id or as the rejection carrying an error id.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameRoomJoinResultInfo extends BaseReceiveInfo {

    private boolean isJoinSuccess;
    private int roomId;
    private int errorCode;

    public ReceiveGameRoomJoinResultInfo(ByteBuffer dataBuffer, boolean isJoinSuccess){
        try {
            // Set first, so the flag survives an empty buffer or a parse failure, in which case
            // both roomId and errorCode remain 0.
            this.isJoinSuccess = isJoinSuccess;
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            // For example, with isJoinSuccess false only errorCode is filled, so getRoomId returns
            // 0.
            if(isJoinSuccess){
                WPacketCG.WPacket_CG_PLAYER_JOIN_ROOM_ACK data = WPacketCG.WPacket_CG_PLAYER_JOIN_ROOM_ACK.parseFrom(dataByte);
                this.roomId = data.getRoomID();
            }
            else{
                WPacketCG.WPacket_CG_PLAYER_JOIN_ROOM_NAK data = WPacketCG.WPacket_CG_PLAYER_JOIN_ROOM_NAK.parseFrom(dataByte);
                this.errorCode = data.getErrorID();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public boolean isJoinSuccess() {
        return isJoinSuccess;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
