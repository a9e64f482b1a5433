/*
 * Decodes the police election result notice, which has no fields of its own. The protobuf block
 * from the buffer supplies only the text and the audio string, both stored in fields inherited
 * from BaseReceiveInfo. On a null block or a parse error neither is assigned here.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public class ReceiveGameUpPoliceResultInfo extends BaseReceiveInfo{

    public ReceiveGameUpPoliceResultInfo(ByteBuffer buffer) {
        WPacketCR.WPacket_CR_GAME_EVENT_POLICE_RESULT_NTF data;
        try {
            byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
            if (dataByte != null) {
                data = WPacketCR.WPacket_CR_GAME_EVENT_POLICE_RESULT_NTF.parseFrom(dataByte);
                content = data.getText().toStringUtf8();
                audioInfo = GameCalTools.parseAudioString(data.getAudio().toStringUtf8());
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
