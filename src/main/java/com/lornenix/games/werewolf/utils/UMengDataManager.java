/*
 * Singleton that writes init, resume, pause and save events as debug log lines tagged
 * UMengDataManager, each followed by the caller's simple class name. No state is kept between
 * calls.
 */
package com.lornenix.games.werewolf.utils;

import android.content.Context;

/**
 * The app's usage statistics: page visits recorded through LogUtils.
 */
public class UMengDataManager {

    private static final String TAG = "UMengDataManager";
    private static UMengDataManager mInstance;

    public static synchronized UMengDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new UMengDataManager();
        }
        return mInstance;
    }

    public void init(Context context, boolean isOpenLog) {
        record("init log=" + isOpenLog, context);
    }

    public void onResume(Context context) {
        record("resume", context);
    }

    public void onPause(Context context) {
        record("pause", context);
    }

    /** Saves what was recorded before the process is killed. */
    public void onSave(Context context) {
        // Like the other events, this only writes a log line through record.
        record("save", context);
    }

    private void record(String event, Context context) {
        // For an activity class named MainActivity, onPause logs "pause MainActivity". A null
        // context leaves only the event and a trailing space.
        LogUtils.d(TAG, event + " " + (context == null ? "" : context.getClass().getSimpleName()));
    }
}
