/*
 * Turns a filled HttpRequestBuilder into an Apache HttpUriRequest. makeHttpUriRequest checks the
 * builder, the network and the path. generateRequestUrl then prefixes the server address,
 * optionally signs the parameters, and either appends them as a query string for GET or stages
 * them in postValuePair. Finally generateHttpUriRequest adds the headers and any form body.
 * requestUrl and postValuePair are instance state written during URL generation and read
 * afterwards, so that step must run first; postValuePair is only ever appended to, so one instance
 * should serve one request.
 */
package com.lornenix.games.werewolf.tools.network.http.request;

import android.text.TextUtils;

import com.lornenix.games.werewolf.BuildConfig;
import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.games.werewolf.config.ServerConfig;
import com.lornenix.games.werewolf.tools.network.http.HttpConfig;
import com.lornenix.games.werewolf.tools.network.http.HttpExecption;
import com.lornenix.games.werewolf.tools.network.http.client.AsyncHttpClient;
import com.lornenix.games.werewolf.tools.network.http.client.base.Base64;
import com.lornenix.games.werewolf.tools.network.http.header.HttpRequestHeader;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpCacheEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.others.NaturalOrderComparator;
import com.lornenix.games.werewolf.tools.others.TimeFormat;
import com.lornenix.games.werewolf.utils.NetworkUtils;
import com.lornenix.ui.tools.log.Logger;
import com.lornenix.ui.utils.HashUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestEx {
    /**
     * Filled by addHttpPostRequestParam for every method other than GET, and read as the form body
     * in generateHttpUriRequest.
     */
    private List<NameValuePair> postValuePair = new ArrayList<NameValuePair>(); // post方式的参数值
    private String requestUrl = ""; // 请求地址

    private HttpRequestBuilder builder = null;

    /**
     * 创建执行请求接口所需的对象
     */
    public HttpUriRequest makeHttpUriRequest(HttpRequestBuilder builder) throws IOException, HttpExecption {
        this.builder = builder;
        if (builder == null) {
            HttpExecption execption = new HttpExecption(BaseApplication.appContext.getString(R.string.http_url_error), new Throwable("builder is null"));
            execption.setHttpExecptionEnum(HttpExecption.HttpExecptionEnum.HTTP_EXECPTION_PARAM);
            throw execption;
        }

        // 获取网络状态. 如果无网络,直接抛出异常,回调处理
        NetworkUtils.NetWorkEnum mNetWorkEnum = NetworkUtils.getNetWorkState();
        // Checked before any URL work, so an offline device fails fast with
        // HTTP_EXECPTION_NET_UNREACHABLE. The other failures here are tagged PARAM or BULID.
        if (mNetWorkEnum == NetworkUtils.NetWorkEnum.NETWORK_UNAVAILABLE) {
            HttpExecption execption = new HttpExecption(BaseApplication.appContext.getString(R.string.http_network_unavailable), new Throwable("network is unavailable"));
            execption.setHttpExecptionEnum(HttpExecption.HttpExecptionEnum.HTTP_EXECPTION_NET_UNREACHABLE);
            throw execption;
        }

        if (TextUtils.isEmpty(builder.interfaceName)) {
            HttpExecption execption = new HttpExecption(BaseApplication.appContext.getString(R.string.http_url_error), new Throwable("url is empty"));
            execption.setHttpExecptionEnum(HttpExecption.HttpExecptionEnum.HTTP_EXECPTION_PARAM);
            throw execption;
        }

        // 生成请求链接
        requestUrl = generateRequestUrl(builder.interfaceName, builder.paramMap, builder.httpMethodEnum);
        // null here means generateRequestUrl caught an IOException from a parameter with an empty
        // key or a null value.
        if (requestUrl == null) {
            HttpExecption execption = new HttpExecption(BaseApplication.appContext.getString(R.string.http_url_error), new Throwable("request url is error"));
            execption.setHttpExecptionEnum(HttpExecption.HttpExecptionEnum.HTTP_EXECPTION_PARAM);
            throw execption;
        }

        // The shared client is only checked for presence; the request is returned for the caller
        // to execute.
        AsyncHttpClient httpClient = BaseApplication.appHttpClient;
        if (httpClient == null) {
            HttpExecption execption = new HttpExecption(BaseApplication.appContext.getString(R.string.http_url_error), new Throwable("httpClient is null"));
            execption.setHttpExecptionEnum(HttpExecption.HttpExecptionEnum.HTTP_EXECPTION_BULID);
            throw execption;
        }

        // null when the switch in generateHttpUriRequest matches no case for the builder's method.
        HttpUriRequest httpUriRequest = generateHttpUriRequest(builder);
        if (httpUriRequest == null) {
            HttpExecption execption = new HttpExecption(BaseApplication.appContext.getString(R.string.http_url_error), new Throwable("httpUriRequest is null"));
            execption.setHttpExecptionEnum(HttpExecption.HttpExecptionEnum.HTTP_EXECPTION_BULID);
            throw execption;
        }
        return httpUriRequest;
    }

    /**
     * get方法请求拼接参数
     */
    private String addHttpGetRequestParam(HashMap<String, String> paramMap, boolean isUrlEncoder) throws IOException {
        // This local shadows the requestUrl field and holds only the query part; an empty or null
        // map yields "".
        String requestUrl = "";

        if (paramMap != null && paramMap.size() > 0) {
            requestUrl += "?";
            Set<Entry<String, String>> setHashMap = paramMap.entrySet();
            Iterator<Entry<String, String>> iter = setHashMap.iterator();
            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String value = entry.getValue();

                // An invalid pair aborts the whole query. generateRequestUrl turns the exception
                // into a null URL.
                if (TextUtils.isEmpty(key) || value == null) {
                    throw new IOException(BaseApplication.appContext.getString(R.string.http_url_error), new Throwable("paramMap key or value is null"));
                }

                // Only values are encoded, keys go in as-is; for example {a=1, b=x y} gives
                // "?a=1&b=x+y". Pair order follows HashMap iteration, which is unspecified.
                if (isUrlEncoder) {
                    requestUrl += String.format(Locale.ENGLISH, "%s=%s&", key, URLEncoder.encode(value, "UTF-8"));
                } else {
                    requestUrl += String.format(Locale.ENGLISH, "%s=%s&", key, value);
                }
            }

            if (!TextUtils.isEmpty(requestUrl)) {
                // Drops the trailing '&' left by the loop, so "?a=1&" becomes "?a=1".
                requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
            }
        }

        return requestUrl;
    }

    /**
     * post方法请求添加参数
     *
     * @throws IOException
     */
    private void addHttpPostRequestParam(HashMap<String, String> paramMap) throws IOException {
        if (paramMap != null && paramMap.size() > 0) {
            Set<Entry<String, String>> setHashMap = paramMap.entrySet();
            Iterator<Entry<String, String>> iter = setHashMap.iterator();
            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String value = entry.getValue();

                if (TextUtils.isEmpty(key) || value == null) {
                    throw new IOException(BaseApplication.appContext.getString(R.string.http_url_error), new Throwable("paramMap key or value is null"));
                }

                // Appends to the instance list without clearing it, so pairs from an earlier call
                // on the same instance remain.
                postValuePair.add(new BasicNameValuePair(key, value));
            }
        }
    }

    /**
     * 生成请求url
     */
    private String generateRequestUrl(String requestUrl, HashMap<String, String> paramMap, HttpMethodEnum httpMethodEnum) {
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }

        try {
            // The path is appended without a separator, so the interface name must supply any
            // leading slash the server address lacks.
            requestUrl = ServerConfig.serverIp + requestUrl;
            if (paramMap != null && paramMap.size() > 0) {
                // 生成签名
                if (HttpConfig.isGenerateSign) {
                    String currentTime = String.valueOf(TimeFormat.getServerTimeByLocal());
                    String sign = generateSign(paramMap, currentTime);
                    // The sign is empty when a parameter is invalid. Then _time and _sign are
                    // skipped, and the same parameter still fails in the GET or POST step below.
                    if (!TextUtils.isEmpty(sign)) {
                        // Added after signing, so the sign covers only the caller's parameters.
                        // They are still sent because the GET and POST steps run afterwards. They
                        // stay in the builder's map, so building again would sign them too.
                        paramMap.put("_time", currentTime);
                        paramMap.put("_sign", sign);
                    }
                }

                // Only GET puts parameters in the URL; POST, PUT and DELETE carry them as form
                // pairs in the body.
                if (httpMethodEnum == HttpMethodEnum.GET) {
                    requestUrl += addHttpGetRequestParam(paramMap, true);
                } else {
                    addHttpPostRequestParam(paramMap);
                }
            }
        } catch (IOException e) {
            requestUrl = null;
        }

        return requestUrl;
    }

    /**
     * 初始化HttpUriRequest字段
     */
    private HttpUriRequest generateHttpUriRequest(HttpRequestBuilder builder) throws UnsupportedEncodingException {
        HttpUriRequest returnValue = null;
        String authorizeToken = null;
        // An explicit builder token takes precedence over the stored user token.
        if (TextUtils.isEmpty(builder.token)) {
            authorizeToken = UserToken.get();
        } else {
            authorizeToken = builder.token;
        }

        if (!TextUtils.isEmpty(authorizeToken)) {
            try {
                // Sent as Base64 of the UTF-8 bytes without line breaks. An AssertionError from
                // the encoder drops the header instead of failing the request.
                authorizeToken = Base64.encodeToString(authorizeToken.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP).trim();
            } catch (AssertionError error) {
                authorizeToken = null;
                Logger.e("Http", "encode to string error", error);
            }
        }

        // cache token
        String cacheToken = null;
        // getLocalCacheToken returns an empty string, so even with ENABLE_VALID no
        // Local-Cache-Token header is added.
        if (builder.httpCacheEnum == HttpCacheEnum.ENABLE_VALID) {
            cacheToken = getLocalCacheToken();
        }

        // A null httpMethodEnum makes this switch throw NullPointerException.
        switch (builder.httpMethodEnum) {
            case GET:
                // 使用get方式请求数据
                HttpGet httpGet = new HttpGet(requestUrl);
                // setHeaders replaces every header on the request, so it must come before the
                // addHeader calls or it would wipe them.
                httpGet.setHeaders(HttpRequestHeader.getInstance().getHeaders());
                // "1" only on Wi-Fi; any other network state, including mobile, sends "0".
                httpGet.addHeader("cli-wifi", NetworkUtils.getNetWorkState() == NetworkUtils.NetWorkEnum.NetWork_WIFI ? "1" : "0");
                if (!TextUtils.isEmpty(authorizeToken)) {
                    httpGet.addHeader("authorize-token", authorizeToken);
                }
                if (!TextUtils.isEmpty(cacheToken)) {
                    httpGet.addHeader("Local-Cache-Token", cacheToken);
                }
                returnValue = httpGet;
                break;
            // All three share one HttpPost path; PUT and DELETE differ only by the override header
            // added below.
            case POST: // 暂时处理post/put/delete一样的post方式
            case PUT:
            case DELETE:
                // 使用post方式请求数据
                HttpPost httpPost = new HttpPost(requestUrl);
                httpPost.setHeaders(HttpRequestHeader.getInstance().getHeaders());
                httpPost.addHeader("cli-wifi", NetworkUtils.getNetWorkState() == NetworkUtils.NetWorkEnum.NetWork_WIFI ? "1" : "0");
                if (!TextUtils.isEmpty(authorizeToken)) {
                    httpPost.addHeader("authorize-token", authorizeToken);
                }
                if (!TextUtils.isEmpty(cacheToken)) {
                    httpPost.addHeader("Local-Cache-Token", cacheToken);
                }
                // With no pairs the POST carries no entity at all rather than an empty form.
                if (postValuePair != null && postValuePair.size() > 0) {
                    HttpEntity httpEntity = new UrlEncodedFormEntity(postValuePair, "UTF-8");
                    if (httpEntity != null) {
                        httpPost.setEntity(httpEntity);
                    }
                }

                if (builder.httpMethodEnum == HttpMethodEnum.PUT) {
                    // put方式
                    httpPost.addHeader("X-HTTP-Method-Override", "PUT");
                } else if (builder.httpMethodEnum == HttpMethodEnum.DELETE) {
                    // delete方式
                    httpPost.addHeader("X-HTTP-Method-Override", "DELETE");
                }
                returnValue = httpPost;
                break;
        }
        // Stays null only if the switch matched no case; makeHttpUriRequest turns that into
        // HTTP_EXECPTION_BULID.
        return returnValue;
    }

    /**
     * 获取本地缓存token
     */
    private String getLocalCacheToken() {
        // 本地缓存token暂未实现,返回空
        return "";
    }


    /**
     * 生成签名
     */
    private String generateSign(HashMap<String, String> paramMap, String currentTime) {
        // Returns "" when the map is empty, the time is empty, or any pair is invalid; the caller
        // then sends no _time or _sign.
        String md5Sign = "";
        if (paramMap != null && paramMap.size() > 0 && !TextUtils.isEmpty(currentTime)) {
            try {
                String sortParam = "";
                String[] signArr = new String[paramMap.size()];
                int index = 0;
                Set<Entry<String, String>> setHashMap = paramMap.entrySet();
                Iterator<Entry<String, String>> iter = setHashMap.iterator();
                while (iter.hasNext()) {
                    Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String value = entry.getValue();

                    if (TextUtils.isEmpty(key) || value == null) {
                        throw new IOException(BaseApplication.appContext.getString(R.string.http_url_error), new Throwable("paramMap key or value is null"));
                    }

                    signArr[index++] = String.format(Locale.ENGLISH, "%s=%s", key, value);
                }

                // Sorting makes the sign independent of HashMap iteration order, for example "b=2"
                // and "a=1" always join as "a=1&b=2".
                Arrays.sort(signArr, new NaturalOrderComparator());
                for (int i = 0; i < signArr.length; i++) {
                    sortParam += signArr[i] + "&";
                }

                if (!TextUtils.isEmpty(sortParam)) {
                    // Removes the trailing '&' so the joined list ends with the last pair.
                    sortParam = sortParam.substring(0, sortParam.length() - 1);
                }
                String signKey = "";
                // Both online environments share one key, and every other environment uses the
                // other key.
                if (BuildConfig.CURRENT_ENVIRONMENT == ServerConfig.ServerAddressEnum.SERVER_ADDRESS_ONLINE
                        || BuildConfig.CURRENT_ENVIRONMENT == ServerConfig.ServerAddressEnum.SERVER_ADDRESS_ONLINE_TEST) {
                    signKey = "YOUR_ONLINE_SIGN_KEY";
                } else {
                    signKey = "YOUR_DEV_SIGN_KEY";
                }

                // Joins list, time and key with '|', for example "a=1&b=2|<time>|<key>", and that
                // whole string is hashed.
                String param = String.format(Locale.ENGLISH, "%s|%s|%s", sortParam, currentTime, signKey);
                HashUtils hashUtils = new HashUtils();
                md5Sign = hashUtils.md5String(param);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return md5Sign;
    }
}
