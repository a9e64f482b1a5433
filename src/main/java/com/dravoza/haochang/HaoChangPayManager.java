/*
 * Wraps the base payment manager as one shared instance that takes JSON order objects from
 * callers, pulls out the order field and passes it to the base Alipay or WeChat routines. Outcomes
 * come back through an inner adapter that turns SDK result objects into JSON strings and error
 * objects for the caller's IHaoChangPayResult. Callers get the instance from ins before paying,
 * and release drops it so the next ins builds a fresh one. A null order is reported at once on the
 * calling thread, Alipay work is started on a new background thread, and WeChat runs on the
 * calling thread.
 */
package com.dravoza.haochang;

import android.app.Activity;
import android.text.TextUtils;

import com.dravoza.haochang.pay.DravoZaPayManager;
import com.dravoza.haochang.pay.alipay.ALiAuthResult;
import com.dravoza.haochang.pay.alipay.ALiPayResult;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class HaoChangPayManager extends DravoZaPayManager {

    /**
     * The shared instance, read and replaced only while holding the class lock in ins and release.
     */
    protected static HaoChangPayManager _ins;
	/**
	 * Used whenever the caller's app id is null or empty; the base constructor copies whichever id
	 * is chosen into PayConstant.PAY_WECHAT_APPID.
	 */
	private static final String innerWeChatAppId = "YOUR_WECHAT_APP_ID";
    
    /**
     * There is no auth-failure method, so an Alipay authorization failure arrives through
     * onPayFail with a PayALiAuthError as the error.
     */
    public interface IHaoChangPayResult {
        /**
	 * @param error 错误码
	 * @param resultJson 微信：BaseResp支付宝：ALiBaseResult
	 */
		public void onPayFail(PayErrorBase error, String resultJson);
	/**
	 * @param resultJson 微信：BaseResp支付宝：ALiBaseResult
	 */
		public void onPaySuccess(String resultJson);
	
	/**
	 * @param resultJson 支付宝授权结果
	 */
		public void onAuthSuccess(String resultJson);
	
}
    /**
     * Adapts the six base callbacks to the caller's three; every callback does nothing when the
     * caller passed no listener, so outcomes are silently dropped.
     */
    private class IHaoChangInnerPayResult extends IPayResult {
        private JSONObject paramJson;
        private IHaoChangPayResult iHaoChangPayResult;

        public IHaoChangInnerPayResult(JSONObject paramJson, IHaoChangPayResult iHaoChangPayResult) {
            this.paramJson = paramJson;
            this.iHaoChangPayResult = iHaoChangPayResult;
        }

        @Override
        public void onPayALiSuccess(ALiPayResult rspData) {
            if (iHaoChangPayResult != null) {
                iHaoChangPayResult.onPaySuccess(buildALiPayJsonResult(rspData));
            }
        }

        @Override
        public void onPayWeChatSuccess(BaseResp rspData) {
            if (iHaoChangPayResult != null) {
                iHaoChangPayResult.onPaySuccess(buildWeChatJsonResult(rspData));
            }
        }

        @Override
        public void onAuthSuccess(ALiAuthResult rspData) {
            if (iHaoChangPayResult != null) {
                iHaoChangPayResult.onAuthSuccess(buildALiAuthJsonResult(rspData));
            }
        }

        /**
         * Routed to onPayFail, so callers tell auth failures from payment failures by the error
         * object's class.
         */
        @Override
        public void onAuthFail(int errorNo, ALiAuthResult rspData) {
            if (iHaoChangPayResult != null) {
                iHaoChangPayResult.onPayFail(new PayALiAuthError(errorNo), buildALiAuthJsonResult(rspData));
            }
        }

        @Override
        public void onPayALiFail(int errorNo, ALiPayResult rspData) {
            if (iHaoChangPayResult != null) {
                iHaoChangPayResult.onPayFail(new PayALiPayError(errorNo), buildALiPayJsonResult(rspData));
            }
        }

        @Override
        public void onPayWeChatFail(int errorNo, BaseResp rspData) {
            if (iHaoChangPayResult != null) {
                iHaoChangPayResult.onPayFail(new PayWechatError(errorNo), buildWeChatJsonResult(rspData));
            }
        }

        /**
         * A null response yields an empty string, not "{}". A JSONException is swallowed and
         * leaves whatever keys were already put; org.json's put with a null value stores nothing,
         * so a null errStr simply leaves that key out.
         */
        private String buildWeChatJsonResult(BaseResp rspData) {
            JSONObject resultObj = new JSONObject();
            try {
                if (rspData != null) {
                    resultObj.put("errCode", rspData.errCode);
                    resultObj.put("errStr", rspData.errStr);
                    resultObj.put("transaction", rspData.transaction);
                    resultObj.put("openId", rspData.openId);
                }
            } catch (JSONException e) {
            }

            return rspData == null ? "" : resultObj.toString();
        }

        private String buildALiPayJsonResult(ALiPayResult rspData) {
            JSONObject resultObj = new JSONObject();
            try {
                if (rspData != null) {
                    resultObj.put("resultStatus", rspData.getResultStatus());
                    resultObj.put("memo", rspData.getMemo());
                    resultObj.put("result", rspData.getResult());
                }
            } catch (JSONException e) {
            }

            return rspData == null ? "" : resultObj.toString();
        }

        /**
         * Same three fields as the pay result, read from the auth result type.
         */
        private String buildALiAuthJsonResult(ALiAuthResult rspData) {
            JSONObject resultObj = new JSONObject();
            try {
                if (rspData != null) {
                    resultObj.put("resultStatus", rspData.getResultStatus());
                    resultObj.put("memo", rspData.getMemo());
                    resultObj.put("result", rspData.getResult());
                }
            } catch (JSONException e) {
            }

            return rspData == null ? "" : resultObj.toString();
        }
    }

    /**
     * Private, so instances come only from ins, which also picks the app id.
     */
    private HaoChangPayManager(Activity context, String wechat_appId) {
        super(context, wechat_appId);
    }

    /**
	 * 可以传空，后来的忽略 
	 */
    private static HaoChangPayManager ins(Activity context) {
        // Passing null makes a newly built instance use the built-in app id; an existing instance
        // is returned as is.
        return ins(context, null);
    }

	/**
	 * 
	 * @param context 
	 * @param wechat_appId 微信特征值，为空使用内置值，非空使用传入值
	 * @return
	 */
    public static HaoChangPayManager ins(Activity context, String wechat_appId) {
        synchronized (HaoChangPayManager.class) {
            // The first call, or a call with another activity, builds the instance. Later calls
            // with the same or a null activity return it unchanged and ignore their app id until
            // release() clears it.
            if (_ins == null || (context != null && _ins.context != context)) {
            	// TextUtils.isEmpty is true for null or "", but "  " is not empty, so it is
            	// trimmed to "" and that empty id is stored.
            	if(!TextUtils.isEmpty(wechat_appId )){
            		_ins = new HaoChangPayManager(context, wechat_appId.trim());
            	}else{
            		_ins = new HaoChangPayManager(context, innerWeChatAppId);
            	}
            }
            return _ins;
        }
    }

    /**
     * After this, the next ins builds a new instance, and any WeChat listener held by the old one
     * is no longer reachable through parseWechatResult on the new one.
     */
    public static void release() {
        synchronized (HaoChangPayManager.class) {
            if (_ins != null) {
                _ins = null;
            }
        }
    }

    /**
     * 支付宝授权
     *
     * @param param
     * @param iHaoChangPayResult
     */
    public void authALi(final JSONObject param, IHaoChangPayResult iHaoChangPayResult) {
    	// Built before the null check so a missing order can be reported through the same listener
    	// path.
    	final IHaoChangInnerPayResult haoChangInnerPayResult = new IHaoChangInnerPayResult(param, iHaoChangPayResult);
        if (param == null) {
            // -103 maps to the base class's authorization-information error name.
            haoChangInnerPayResult.onAuthFail(-103, null);
            return;
        }

        // Each call creates its own single-thread executor, so authorization never runs on the
        // caller's thread; optString returns "" when "parameters" is missing, so the base never
        // receives null here.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                authALi(param.optString("parameters"), haoChangInnerPayResult);
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param param
     * @param iHaoChangPayResult
     */
    public void payALi(final JSONObject param, IHaoChangPayResult iHaoChangPayResult) {
    	final IHaoChangInnerPayResult haoChangInnerPayResult = new IHaoChangInnerPayResult(param, iHaoChangPayResult);

        if (param == null) {
            // -102 is the base class's Alipay order error code, reported synchronously before any
            // thread is started.
            haoChangInnerPayResult.onPayALiFail(-102, null);
            return;
        }

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Resolves to the inherited String overload, because the argument is the order
                // string taken from "paymentParameter".
                payALi(param.optString("paymentParameter"), haoChangInnerPayResult);
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param param
     */
    public void payALi(final JSONObject param) {
        // Uses the listener overload with no listener, so the adapter discards every outcome.
        payALi(param, null);
    }

    /**
     * 微信支付
     *
     * @param param
     * @param iHaoChangPayResult
     */
    public void payWeChat(JSONObject param, IHaoChangPayResult iHaoChangPayResult) {
        IHaoChangInnerPayResult haoChangInnerPayResult = new IHaoChangInnerPayResult(param, iHaoChangPayResult);
        if (param == null) {
            // -101 is the base class's WeChat order error code.
            haoChangInnerPayResult.onPayWeChatFail(-101, null);
            return;
        }

        // Runs on the calling thread; optJSONObject gives null when "paymentParameter" is absent
        // or not an object. The base stores the adapter so parseWechatResult can reach it later.
        super.payWeChat(param.optJSONObject("paymentParameter"), haoChangInnerPayResult);
    }

    /**
     * 微信支付
     *
     * @param param
     */
    @Override
    public void payWeChat(JSONObject param) {
        // Unlike the listener form, a null order is ignored with no report.
        if (param == null) {
            return;
        }

        // The base path stores a null listener, which replaces any listener left by an earlier
        // payWeChat call.
        super.payWeChat(param.optJSONObject("paymentParameter"));
    }

    /**
     * 支付宝授权错误码
     */
    public class PayALiAuthError extends PayErrorBase {
        public PayALiAuthError(int errorNo) {
            super(errorNo);

            switch (errorNo) {
                case 9000:
                    name = "操作成功";
                    break;
                case 200:
                    name = "操作成功";
                    break;
                case 202:
                    name = "系统异常";
                    break;
                case 1005:
                    name = "账户已冻结";
                    break;
                case 4000:
                    name = "系统异常";
                    break;
                case 6001:
                    name = "操作取消";
                    break;
                case 6002:
                    name = "网络连接出错";
                    break;
            }
        }
    }

    /**
     * 支付宝支付错误码
     */
    public class PayALiPayError extends PayErrorBase {

        public PayALiPayError(int errorNo) {
            super(errorNo);

            switch (errorNo) {
                case 9000:
                    name = "操作成功";
                    break;
                case 8000:
                    name = "正在处理中";
                    break;
                case 4000:
                    name = "操作失败";
                    break;
                case 6001:
                    name = "操作取消";
                    break;
                case 6002:
                    name = "网络连接出错";
                    break;
                case 6004:
                    name = "正在处理中";
                    break;
                case 5000:
                    name = "重复请求";
                    break;
                case -1:
                    name = "其它支付错误";
                    break;
            }
        }
    }

    /**
     * 微信支付错误码
     */
    public class PayWechatError extends PayErrorBase {

        public PayWechatError(int errorNo) {
            super(errorNo);
            switch (errorNo) {
                case 0:
                    name = "操作成功";
                    break;
                case -2:
                    name = "操作取消";
                    break;
                case -1:
                case -4:
                case -5:
                    name = "操作失败";
                    break;
            }
        }
    }
}
