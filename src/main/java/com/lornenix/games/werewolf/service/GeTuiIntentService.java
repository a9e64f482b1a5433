/*
 * Handles callbacks from the GeTui push service, most of which only write a debug log. A
 * transmitted message is the one that acts: its payload is parsed as JSON, its "callbackGame" flag
 * is pushed into the shared MatchData singleton, and then a join request may be sent. The join is
 * sent through GameSocketManager, carrying MatchData's controller room and player ids, when no
 * game is playing or the room is minimized.
 */
package com.lornenix.games.werewolf.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameJoinInfo;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiIntentService extends GTIntentService{

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.d("yh_test", "onReceiveServicePid   pid = " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        LogUtils.d("yh_test", "onReceiveMessageData   msg = " + new String(msg.getPayload()));
        // The payload bytes are decoded with the platform default charset before JSON parsing.
        String jsonString = new String(msg.getPayload());

        // An empty payload is skipped entirely, so MatchData is left unchanged.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                boolean isCallbackGame = false;
                if (jsonObject != null) {
                    // optInt yields 0 for a missing or non-numeric key, so only an exact 1 sets
                    // the flag: {"callbackGame":1} gives true, {} gives false.
                    if (jsonObject.optInt("callbackGame") == 1) {
                        isCallbackGame = true;
                    }
                    // Runs for every payload that parses, so a flag of 0 also resets the status.
                    MatchData.getInstance().resetDirectlyEnterGameStatus(isCallbackGame);
                    // Example: while playing with the room open, no packet is sent; while playing
                    // with the room minimized, a join is sent.
                    if (!MatchData.getInstance().isGamePlaying() || MatchData.getInstance().isRoomMinimize()) {
                        GameSocketManager.getInstance().doSendPacket(new SendGameJoinInfo(
                                MatchData.getInstance().getControllerRoomId(), MatchData.getInstance().getControllerPlayerId()));
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON fails before MatchData is touched, so nothing is reset or sent.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        LogUtils.d("yh_test", "onReceiveClientId   clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.d("yh_test", "onReceiveOnlineState   online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.d("yh_test", "onReceiveCommandResult   cmdMessage = " + cmdMessage);
    }
}
