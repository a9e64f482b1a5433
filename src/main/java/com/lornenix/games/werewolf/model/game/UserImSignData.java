/*
 * Asks the server for a fresh IM signature with a POST to /api/login/im and passes the reply's
 * "imSign" string to the caller's listener. The caller chooses whether a loading indicator is
 * shown.
 */
package com.lornenix.games.werewolf.model.game;

import android.content.Context;

import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import org.json.JSONObject;

/**
 * 更新IM的签名
 */

public class UserImSignData {

    /**
     * onFailure gets the code and message from the request's failure listener.
     */
    public interface IUserImSignListener {
        void onSuccess(String imSign);

        void onFailure(int code, String msg);
    }

    /**
     * isShowLoading picks between the default loading mode and none, so background refreshes can
     * run without a visible indicator.
     */
    public void requestUserImSign(Context context, boolean isShowLoading, final IUserImSignListener mListener) {
        new HttpRequestBuilder(context)
                .interfaceName("/api/login/im")
                .httpMethodEnum(HttpMethodEnum.POST)
                .httpRequestLoadingEnum(isShowLoading ? HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT : HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        // With a null body neither callback fires, so a caller waiting for a
                        // result gets none.
                        if (mListener != null && jsonObject != null) {
                            // optString returns "" when "imSign" is missing, so onSuccess may
                            // receive an empty signature.
                            mListener.onSuccess(jsonObject.optString("imSign"));
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int code, String error) {
                        if (mListener != null) {
                            mListener.onFailure(code, error);
                        }
                    }
                })
                .build()
                .execute();
    }
}
