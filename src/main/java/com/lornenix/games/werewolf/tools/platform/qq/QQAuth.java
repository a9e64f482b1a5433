/*
 * Signs a user in through the Tencent QQ SDK and keeps the resulting token and profile in the
 * "login_sdk" shared preferences. login() registers this object with PlatformDataManage under
 * AuthPlatform.QQ and starts BasePlatformActivity. onCreate then builds the SDK listener and
 * starts the QQ login, and onActivityResult hands the returned data to that listener. A completed
 * login stores the token and chains into requestUserInfo, whose result is parsed, stored and
 * reported to mAuthListener as GetUserInfo. The token and user read and write methods share that
 * preferences file with clearInfo, which blanks their keys when the profile step fails.
 */
package com.lornenix.games.werewolf.tools.platform.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.tools.platform.base.AbsBaseAuth;
import com.lornenix.games.werewolf.tools.platform.base.ActionType;
import com.lornenix.games.werewolf.tools.platform.base.AuthPlatform;
import com.lornenix.games.werewolf.tools.platform.base.BasePlatformActivity;
import com.lornenix.games.werewolf.tools.platform.base.PlatformDataManage;
import com.lornenix.games.werewolf.tools.platform.base.UserPlatformInfo;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAuth extends AbsBaseAuth {

    /**
     * Created once in initQQAPI and seeded there with the stored token, so a saved session is
     * already set on the SDK before any new login.
     */
    private Tencent mQQApi;

    /**
     * Preference keys for the token fields; writeAccessToken, readAccessToken and clearInfo must
     * use the same names for a saved token to be found again.
     */
    private final String KEY_OPENID = "qq_openid";
    private final String KEY_ACCESS_TOKEN = "qq_access_token";
    private final String KEY_EXPIRES_TIME = "qq_expires_time";
    private final String KEY_APPID = "qq_appid";
    private final String KEY_SOURCE = "qq_source";

    /**
     * Preference keys for the stored profile, shared by writeUser, readUser and clearInfo.
     */
    private final String USER_PLATFORM = "qq_user_platform";
    private final String USER_UID = "qq_user_uid";
    private final String USER_NAME = "qq_user_name";
    private final String USER_AVATAR = "qq_user_avatar";
    private final String USER_GENDER = "qq_user_gender";

    private final String PLATFORM_NAME = "qq";
    /**
     * Static, so it is filled from the user_gender_female resource on the first construction and
     * then reused by every instance; parseUserInfo compares QQ's gender text against it.
     */
    private static String GENDER_FEMALE = "";
    private final String QQ_API_SCOPE = "get_simple_userinfo";
    /**
     * Stays null until onCreate has run, so onActivityResult depends on onCreate having been
     * called first.
     */
    private IUiListener mIUiListener;

    public QQAuth (Activity context) {
        super(context);
        initQQAPI(context);
        // The resource is only loaded while the static is still empty, so later instances skip the
        // lookup.
        if(TextUtils.isEmpty(GENDER_FEMALE)) {
            GENDER_FEMALE = context.getString(R.string.user_gender_female);
        }
    }

    private void initQQAPI(Context context) {
        if(mQQApi == null) {
            mQQApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            // When no usable token is stored, the SDK gets an empty open id and an expiry of -1
            // instead.
            QQToken token = readAccessToken(context);
            if(token != null) {
                mQQApi.setOpenId(token.getOpenId());
                mQQApi.setAccessToken(token.getAccessToken(), String.valueOf(token.getExpireTimeInSecond()));
            }else {
                mQQApi.setOpenId("");
                mQQApi.setAccessToken("", "-1");
            }
        }
    }

    @Override
    public boolean writeAccessToken(Context context, Object accessToken) {
        QQToken token;
        boolean result = false;
        // Anything that is not a QQToken, or a null context, is ignored and false is returned.
        if(accessToken != null && context != null && (accessToken instanceof  QQToken)) {
            token = (QQToken)accessToken;
                SharedPreferences pref = context.getSharedPreferences("login_sdk",
                        Context.MODE_APPEND);
                SharedPreferences.Editor editor = pref.edit();    //读取Editor
                editor.putString(KEY_ACCESS_TOKEN, token.getAccessToken());
                editor.putString(KEY_APPID, token.getAppId());
                editor.putString(KEY_OPENID, token.getOpenId());
                editor.putInt(KEY_SOURCE, token.getAuthSource());
                editor.putLong(KEY_EXPIRES_TIME, token.getExpireTimeInSecond());
                // commit writes synchronously, and its success flag becomes the return value.
                result = editor.commit();
        }
        return result;
    }

    @Override
    public QQToken readAccessToken(Context context) {
        if (context != null) {
            QQToken token;
            SharedPreferences pref = context.getSharedPreferences("login_sdk",
                    Context.MODE_APPEND);
            String accessToken = pref.getString(KEY_ACCESS_TOKEN, "");
            String appId = pref.getString(KEY_APPID, "");
            long timeInMS = pref.getLong(KEY_EXPIRES_TIME, 0);
            int source = pref.getInt(KEY_SOURCE, 0);
            String openId = pref.getString(KEY_OPENID, "");
            // All four values must be present and the expiry positive; after clearInfo the expiry
            // is -1, so this returns null and initQQAPI falls back to empty values.
            if(!TextUtils.isEmpty(appId)
                    && timeInMS > 0
                    && !TextUtils.isEmpty(openId)
                    && !TextUtils.isEmpty(accessToken)) {
                token = new QQToken("");
                token.setOpenId(openId);
                token.setAccessToken(accessToken, String.valueOf(timeInMS - System.currentTimeMillis()));
                token.setAppId(appId);
                token.setAuthSource(source);
                return token;
            }
        }
        return null;
    }

    @Override
    public boolean writeUser(Context context, UserPlatformInfo userInfo) {
        boolean result = false;
        if(context != null && userInfo != null) {
            SharedPreferences pref = context.getSharedPreferences("login_sdk",
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            // The platform name is always written as qq rather than taken from userInfo.
            editor.putString(USER_PLATFORM, PLATFORM_NAME);
            editor.putString(USER_UID, userInfo.getUserId());
            editor.putString(USER_NAME, userInfo.getNickname());
            editor.putString(USER_AVATAR, userInfo.getAvatarUrl());
            editor.putString(USER_GENDER, userInfo.getGender());
            result = editor.commit();
        }
        return result;
    }

    @Override
    public UserPlatformInfo readUser(Context context) {
        if(context != null) {
            SharedPreferences pref = context.getSharedPreferences("login_sdk",
                    Context.MODE_APPEND);
            // Missing keys fall back to empty strings and gender to "n", so an object is returned
            // even when nothing was ever saved.
            UserPlatformInfo userPlatformInfo = new UserPlatformInfo();
            userPlatformInfo.setPlatformName(PLATFORM_NAME);
            userPlatformInfo.setUserId(pref.getString(USER_UID, ""));
            userPlatformInfo.setNickname(pref.getString(USER_NAME, ""));
            userPlatformInfo.setAvatarUrl(pref.getString(USER_AVATAR, ""));
            userPlatformInfo.setGender(pref.getString(USER_GENDER, "n"));
            return userPlatformInfo;
        }
        return null;
    }

    @Override
    public void clearInfo(Context context) {
        if(context != null) {
            SharedPreferences pref = context.getSharedPreferences("login_sdk",
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();    //读取Editor
            // Keys are overwritten with blanks instead of removed, so a later readUser returns an
            // empty gender rather than the "n" default, and the -1 expiry makes readAccessToken
            // reject the token.
            editor.putString(KEY_ACCESS_TOKEN, "");
            editor.putString(KEY_APPID, "");
            editor.putString(KEY_OPENID, "");
            editor.putInt(KEY_SOURCE, -1);
            editor.putLong(KEY_EXPIRES_TIME, -1);

            editor.putString(USER_PLATFORM, PLATFORM_NAME);
            editor.putString(USER_UID, "");
            editor.putString(USER_NAME, "");
            editor.putString(USER_AVATAR, "");
            editor.putString(USER_GENDER, "");
            editor.commit();
        }
    }

    @Override
    public boolean isAppInstalled() {
        Activity context = getCallerActivity();
        // Without a caller activity the check cannot run, and the client is treated as installed.
        return context != null ? mQQApi.isSupportSSOLogin(context) : true;
    }

    @Override
    public boolean checkOnBefore() {
        // When the client is missing, a single-button warning is shown on mContext and false tells
        // the caller not to go on.
        if(!isAppInstalled()) {
            WarningDialog warningDialog = new WarningDialog.Builder(mContext)
                    .setButtonEnum(WarningDialog.warningButtonEnum.single)
                    .setPositiveText(R.string.dialog_btn_confirm)
                    .setContent(R.string.dialog_not_found_qq_client)
                    .build();
            warningDialog.show();
            return false;
        }
        return true;
    }

    @Override
    public void login() {
        Activity context = getCallerActivity();
        if(context != null) {
            if (!context.isFinishing()) {
                // The registration is done before the activity starts, so it is in place by the
                // time the new activity is created.
                PlatformDataManage.getInstance().setAuth(AuthPlatform.QQ, this);
                Intent intent = new Intent(context, BasePlatformActivity.class);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101 is the request code used by the QQ SDK login
        if(requestCode == 11101
                || resultCode == Activity.RESULT_OK) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
    }

    @Override
    public void onCreate(AuthPlatform platform, ActionType actionType) {
        Activity context = getTransferActivity();
        // If the transfer activity is gone or finishing, the attempt is reported as a cancel and
        // no SDK login starts.
        if(context != null && !context.isFinishing()) {
            if(mQQApi != null) {
                mIUiListener = new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        // A null result closes the transfer activity and reports an Authorization
                        // error.
                        if(o == null) {
                            closeTransferActivity();
                            if(mAuthListener != null) {
                                mAuthListener.onAuthError(AuthPlatform.QQ, ActionType.Authorization,
                                        "return null");
                            }
                        }else {
                            JSONObject jsonObject = (JSONObject)o;
                            if(jsonObject != null && jsonObject.length() > 0) {
                                // The token is rebuilt from the openid, access_token and
                                // expires_in fields and saved before the profile request, so it
                                // stays stored unless that request fails and clearInfo blanks it.
                                QQToken token = new QQToken("YOUR_QQ_APP_ID");
                                token.setAppId("YOUR_QQ_APP_ID");
                                token.setOpenId(jsonObject.optString("openid"));
                                token.setAccessToken(jsonObject.optString("access_token"), jsonObject.optString("expires_in"));
                                writeAccessToken(mContext, token);
                                // The transfer activity is left open here and closed by the
                                // callbacks of requestUserInfo.
                                requestUserInfo(token);
                            }else {
                                closeTransferActivity();
                                if(mAuthListener != null) {
                                    mAuthListener.onAuthError(AuthPlatform.QQ, ActionType.Authorization,
                                            "return null");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        closeTransferActivity();
                        if(mAuthListener != null) {
                            // The SDK's message is passed on, or an empty string when no UiError
                            // was given.
                            mAuthListener.onAuthError(AuthPlatform.QQ, ActionType.Authorization, (uiError == null ? "" : uiError.errorMessage));
                        }
                    }

                    @Override
                    public void onCancel() {
                        closeTransferActivity();
                        if(mAuthListener != null) {
                            mAuthListener.onAuthCancel(AuthPlatform.QQ, ActionType.Authorization);
                        }
                    }
                };
                // Starts the SDK login with the simple user info scope, with results routed back
                // through onActivityResult to this listener.
                mQQApi.login(context, QQ_API_SCOPE, mIUiListener);
            }
        }else {
            if(mAuthListener != null) {
                mAuthListener.onAuthCancel(AuthPlatform.QQ, ActionType.Authorization);
            }
        }
    }

    private void requestUserInfo(QQToken token) {
        // A null token clears stored data and reports an Authorization error, not a GetUserInfo
        // one.
        if(token == null) {
            clearInfo(mContext);
            closeTransferActivity();
            if(mAuthListener != null) {
                mAuthListener.onAuthError(AuthPlatform.QQ, ActionType.Authorization,
                        "token is null");
            }
        }else {
            UserInfo info = new UserInfo(mContext, token);
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // Closed first, so the transfer activity goes away on every outcome of this
                    // callback.
                    closeTransferActivity();
                    if(o == null) {
                        clearInfo(mContext);
                        if(mAuthListener != null) {
                            mAuthListener.onAuthError(AuthPlatform.QQ, ActionType.GetUserInfo,
                                    "data is null");
                        }
                    }else {
                        JSONObject jsonObject = (JSONObject) o;
                        if(jsonObject != null && jsonObject.length() > 0) {
                            UserPlatformInfo userPlatformInfo = parseUserInfo(jsonObject);
                            // The user id comes from the token's open id, since parseUserInfo sets
                            // none.
                            userPlatformInfo.setUserId(token.getOpenId());
                            writeUser(mContext, userPlatformInfo);
                            if(mAuthListener != null) {
                                mAuthListener.onAuthSuccess(AuthPlatform.QQ, ActionType.GetUserInfo);
                            }
                        }else {
                            // An empty JSON object is handled like a null result: stored data is
                            // wiped and an error is reported.
                            clearInfo(mContext);
                            if(mAuthListener != null) {
                                mAuthListener.onAuthError(AuthPlatform.QQ, ActionType.GetUserInfo,
                                        "data is null");
                            }
                        }
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    // A failed profile request clears both the token and the profile saved so far.
                    clearInfo(mContext);
                    closeTransferActivity();
                    if(mAuthListener != null) {
                        mAuthListener.onAuthError(AuthPlatform.QQ, ActionType.GetUserInfo,
                                (uiError == null ? "" : uiError.errorMessage));
                    }
                }

                @Override
                public void onCancel() {
                    // A cancelled profile request also wipes the token saved after login.
                    clearInfo(mContext);
                    closeTransferActivity();
                    if(mAuthListener != null) {
                        mAuthListener.onAuthCancel(AuthPlatform.QQ, ActionType.GetUserInfo);
                    }
                }
            });
        }
    }

    private UserPlatformInfo parseUserInfo(JSONObject jsonObject) {
        UserPlatformInfo info = new UserPlatformInfo();
        // A null or empty object yields a bare UserPlatformInfo with no platform name or fields
        // set.
        if(jsonObject != null && jsonObject.length() > 0) {
            info.setPlatformName(PLATFORM_NAME);
            info.setNickname(jsonObject.optString("nickname"));
            String genderCN = jsonObject.optString("gender");
            // Any gender other than the exact localized female text maps to "m", including a
            // missing field that optString turns into an empty string; a response whose gender
            // equals GENDER_FEMALE gives "f".
            String gender = GENDER_FEMALE.equals(genderCN) ? "f" : "m";
            info.setGender(gender);
            // The avatar is taken from the figureurl_qq_2 field, an empty string when absent.
            info.setAvatarUrl(jsonObject.optString("figureurl_qq_2"));
        }
        return info;
    }
}
