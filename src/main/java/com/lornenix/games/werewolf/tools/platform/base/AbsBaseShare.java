/*
 * Abstract base for sharing content to a social platform. It keeps the calling Activity and an
 * optional transfer Activity, the app name and protected fields for the content, platform, type
 * and listener that subclasses use in share(). Through IAuthCallback an instance can be stored in
 * PlatformDataManage and receive the transfer Activity's calls, which do nothing by default.
 */
package com.lornenix.games.werewolf.tools.platform.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import com.lornenix.games.werewolf.R;

import java.lang.ref.WeakReference;

/**
 * @Title: AbsBaseShare.java
 * @Description: {社会化分享类}
 */
public abstract class AbsBaseShare implements IAuthCallback {

    /**{应用名称} */
    protected final String mAppName;
    /**{上下文} */
    protected Context mContext;
    /**{转接Activity} */
    private WeakReference<Activity> mTransferActWrf;
    /**{请求分享的Activity的弱引用} */
    private final WeakReference<Activity> mCallerActWrf;
    /**{缩略图大小} */
    protected final int THUMB_SIZE = 150;
    /**{分享内容} */
    protected BaseShareInfo mShareInfo;
    /**{分享的渠道} */
    protected SharePlatform mSharePlatform;
    /**{分享的类型} */
    protected ShareType mShareType;
    /**{分享回调接口} */
    protected IShareListener mShareListener;

    /**
     * The Activity is stored twice: strongly as mContext, and weakly as the caller reference that
     * getCallerActivity reads.
     */
    public AbsBaseShare(Activity activity) {
        mContext = activity;
        // The app name is read from resources here, so a live Activity is required at
        // construction.
        mAppName = activity.getString(R.string.app_name);
        mCallerActWrf = new WeakReference<Activity>(activity);
    }

    public void setShareListener(IShareListener listener) {
        mShareListener = listener;
    }

    public void setSharePlatform(SharePlatform platform) {
        mSharePlatform = platform;
    }

    /**
     * Each subclass implements the platform's share of content v as type t.
     */
    public abstract void share(BaseShareInfo v, ShareType t);

    public void clearToken(Context context) {
    }

    /**
     * @param context
     * @return boolean
     * @Title: isTokenValid
     * @Description: {验证token是否有效}
     */
    public boolean isTokenValid(Context context) {
        // By default every token counts as valid; subclasses may override this.
        return true;
    }

    /**
     * @return boolean
     * @Title: isAppInstalled
     * @Description: {登陆前预先检测} 例如:检测平台客户端是否安装)) ;
     * 默认为TRUE，不同的分享方式应重写此方法，
     * 检测不通过时在接口方法中直接回调失败或取消方法
     */
    public boolean isAppInstalled() {
        return true;
    }

    /**
     * @return boolean
     * @Title: checkOnBefore
     * @Description: {按照协议检测逻辑}
     */
    public boolean checkOnBefore() {
        return true;
    }

    /**
     * 检测是否为网络URL(是否可以按照网络方式构造)
     */
    public boolean isNetworkUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public final Activity getTransferActivity() {
        // Returns null both when no transfer Activity was set and when the one referenced has been
        // collected.
        return mTransferActWrf == null ? null : mTransferActWrf.get();
    }

    public final void setTransferActivity(Activity activity) {
        // Each call replaces the earlier reference; BasePlatformActivity calls this from its
        // onCreate.
        mTransferActWrf = new WeakReference<Activity>(activity);
    }

    public final Activity getCallerActivity() {
        // Returns null once the caller Activity has been collected.
        return mCallerActWrf.get();
    }

    /**
     * No-op defaults for the IAuthCallback calls that BasePlatformActivity forwards.
     */
    public void onNewIntent(AuthPlatform name, ActionType actionType, Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(AuthPlatform authPlatform, ActionType actionType) {
    }

}
