package com.lornenix.games.werewolf.tools.network.http.client.handler;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * Callbacks of one request. AsyncHttpClient runs the request on a worker thread; every callback
 * is posted to the main Looper, so listeners may touch views.
 */
public abstract class AsyncHttpResponseHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void onStart() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public void onFinish() {
    }

    public void onCancel() {
    }

    public final void sendStartMessage() {
        mHandler.post(this::onStart);
    }

    public final void sendSuccessMessage(final int statusCode, final Header[] headers, final byte[] responseBody) {
        mHandler.post(() -> onSuccess(statusCode, headers, responseBody));
    }

    public final void sendFailureMessage(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        mHandler.post(() -> onFailure(statusCode, headers, responseBody, error));
    }

    public final void sendFinishMessage() {
        mHandler.post(this::onFinish);
    }

    public final void sendCancelMessage() {
        mHandler.post(this::onCancel);
    }
}
