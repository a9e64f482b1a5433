/*
 * Decodes a room owner transfer broadcast. The constructor pulls a byte block from the buffer with
 * ByteTools, parses it as the protobuf message, and copies the owner id, password flag, current
 * mode, room settings and text into fields that the getters return. If no block is returned or
 * parsing throws, the stack trace is printed and the fields keep their defaults (0, false, null).
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameRoomTransferOwnerInfo extends BaseReceiveInfo{
    private long ownerId;
    private boolean hasPassword;
    private int currentRoomMod;
    private WSerializationData.WSGameRoomSetting roomSetting;

    public ReceiveGameRoomTransferOwnerInfo(ByteBuffer buffer) {
        WPacketCR.WPacket_CR_GAME_ROOM_OWNER_TRANSFER_BRD data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCR.WPacket_CR_GAME_ROOM_OWNER_TRANSFER_BRD.parseFrom(dataByte);
                ownerId = data.getRoomOwnerID();
                hasPassword = data.getHasPassword();
                currentRoomMod = data.getRoomCurrentMode();
                roomSetting = data.getRoomSetting();
                // The message text is decoded as UTF-8 into the content field inherited from
                // BaseReceiveInfo.
                content = data.getText().toStringUtf8();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getOwnerId() {
        return ownerId;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public int getCurrentRoomMod() {
        return currentRoomMod;
    }

    public WSerializationData.WSGameRoomSetting getRoomSetting() {
        return roomSetting;
    }
}
