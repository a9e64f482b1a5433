/*
 * Runs one purchase in three steps: pay posts the product, pay type and quantity to the prepay
 * interface; the order that comes back goes to the pay manager's Alipay or WeChat call; and the
 * manager's answers return through mPayResult, which posts them to the main thread. For Alipay, a
 * success first goes to the server through confirmALiPay and reaches the listener as a success
 * only if the server reports the order paid. A WeChat success goes straight to the listener.
 * payCallback must have run before a prepay answer arrives, because that answer's handler calls
 * the manager it sets.
 */
package com.lornenix.games.werewolf.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dravoza.haochang.HaoChangPayManager;
import com.dravoza.haochang.pay.DravoZaPayManager;
import com.lornenix.games.werewolf.config.ApiConfig;
import com.lornenix.games.werewolf.info.pay.PayInfo;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays for one product: creates the order with the server (prepay), pays it through the pay
 * module with Alipay or WeChat, and for Alipay reports the paid result back to the server.
 */
public class PayData {

    public enum PayState {
        paying, success, failure
    }

    /**
     * Called on the main thread. onFailure carries one of three things: an HTTP error number and
     * message, the pay module's error number and name, or -1 with a null message when the server
     * does not confirm an Alipay order.
     */
    public interface IPayListener {
        void onPaySuccess(String result);

        void onAuthSuccess(String result);

        void onFailure(int errCode, String errMsg);
    }

    private final Activity mActivity;
    /**
     * Bound to the main looper, so answers from the pay module's threads reach the listener on the
     * UI thread whichever thread built this object.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private HaoChangPayManager mPayManager;
    private IPayListener mPayListener;
    /**
     * Read later, when the order and the pay result come back, so routing follows the most recent
     * pay call.
     */
    private String mPayType;

    public PayData(Activity activity) {
        mActivity = activity;
    }

    public void setPayListener(IPayListener listener) {
        mPayListener = listener;
    }

    /**
     * Binds the pay manager, and so the payment callbacks, to this screen; the manager keeps the
     * activity it was built with until released.
     */
    public void payCallback() {
        // Released before ins so the manager is built again with this activity, not kept with one
        // from an earlier screen.
        HaoChangPayManager.release();
        mPayManager = HaoChangPayManager.ins(mActivity, null);
    }

    /**
     * Creates the order for the product, then pays it with the given pay type.
     */
    public void pay(int productId, String payType, int quantity) {
        mPayType = payType;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("productId", String.valueOf(productId));
        params.put("payType", payType);
        params.put("quantity", String.valueOf(quantity));
        // Shows no loading view and no toast, so failures surface only through mFailedListener to
        // the listener.
        new HttpRequestBuilder(mActivity).interfaceName(ApiConfig.PAY_PREPAY).httpMethodEnum(HttpMethodEnum.POST)
                .param(params).httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE).isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject order) {
                        LogUtils.d("PayData", "prepay " + order);
                        // Any pay type other than the Alipay constant, null included, is paid
                        // through WeChat.
                        if (PayInfo.PAY_TYPE_ALIPAY.equals(mPayType)) {
                            mPayManager.payALi(order, mPayResult);
                        } else {
                            mPayManager.payWeChat(order, mPayResult);
                        }
                    }
                }).httpRequestFailedListener(mFailedListener).build().execute();
    }

    /**
     * Tells the server the Alipay result of a paid order; the payment counts once it confirms.
     */
    private void confirmALiPay(final String resultJson) {
        HashMap<String, String> params = new HashMap<String, String>();
        // If the text is not JSON, the error is logged and the confirm request still goes out with
        // no parameters.
        try {
            JSONObject result = new JSONObject(resultJson);
            // optString does not throw on a missing key, so a parsed result always yields both
            // parameters.
            params.put("resultStatus", result.optString("resultStatus"));
            params.put("result", result.optString("result"));
        } catch (JSONException e) {
            LogUtils.e("PayData", "bad pay result " + resultJson);
        }
        new HttpRequestBuilder(mActivity).interfaceName(ApiConfig.PAY_ALIPAY_CLIENT).httpMethodEnum(HttpMethodEnum.POST)
                .param(params).httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE).isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject order) {
                        if (mPayListener == null) return;
                        // Only a status of exactly paid counts; any other answer, a missing status
                        // included, becomes failure -1. On success the listener gets the pay
                        // module's own result text, not the server's answer.
                        if ("paid".equals(order.optString("status"))) mPayListener.onPaySuccess(resultJson);
                        else mPayListener.onFailure(-1, null);
                    }
                }).httpRequestFailedListener(mFailedListener).build().execute();
    }

    /**
     * Shared by the prepay and confirm requests, so the error alone does not say which step
     * failed.
     */
    private final HttpRequestBuilder.IHttpRequestFailedListener mFailedListener = new HttpRequestBuilder.IHttpRequestFailedListener() {
        @Override
        public void onError(int errNo, String errMsg) {
            if (mPayListener != null) mPayListener.onFailure(errNo, errMsg);
        }
    };

    /** The pay module answers on its own threads; each answer is handed on on the main thread. */
    private final HaoChangPayManager.IHaoChangPayResult mPayResult = new HaoChangPayManager.IHaoChangPayResult() {
        @Override
        public void onPayFail(final DravoZaPayManager.PayErrorBase error, final String resultJson) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // error and resultJson are read inside the posted task, after the callback has
                    // returned; that is why both are final.
                    LogUtils.d("PayData", "pay failed " + error.getErrorNo() + " " + resultJson);
                    if (mPayListener != null) mPayListener.onFailure(error.getErrorNo(), error.getName());
                }
            });
        }

        @Override
        public void onPaySuccess(final String resultJson) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mPayType is read when the result arrives, not when payment started.
                    if (PayInfo.PAY_TYPE_ALIPAY.equals(mPayType)) {
                        confirmALiPay(resultJson);
                    } else if (mPayListener != null) {
                        mPayListener.onPaySuccess(resultJson);
                    }
                }
            });
        }

        @Override
        public void onAuthSuccess(final String resultJson) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Authorisation results are passed on without any server confirmation.
                    if (mPayListener != null) mPayListener.onAuthSuccess(resultJson);
                }
            });
        }
    };
}
