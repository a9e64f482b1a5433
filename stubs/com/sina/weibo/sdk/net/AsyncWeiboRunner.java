// Stand-in for the Weibo SDK's asynchronous API request. The Weibo service is not reachable from
// this machine, so a request is refused through onWeiboException on a worker thread.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("Weibo service not reachable: " + url));
                }
            }
        }).start();
    }
}
