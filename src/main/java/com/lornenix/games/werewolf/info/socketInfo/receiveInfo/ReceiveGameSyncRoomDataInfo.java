/*
 * Decodes the reply to a room data request, which comes in two message forms. The caller says
 * through isSyncSuccess whether the block is the success (ACK) or the failure (NAK) message. A
 * success fills the stage, the player role list and the room data; a failure fills only the error
 * code. The fields of the other branch keep their defaults, so callers should check isSyncSuccess
 * before reading them.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.List;

public class ReceiveGameSyncRoomDataInfo extends BaseReceiveInfo{

    private boolean isSyncSuccess = false;
    private GameDataConfig.GameStage nowStage;
    private List<WSerializationData.WSGameRoleData> playersDataList;
    private WSerializationData.WSGameRoomData roomData;

    private int errorCode;

    public ReceiveGameSyncRoomDataInfo(ByteBuffer buffer, boolean isSyncSuccess) {
        WPacketCR.WPacket_CR_GAME_ROOM_DATA_ACK data;
        WPacketCR.WPacket_CR_GAME_ROOM_DATA_NAK nak;
        try {
            // Set before the buffer is read, so the flag holds the caller's choice even when
            // reading or parsing fails.
            this.isSyncSuccess = isSyncSuccess;
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                if(isSyncSuccess){
                    data = WPacketCR.WPacket_CR_GAME_ROOM_DATA_ACK.parseFrom(dataByte);
                    // The stage number from the message is mapped to a GameStage through
                    // GameStage.get.
                    nowStage = GameDataConfig.GameStage.get(data.getStage());
                    playersDataList = data.getPlayersList();
                    roomData = data.getRoom();
                }else{
                    nak = WPacketCR.WPacket_CR_GAME_ROOM_DATA_NAK.parseFrom(dataByte);
                    // Error id from the failure message; it stays 0 on the success path.
                    errorCode = nak.getErrorID();
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public GameDataConfig.GameStage getNowStage() {
        return nowStage;
    }

    public WSerializationData.WSGameRoomData getRoomData() {
        return roomData;
    }

    public List<WSerializationData.WSGameRoleData> getPlayersDataList() {
        return playersDataList;
    }

    public boolean isSyncSuccess() {
        return isSyncSuccess;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
