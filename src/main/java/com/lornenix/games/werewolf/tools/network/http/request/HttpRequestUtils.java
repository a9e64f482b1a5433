/*
 * Keeps a process-wide set of in-flight request keys, so HttpRequestTask can refuse a request
 * identical to one still running, and cancels requests through the application's HTTP client. A
 * key is built from the method name, server address, interface name and URL-encoded parameters.
 * Add, remove and lookup each rebuild the key from the builder while holding the queue's lock. So
 * a builder's interface name, method and parameters must not change between adding and removing,
 * or the key would stay queued.
 */
package com.lornenix.games.werewolf.tools.network.http.request;

import android.app.Activity;
import android.text.TextUtils;

import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.config.ServerConfig;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求网络工具类
 *
 */
public class HttpRequestUtils {

    /**
     * Upper bound on the number of tracked keys; adding a 65th key makes add throw
     * IllegalStateException.
     */
    private static final int CAPACITY_COUNT = 64;

    /**
     * 同时请求key的数量
     */
    public static BlockingQueue<String> apiBlockingQueue = new LinkedBlockingQueue<>(CAPACITY_COUNT);

    /**
     * 生成http请求key
     *
     * @param builder http请求参数
     * @return http请求key
     */
    public static String generateMd5RequestUrl(HttpRequestBuilder builder) {
        // A null builder gives an empty key, which every caller here treats as untrackable.
        return builder == null ? "" : generateMd5RequestUrl(builder.interfaceName, builder.paramMap, builder.httpMethodEnum);
    }

    /**
     * 生成http请求地址
     *
     * @param interfaceName 接口名
     * @param httpMethodEnum 请求方式
     * @return http请求地址
     */
    public static String generateMd5RequestUrl(String interfaceName, HttpMethodEnum httpMethodEnum) {
        return generateMd5RequestUrl(interfaceName, null, httpMethodEnum);
    }

    /**
     * 生成http请求地址
     *
     * @param url 接口名
     * @param paramMap 请求参数
     * @param methodEnum 请求方式
     * @return http请求地址
     */
    public static String generateMd5RequestUrl(String url, HashMap<String, String> paramMap, HttpMethodEnum methodEnum) {
        // The result has the form methodName/serverIp+url?k1=v1&k2=v2&, keeping the trailing &.
        // For example, url a/b with param id=5 gives methodName/serverIp + a/b?id=5&. An empty url
        // or a null method gives an empty key.
        if (TextUtils.isEmpty(url) || methodEnum == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(ServerConfig.serverIp);
        stringBuffer.append(url);
        if (paramMap != null && paramMap.size() > 0) {
            stringBuffer.append("?");
            Iterator iter = paramMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
                String key = entry.getKey();
                // _time and _sign are left out, so requests that differ only in these parameters
                // share one key.
                if (key.equals("_time") || key.equals("_sign")) {
                    continue;
                }
                String value = entry.getValue();
                // A null parameter value makes the whole key empty, so such a request cannot be
                // queued.
                if (TextUtils.isEmpty(key) || value == null) {
                    return "";
                }
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // 编码失败时清空已拼接的地址，继续处理后续参数
                    stringBuffer.setLength(0);
                    continue;
                }
                stringBuffer.append(String.format(Locale.ENGLISH, "%s=%s&", key, value));
            }
        }
        // The buffer can be empty here only when the catch above cleared it and no later parameter
        // was appended.
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            return "";
        }
        stringBuffer.insert(0, methodEnum.getName() + "/");
        return stringBuffer.toString();
    }

    /**
     * 添加到队列
     *
     * @param builder http请求参数
     * @return true：添加成功
     */
    public static boolean addToBlockingQueue(HttpRequestBuilder builder) {
        // The check and the add run under one lock, so two identical requests cannot both pass the
        // contains test.
        synchronized (apiBlockingQueue) {
            if (builder == null) {
                return false;
            }
            String requestKey = generateMd5RequestUrl(builder);
            if (TextUtils.isEmpty(requestKey)) {
                return false;
            }
            if (apiBlockingQueue.contains(requestKey)) {
                return false;
            }
            return apiBlockingQueue.add(requestKey);
        }
    }

    /**
     * 移除队列
     *
     * @param builder http请求参数
     */
    public static void removeFromBlockingQueue(HttpRequestBuilder builder) {
        synchronized (apiBlockingQueue) {
            if (builder == null) {
                return;
            }
            String requestKey = generateMd5RequestUrl(builder);
            if (TextUtils.isEmpty(requestKey)) {
                return;
            }
            if (!apiBlockingQueue.contains(requestKey)) {
                return;
            }
            apiBlockingQueue.remove(requestKey);
        }
    }

    /**
     * 从队列获取http请求key
     *
     * @param builder http请求参数
     * @return http请求key
     */
    public static String getFromBlockingQueue(HttpRequestBuilder builder) {
        // Returns the key only while it is queued; otherwise it returns an empty string.
        synchronized (apiBlockingQueue) {
            String requestKey = generateMd5RequestUrl(builder);
            if (TextUtils.isEmpty(requestKey)) {
                return "";
            }
            return apiBlockingQueue.contains(requestKey) ? requestKey : "";
        }
    }

    /**
     * 通过activity取消请求任务
     *
     * @param activity 发起请求的activity
     */
    public static void cancelRequestTaskByActivity(Activity activity) {
        if (activity == null || BaseApplication.appHttpClient == null) {
            return;
        }
        // Cancels, through the client, the requests tied to this activity.
        BaseApplication.appHttpClient.cancelRequests(activity, true);
    }

    /**
     * 取消请求任务
     *
     * @param builder HttpRequestBuilder
     * @return true：取消成功
     */
    public static boolean cancelRequestTask(HttpRequestBuilder builder) {
        if (builder == null || builder.context == null) {
            return false;
        }
        // Only a request whose key is still queued can be cancelled. True means the cancel call
        // was made, not that the client found the request.
        String requestKey = getFromBlockingQueue(builder);
        if (TextUtils.isEmpty(requestKey) || BaseApplication.appHttpClient == null) {
            return false;
        }
        BaseApplication.appHttpClient.cancelRequest(requestKey);
        return true;
    }
}
