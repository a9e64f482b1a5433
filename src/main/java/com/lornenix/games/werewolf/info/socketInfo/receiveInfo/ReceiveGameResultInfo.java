/*
 * Decodes the game-over broadcast: room id, duration, custom-room flag, configuration, per-player
 * results, the winning team, a close timeout and a text. All values are copied from the parsed
 * message in the constructor and are then read only through the getters.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import WSerialization_Data.WSerializationData;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.List;

public class ReceiveGameResultInfo extends BaseReceiveInfo {

    private int roomId;
    private int duration;
    private boolean isCustom;
    private WSerializationData.WSGameOverConfigData gameOverConfigData;
    private List<WSerializationData.WSGameOverPlayersData> gameOverPLayerDataList;
    private int gameRoomCloseTime;
    private int gameWinnerTeamId;

    /**
     * An early return or a parse error leaves the numeric fields at 0, the flag false and the
     * config, list and content unassigned by this constructor.
     */
    public ReceiveGameResultInfo(ByteBuffer dataBuffer){
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(dataBuffer);
            if (dataByte == null) return;
            WPacketCR.WPacket_CR_GAME_EVENT_GAME_OVER_RESULT_BRD data = WPacketCR.WPacket_CR_GAME_EVENT_GAME_OVER_RESULT_BRD.parseFrom(dataByte);
            this.roomId = data.getRoomID();
            this.duration = data.getDuration();
            this.isCustom = data.getIsCustom();
            // For an absent message field, protobuf getters return the default instance, so
            // gameOverConfigData is non-null after a successful parse.
            this.gameOverConfigData = data.getConfig();
            this.gameOverPLayerDataList = data.getPlayersList();
            this.content = data.getText().toStringUtf8();
            // Holds the message's timeout value exactly as received, with no conversion.
            gameRoomCloseTime = data.getTimeout();
            gameWinnerTeamId = data.getWinnerTeam();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public int getRoomId() {
        return roomId;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public WSerializationData.WSGameOverConfigData getGameOverConfigData() {
        return gameOverConfigData;
    }

    public List<WSerializationData.WSGameOverPlayersData> getGameOverPLayerDataList() {
        return gameOverPLayerDataList;
    }

    public int getGameRoomCloseTime() {
        return gameRoomCloseTime;
    }

    public int getGameWinnerTeamId() {
        return gameWinnerTeamId;
    }
}
