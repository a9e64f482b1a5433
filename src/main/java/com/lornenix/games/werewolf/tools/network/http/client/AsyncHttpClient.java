/*
 * Runs each request as a RequestHandle on a thread pool, through one pooled Apache HttpClient with
 * 15 s connect, socket and pool-wait limits. execute registers the handle in mRequests before
 * submitting it. The handle reports start, then success or failure, then finish to the handler,
 * and removes itself from the map when done. cancelRequest and cancelRequests take handles out of
 * the map under its lock and cancel them after leaving it, so handler cancel callbacks never run
 * while the map is held.
 */
package com.lornenix.games.werewolf.tools.network.http.client;

import android.content.Context;

import com.lornenix.games.werewolf.tools.network.http.client.handler.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Sends HttpUriRequests on a thread pool and reports to an AsyncHttpResponseHandler. Requests are
 * kept by key (to cancel one) and by Context (to cancel all of a screen) until they end.
 */
public class AsyncHttpClient {

    private static final int TIMEOUT = 15 * 1000;

    private final HttpClient mHttpClient;
    /**
     * Cached pool: each concurrent request gets its own thread, and idle threads are reused, so
     * the thread count follows the requests in flight.
     */
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();
    private final Map<String, RequestHandle> mRequests = new HashMap<>();

    public AsyncHttpClient() {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT)
                .setConnectionRequestTimeout(TIMEOUT).build();
        // Plain http only: httpclient's TLS factory needs hostname verifiers that android-all's
        // older org.apache.http classes shadow under Robolectric.
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        // At most 10 open connections to one route; further requests to it wait up to TIMEOUT for
        // a free one.
        connectionManager.setDefaultMaxPerRoute(10);
        mHttpClient = HttpClientBuilder.create().setConnectionManager(connectionManager).setDefaultRequestConfig(config).build();
    }

    /**
     * @param context the screen that owns the request, for cancelRequests
     * @param key     the request's key, for cancelRequest
     */
    public void execute(Context context, String key, HttpUriRequest request, AsyncHttpResponseHandler handler) {
        RequestHandle handle = new RequestHandle(context, key, request, handler);
        synchronized (mRequests) {
            // A key already in use is overwritten. The earlier handle keeps running and can then
            // be cancelled only through cancelRequests for its context.
            mRequests.put(key, handle);
        }
        // Put in the map before submitting, so a cancel that arrives first still finds the handle.
        // mFuture may still be null then, and run sees mCancelled and returns at once.
        handle.mFuture = mThreadPool.submit(handle);
    }

    public void cancelRequest(String key) {
        RequestHandle handle;
        synchronized (mRequests) {
            handle = mRequests.remove(key);
        }
        if (handle != null) {
            handle.cancel(true);
        }
    }

    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        List<RequestHandle> handles = new ArrayList<>();
        synchronized (mRequests) {
            Iterator<RequestHandle> iter = mRequests.values().iterator();
            while (iter.hasNext()) {
                RequestHandle handle = iter.next();
                // Compared by identity: only requests executed with this very Context object
                // match.
                if (handle.mContext == context) {
                    handles.add(handle);
                    iter.remove();
                }
            }
        }
        // Cancelled after the lock is released, so the handler's cancel callbacks do not run while
        // other threads wait on the map.
        for (RequestHandle handle : handles) {
            handle.cancel(mayInterruptIfRunning);
        }
    }

    private class RequestHandle implements Runnable {
        private final Context mContext;
        private final String mKey;
        private final HttpUriRequest mRequest;
        private final AsyncHttpResponseHandler mHandler;
        private volatile boolean mCancelled = false;
        private volatile Future<?> mFuture;

        RequestHandle(Context context, String key, HttpUriRequest request, AsyncHttpResponseHandler handler) {
            mContext = context;
            mKey = key;
            mRequest = request;
            mHandler = handler;
        }

        // A cancelled request reports onCancel only, never onFinish.
        synchronized void cancel(boolean mayInterruptIfRunning) {
            if (mCancelled) {
                return;
            }
            mCancelled = true;
            // abort makes a blocking execute in run fail; run then drops that failure because
            // mCancelled is already set.
            mRequest.abort();
            if (mFuture != null) {
                mFuture.cancel(mayInterruptIfRunning);
            }
            mHandler.sendCancelMessage();
        }

        @Override
        public void run() {
            // A request cancelled before a pool thread picks it up ends here, with no start or
            // finish message.
            if (mCancelled) {
                return;
            }
            mHandler.sendStartMessage();
            try {
                HttpResponse response = mHttpClient.execute(mRequest);
                HttpEntity entity = response.getEntity();
                // The whole body is read into memory; a response without an entity passes a null
                // body.
                byte[] body = entity == null ? null : EntityUtils.toByteArray(entity);
                int statusCode = response.getStatusLine().getStatusCode();
                if (!mCancelled) {
                    // Any status of 300 or more counts as failure, with the body still passed: 200
                    // or 204 reports success, while 301 or 404 reports failure with that code and
                    // the reason phrase.
                    if (statusCode >= 300) {
                        mHandler.sendFailureMessage(statusCode, response.getAllHeaders(), body,
                                new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase()));
                    } else {
                        mHandler.sendSuccessMessage(statusCode, response.getAllHeaders(), body);
                    }
                }
            } catch (IOException | RuntimeException e) {
                if (!mCancelled) {
                    // Transport errors have no status, so the failure carries code 0 and no
                    // headers or body.
                    mHandler.sendFailureMessage(0, null, null, e);
                }
            }
            synchronized (mRequests) {
                // Removed only if the map still holds this handle, so a newer request that reused
                // the key stays registered.
                if (mRequests.get(mKey) == this) {
                    mRequests.remove(mKey);
                }
            }
            // Locking the handle makes this check atomic with cancel, which is synchronized on the
            // same object, so a cancel racing the end of the request cannot also be followed by a
            // finish.
            synchronized (this) {
                if (!mCancelled) {
                    mHandler.sendFinishMessage();
                }
            }
        }
    }
}
