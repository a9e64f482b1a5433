/*
 * Carries a join or leave choice for a speak channel; the caller sets it directly instead of
 * having it parsed from a buffer.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

public class ReceiveGameSpeakChannelInfo extends BaseReceiveInfo{
    boolean isJoinChannel;

    public ReceiveGameSpeakChannelInfo(boolean isJoinChannel){
        this.isJoinChannel = isJoinChannel;
    }

    public boolean isJoinChannel() {
        return isJoinChannel;
    }
}
