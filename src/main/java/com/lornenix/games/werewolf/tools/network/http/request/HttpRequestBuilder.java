/*
 * Collects every option of one HTTP request through chained setters, each returning the same
 * builder, and passes itself to HttpRequestTask in build(). The constructor fills defaults so
 * callers only set what differs: GET, no loading UI, toasts on, one retry, any network, cache
 * disabled, and empty parameter map, token and error filter. The nested interfaces are the
 * callbacks a caller plugs in for start, success, failure, finish, cancel, login and token events.
 * HttpRequestEx, in the same package, reads the protected fields directly when it builds the
 * actual request.
 */
package com.lornenix.games.werewolf.tools.network.http.request;

import android.content.Context;

import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpCacheEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpNetEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 构造http请求工具类
 */

public class HttpRequestBuilder {

    public interface ILogin {
        /**
         * 需要登录
         */
        public boolean onNeedLogin(Context context);
    }

    public interface IHttpRequestStartListener {
        public void onRequestStart();
    }

    public interface IHttpRequestSuccessListener {
        public void onResponseSuccess(JSONObject obj);
    }

    public interface IHttpRequestSucessWithSerTimeListener {
        public void onResponseSuccess(JSONObject obj, long serverTime);
    }

    public interface IHttpRequestFailedListener {
        public void onError(int errNo, String errMsg);
    }

    public interface IHttpFinishListener {
        public boolean onFinish();
    }

    public interface IHttpCancelListener {
        public boolean onCancel();
    }

    public interface IAuthorizeToken {
        public void onAuthorizeToken(String token);
    }

    protected Context context = null;
    protected String interfaceName = ""; // 接口名称
    protected HttpMethodEnum httpMethodEnum = null; // 请求方式
    protected boolean isOffline = false; // 是否离线必要
    protected boolean isPullToRefresh = false; // 是否为下拉刷新接口 用于特殊处理显示Toast的方式
    protected boolean isShowToast = false; // 是否显示异常情况提示.非列表接口默认为true
    protected boolean isShowToastByPull = false; // 用于检测了异常情况提示. 当在 PullRefreshListView 里面的时候,如果该值为 true 则在数据异常时显示 toast
    /**
     * Starts at 1. requestCounts(true) raises it to 3, and the protected retryCounts(int) can set
     * any value.
     */
    protected int retryCounts = 1; // 当http执行异常时需要的重试次数
    /**
     * HttpRequestEx adds _time and _sign entries to this same map when signing is on, so the map a
     * caller passes in is modified.
     */
    protected HashMap<String, String> paramMap = null; // 参数
    protected HttpRequestLoadingEnum httpRequestLoadingEnum = null;
    protected HttpNetEnum httpNetEnum = null;
    /**
     * Only ENABLE_VALID makes HttpRequestEx look up a Local-Cache-Token header; DISABLE and
     * ENABLE_INVALID add no such header.
     */
    protected HttpCacheEnum httpCacheEnum;

    // 登陆
    protected ILogin login = null;
    // token
    protected String token = "";

    // 回调
    protected IHttpRequestStartListener httpRequestStartListener = null;
    protected IHttpRequestSuccessListener httpRequestSucessListener = null;
    /**
     * Held in its own field, apart from httpRequestSucessListener, so both success callbacks can
     * be registered at once.
     */
    protected IHttpRequestSucessWithSerTimeListener httpRequestSucessWithSerListener = null;
    protected IHttpRequestFailedListener httpRequestFailedListener = null;
    protected IHttpFinishListener httpFinishListener = null;
    protected IHttpCancelListener httpCancelListener = null;
    protected IAuthorizeToken authorizeToken = null;

    protected String localCacheToken; // 本地缓存token

    /**
     * Replaced as a whole by filterErrorCode; the constructor creates it empty, so the null check
     * in filterErrorCode only matters for subclasses.
     */
    protected ArrayList<Integer> errorCodeFilter = null; // 错误码过滤条件

    /**
     * Defaults are set here rather than at the field declarations. Fields such as httpCacheEnum
     * have no initializer, and login and the other listeners stay null until set.
     */
    public HttpRequestBuilder(Context context) {
        this.context = context;
        this.httpMethodEnum = HttpMethodEnum.GET;
        this.httpRequestLoadingEnum = HttpRequestLoadingEnum.HTTP_LOADING_NONE;
        this.isShowToast = true; // 默认异常情况下显示toast
        this.isOffline = false;
        this.isShowToastByPull = true;
        this.isPullToRefresh = false;
        this.retryCounts = 1;
        this.httpNetEnum = HttpNetEnum.Any;
        this.paramMap = new HashMap<String, String>();
        this.localCacheToken = "";
        this.httpCacheEnum = HttpCacheEnum.DISABLE;
        this.authorizeToken = null;
        this.token = "";
        this.errorCodeFilter = new ArrayList<>();
    }

    /**
     * 接口名称.包括?之前的路径(不包括域名)
     */
    public HttpRequestBuilder interfaceName(String interfaceName) {
        // Appended to ServerConfig.serverIp by HttpRequestEx. An empty or null name makes
        // makeHttpUriRequest throw an HttpExecption tagged HTTP_EXECPTION_PARAM.
        this.interfaceName = interfaceName;
        return this;
    }

    /**
     * 设置请求方式
     *
     * @param httpMethodEnum HttpMethodEnum.GET/HttpMethodEnum.POST
     */
    public HttpRequestBuilder httpMethodEnum(HttpMethodEnum httpMethodEnum) {
        // PUT and DELETE are sent as POST with an X-HTTP-Method-Override header. A null value
        // makes the switch in HttpRequestEx.generateHttpUriRequest throw NullPointerException.
        this.httpMethodEnum = httpMethodEnum;
        return this;
    }

    /**
     * 设置是否离线请求
     */
    protected HttpRequestBuilder isOffline(boolean isOffline) {
        this.isOffline = isOffline;
        return this;
    }

    /**
     * 是否是 PullRefresh 接口
     */
    public HttpRequestBuilder isPullToRefresh(boolean isPullToRefresh) {
        this.isPullToRefresh = isPullToRefresh;
        return this;
    }

    /**
     * 当http执行异常时需要的重试次数
     */
    public HttpRequestBuilder requestCounts(boolean isRetry) {
        // false leaves the current count untouched, whether that is the default 1 or a value set
        // through retryCounts(int); it does not reset to 1.
        if (isRetry) {
            this.retryCounts = 3;
        }
        return this;
    }

    /**
     * 请求参数
     */
    public HttpRequestBuilder param(String paramKey, String paramContent) {
        // A repeated key overwrites the earlier value. An empty key or null value is stored, but
        // it later makes URL generation fail, and the request is rejected as HTTP_EXECPTION_PARAM.
        this.paramMap.put(paramKey, paramContent);
        return this;
    }

    /**
     * 请求参数
     */
    public HttpRequestBuilder param(HashMap<String, String> paramMap) {
        // Replaces the whole map, discarding pairs added before. Later single-pair calls write
        // into the caller's map, so it must not be null if they follow.
        this.paramMap = paramMap;
        return this;
    }

    /**
     * 处理异常情况下是否显示 Toast(同时适用于PullRefreshListView和PullRefreshScrollView)
     */
    public HttpRequestBuilder isShowToast(boolean isShowToast) {
        this.isShowToast = isShowToast;
        return this;
    }

    /**
     * Toast 显示,仅用于 处理 PullRefreshListView(false为禁用默认Toast)
     */
    protected HttpRequestBuilder isShowToastByPull(boolean isShowToastByPull) {
        this.isShowToastByPull = isShowToastByPull;
        return this;
    }

    /**
     * 请求状态
     *
     * @param httpRequestLoadingEnum HTTP_LOADING_NONE or HTTP_LOADING_DEFAULT
     */
    public HttpRequestBuilder httpRequestLoadingEnum(HttpRequestLoadingEnum httpRequestLoadingEnum) {
        this.httpRequestLoadingEnum = httpRequestLoadingEnum;
        return this;
    }

    /**
     * 网络状态
     */
    protected HttpRequestBuilder httpNetEnum(HttpNetEnum httpNetEnum) {
        this.httpNetEnum = httpNetEnum;
        return this;
    }

    /**
     * 重试次数
     */
    protected HttpRequestBuilder retryCounts(int retryCounts) {
        this.retryCounts = retryCounts;
        return this;
    }


    /**
     * 授权信息
     */
    public HttpRequestBuilder setToken(String token){
        // An empty token, which is also the default, makes HttpRequestEx fall back to
        // UserToken.get() for the authorize-token header.
        this.token = token;
        return this;
    }

    /**
     * 添加http请求成功的监听回调
     */
    public HttpRequestBuilder httpRequestSucessListener(IHttpRequestSuccessListener httpRequestSucessListener) {
        this.httpRequestSucessListener = httpRequestSucessListener;
        return this;
    }

    /**
     * 添加http请求成功(带服务器时间)的监听回调
     */
    public HttpRequestBuilder httpRequestSucessListener(IHttpRequestSucessWithSerTimeListener httpRequestSucessWithSerTimeListener){
        // Overload chosen by the listener type, so a lambda argument needs a cast to pick one.
        this.httpRequestSucessWithSerListener = httpRequestSucessWithSerTimeListener;
        return this;
    }

    /**
     * 添加http请求失败的监听回调
     */
    public HttpRequestBuilder httpRequestFailedListener(IHttpRequestFailedListener httpRequestFailedListener) {
        this.httpRequestFailedListener = httpRequestFailedListener;
        return this;
    }

    /**
     * 添加http请求开始执行的监听回调
     */
    public HttpRequestBuilder httpRequestStartListener(IHttpRequestStartListener httpRequestStartListener) {
        this.httpRequestStartListener = httpRequestStartListener;
        return this;
    }

    /**
     * 登陆监听
     */
    public HttpRequestBuilder login(ILogin login) {
        this.login = login;
        return this;
    }


    /**
     * 最后处理的监听回调
     */
    public HttpRequestBuilder httpFinishListener(IHttpFinishListener httpFinishListener) {
        this.httpFinishListener = httpFinishListener;
        return this;
    }

    /**
     * 取消请求的监听回调
     */
    public HttpRequestBuilder httpCancelListener(IHttpCancelListener httpCancelListener) {
        this.httpCancelListener = httpCancelListener;
        return this;
    }

    /**
     * 设置缓存type
     */
    public HttpRequestBuilder localCache(HttpCacheEnum httpCacheEnum) {
        // Passing null selects ENABLE_VALID rather than keeping the DISABLE default.
        if (httpCacheEnum == null) {
            httpCacheEnum = HttpCacheEnum.ENABLE_VALID;
        }
        this.httpCacheEnum = httpCacheEnum;
        return this;
    }

    public HttpRequestBuilder filterErrorCode(int... errCodes){
        if(errorCodeFilter != null){
            // Clearing first means each call replaces the filter; calling with no codes leaves it
            // empty. Duplicate codes are kept.
            errorCodeFilter.clear();

            if(errCodes != null && errCodes.length > 0){
                for(int errCode : errCodes){
                    errorCodeFilter.add(errCode);
                }
            }
        }
        return this;
    }

    /**
     * token回调监听
     */
    public HttpRequestBuilder authorizeToken(IAuthorizeToken authorizeToken){
        this.authorizeToken = authorizeToken;
        return this;
    }

    /**
     * 生成请求任务
     */
    public HttpRequestTask build() {
        // The task receives this builder instance itself.
        return new HttpRequestTask(this);
    }

}
