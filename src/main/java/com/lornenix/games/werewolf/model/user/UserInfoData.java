/*
 * Fetches one user's card from /api/my/card with a GET, passing the requested id as the userId
 * parameter, and hands the resulting UserInfo to a listener supplied with each call.
 */
package com.lornenix.games.werewolf.model.user;

import android.content.Context;
import android.text.TextUtils;

import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.model.base.IBaseObjectListener;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import org.json.JSONObject;

/**
 * 狼人杀用户信息
 */
public class UserInfoData {
    /**
     * Only used to build requests; no listener is stored, so simultaneous lookups each report to
     * their own callback.
     */
    private Context mContext;

    public UserInfoData(Context context) {
        mContext = context;
    }

    /**
     * 获取用户名片详情信息
     */
    public void getUserCardInfo(String requestUserId, final IBaseObjectListener<UserInfo> mUserCardInfoListener) {
        // A null or empty id fails at once with code -1, and no request is sent.
        if (TextUtils.isEmpty(requestUserId)) {
            if (mUserCardInfoListener != null) {
                mUserCardInfoListener.onFailure(-1, "invalid parameter");
            }
            return;
        }

        new HttpRequestBuilder(mContext).interfaceName("/api/my/card")
                .httpMethodEnum(HttpMethodEnum.GET)
                .param("userId", requestUserId)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (mUserCardInfoListener != null) {
                            // The whole response object goes to the UserInfo constructor; nothing
                            // is read from it here.
                            mUserCardInfoListener.onSuccess(new UserInfo(jsonObject));
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (mUserCardInfoListener != null) {
                            // Server and network errors pass through with the builder's code and
                            // message unchanged.
                            mUserCardInfoListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build().execute();
    }
}
