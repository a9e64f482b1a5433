// Stand-in for the Weibo SDK's SSO authorization. The Weibo app is not on this machine, so an
// authorization is refused through onWeiboException.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
        }
    }

    /** No authorization ever ran, so there is no result to hand over. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
