/*
 * Maps server error codes to localized message resources. getErrorEnum turns a numeric code string
 * into its constant, and getErrMsg resolves that constant's text through a Context.
 */
package com.lornenix.games.werewolf.tools.network.http.httpenum;

import android.content.Context;
import android.text.TextUtils;

import com.lornenix.games.werewolf.R;

/**
 * http 错误码类型
 */

public enum  HttpErrorEnum {
    /**
     * 错误码不存在
     */
    SERVER_ERROR_UNEXIST(0, R.string.http_error),
    /**
     * 服务器错误
     */
    SERVER_ERROR_UNKNOWN(5000, R.string.http_error_5000),
    SERVER_ERROR_EXCEPTION(5002, R.string.http_error_5002),

    /**
     * 客户端错误
     */
    CLIENT_ERROR_PARAM(4000, R.string.http_error_4000),
    CLIENT_ERROR_UNLOGIN(4001, R.string.http_error_4001),
    CLIENT_ERROR_CHECKSUM(4103, R.string.http_error_4103),
    ;

    private int errNo = 0;
    private int errMsgResId;


    HttpErrorEnum(int errNo, int errMsgResId) {
        this.errNo = errNo;
        this.errMsgResId = errMsgResId;
    }

    /**
     * 获取错误码枚举值
     */
    public static HttpErrorEnum getErrorEnum(String errNo){
        // Null, empty or non-digit input such as "-1" or "40a" skips the scan and falls through to
        // SERVER_ERROR_UNEXIST. A digit string too long for an int makes Integer.valueOf throw
        // NumberFormatException instead.
        if(!TextUtils.isEmpty(errNo) && TextUtils.isDigitsOnly(errNo)) {
            for (HttpErrorEnum hee : HttpErrorEnum.values()) {
                // Linear scan in declaration order; for example "4001" returns
                // CLIENT_ERROR_UNLOGIN. "0" matches SERVER_ERROR_UNEXIST directly.
                if (Integer.valueOf(errNo) == hee.errNo) {
                    return hee;
                }
            }
        }

        return SERVER_ERROR_UNEXIST;
    }

    public int getErrNo(){
        return errNo;
    }

    /**
     * Resolves the message when called, so the text follows the Context's current locale
     * resources.
     */
    public String getErrMsg(Context context){
        return context.getString(errMsgResId);
    }
}
