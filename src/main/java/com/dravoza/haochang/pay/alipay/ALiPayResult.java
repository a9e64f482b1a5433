/*
 * Wraps the payment result map in a fixed object: the constructor copies the three status entries
 * once, and the getters only return those copies.
 */
package com.dravoza.haochang.pay.alipay;

import java.util.Map;

/**
 * Result of an Alipay payment, read from the map the Alipay SDK answers ("9000" is paid).
 */
public class ALiPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map, or a map without one of the keys, leaves that field null.
     */
    public ALiPayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
