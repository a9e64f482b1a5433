/*
 * Reports whether the device has a connected network and whether that network is Wi-Fi or another
 * type, using a ConnectivityManager fetched lazily from the application context.
 */
package com.lornenix.games.werewolf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornenix.games.werewolf.application.base.BaseApplication;

/**
 * The device's network state.
 */
public class NetworkUtils {

    public enum NetWorkEnum {
        NETWORK_UNAVAILABLE,
        NetWork_WIFI,
        NetWork_MOBILE
    }

    private static ConnectivityManager mConnectivityManager;

    public static void init() {
        mConnectivityManager = (ConnectivityManager) BaseApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetWorkEnum getNetWorkState() {
        // getNetWorkState calls init itself, so calling init beforehand is optional, but
        // BaseApplication.appContext must already be set.
        if (mConnectivityManager == null) {
            init();
        }
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkEnum.NETWORK_UNAVAILABLE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet or Bluetooth, is reported as
        // NetWork_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkEnum.NetWork_WIFI : NetWorkEnum.NetWork_MOBILE;
    }
}
