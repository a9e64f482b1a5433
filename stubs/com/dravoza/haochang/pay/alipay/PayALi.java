// Stand-in for the Alipay payment service (the Alipay SDK and app). The Alipay app is not on this
// machine: payments and authorizations answer unpaid, unless a test sets them to paid.
package com.dravoza.haochang.pay.alipay;

import android.app.Activity;
import android.content.Context;

import com.dravoza.haochang.pay.DravoZaPayManager;

import java.util.HashMap;
import java.util.Map;

public class PayALi {
    private static volatile boolean sPaid;

    /** Tests only: makes the following payments answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /** A paid answer carries the order string it paid as its result. */
    public void pay(Activity context, String orderInfo, DravoZaPayManager.IPayResult listener) {
        if (listener == null) return;
        if (sPaid) listener.onPayALiSuccess(new ALiPayResult(answer("9000", orderInfo, "")));
        else listener.onPayALiFail(4000, new ALiPayResult(answer("4000", "", "Alipay app not installed")));
    }

    public void auth(Activity context, String authInfo, DravoZaPayManager.IPayResult listener) {
        if (listener != null) listener.onAuthFail(4000, new ALiAuthResult(answer("4000", "", "Alipay app not installed")));
    }

    public boolean checkInstallApp(Context context) {
        return false;
    }

    private static Map<String, String> answer(String status, String result, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("result", result);
        map.put("memo", memo);
        return map;
    }
}
