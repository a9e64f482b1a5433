// Stand-in for the location SDK's client. There is no positioning service here: once started it
// reports, on the main thread, the satellite fix that the system properties give:
// werewolf.location = "lat,lng" (default 31.2304,121.4737), werewolf.location.province and
// werewolf.location.city (default Shanghai).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean isStarted;

    /**
     * Both arguments are ignored here, unlike the SDK's client, which uses the context to reach
     * its service and applies the options such as the scan span.
     */
    public LocationClient(Context context, LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void start() {
        isStarted = true;
        report();
    }

    public void stop() {
        isStarted = false;
    }

    /** 0 when a result will follow, 1 when the client is not started. */
    public int requestLocation() {
        if (!isStarted) {
            return 1;
        }
        report();
        return 0;
    }

    private void report() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isStarted) {
                    return;
                }
                String[] point = System.getProperty("werewolf.location", "31.2304,121.4737").split(",");
                String province = System.getProperty("werewolf.location.province", "Shanghai");
                String city = System.getProperty("werewolf.location.city", "Shanghai");
                BDLocation location = new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(point[0].trim()),
                        Double.parseDouble(point[1].trim()), province, city, province + " " + city);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
