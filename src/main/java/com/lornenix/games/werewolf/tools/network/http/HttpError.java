/*
 * Integer error codes for HTTP requests and responses, as public constants. Negative values mark
 * unknown failures, small positive values (1 to 6) mark request-side failures, and values above
 * 100 mark response-side failures. Callers compare against these constants, so changing a value
 * changes the meaning of any code already stored or passed around.
 */
package com.lornenix.games.werewolf.tools.network.http;

public class HttpError {
    /**
     * 未知错误
     */
    public static final int HTTP_REQUEST_UNKNOW_ERROR = -1;
    /**
     * 未知错误，服务器未能向客户端返回正确的数据
     */
    public static final int HTTP_REPONSE_UNKNOW_ERROR = -100;
    /**
     * 异常错误,请求时，因服务器宕机等因错误
     */
    public static final int HTTP_REQUEST_EXCEPTION_ERROR = 1;
    /**
     * 参数异常
     */
    public static final int HTTP_REQUEST_PARAM_ERROR = 2;
    /**
     * 网络不可用
     */
    public static final int HTTP_REQUEST_NET_UNREACHABLE = 3;

    /**
     * 网络错误
     */
    public static final int HTTP_REQUEST_NET_ERROR = 4;

    /**
     * 重复的请求
     */
    public static final int HTTP_REQUEST_REPEAT = 5;

    /**
     * 请求未成功构建，程序内部错误
     */
    public static final int HTTP_REQUEST_BUILD_NULL = 6;

    public static final int HTTP_REPONSE_NO_DATA = 101;

    /**
     * token过期
     */
    public static final int HTTP_REPONSE_TOKEN_INVALID = 102;
}
