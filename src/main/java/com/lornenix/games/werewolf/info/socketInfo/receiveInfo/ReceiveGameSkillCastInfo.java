/*
 * Decodes a skill or action command. The protobuf block from the buffer yields who acts, the skill
 * id as a UTF-8 string, when the motion ends and the target player ids, plus audio and text stored
 * in inherited fields. On a null block or a parse error the stack trace is printed and the fields
 * stay 0 or null.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.List;

public class ReceiveGameSkillCastInfo extends BaseReceiveInfo{
    private long castPlayerId;
    private String skillId;
    private int motionEndTime;
    private List<Long> targetPlayerIdList;

    public ReceiveGameSkillCastInfo(ByteBuffer buffer){
        WPacketCR.WPacket_CR_GAME_EVENT_MOTION_CMD data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCR.WPacket_CR_GAME_EVENT_MOTION_CMD.parseFrom(dataByte);
                castPlayerId = data.getMoverID();
                skillId = data.getSkillID().toStringUtf8();
                motionEndTime = data.getMotionEndTime();
                // Debug log of the raw end time under a fixed tag; it does not change any parsed
                // field.
                LogUtils.d("yh_test", "  motionEndTime is "+data.getMotionEndTime());
                // Stored as returned by the message; stays null if no block is read or parsing
                // fails.
                targetPlayerIdList = data.getTargetsList();
                // The audio bytes are read as UTF-8 and turned into the inherited audioInfo by
                // GameCalTools.parseAudioString.
                audioInfo = GameCalTools.parseAudioString(data.getAudio().toStringUtf8());
                content = data.getText().toStringUtf8();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public long getCastPlayerId() {
        return castPlayerId;
    }

    public String getSkillId() {
        return skillId;
    }

    public int getMotionEndTime() {
        return motionEndTime;
    }

    public List<Long> getTargetPlayerIdList() {
        return targetPlayerIdList;
    }
}
