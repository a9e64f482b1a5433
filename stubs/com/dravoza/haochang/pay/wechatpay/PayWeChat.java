// Stand-in for the WeChat payment service (the WeChat SDK's pay request and the WeChat app). The
// WeChat app is not on this machine: payments answer unpaid, unless a test sets them to paid.
package com.dravoza.haochang.pay.wechatpay;

import android.app.Activity;
import android.content.Context;

import com.dravoza.haochang.pay.DravoZaPayManager;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONObject;

public class PayWeChat {
    private static volatile boolean sPaid;

    /** Tests only: makes the following payments answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public void pay(Activity context, JSONObject payReq, DravoZaPayManager.IPayResult listener) {
        if (listener == null) return;
        BaseResp resp = new BaseResp() {};
        resp.transaction = payReq == null ? null : payReq.optString("prepayid");
        if (sPaid) {
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            listener.onPayWeChatSuccess(resp);
        } else {
            resp.errCode = BaseResp.ErrCode.ERR_COMM;
            resp.errStr = "WeChat app not installed";
            listener.onPayWeChatFail(resp.errCode, resp);
        }
    }

    public boolean checkInstallApp(Context context) {
        return false;
    }
}
