/*
 * Implements Weibo sign-in on top of AbsBaseAuth. login registers this instance with
 * PlatformDataManage and opens BasePlatformActivity. onCreate then runs SSO authorization through
 * SsoHandler, and onActivityResult hands the activity result back to that handler. A token that
 * has not expired is saved, after which the users show.json profile is fetched asynchronously,
 * mapped to UserPlatformInfo and saved before mAuthListener is told the outcome. Token and profile
 * share the "login_sdk" SharedPreferences file under sina_-prefixed keys; readAccessToken and
 * readUser read them back and clearInfo blanks them.
 */
package com.lornenix.games.werewolf.tools.platform.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lornenix.games.werewolf.tools.platform.base.AbsBaseAuth;
import com.lornenix.games.werewolf.tools.platform.base.ActionType;
import com.lornenix.games.werewolf.tools.platform.base.AuthPlatform;
import com.lornenix.games.werewolf.tools.platform.base.BasePlatformActivity;
import com.lornenix.games.werewolf.tools.platform.base.PlatformDataManage;
import com.lornenix.games.werewolf.tools.platform.base.UserPlatformInfo;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 新浪微博
 */
public class SinaAuth extends AbsBaseAuth {

    //网络请求接口
    private static final String API_BASE_URL = "https://api.weibo.com/2/users";
    private static final String API_SERVER = "https://api.weibo.com/2";
    /**
     * Maps the READ_* codes to full endpoint URLs and is filled once in the static block;
     * requestUserInfo only ever looks up READ_USER.
     */
    private static final SparseArray<String> sAPIList = new SparseArray<>();
    private static final int READ_USER = 0; //根据用户ID获取用户信息
    private static final int READ_USER_BY_DOMAIN = 1; //根据个性域名获取用户信息
    private static final int READ_USER_COUNT = 2; //获取用户的关注数、粉丝数、微博数

    //SSO授权
    private SsoHandler mSinaApi;
    /**
     * Both this and SCOPE go into the AuthInfo built in onCreate; SCOPE is a comma-separated list
     * of permissions requested during authorization.
     */
    private final String REDIRECT_URL = "http://www.sharesdk.cn";
    private final String SCOPE = "friendships_groups_read,"
                                 + "follow_app_official_microblog,"
                                 + "upload_url_text";

    static {
        // For example, READ_USER (0) resolves to API_BASE_URL followed by "/show.json", which is
        // the URL requestUserInfo calls.
        sAPIList.put(READ_USER, API_BASE_URL + "/show.json");
        sAPIList.put(READ_USER_BY_DOMAIN, API_BASE_URL + "/domain_show.json");
        sAPIList.put(READ_USER_COUNT, API_BASE_URL + "/counts.json");
    }

    /**
     * Token keys written by writeAccessToken, read by readAccessToken and reset by clearInfo; they
     * sit in the same preferences file as the USER_* profile keys below.
     */
    private final String KEY_UID = "sina_uid";
    private final String KEY_ACCESS_TOKEN = "sina_access_token";
    private final String KEY_EXPIRES_TIME = "sina_expires_time";
    private final String USER_PLATFORM = "sina_user_platform";   //存储:微博平台名称
    private final String USER_UID = "sina_user_uid";             //存储:用户在微博平台上id
    private final String USER_NAME = "sina_user_name";           //存储:用户微博名
    private final String USER_AVATAR = "sina_user_avatar";       //存储:用户微博头像url
    private final String USER_GENDER = "sina_user_gender";       //存储:性别
    private final String PLATFORM_NAME = "sina";
    /**
     * HTTP method string passed to AsyncWeiboRunner.requestAsync.
     */
    private static final String HTTPMETHOD_GET = "GET";

    /**
     * The activity goes to AbsBaseAuth, and login reads it back through getCallerActivity.
     */
    public SinaAuth(Activity activity) {
        super(activity);
    }

    @Override
    public boolean writeAccessToken(Context context, Object oauth2Token) {
        boolean result = false;
        // The parameter is typed Object, so anything other than an Oauth2AccessToken is rejected
        // here and false is returned with nothing written.
        if (context == null || oauth2Token == null || !(oauth2Token instanceof Oauth2AccessToken)) {
            return result;
        }

        Oauth2AccessToken oauth2AccessToken = (Oauth2AccessToken) oauth2Token;
        SharedPreferences sp = context.getSharedPreferences("login_sdk", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_UID, oauth2AccessToken.getUid());
        editor.putString(KEY_ACCESS_TOKEN, oauth2AccessToken.getToken());
        editor.putLong(KEY_EXPIRES_TIME, oauth2AccessToken.getExpiresTime());
        // commit writes synchronously, and its success flag becomes the return value.
        result = editor.commit();
        return result;
    }

    @Override
    public Object readAccessToken(Context context) {
        Oauth2AccessToken oauth2AccessToken = null;
        if (context == null) {
            return oauth2AccessToken;
        }

        // Always returns an object when context is non-null. With nothing stored, uid and token
        // are empty and expiry is 0, so a check against the current time treats it as expired.
        oauth2AccessToken = new Oauth2AccessToken();
        SharedPreferences sp = context.getSharedPreferences("login_sdk", Context.MODE_APPEND);
        oauth2AccessToken.setUid(sp.getString(KEY_UID, ""));
        oauth2AccessToken.setToken(sp.getString(KEY_ACCESS_TOKEN, ""));
        //存储的是绝对过期时间
        oauth2AccessToken.setExpiresTime(sp.getLong(KEY_EXPIRES_TIME, 0));

        return oauth2AccessToken;
    }

    @Override
    public boolean writeUser(Context context, UserPlatformInfo data) {
        boolean result = false;
        if (context == null || data == null) {
            return result;
        }

        SharedPreferences sp = context.getSharedPreferences("login_sdk", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        // The platform name is always the "sina" constant, whatever the incoming data carries.
        editor.putString(USER_PLATFORM, PLATFORM_NAME);
        editor.putString(USER_UID, data.getUserId());
        editor.putString(USER_NAME, data.getNickname());
        editor.putString(USER_AVATAR, data.getAvatarUrl());
        editor.putString(USER_GENDER, data.getGender());
        result = editor.commit();
        return result;
    }

    @Override
    public UserPlatformInfo readUser(Context context) {
        UserPlatformInfo data = null;

        if (context == null) {
            return data;
        }

        SharedPreferences sp = context.getSharedPreferences("login_sdk", Context.MODE_APPEND);
        // Missing values read back as empty strings, except gender, which defaults to "n". For a
        // non-null context the result is never null.
        data = new UserPlatformInfo();
        data.setPlatformName(PLATFORM_NAME);
        data.setUserId(sp.getString(USER_UID, ""));
        data.setNickname(sp.getString(USER_NAME, ""));
        data.setAvatarUrl(sp.getString(USER_AVATAR, ""));
        data.setGender(sp.getString(USER_GENDER, "n"));
        return data;
    }

    @Override
    public void clearInfo(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("login_sdk", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        //access info
        editor.putString(KEY_UID, "");
        editor.putString(KEY_ACCESS_TOKEN, "");
        // Expiry -1 is earlier than any current time, so a token read back after clearing is
        // already expired.
        editor.putLong(KEY_EXPIRES_TIME, -1);

        //user info
        editor.putString(USER_PLATFORM, PLATFORM_NAME);
        editor.putString(USER_UID, "");
        editor.putString(USER_NAME, "");
        editor.putString(USER_AVATAR, "");
        editor.putString(USER_GENDER, "");
        editor.commit();
    }

    @Override
    public void login() {
        Activity callerActivity = getCallerActivity();
        // With no usable caller activity, login returns without notifying mAuthListener.
        if (callerActivity == null || callerActivity.isFinishing()) {
            return;
        }

        //设置监听,开启BasePlatformActivity
        PlatformDataManage.getInstance().setAuth(AuthPlatform.Sina, this);
        // Registration happens before startActivity, so this instance is already stored in
        // PlatformDataManage when BasePlatformActivity starts.
        Intent intent = new Intent(callerActivity, BasePlatformActivity.class);
        callerActivity.startActivity(intent);
    }

    @Override
    public void onCreate(AuthPlatform platform, ActionType action) {
        Activity transferActivity = getTransferActivity();
        // If the transfer activity is missing or finishing, the attempt is reported as a cancel,
        // not an error.
        if (transferActivity == null || transferActivity.isFinishing()) {
            if (mAuthListener != null) {
                mAuthListener.onAuthCancel(AuthPlatform.Sina, ActionType.Authorization);
            }
            return;
        }

        AuthInfo authInfo = new AuthInfo(transferActivity, "YOUR_SINA_APP_KEY", REDIRECT_URL, SCOPE);
        //SSO-API
        mSinaApi = new SsoHandler(transferActivity, authInfo);
        // Exactly one of the three callbacks below ends the attempt. SsoHandler only learns the
        // result through authorizeCallBack in onActivityResult, so both must use this same
        // mSinaApi.
        mSinaApi.authorize(new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                closeTransferActivity();
                if (mAuthListener != null) {
                    mAuthListener.onAuthError(AuthPlatform.Sina,
                                              ActionType.Authorization,
                                              e == null ? "" : e.getMessage());
                }
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                // A session counts as valid only when a token was parsed and its absolute expiry
                // time is later than System.currentTimeMillis(). A token whose expiry is at or
                // before now goes to the error branch.
                boolean isSessionValid = oauth2AccessToken != null && oauth2AccessToken.getExpiresTime() > System.currentTimeMillis();
                if (isSessionValid) {
                    // The transfer activity is left open here; the callbacks of the user-info
                    // request close it.
                    writeAccessToken(mContext, oauth2AccessToken);
                    requestUserInfo(oauth2AccessToken);
                } else {
                    closeTransferActivity();
                    // The error text is the bundle's "code" entry, or an empty string when the
                    // bundle or entry is missing.
                    String code = bundle == null ? "" : bundle.getString("code", "");
                    if (mAuthListener != null) {
                        mAuthListener.onAuthError(AuthPlatform.Sina, ActionType.Authorization, code);
                    }
                }
            }

            @Override
            public void onCancel() {
                closeTransferActivity();
                if (mAuthListener != null) {
                    mAuthListener.onAuthCancel(AuthPlatform.Sina, ActionType.Authorization);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mSinaApi is set only in onCreate, so results arriving before that are not forwarded.
        if (mSinaApi != null) {
            mSinaApi.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    //请求微博用户信息
    private void requestUserInfo(Oauth2AccessToken oauth2AccessToken) {
        if (oauth2AccessToken == null) {
            return;
        }

        WeiboParameters parameters = new WeiboParameters("YOUR_SINA_APP_KEY");
        // The uid is sent as a long, so the stored uid string must be numeric for Long.parseLong
        // to succeed.
        parameters.put("uid", Long.parseLong(oauth2AccessToken.getUid()));
        parameters.put("access_token", oauth2AccessToken.getToken());
        // The request runs asynchronously, and its result arrives in one of the two callbacks
        // below.
        new AsyncWeiboRunner(mContext).requestAsync(sAPIList.get(READ_USER), parameters, HTTPMETHOD_GET, new RequestListener() {
            @Override
            public void onComplete(String response) {
                // The transfer activity is closed before any outcome is reported. An empty
                // response gives "result null", a response SinaUser.parse cannot turn into a user
                // gives "data is invalid", and otherwise the profile is saved and success is
                // reported.
                closeTransferActivity();
                if (!TextUtils.isEmpty(response)) {
                    SinaUser sinaUser = SinaUser.parse(response);
                    if (sinaUser == null) {
                        if (mAuthListener != null) {
                            mAuthListener.onAuthError(AuthPlatform.Sina, ActionType.GetUserInfo, "data is invalid");
                        }
                    } else {
                        //保存用户信息
                        writeUser(mContext, parseUserInfo(sinaUser));
                        // Success is reported as GetUserInfo, not Authorization, since the flow
                        // ends only after the profile is stored.
                        if (mAuthListener != null) {
                            mAuthListener.onAuthSuccess(AuthPlatform.Sina, ActionType.GetUserInfo);
                        }
                    }

                } else {
                    if (mAuthListener != null) {
                        mAuthListener.onAuthError(AuthPlatform.Sina, ActionType.GetUserInfo, "result null");
                    }
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                // A failed profile request also wipes the token that onComplete saved earlier, so
                // no stored session survives without a stored profile.
                clearInfo(mContext);
                closeTransferActivity();
                if (mAuthListener != null) {
                    mAuthListener.onAuthError(AuthPlatform.Sina,
                                              ActionType.GetUserInfo,
                                              e == null ? "" : e.getMessage());
                }
            }
        });
    }

    /**
     * The avatar prefers avatar_hd and falls back to avatar_large when avatar_hd is empty. A null
     * sinaUser yields an empty UserPlatformInfo with no platform name set.
     */
    private UserPlatformInfo parseUserInfo(SinaUser sinaUser) {
        UserPlatformInfo info = new UserPlatformInfo();
        if (sinaUser != null) {
            info.setPlatformName(PLATFORM_NAME);
            info.setNickname(sinaUser.screen_name);
            info.setGender(sinaUser.gender);
            info.setAvatarUrl(TextUtils.isEmpty(sinaUser.avatar_hd) ? sinaUser.avatar_large : sinaUser.avatar_hd);
            info.setUserId(sinaUser.idstr);
        }
        return info;
    }
}
