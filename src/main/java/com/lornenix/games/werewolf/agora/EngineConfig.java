/*
 * Channel name and user id for the engine; reset clears only the channel.
 */
package com.lornenix.games.werewolf.agora;

public class EngineConfig {
    public String mChannel;
    public int mUid;

    public void reset() {
        mChannel = null;
    }

    EngineConfig() {
    }
}
