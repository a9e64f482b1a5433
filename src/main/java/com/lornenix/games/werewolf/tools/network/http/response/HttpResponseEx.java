/*
 * Turns the raw body of an HTTP response into an HttpResponseResult. The stream is read as UTF-8
 * text, parsed as one JSON object, and classified by its localCacheMatch flag and errno code into
 * an HttpResponseEnum, with data, message, token and server time attached. A non-zero serverTime
 * also stores the server-minus-device offset in seconds under the "serverDifference" key of
 * HelperUtils, which TimeFormat reads back for server-adjusted clocks. The input stream is closed
 * before returning, whatever happens.
 */
package com.lornenix.games.werewolf.tools.network.http.response;

import android.text.TextUtils;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpErrorEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpResponseEnum;
import com.lornenix.games.werewolf.utils.HelperUtils;
import com.lornenix.ui.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class HttpResponseEx {

    private static String TAG = HttpResponseEx.class.getSimpleName();
    private static HttpResponseEx httpResponse = null;

    public static HttpResponseEx getHttpResponse() {
        if (null == httpResponse) {
            httpResponse = new HttpResponseEx();
        }
        return httpResponse;
    }

    /**
     * Bad input does not throw: any exception inside the outer try turns the result into
     * HTTP_RESPONSE_UNKNOWN, so callers only need to inspect the returned enum.
     */
    public HttpResponseResult httpResponseProcess(InputStream inputStream) {
        HttpResponseResult returnValue = new HttpResponseResult();

        /** 接收响应数据 */
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 256);
            StringBuilder getData = new StringBuilder();
            String line = "";
            // If a read fails midway, the loop simply stops and whatever text was already
            // collected is still parsed below.
            try {
                /** 逐行读取返回的数据 */
                while (null != (line = reader.readLine())) {
                    getData.append(line);
                }
            } catch (IOException e) {
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            JSONObject response = JsonUtils.getJSONObject(getData.toString());
            getData.setLength(0);
            /** 从响应的json解析各个数据 */
            String authorizeToken = JsonUtils.getString(response, "authorizeToken");
            long serTime = JsonUtils.getLong(response, "serverTime");
            if (serTime != 0L) {
                // The offset is kept in seconds: a serverTime of 1000 received when the device
                // clock reads 990 seconds stores 10. A missing or zero serverTime leaves the
                // previous offset untouched.
                HelperUtils.getHelperAppInstance().setValue("serverDifference", serTime - System.currentTimeMillis() / 1000L);
            }
            String localCacheToken = JsonUtils.getString(response, "localCacheMatch");
            /** 若server返回了本地缓存使用命令 */
            if (!TextUtils.isEmpty(localCacheToken) && localCacheToken.equals("1")) {
                returnValue.setHttpResponseEnum(HttpResponseEnum.HTTP_RESPONSE_CACHED);
            } else {
                // A missing errno falls back to -1 and so is reported as HTTP_RESPONSE_UNKNOWN.
                int errno = JsonUtils.getInt(response, "errno", -1);
                returnValue.setErrno(errno);
                switch (errno) {
                    case -1: // 未知错误
                        returnValue.setHttpResponseEnum(HttpResponseEnum.HTTP_RESPONSE_UNKNOWN);
                        break;

                    case 0: // 调用成功
                    case 4102: // 授权已经过期，但再次授权时也有返回数据
                        /** 返回json中的数据段的处理 */
                        JSONObject data = JsonUtils.getJSONObject(response, "data");
                        if (null != data) {
                            returnValue.setHttpResponseEnum(
                                    0 == errno ? HttpResponseEnum.HTTP_RESPONSE_NORMAL : HttpResponseEnum.HTTP_RESPONSE_TOKEN_OUTDATED);
                            returnValue.setData(data);
                        } else {
                            returnValue.setHttpResponseEnum(HttpResponseEnum.HTTP_RESPONSE_UNKNOWN);
                        }
                        // 服务器时间
                        returnValue.setSerTime(serTime);
                        // 设置授权
                        if (TextUtils.isEmpty(authorizeToken)) {
                            // An empty authorizeToken calls UserToken.reset() and leaves the
                            // result's token null.
                            UserToken.reset();
                        } else {
                            returnValue.setAuthorizeToken(authorizeToken);
                        }
                        break;
                    // Here the token is set to an empty string, whereas the success path leaves it
                    // null.
                    case 4001: // 未登录
                        returnValue.setHttpResponseEnum(HttpResponseEnum.HTTP_RESPONSE_NEED_LOGIN);
                        // 清空授权
                        returnValue.setAuthorizeToken("");
                        break;

                    case 4006: // 版本升级
                        // The data object is passed on as returned, which may be null.
                        returnValue.setData(JsonUtils.getJSONObject(response, "data"));
                        returnValue.setHttpResponseEnum(HttpResponseEnum.HTTP_RESPONSE_NEED_UPGRADE);
                        returnValue.setErrmsg(JsonUtils.getString(response, "error", ""));
                        break;

                    case 5100:  // 数据服务不可用
                        returnValue.setHttpResponseEnum(HttpResponseEnum.HTTP_RESPONSE_SERVER_UNAVAILABLE);
                        returnValue.setErrmsg(JsonUtils.getString(response, "error", ""));
                        break;

                    // Any other errno, including unlisted 4xxx codes, becomes a generic error
                    // carrying the server's error text.
                    default: // 其它错误
                        returnValue.setHttpResponseEnum(HttpResponseEnum.HTTP_RESPONSE_ERROR);
                        String error = JsonUtils.getString(response, "error", "");
                        returnValue.setErrmsg(error);
                        break;
                }
            }
        } catch (Exception e) {
            // Replaces whatever enum was set before the exception, so a partly filled result is
            // still marked UNKNOWN.
            returnValue.setHttpResponseEnum(HttpResponseEnum.HTTP_RESPONSE_UNKNOWN);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                    // ignore
                }
            }
        }
        return returnValue;
    }

    /**
     * Maps an error code string to a user-facing message: the generic request-failure string,
     * replaced by the enum's localized text only for the not-logged-in and checksum cases.
     */
    @SuppressWarnings("unused")
    private String failedProcess(String errNo) {
        String returnValue = BaseApplication.appContext.getString(R.string.http_request_fail);
        HttpErrorEnum errorType = HttpErrorEnum.getErrorEnum(errNo);
        switch (errorType) {
            case CLIENT_ERROR_UNLOGIN:// 没有登陆
                returnValue = errorType.getErrMsg(BaseApplication.appContext);
                break;
            case CLIENT_ERROR_CHECKSUM:// 校验和失败
                returnValue = errorType.getErrMsg(BaseApplication.appContext);
                break;
        }
        return returnValue;
    }

}
