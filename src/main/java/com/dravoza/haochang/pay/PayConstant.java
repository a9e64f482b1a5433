package com.dravoza.haochang.pay;

/**
 * Settings of the pay module shared by the whole process.
 */
public class PayConstant {
    /** WeChat app id; each new pay manager sets it. */
    public static String PAY_WECHAT_APPID;
}
