/*
 * Decodes the role-pick broadcast and repackages its context text, diamond count, motion end time
 * and role list into a GameRolePickInfo that callers read through getInfo.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.info.game.GameRolePickInfo;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameRolePickInfo extends BaseReceiveInfo {

    GameRolePickInfo info;

    public ReceiveGameRolePickInfo(ByteBuffer dataBuffer){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_ROOM_ROB_ROLE_BRD data = WPacketCR.WPacket_CR_GAME_ROOM_ROB_ROLE_BRD.parseFrom(dataByte);
            // The holder is created only after a successful parse, so getInfo returns null when
            // the bytes are missing or invalid.
            info = new GameRolePickInfo();
            info.setContext(data.getContext().toStringUtf8());
            info.setControllerDiamond(data.getDiamond());
            info.setMotionEndTime(data.getMotionEndTime());
            info.setRolePickDataList(data.getRobRolesList());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public GameRolePickInfo getInfo() {
        return info;
    }
}
