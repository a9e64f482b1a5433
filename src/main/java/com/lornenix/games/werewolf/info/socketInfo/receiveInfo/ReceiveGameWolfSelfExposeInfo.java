/*
 * Decodes the broadcast of a wolf player revealing itself. The protobuf block yields the dead
 * player's id, a role id and a skill id string, plus text and audio kept in inherited fields. On a
 * null block or a parse error the values stay 0 or null.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameWolfSelfExposeInfo extends BaseReceiveInfo{
    private long targetPlayerId;
    private int roleId;
    private String skillId;

    public ReceiveGameWolfSelfExposeInfo(ByteBuffer buffer) {
        WPacketCR.WPacket_CR_GAME_EVENT_WOLFMAN_SELF_EXPOSE_BRD data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCR.WPacket_CR_GAME_EVENT_WOLFMAN_SELF_EXPOSE_BRD.parseFrom(dataByte);
                // The message's dead id is stored as the target player id.
                targetPlayerId = data.getDeadID();
                roleId = data.getRoleID();
                skillId = data.getSkillID().toStringUtf8();
                content = data.getText().toStringUtf8();
                audioInfo = GameCalTools.parseAudioString(data.getAudio().toStringUtf8());
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getTargetPlayerId() {
        return targetPlayerId;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getSkillId() {
        return skillId;
    }
}
