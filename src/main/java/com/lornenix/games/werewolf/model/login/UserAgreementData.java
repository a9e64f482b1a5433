/*
 * Sends a GET to /api/me and tells IUserAgreementListener only whether the request succeeded. The
 * response body is ignored, so onSuccess always receives an empty string. Set the listener before
 * calling requestUserAgreement, or the result is dropped.
 */
package com.lornenix.games.werewolf.model.login;

import android.content.Context;

import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import org.json.JSONObject;

public class UserAgreementData {

    private Context mContext;
    private IUserAgreementListener mUserAgreementListener;

    public UserAgreementData(Context context) {
        mContext = context;
    }

    public void setUserAgreementListener(IUserAgreementListener listener) {
        mUserAgreementListener = listener;
    }

    /**
     * No parameters or token are set here; errors reach the listener with the server's code and
     * message.
     */
    public void requestUserAgreement() {
        // 只关心请求是否成功，返回内容不使用
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/me")
                .httpMethodEnum(HttpMethodEnum.GET)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {

                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (null != mUserAgreementListener) {
                            mUserAgreementListener.onSuccess("");
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (null != mUserAgreementListener) {
                            mUserAgreementListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build().execute();
    }

    /**
     * content is always "" when this class calls onSuccess.
     */
    public interface IUserAgreementListener {
        void onSuccess(String content);
        void onFailure(int errCode, String errMsg);
    }
}
