/*
 * Wraps the three blacklist calls on one endpoint, /api/my/blacklist, all sent through
 * HttpRequestBuilder: POST adds a user, GET fetches the list and DELETE removes a user. Callers
 * register a listener for each operation with the setters, then trigger the request, and results
 * come back asynchronously through that listener. Each listener is optional and is read from its
 * field only when the response or validation error arrives. It must therefore be set before that
 * point, and swapping it while a request is in flight sends the result to the new one. Bad ids are
 * rejected locally with code -1 before any request is built.
 */
package com.lornenix.games.werewolf.model.user;

import android.content.Context;

import com.lornenix.games.werewolf.info.user.BlackListUserInfo;
import com.lornenix.games.werewolf.model.base.IBaseNotReturnListener;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 黑名单数据处理
 */
public class BlackListData {
    /**
     * Receives add results; when it is null, the outcome of addBlackList is silently dropped.
     */
    private IBaseNotReturnListener mAddBlackListListener;
    private IGetBlackListListener mGetBlackListListener;
    private IRemoveBlackListListener mRemoveBlackListListener;

    /**
     * Context handed to every HttpRequestBuilder this class creates.
     */
    private Context mContext;

    public BlackListData(Context context) {
        this.mContext = context;
    }

    /* ---------------------- 接口定义 ---------------------- */

    /**
     * 获取黑名单接口
     */
    public interface IGetBlackListListener {
        /**
         * Called with an empty list, not null, when the response has no users array or the array
         * is empty.
         */
        void onSuccess(ArrayList<BlackListUserInfo> userInfoList);

        void onFailure(int errorCode, String error);
    }

    /**
     * 为黑名单移除接口
     */
    public interface IRemoveBlackListListener {
        /**
         * userId echoes the id passed to deleteBlackList, so a caller that removes several users
         * can tell which request finished.
         */
        void onSuccess(int userId);

        void onFailure(int errorCode, String error);
    }

    /**
     * 添加黑名单成功时接口
     */
    public void setAddBlackListListener(IBaseNotReturnListener mAddBlackListListener) {
        this.mAddBlackListListener = mAddBlackListListener;
    }

    /**
     * 获取黑名单成功时接口
     */
    public void setGetBlackListListener(IGetBlackListListener mGetBlackListListener) {
        this.mGetBlackListListener = mGetBlackListListener;
    }

    /**
     * 从黑名单中移除成功时接口
     */
    public void setRemoveBlackListListener(IRemoveBlackListListener mRemoveBlackListListener) {
        this.mRemoveBlackListListener = mRemoveBlackListListener;
    }

    /* ---------------------- 接口定义 ---------------------- */


    /**
     * 添加用户到黑名单
     */
    public void addBlackList(int userId) {
        // Only negative ids are refused here, so 0 passes and goes to the server; the failure is
        // reported synchronously, before the method returns.
        if (userId < 0) {
            if (mAddBlackListListener != null) {
                mAddBlackListListener.onFailure(-1, "invalid parameter");
            }
            return;
        }


        // The target id travels as a string value under targetUserId, the same key deleteBlackList
        // uses.
        HashMap<String, String> params = new HashMap<>();
        params.put("targetUserId", String.valueOf(userId));

        new HttpRequestBuilder(mContext).interfaceName("/api/my/blacklist")
                .httpMethodEnum(HttpMethodEnum.POST)
                .param(params)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        // The response body is ignored; success only means the server accepted the
                        // add.
                        if (mAddBlackListListener != null) {
                            mAddBlackListListener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (mAddBlackListListener != null) {
                            mAddBlackListListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build().execute();
    }

    /**
     * 获取黑名单列表
     */
    public void getBlackList() {
        new HttpRequestBuilder(mContext).interfaceName("/api/my/blacklist")
                .httpMethodEnum(HttpMethodEnum.GET)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        // The list is created before any checks, so the listener gets an empty
                        // list rather than null when jsonObject is null.
                        ArrayList<BlackListUserInfo> userInfoList = new ArrayList<BlackListUserInfo>();
                        if (jsonObject != null) {
                            // optJSONArray returns null instead of throwing when users is absent
                            // or not an array, which falls through to the empty list.
                            JSONArray listArray = jsonObject.optJSONArray("users");
                            if (listArray != null && listArray.length() > 0) {
                                for (int i = 0; i < listArray.length(); i++) {
                                    // Each entry is handed to BlackListUserInfo as it stands; for
                                    // example, a users array of two objects yields a list of size
                                    // 2 in server order.
                                    userInfoList.add(new BlackListUserInfo(listArray.optJSONObject(i)));
                                }
                            }
                        }

                        if (mGetBlackListListener != null) {
                            mGetBlackListListener.onSuccess(userInfoList);
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (mGetBlackListListener != null) {
                            mGetBlackListListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build().execute();
    }

    /**
     * 从黑名单中移除
     */
    public void deleteBlackList(final int targetUserId) {
        // Unlike addBlackList, zero is refused as well as negative ids.
        if (targetUserId <= 0) {
            if (mRemoveBlackListListener != null) {
                mRemoveBlackListListener.onFailure(-1, "invalid parameter");
            }
            return;
        }


        HashMap<String, String> params = new HashMap<>();
        params.put("targetUserId", String.valueOf(targetUserId));

        new HttpRequestBuilder(mContext).interfaceName("/api/my/blacklist")
                .httpMethodEnum(HttpMethodEnum.DELETE)
                .param(params)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (mRemoveBlackListListener != null) {
                            // targetUserId is final so this callback can report it back after the
                            // request completes.
                            mRemoveBlackListListener.onSuccess(targetUserId);
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (mRemoveBlackListListener != null) {
                            mRemoveBlackListListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build().execute();

    }

}
