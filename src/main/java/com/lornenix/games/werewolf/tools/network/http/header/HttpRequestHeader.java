/*
 * Builds and caches client-identity headers for outgoing HTTP requests in two shapes: a
 * BasicHeader array for the HTTP client and a string map for WebView loads. A single lazily
 * created instance registers for location-change events in its constructor, and each such event
 * rebuilds both caches, adding longitude and latitude when the location is verified. Until an
 * event arrives, the getters build location-free versions on first use. Each cache has its own
 * ReentrantLock, and the WebView map also gets a network flag and an optional token refreshed on
 * every read.
 */
package com.lornenix.games.werewolf.tools.network.http.header;

import android.text.TextUtils;

import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.common.location.LocationDataInfo;
import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.games.werewolf.config.AppConfig;
import com.lornenix.games.werewolf.config.DeviceConfig;
import com.lornenix.games.werewolf.tools.event.EventObserver;
import com.lornenix.games.werewolf.tools.network.http.client.base.Base64;
import com.lornenix.games.werewolf.utils.NetworkUtils;
import com.lornenix.ui.tools.log.Logger;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.message.BasicHeader;

/**
 * 请求的基础header
 */
public class HttpRequestHeader implements EventObserver {

    private static HttpRequestHeader instance;

    // 锁,保证header创建与读取的一致性
    private final ReentrantLock mLockerOfBasicHeader = new ReentrantLock();
    /**
     * Separate locks let the array and the map be rebuilt or read independently of each other.
     */
    private final ReentrantLock mLockerOfWebViewBasicHeader = new ReentrantLock();

    /**
     * Null until first built; getHeaders returns this same array, not a copy.
     */
    private BasicHeader[] mBasicHeader;
    /**
     * Mutated in place by getWebViewHeaders and returned directly, so every caller shares one map.
     */
    private HashMap<String, String> mWebViewHeaders = null;

    // header 中cli-trans,随机生成的标识
    private String mUUID = "";

    // 构造初始化
    private HttpRequestHeader() {
        // Generated once per instance, so cli-trans keeps the same value for the life of this
        // instance.
        this.mUUID = "" + UUID.randomUUID();
        // Registering here means location updates start arriving only once getInstance has been
        // called.
        EventProxy.addEventListener(this, IEventConstant.EVENT_LOCATION_CHANGED);
        mBasicHeader = null;
    }


    public static HttpRequestHeader getInstance() {
        // The unlocked first check skips locking once the instance exists; the second check inside
        // the lock stops two threads from both constructing one.
        if (instance == null) {
            synchronized (HttpRequestHeader.class) {
                if (instance == null) {
                    instance = new HttpRequestHeader();
                }
            }
        }
        return instance;
    }

    // 实例化header,可更新
    @Override
    public void onNotify(Object sender, int event, Object... arg) {
        // Only a location-change event with exactly one LocationDataInfo argument is handled; any
        // other event leaves both caches unchanged.
        if (event == IEventConstant.EVENT_LOCATION_CHANGED && arg != null && arg.length == 1
                && arg[0] instanceof LocationDataInfo) {
            LocationDataInfo locationDataInfo = (LocationDataInfo) arg[0];
            try {
                mLockerOfBasicHeader.lock();
                // Replaces the whole array rather than editing it, so a caller already holding the
                // old array keeps a complete set.
                mBasicHeader = createHttpHeaders(locationDataInfo);
            } finally {
                mLockerOfBasicHeader.unlock();
            }

            try {
                mLockerOfWebViewBasicHeader.lock();
                // The new map lacks cli-wifi and authorize-token; getWebViewHeaders adds those on
                // its next call.
                mWebViewHeaders = createWebViewHttpHeaders(locationDataInfo);
            } finally {
                mLockerOfWebViewBasicHeader.unlock();
            }
        }
    }

    /**
     * @param locationDataInfo
     * @return 获取httpheader数组
     */
    private BasicHeader[] createHttpHeaders(LocationDataInfo locationDataInfo) {
        BasicHeader[] headers;
        // A verified location gives 16 slots with longitude and latitude at 14 and 15; otherwise
        // 14 slots. The fixed fields fill slots 0 to 13 in both cases.
        if (locationDataInfo != null && locationDataInfo.isVerify()) {
            headers = new BasicHeader[16];
            // append location type headers
            headers[14] = new BasicHeader("cli-lng", String.valueOf(locationDataInfo.getLongitude()));
            headers[15] = new BasicHeader("cli-lat", String.valueOf(locationDataInfo.getLatitude()));
        }else{
            headers = new BasicHeader[14];
        }
        headers[0] = new BasicHeader("app-channel", AppConfig.appChannel());
        headers[1] = new BasicHeader("app-version", AppConfig.appVersionName());
        headers[2] = new BasicHeader("cli-uniqid", DeviceConfig.getId());
        headers[3] = new BasicHeader("cli-idfa", "");
        headers[4] = new BasicHeader("cli-os", "android");
        headers[5] = new BasicHeader("cli-os-version", DeviceConfig.getVersionName());
        headers[6] = new BasicHeader("cli-model", DeviceConfig.getModel());
        headers[7] = new BasicHeader("cli-resolution", DeviceConfig.getResolution());
        headers[8] = new BasicHeader("cli-mcc", DeviceConfig.getDeviceMCC());
        headers[9] = new BasicHeader("cli-mnc", DeviceConfig.getDeviceMNC());

        headers[10] = new BasicHeader("cli-app", "lr");
        headers[11] = new BasicHeader("cli-app-pkg", BaseApplication.appContext.getPackageName());

        headers[12] = new BasicHeader("cli-trans", mUUID);
        headers[13] = new BasicHeader("cli-imei", DeviceConfig.getDeviceIMEI());
        return headers;
    }

    /**
     * The lock, not the synchronized modifier, is what excludes onNotify, since onNotify takes the
     * lock but is not synchronized.
     */
    public synchronized BasicHeader[] getHeaders() {
        try {
            mLockerOfBasicHeader.lock();
            if (mBasicHeader == null) {
                // With no location event yet, this builds the 14-header version; a later verified
                // location event replaces it with 16.
                mBasicHeader = createHttpHeaders(null);
            }
            return mBasicHeader;
        } finally {
            mLockerOfBasicHeader.unlock();
        }
    }

    private HashMap<String, String> createWebViewHttpHeaders(LocationDataInfo locationDataInfo) {
        // Same fields as createHttpHeaders except cli-trans, which this map never includes.
        HashMap<String, String> returnValue = new HashMap<>();

        returnValue.put("app-channel", AppConfig.appChannel());
        returnValue.put("app-version", AppConfig.appVersionName());
        returnValue.put("cli-uniqid", DeviceConfig.getId());
        returnValue.put("cli-idfa", "");
        returnValue.put("cli-os", "android");
        returnValue.put("cli-os-version", DeviceConfig.getVersionName());
        returnValue.put("cli-model", DeviceConfig.getModel());
        returnValue.put("cli-resolution", DeviceConfig.getResolution());
        returnValue.put("cli-mcc", DeviceConfig.getDeviceMCC());
        returnValue.put("cli-mnc", DeviceConfig.getDeviceMNC());

        returnValue.put("cli-app", "lr");
        returnValue.put("cli-app-pkg", BaseApplication.appContext.getPackageName());
        returnValue.put("cli-imei", DeviceConfig.getDeviceIMEI());

        if (locationDataInfo != null && locationDataInfo.isVerify()) {
            returnValue.put("cli-lng", String.valueOf(locationDataInfo.getLongitude()));
            returnValue.put("cli-lat", String.valueOf(locationDataInfo.getLatitude()));
        }

        return returnValue;
    }

    public Map<String, String> getWebViewHeaders() {
        try {
            mLockerOfWebViewBasicHeader.lock();
            if (mWebViewHeaders == null){
                // Built without location, as in getHeaders, if no location event has arrived yet.
                mWebViewHeaders = createWebViewHttpHeaders(null);
            }
            // Recomputed on every call: "1" when the current state is WiFi, "0" for any other
            // state.
            String wifiFlag = "0";
            if (NetworkUtils.getNetWorkState() == NetworkUtils.NetWorkEnum.NetWork_WIFI){
                wifiFlag = "1";
            }
            mWebViewHeaders.put("cli-wifi", wifiFlag);

            // The token's UTF-8 bytes are Base64 encoded and trimmed. A null or empty token adds
            // nothing, and any value put by an earlier call is removed first.
            mWebViewHeaders.remove("authorize-token");
            String authorizeToken = UserToken.get();
            if (!TextUtils.isEmpty(authorizeToken)) {
                try {
                    authorizeToken = Base64.encodeToString(authorizeToken.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP)
                            .trim();
                    mWebViewHeaders.put("authorize-token", authorizeToken);
                } catch (AssertionError error) {
                    Logger.e("WebView", "encode to string error", error);
                }
            }
            // Returns the cached map itself; later calls mutate this same object, while a location
            // event swaps in a new one.
            return mWebViewHeaders;
        } finally {
            mLockerOfWebViewBasicHeader.unlock();
        }
    }
}
