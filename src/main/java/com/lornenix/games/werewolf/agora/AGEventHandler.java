/*
 * Implemented by whatever listens to the voice engine; WorkerThread.EventHandler calls every
 * registered implementation in turn.
 */
package com.lornenix.games.werewolf.agora;

/**
 * Receives the voice engine's callbacks through WorkerThread's event handler.
 */
public interface AGEventHandler {

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    /** Callbacks without an own method; type is one of the EVENT_ constants of WorkerThread. */
    void onExtraCallback(int type, Object... data);
}
