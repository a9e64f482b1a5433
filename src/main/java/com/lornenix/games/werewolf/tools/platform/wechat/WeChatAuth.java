package com.lornenix.games.werewolf.tools.platform.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.platform.base.AbsBaseAuth;
import com.lornenix.games.werewolf.tools.platform.base.ActionType;
import com.lornenix.games.werewolf.tools.platform.base.AuthPlatform;
import com.lornenix.games.werewolf.tools.platform.base.PlatformDataManage;
import com.lornenix.games.werewolf.tools.platform.base.UserPlatformInfo;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权登录: the WeChat app answers with a code (through BasePlatformActivity's intent), which is
 * exchanged for a token, and the token for the user's profile.
 */
public class WeChatAuth extends AbsBaseAuth {

    private static final String API_HOST = "https://api.weixin.qq.com";
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private final String KEY_OPENID = "wechat_openid";
    private final String KEY_ACCESS_TOKEN = "wechat_access_token";
    private final String KEY_EXPIRES_TIME = "wechat_expires_time";
    private final String KEY_UNIONID = "wechat_unionid";
    private final String USER_PLATFORM = "wechat_user_platform";
    private final String USER_UID = "wechat_user_uid";
    private final String USER_NAME = "wechat_user_name";
    private final String USER_AVATAR = "wechat_user_avatar";
    private final String USER_GENDER = "wechat_user_gender";
    private final String USER_UNIONID = "wechat_user_unionid";
    private final String PLATFORM_NAME = "weixin";

    private IWXAPI mWeChatAPI;

    public WeChatAuth(Activity context) {
        super(context);
        mWeChatAPI = WXAPIFactory.createWXAPI(context, APP_ID, false);
        mWeChatAPI.registerApp(APP_ID);
    }

    @Override
    public boolean isAppInstalled() {
        return mWeChatAPI.isWXAppInstalled();
    }

    @Override
    public boolean checkOnBefore() {
        if (!isAppInstalled()) {
            new WarningDialog.Builder(mContext)
                    .setButtonEnum(WarningDialog.warningButtonEnum.single)
                    .setPositiveText(R.string.dialog_btn_confirm)
                    .setContent(R.string.dialog_not_found_wechat_client)
                    .build().show();
            return false;
        }
        return true;
    }

    @Override
    public void login() {
        Activity context = getCallerActivity();
        if (context != null && !context.isFinishing()) {
            // The answer comes back through BasePlatformActivity, which reads this entry.
            PlatformDataManage.getInstance().setAuth(AuthPlatform.WeChat, this);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = String.valueOf(System.currentTimeMillis());
            if (!mWeChatAPI.sendReq(req) && mAuthListener != null) {
                mAuthListener.onAuthError(AuthPlatform.WeChat, ActionType.Authorization, "request not sent");
            }
        }
    }

    @Override
    public void onNewIntent(AuthPlatform name, ActionType actionType, Intent intent) {
        mWeChatAPI.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                if (mAuthListener == null) {
                    return;
                }
                if (resp == null) {
                    mAuthListener.onAuthError(AuthPlatform.WeChat, ActionType.Authorization, "baseResp is null");
                } else if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
                    requestAccessToken(((SendAuth.Resp) resp).code);
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    mAuthListener.onAuthCancel(AuthPlatform.WeChat, ActionType.Authorization);
                } else {
                    mAuthListener.onAuthError(AuthPlatform.WeChat, ActionType.Authorization,
                            resp.errStr == null ? "" : resp.errStr);
                }
            }
        });
    }

    /** Trades the code for a token; the answer runs on the executor's worker thread. */
    private void requestAccessToken(String code) {
        WechatExecutor executor = new WechatExecutor();
        WechatExecutor.Params params = executor.new Params();
        params.add("appid", APP_ID);
        params.add("secret", APP_SECRET);
        params.add("code", code);
        params.add("grant_type", "authorization_code");
        executor.setHost(API_HOST).setApi("/sns/oauth2/access_token").setMethodEnum(HttpMethodEnum.GET)
                .setParams(params).setRequestListener(new WechatExecutor.IWechatRequestListener() {
            @Override
            public void onRequestSuccess(String json) {
                JSONObject token = parse(json);
                if (token == null || TextUtils.isEmpty(token.optString("access_token"))) {
                    onFail(ActionType.Authorization, "token is null");
                } else {
                    writeAccessToken(mContext, token);
                    requestUserInfo(token);
                }
            }

            @Override
            public void onRequestFail(String reason) {
                onFail(ActionType.Authorization, reason);
            }
        }).execute();
    }

    private void requestUserInfo(final JSONObject token) {
        WechatExecutor executor = new WechatExecutor();
        WechatExecutor.Params params = executor.new Params();
        params.add("access_token", token.optString("access_token"));
        params.add("openid", token.optString("openid"));
        executor.setHost(API_HOST).setApi("/sns/userinfo").setMethodEnum(HttpMethodEnum.GET)
                .setParams(params).setRequestListener(new WechatExecutor.IWechatRequestListener() {
            @Override
            public void onRequestSuccess(String json) {
                JSONObject user = parse(json);
                if (user == null || TextUtils.isEmpty(user.optString("openid"))) {
                    clearInfo(mContext);
                    onFail(ActionType.GetUserInfo, "data is null");
                    return;
                }
                UserPlatformInfo info = new UserPlatformInfo();
                info.setPlatformName(PLATFORM_NAME);
                info.setUserId(user.optString("openid"));
                info.setNickname(user.optString("nickname"));
                // WeChat's sex: 1 male, 2 female, 0 unknown.
                int sex = user.optInt("sex");
                info.setGender(sex == 2 ? "f" : sex == 1 ? "m" : "n");
                info.setAvatarUrl(user.optString("headimgurl"));
                info.setUnionid(user.optString("unionid", token.optString("unionid")));
                writeUser(mContext, info);
                if (mAuthListener != null) {
                    mAuthListener.onAuthSuccess(AuthPlatform.WeChat, ActionType.GetUserInfo);
                }
            }

            @Override
            public void onRequestFail(String reason) {
                clearInfo(mContext);
                onFail(ActionType.GetUserInfo, reason);
            }
        }).execute();
    }

    private void onFail(ActionType actionType, String reason) {
        if (mAuthListener != null) {
            mAuthListener.onAuthError(AuthPlatform.WeChat, actionType, reason);
        }
    }

    private static JSONObject parse(String json) {
        try {
            return TextUtils.isEmpty(json) ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean writeAccessToken(Context context, Object value) {
        if (context == null || !(value instanceof JSONObject)) {
            return false;
        }
        JSONObject token = (JSONObject) value;
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCESS_TOKEN, token.optString("access_token"))
                .putString(KEY_OPENID, token.optString("openid"))
                .putString(KEY_UNIONID, token.optString("unionid"))
                .putLong(KEY_EXPIRES_TIME, System.currentTimeMillis() + token.optLong("expires_in") * 1000)
                .commit();
    }

    /** The stored token as WeChat's answer gave it, or null when none is stored. */
    @Override
    public JSONObject readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String accessToken = pref.getString(KEY_ACCESS_TOKEN, "");
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        try {
            return new JSONObject().put("access_token", accessToken)
                    .put("openid", pref.getString(KEY_OPENID, ""))
                    .put("unionid", pref.getString(KEY_UNIONID, ""))
                    .put("expires_in", (pref.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean writeUser(Context context, UserPlatformInfo userInfo) {
        if (context == null || userInfo == null) {
            return false;
        }
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(USER_PLATFORM, PLATFORM_NAME)
                .putString(USER_UID, userInfo.getUserId())
                .putString(USER_NAME, userInfo.getNickname())
                .putString(USER_AVATAR, userInfo.getAvatarUrl())
                .putString(USER_GENDER, userInfo.getGender())
                .putString(USER_UNIONID, userInfo.getUnionid())
                .commit();
    }

    @Override
    public UserPlatformInfo readUser(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        UserPlatformInfo info = new UserPlatformInfo();
        info.setPlatformName(PLATFORM_NAME);
        info.setUserId(pref.getString(USER_UID, ""));
        info.setNickname(pref.getString(USER_NAME, ""));
        info.setAvatarUrl(pref.getString(USER_AVATAR, ""));
        info.setGender(pref.getString(USER_GENDER, "n"));
        info.setUnionid(pref.getString(USER_UNIONID, ""));
        return info;
    }

    @Override
    public void clearInfo(Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putString(KEY_ACCESS_TOKEN, "").putString(KEY_OPENID, "").putString(KEY_UNIONID, "")
                    .putLong(KEY_EXPIRES_TIME, -1)
                    .putString(USER_PLATFORM, PLATFORM_NAME).putString(USER_UID, "").putString(USER_NAME, "")
                    .putString(USER_AVATAR, "").putString(USER_GENDER, "").putString(USER_UNIONID, "")
                    .commit();
        }
    }
}
