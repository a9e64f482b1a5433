/*
 * Decodes the outcome of a custom room creation request. The caller's isSuccess flag says which
 * reply type the buffer holds. The buffer is then parsed either as the acknowledgement, keeping
 * the room id, or as the rejection, keeping the error id.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * Summary :房间创建结果
 */
public class ReceiveGameRoomCreateResult extends BaseReceiveInfo {

    private boolean isSuccess;
    private int roomId;
    private int errorCode;

    public ReceiveGameRoomCreateResult(ByteBuffer dataBuffer, boolean isSuccess){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            // Stored before any parsing, so it reflects the caller's flag even when no bytes
            // arrive or parsing fails. In those cases roomId or errorCode stays 0.
            this.isSuccess = isSuccess;
            if(isSuccess){
                if (dataByte == null) return;
                WPacketCG.WPacket_CG_CREATE_CUSTOM_ROOM_ACK data = WPacketCG.WPacket_CG_CREATE_CUSTOM_ROOM_ACK.parseFrom(dataByte);
                this.roomId = data.getRoomID();
            }
            else{
                if (dataByte == null) return;
                WPacketCG.WPacket_CG_CREATE_CUSTOM_ROOM_NAK data = WPacketCG.WPacket_CG_CREATE_CUSTOM_ROOM_NAK.parseFrom(dataByte);
                this.errorCode = data.getErrorID();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getRoomId() {
        return roomId;
    }
}
