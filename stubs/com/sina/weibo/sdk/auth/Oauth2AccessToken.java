// Stand-in for the Weibo SDK's OAuth2 token: uid, token and its absolute expiry in milliseconds.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mToken = "";
    private long mExpiresTime;

    /** Null when the bundle holds no token; expires_in is in seconds from now. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString("access_token"))) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(bundle.getString("uid", ""));
        token.setToken(bundle.getString("access_token"));
        try {
            token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in", "0")) * 1000);
        } catch (NumberFormatException e) {
            token.setExpiresTime(0);
        }
        return token;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
