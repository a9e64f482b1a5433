/*
 * Installs one process-wide handler for uncaught exceptions. It logs the thread name, and the
 * package name once init has given it a context. It then passes the exception on to whatever
 * default handler existed when the single instance was built. getInstance has to run before init,
 * and the earlier handler is fixed at construction.
 */
package com.lornenix.games.werewolf.application.exception;

import android.content.Context;

import com.lornenix.games.werewolf.utils.LogUtils;

/**
 * Logs uncaught exceptions, then hands them to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler mInstance;

    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
        // Read before init replaces the default, so the chain still reaches the earlier handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.e(TAG, "uncaught exception in " + thread.getName()
                + (mContext == null ? "" : " of " + mContext.getPackageName()), ex);
        // With no earlier handler, the exception ends here after being logged; comparing with this
        // keeps the handler from calling itself.
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
