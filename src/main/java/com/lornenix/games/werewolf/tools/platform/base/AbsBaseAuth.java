package com.lornenix.games.werewolf.tools.platform.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * @Title: AbsBaseAuth.java
 * @Description: {验证接口}
 */
public abstract class AbsBaseAuth implements IAuthCallback {
    protected final String PREFERENCES_NAME = "login_sdk";

    /**{请求验证的Activity} */
    protected Context mContext;
    /**{验证回调接口} */
    protected IAuthListener mAuthListener;
    /**{转接Activity} */
    private WeakReference<Activity> mActivityWrf;
    /**{请求验证的Activity的弱引用} */
    private final WeakReference<Activity> mCallerActivityWrf;

    /**
     * The same activity is kept as mContext and as a weak reference; only the weak one is read by
     * getCallerActivity.
     */
    public AbsBaseAuth(Activity context) {
        mContext = context;
        mCallerActivityWrf = new WeakReference<Activity>(context);
    }

    public final void setAuthListener(IAuthListener listener) {
        mAuthListener = listener;
    }

    /**
     * Each call replaces the earlier transfer activity, which is held weakly and so is not kept
     * alive by this object.
     */
    public final void setTransferActivity(Activity activity) {
        mActivityWrf = new WeakReference<Activity>(activity);
    }

    /**
     * Null when no transfer activity was set or it has since been collected.
     */
    public final Activity getTransferActivity() {
        return mActivityWrf == null ? null : mActivityWrf.get();
    }

    /**
     * Finishes the transfer activity only if it still exists and is not already finishing;
     * otherwise does nothing.
     */
    public final void closeTransferActivity() {
        if (mActivityWrf != null) {
            Activity activity = mActivityWrf.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * @return
     * boolean
     * @Title: isAppInstalled
     * @Description: {登陆前预先检测} 例如:检测平台客户端是否安装))
     */
    public boolean isAppInstalled() {
        // Default reports the platform check as passed; override where a real check is needed.
        return true;
    }

    /**
     * @return
     * boolean
     * @Title: checkOnBefore
     * @Description: {按照协议检测逻辑}
     */
    public boolean checkOnBefore() {
        return true;
    }

    /**
     * @Title: login
     * @Description: {请求验证}
     */
    public abstract void login();

    public final Activity getCallerActivity() {
        return mCallerActivityWrf.get();
    }

    /**
     * No-op defaults for the events BasePlatformActivity forwards; override only those a platform
     * uses.
     */
    public void onNewIntent(AuthPlatform name, ActionType actionType, Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(AuthPlatform platform, ActionType actionType) {
    }

    /**
     * @param context
     * @Title: clearInfo
     * @Description: {清除缓存信息}
     */
    public abstract void clearInfo(Context context);

    /**
     *
     * @param value   AuthToken
     * @return
     * boolean
     * @Title: writeAccessToken
     * @Description: {写入AccessToken缓存信息}
     */
    public abstract boolean writeAccessToken(Context context, Object value);

    /**
     * @Title: readAccessToken
     * @Description: {读取AccessToken缓存信息}
     */
    public abstract Object readAccessToken(Context context);

    /**
     * @param value   User
     * @return
     * boolean
     * @Title: writeUser
     * @Description: {写入UserInfo缓存信息}
     */
    public abstract boolean writeUser(Context context, UserPlatformInfo value);

    /**
     * @return User
     * @Title: readUser
     * @Description: {读取UserInfo缓存信息}
     */
    public abstract UserPlatformInfo readUser(Context context);

}
