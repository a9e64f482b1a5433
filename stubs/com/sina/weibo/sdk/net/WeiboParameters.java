// Stand-in for the Weibo SDK's request parameters.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

public class WeiboParameters {
    private final LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();

    /**
     * The app key is dropped in this stub, whereas the Weibo SDK keeps it with the parameters.
     */
    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public void put(String key, long value) {
        mParams.put(key, value);
    }
}
