package com.lornenix.games.werewolf.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK runs in; it keeps the app's push connection alive.
 */
public class GeTuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
