/*
 * Process-wide holder that passes the pending platform, share type, content, bundle and callback
 * from the code starting an auth or share to the Activity that receives the response. Setters
 * return this so calls can chain. destroyInstance clears every field and drops the instance, so
 * the next getInstance starts empty.
 */
package com.lornenix.games.werewolf.tools.platform.base;

import android.os.Bundle;

/**
 * @ClassName: PlatformDataManage
 * @Title: PlatformDataManage.java
 * @Description: {保存平台之间的数据}
 */
public class PlatformDataManage {
    /**
     * volatile so that threads using the double-checked locking in getInstance see a fully built
     * instance.
     */
    private static volatile PlatformDataManage mInstance = null;
    private Bundle mBundle = null;
    private ShareType mShareType = null;
    private BaseShareInfo mShareInfo = null;
    private AuthPlatform mAuthPlatform = null;
    private IAuthCallback mAuthCallback = null;
    private SharePlatform mSharePlatform = null;

    private PlatformDataManage() {
        initInstance();
    }

    /**
     * The unlocked check skips locking once the instance exists. The second check inside the lock
     * stops two threads from both creating one.
     */
    public static PlatformDataManage getInstance() {
        if (mInstance == null) {
            synchronized (PlatformDataManage.class) {
                if (mInstance == null) {
                    mInstance = new PlatformDataManage();
                }
            }
        }
        return mInstance;
    }

    private void initInstance() {
        mBundle = null;
        mShareType = null;
        mShareInfo = null;
        mAuthPlatform = null;
        mAuthCallback = null;
        mSharePlatform = null;
    }

    /**
     * Fields are cleared before the reference is dropped, so code still holding the old instance
     * also sees nulls.
     */
    public void destroyInstance() {
        initInstance();
        mInstance = null;
    }

    public ShareType getShareType() {
        return mShareType;
    }

    public PlatformDataManage setShareType(ShareType type) {
        mShareType = type;
        return this;
    }

    public IAuthCallback getAuthCallback() {
        return mAuthCallback;
    }

    public AuthPlatform getAuthPlatform() {
        return mAuthPlatform;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public PlatformDataManage setBundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    /**
     * Sets the callback and platform together, and BasePlatformActivity reads both.
     */
    public PlatformDataManage setAuth(AuthPlatform platform, IAuthCallback callback) {
        mAuthCallback = callback;
        mAuthPlatform = platform;
        return this;
    }

    public PlatformDataManage setAuthPlatform(AuthPlatform platform) {
        mAuthPlatform = platform;
        return this;
    }

    public PlatformDataManage setSharePlatform(SharePlatform platform) {
        mSharePlatform = platform;
        return this;
    }

    public PlatformDataManage setShareInfo(BaseShareInfo info) {
        mShareInfo = info;
        return this;
    }

    /**
     * Leaves mAuthPlatform as it was; the callback slot is shared with setAuth, so any auth
     * callback stored earlier is replaced.
     */
    public PlatformDataManage setShare(SharePlatform platform, IAuthCallback callback) {
        mSharePlatform = platform;
        mAuthCallback = callback;
        return this;
    }

    public SharePlatform getSharePlatform() {
        return mSharePlatform;
    }
}
