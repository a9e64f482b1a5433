/*
 * Wraps SharedPreferences files in two cached instances: one fixed app-wide file and one user file
 * named from a user id. getHelperInstance(long) swaps the user file when the id changes. The
 * no-argument getter reuses the cached store or opens the file for the last id.
 * destroyHelperInstance drops the cache so that the next call reopens the file, and each setter
 * writes one key synchronously.
 */
package com.lornenix.games.werewolf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornenix.games.werewolf.application.base.BaseApplication;

/**
 * Key-value store over SharedPreferences: one file for the whole app, one for each user.
 */
public class HelperUtils {

    private static HelperUtils mAppInstance;
    private static HelperUtils mUserInstance;
    /** The user whose file getHelperInstance() opens. */
    private static long mUserId;

    private final SharedPreferences mPreferences;

    private HelperUtils(String name) {
        mPreferences = BaseApplication.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized HelperUtils getHelperAppInstance() {
        if (mAppInstance == null) {
            mAppInstance = new HelperUtils("helper_app");
        }
        return mAppInstance;
    }

    /** The store of the current user (the last id given, 0 before any). */
    public static synchronized HelperUtils getHelperInstance() {
        if (mUserInstance == null) {
            // Before any id is given, mUserId is 0, so this opens helper_user_0. After
            // destroyHelperInstance it reopens the last user's file.
            mUserInstance = new HelperUtils("helper_user_" + mUserId);
        }
        return mUserInstance;
    }

    /** Switches the user store to this user. */
    public static synchronized HelperUtils getHelperInstance(long userId) {
        // Example: with id 7 active, asking for 7 returns the cached store. Asking for 9 opens
        // helper_user_9 and makes 9 the id that the no-argument getter uses.
        if (mUserInstance == null || mUserId != userId) {
            mUserId = userId;
            mUserInstance = new HelperUtils("helper_user_" + userId);
        }
        return mUserInstance;
    }

    public static synchronized void destroyHelperInstance() {
        // Only the instance is cleared; mUserId keeps its value, so getHelperInstance() reopens
        // the same user's file.
        mUserInstance = null;
    }

    public boolean setValue(String key, boolean value) {
        // commit writes on the calling thread and returns whether it succeeded. Each setter is its
        // own edit, so several values are written one commit at a time.
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean setValue(String key, int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    public boolean setValue(String key, long value) {
        return mPreferences.edit().putLong(key, value).commit();
    }

    public boolean setValue(String key, float value) {
        return mPreferences.edit().putFloat(key, value).commit();
    }

    public boolean setValue(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public boolean getBValue(String key, boolean defValue) {
        // The getters return defValue when the key is absent. A key stored with a different type
        // makes SharedPreferences throw ClassCastException.
        return mPreferences.getBoolean(key, defValue);
    }

    public int getIValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLValue(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public float getFValue(String key, float defValue) {
        return mPreferences.getFloat(key, defValue);
    }

    public String getSValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }
}
