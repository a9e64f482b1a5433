/*
 * Holds one shared AsyncHttpClient, created lazily on the first getHttpClient call;
 * shutdownHttpClient drops the reference, so the next get builds a fresh client.
 */
package com.lornenix.games.werewolf.tools.network.http;

import com.lornenix.games.werewolf.tools.network.http.client.AsyncHttpClient;

public class HttpClientEx {

    private static AsyncHttpClient httpClient = null;

    /**
     * Synchronized so that concurrent first calls create only one client.
     */
    public static synchronized AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = createHttpClient();
        }
        return httpClient;
    }

    private static AsyncHttpClient createHttpClient() {
        return new AsyncHttpClient();
    }

    /**
     * release net work
     */
    public static void shutdownHttpClient() {
        if (httpClient != null) {
            httpClient = null;
        }
    }

}
