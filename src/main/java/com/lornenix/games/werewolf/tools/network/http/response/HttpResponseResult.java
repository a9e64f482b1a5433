/*
 * Holds the outcome of one parsed HTTP response, filled in by HttpResponseEx through its setters
 * and read by callers through the getters.
 */
package com.lornenix.games.werewolf.tools.network.http.response;

import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpResponseEnum;

import org.json.JSONObject;

public class HttpResponseResult {

    /** server的返回数据 */
    private JSONObject data;
    /** 代码表里定义的http返回类型 */
    private HttpResponseEnum httpResponseEnum;
    /** 错误代码 */
    private int errno;
    /** 错误信息 */
    private String errmsg;
    /** 新的授权验证码 */
    private String authorizeToken;
    // 服务器时间
    private long serTime;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public HttpResponseEnum getHttpResponseEnum() {
        return httpResponseEnum;
    }

    public void setHttpResponseEnum(HttpResponseEnum httpResponseEnum) {
        this.httpResponseEnum = httpResponseEnum;
    }

    /**
     * Reads 0 for a cached response, because that path never sets errno.
     */
    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    /**
     * Returns an empty string instead of null, so callers can show the message without a null
     * check.
     */
    public String getErrmsg() {
        return errmsg != null ? errmsg : "";
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Null unless the server sent a token on success, or empty after a not-logged-in response.
     */
    public String getAuthorizeToken() {
        return authorizeToken;
    }

    public void setAuthorizeToken(String authorizeToken) {
        this.authorizeToken = authorizeToken;
    }

    public long getSerTime() {
        return serTime;
    }

    public void setSerTime(long serTime) {
        this.serTime = serTime;
    }
}
