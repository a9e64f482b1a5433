/*
 * Singleton that records init, resume and pause as debug log lines tagged TalkingDataManager, each
 * followed by the caller's simple class name. Nothing else is kept or sent.
 */
package com.lornenix.games.werewolf.utils;

import android.content.Context;

/**
 * The app's usage statistics: page visits recorded through LogUtils.
 */
public class TalkingDataManager {

    private static final String TAG = "TalkingDataManager";
    private static TalkingDataManager mInstance;

    public static synchronized TalkingDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new TalkingDataManager();
        }
        return mInstance;
    }

    public void init(Context context, boolean isOpenLog) {
        // Example: init with a context whose class is MainActivity and isOpenLog true logs "init
        // log=true MainActivity".
        record("init log=" + isOpenLog, context);
    }

    public void onResume(Context context) {
        record("resume", context);
    }

    public void onPause(Context context) {
        record("pause", context);
    }

    private void record(String event, Context context) {
        // A null context leaves only the event and a trailing space, for example "resume ".
        LogUtils.d(TAG, event + " " + (context == null ? "" : context.getClass().getSimpleName()));
    }
}
