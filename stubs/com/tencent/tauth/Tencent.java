// Stand-in for the QQ open SDK's Tencent entry point. The QQ app is not on this machine, so SSO
// is unsupported and a login is refused through the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    public static final int ERROR_NOT_INSTALLED = -6;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Both setters ignore their values here; the QQ SDK stores open id and token.
     */
    public void setOpenId(String openId) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
        }
        return ERROR_NOT_INSTALLED;
    }

    /** No login ever ran, so there is no result to hand over. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
