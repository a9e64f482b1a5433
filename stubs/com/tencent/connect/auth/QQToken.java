// Stand-in for the QQ open SDK's access token holder.
package com.tencent.connect.auth;

public class QQToken {
    private String mAppId;
    private String mOpenId;
    private String mAccessToken;
    private long mExpireTime = -1;
    private int mAuthSource;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /** expiresIn is in seconds from now; the expiry is kept as an absolute time in milliseconds. */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public long getExpireTimeInSecond() {
        return mExpireTime;
    }

    public int getAuthSource() {
        return mAuthSource;
    }

    public void setAuthSource(int authSource) {
        mAuthSource = authSource;
    }
}
