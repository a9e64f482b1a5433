/*
 * Declares three callback interfaces with the same onSuccess and onFail(errCode, errMsg) shape,
 * and holds a context along with one private field of each listener type.
 */
package com.lornenix.games.werewolf.model.game.play;

import android.content.Context;

public class GameMatchData {

    private Context mContext;
    private IGameMatchLeftListener mGameMatchLeftListener;
    private IGameMatchReadyListener mGameMatchReadyListener;
    private IGameMatchSearchListener mGameMatchSearchListener;

    public interface IGameMatchReadyListener {
        void onSuccess();
        void onFail(int errCode, String errMsg);
    }

    public interface IGameMatchLeftListener {
        void onSuccess();
        void onFail(int errCode, String errMsg);
    }

    public interface IGameMatchSearchListener {
        void onSuccess();
        void onFail(int errCode, String errMsg);
    }

}
