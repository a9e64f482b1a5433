/*
 * Base manager that keeps the host activity and builds a new PayALi or PayWeChat helper on each
 * call. WeChat outcomes are not returned by the pay call: payWeChat stores the listener, and
 * parseWechatResult must later be called with the SDK response to route it. The constructor writes
 * the app id into a static field, so the most recently built manager's id applies to every
 * instance.
 */
package com.dravoza.haochang.pay;

import android.app.Activity;

import com.dravoza.haochang.pay.alipay.ALiAuthResult;
import com.dravoza.haochang.pay.alipay.ALiPayResult;
import com.dravoza.haochang.pay.alipay.PayALi;
import com.dravoza.haochang.pay.wechatpay.PayWeChat;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONObject;

public class DravoZaPayManager {
    protected Activity context;
    /**
     * Only the listener from the latest payWeChat call is kept; each call overwrites it, including
     * with null.
     */
    private IPayResult weChatResult;

    protected DravoZaPayManager(Activity context, String wechat_appId) {
        this.context = context;
	    // Static and shared, so building a second manager replaces the id for the first as well.
	    PayConstant.PAY_WECHAT_APPID = wechat_appId;
    }

    protected void payALi(String rspData, IPayResult iPayResult) {
        PayALi payALi = new PayALi();
        payALi.pay(context, rspData, iPayResult);
    }

    protected void payALi(String rspData) {
        payALi(rspData, null);
    }

    protected void authALi(String rspData, IPayResult iPayResult) {
        PayALi payALi = new PayALi();
        payALi.auth(context, rspData, iPayResult);
    }

    protected void payWeChat(JSONObject rspData, IPayResult iPayResult) {
        weChatResult = iPayResult;
        PayWeChat payWeChat = new PayWeChat();
        payWeChat.pay(context, rspData, iPayResult);
    }

    protected void payWeChat(JSONObject rspData) {
        payWeChat(rspData, null);
    }

    /**
     * 解析微信支付结果
     *
     * @param resp
     */
    public void parseWechatResult(BaseResp resp) {
        if (weChatResult != null) {
            if (resp.errCode == 0) {
                weChatResult.onPayWeChatSuccess(resp);
            } else {
                weChatResult.onPayWeChatFail(resp.errCode, resp);
            }
        }
    }

    public boolean checkALiInstalled() {
        PayALi payALi = new PayALi();
        return payALi.checkInstallApp(context);
    }

    public boolean checkWeChatInstalled() {
        PayWeChat payWeChat = new PayWeChat();
        return payWeChat.checkInstallApp(context);
    }

    public abstract class IPayResult {
        public abstract void onPayALiSuccess(ALiPayResult rspData);

        public abstract void onPayWeChatSuccess(BaseResp rspData);

        public abstract void onPayALiFail(int errorNo, ALiPayResult rspData);

        public abstract void onPayWeChatFail(int errorNo, BaseResp rspData);

        public abstract void onAuthSuccess(ALiAuthResult rspData);

        public abstract void onAuthFail(int errorNo, ALiAuthResult rspData);
    }

    /**
     * Names only 0, -100, -101, -102 and -103; any other code leaves name null unless a subclass
     * sets it.
     */
    public class PayErrorBase {
        protected String name;
        protected int errorNo;

        protected PayErrorBase(int errorNo) {
            this.errorNo = errorNo;
            switch (errorNo) {
                case 0:
                    name = "未知错误";
                    break;
                case -100:
                    name = "微信版本不支持";
                    break;
                case -101:
                    name = "微信支付订单结果错误";
                    break;
                case -102:
                    name = "支付宝支付订单结果错误";
                    break;
                case -103:
                    name = "支付宝授权信息错误";
                    break;
            }
        }

        public String getName() {
            return name;
        }

        public int getErrorNo() {
            return errorNo;
        }
    }
}
