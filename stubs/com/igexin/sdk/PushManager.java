// Stand-in for the push SDK's entry point. No push service is reachable from this machine: it
// starts the app's push service, gives the registered message service a client id made here,
// and hands it payloads passed to sendPayload, on the main thread as the SDK does.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private final String mClientId = UUID.randomUUID().toString().replace("-", "");
    private GTIntentService mIntentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        context.startService(new Intent(context, userServiceClass));
    }

    public void registerPushIntentService(final Context context, Class<? extends GTIntentService> serviceClass) {
        try {
            mIntentService = serviceClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        final GTIntentService service = mIntentService;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                service.onReceiveServicePid(context, android.os.Process.myPid());
                service.onReceiveOnlineState(context, true);
                service.onReceiveClientId(context, mClientId);
            }
        });
    }

    public String getClientid(Context context) {
        return mClientId;
    }

    /** Delivers a pushed payload to the registered message service. */
    public void sendPayload(final Context context, final byte[] payload) {
        final GTIntentService service = mIntentService;
        if (service != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    service.onReceiveMessageData(context, new GTTransmitMessage(payload));
                }
            });
        }
    }
}
