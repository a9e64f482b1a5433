/*
 * Decodes the server's answer to a custom room list request. The constructor reads a byte block
 * from the incoming buffer and parses it as the protobuf list answer. It keeps the rooms and the
 * error id for the getters.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间列表结果
 */
public class ReceiveRoomListResultInfo extends BaseReceiveInfo{

    private List<WSerializationData.WSGameRooms> roomList = new ArrayList<>();

    private int errorNo;


    /**
     * If no bytes are read or parsing fails, the list stays empty and errorNo keeps its default 0,
     * so isSuccess then returns true.
     */
    public ReceiveRoomListResultInfo(ByteBuffer data) {
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(data);
            if (dataByte != null) {
                WPacketCG.WPacket_CG_GAME_CUSTOM_ROOM_LIST_ANS listInfo = WPacketCG.WPacket_CG_GAME_CUSTOM_ROOM_LIST_ANS.parseFrom(dataByte);
                roomList.addAll(listInfo.getRoomsList());
                errorNo = listInfo.getErrorID();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public boolean isSuccess() {
        return errorNo == 0;
    }

    public int getErrorNo() {
        return errorNo;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<WSerializationData.WSGameRooms> getRoomList() {
        return roomList;
    }
}
