/*
 * Reads one byte from the buffer's current position as a flag, which advances the position by one.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import java.nio.ByteBuffer;

public class ReceiveReEnterServerSuccessInfo extends BaseReceiveInfo{

    private byte flag;

    public ReceiveReEnterServerSuccessInfo(ByteBuffer buffer){
        flag = buffer.get();
    }

    public byte getFlag() {
        return flag;
    }
}
