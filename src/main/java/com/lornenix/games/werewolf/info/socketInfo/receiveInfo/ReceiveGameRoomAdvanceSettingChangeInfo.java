/*
 * Decodes the custom room's advanced-mode settings notification and keeps the settings message as
 * received. Unlike most receive classes here it extends BaseSocketInfo, so it fills no text or
 * audio fields.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameRoomAdvanceSettingChangeInfo extends BaseSocketInfo {

    WSerializationData.WSGameRoomSetAdvanceMode mode;

    /**
     * mode stays null if no bytes are read or parsing fails.
     */
    public ReceiveGameRoomAdvanceSettingChangeInfo(ByteBuffer dataBuffer){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_CUSTOM_ROOM_ADVANCE_MODE_SETTING_NTF data = WPacketCR.WPacket_CR_GAME_CUSTOM_ROOM_ADVANCE_MODE_SETTING_NTF.parseFrom(dataByte);
            mode = data.getAdvanceModeSettings();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public WSerializationData.WSGameRoomSetAdvanceMode getMode() {
        return mode;
    }
}
