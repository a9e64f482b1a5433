/*
 * Decodes the broadcast of changed room settings: mode number and name, password, player count,
 * police flag, win-condition name, per-role counts and a visibility flag. It extends
 * BaseSocketInfo, so it fills no text or audio fields. All values are copied in the constructor,
 * and the getters only return them.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.List;

public class ReceiveGameRoomSettingChangeInfo extends BaseSocketInfo {

    private int roomMode;
    private String roomPassword;
    private int currentMaxNum;
    private String roomModeName;
    private boolean hasPolice;
    private String winConditionName;
    private List<WSerializationData.WSGameRoomRoleCounterData> roleCounters;
    private boolean isShown;

    /**
     * If no bytes are read or parsing fails, every field keeps its default: numbers 0, flags
     * false, and the strings and the list null.
     */
    public ReceiveGameRoomSettingChangeInfo(ByteBuffer dataBuffer){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_ROOM_SETTING_CHANGED_BRD data = WPacketCR.WPacket_CR_GAME_ROOM_SETTING_CHANGED_BRD.parseFrom(dataByte);
            this.roomMode = data.getRoomMode();
            // String fields arrive as byte strings and are decoded as UTF-8 here. An unset field
            // decodes to an empty string, not null.
            this.roomPassword = data.getRoomPassword().toStringUtf8();
            // currentMaxNum takes the message's room player amount unchanged.
            this.currentMaxNum = data.getRoomPlayerAmount();
            this.roomModeName = data.getRoomModeName().toStringUtf8();
            this.hasPolice = data.getPolice();
            this.winConditionName = data.getWinConditionName().toStringUtf8();
            this.roleCounters = data.getRoleCountersList();
            this.isShown = data.getIsShow();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public int getRoomMode() {
        return roomMode;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public int getCurrentMaxNum() {
        return currentMaxNum;
    }

    public String getRoomModeName() {
        return roomModeName;
    }

    public boolean isHasPolice() {
        return hasPolice;
    }

    public String getWinConditionName() {
        return winConditionName;
    }

    public List<WSerializationData.WSGameRoomRoleCounterData> getRoleCounters() {
        return roleCounters;
    }

    public boolean isShown() {
        return isShown;
    }
}
