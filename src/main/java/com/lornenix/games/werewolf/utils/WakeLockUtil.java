/*
 * Lazily creates one app-wide wake lock that keeps the screen bright, and acquires or releases it
 * through synchronized static methods.
 */
package com.lornenix.games.werewolf.utils;

import android.content.Context;
import android.os.PowerManager;

import com.lornenix.games.werewolf.application.base.BaseApplication;

/**
 * Keeps the screen on while a game runs: one shared wake lock.
 */
public class WakeLockUtil {

    private static PowerManager.WakeLock mWakeLock;

    public static synchronized void acquire() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) BaseApplication.appContext.getSystemService(Context.POWER_SERVICE);
            // ON_AFTER_RELEASE resets the user activity timer on release, so the screen stays on a
            // while longer afterwards.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "werewolf:game");
            // Not reference counted: repeated acquire calls don't stack, and one release undoes
            // them all.
            mWakeLock.setReferenceCounted(false);
        }
        // No timeout is given, so the lock is held until release is called.
        mWakeLock.acquire();
    }

    public static synchronized void release() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
