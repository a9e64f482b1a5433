// Stand-in for the push SDK's message service base class. The app's subclass gets its client id
// and the pushed payloads from the stand-in PushManager.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    /**
     * Dispatches nothing here; Getui's service turns its intents into the callbacks below.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
