/*
 * Drives LoginData and GameRoomData against StandIns.api in three steps: a captcha request, a
 * phone log-in with the code issued for that phone, then a room join with the stored token. Every
 * listener hands its result to put, and await pumps the main looper until one arrives.
 */
package com.lornenix.games.werewolf.tools.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.games.werewolf.config.ServerErrorCodeConfig;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.info.game.join.CreateRoomInfo;
import com.lornenix.games.werewolf.model.base.IBaseResponseListener;
import com.lornenix.games.werewolf.model.game.play.GameRoomData;
import com.lornenix.games.werewolf.model.login.LoginData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** Models' requests reach the API stand-in and its answers come back on the main thread. */
@RunWith(AppTestRunner.class)
public class HttpClientTest {

    /**
     * One slot shared by put and await; null means no result yet, and await empties the slot for
     * the next request.
     */
    private final Object[] mResult = new Object[1];

    /** Runs the main looper until a listener has put its result. */
    private Object await() {
        // Up to 500 rounds of idling with 10 ms sleeps, about five seconds; if nothing arrives the
        // result is null and the caller's check fails.
        for (int i = 0; i < 500 && mResult[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        Object result = mResult[0];
        mResult[0] = null;
        return result;
    }

    private void put(Object result) {
        // Fails unless the callback runs on the main looper.
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        mResult[0] = result;
    }

    @Test
    public void loginRoundTripThenServerErrorCode() {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "13800000001";
        LoginData login = new LoginData(app);
        login.setCaptchaListener(new IBaseResponseListener() {
            public void onSuccess(JSONObject response) { put(response); }
            public void onFailure(int code, String errorMsg) { put(code); }
        });
        login.setLoginListener(new LoginData.ILoginListener() {
            public void onSuccess(boolean isInitialized, String authorizeToken) { put(authorizeToken); }
            public void onFailure(int errCode, String errMsg) { put(errCode); }
        });
        login.requestCaptcha(phone);
        assertTrue(await() instanceof JSONObject);
        login.requestPhoneLogin(phone, StandIns.api.captchaFor(phone), "");
        Object token = await();
        // Passes only when a token string came back and UserToken reports one stored; the message
        // shows whatever came instead.
        assertTrue(String.valueOf(token), token instanceof String && UserToken.isTokenExist());

        // with the token the room call passes the log-in check and fails on the room code
        new GameRoomData(app).joinRoom("000000", new GameRoomData.IRoomListener() {
            public void onSuccess(CreateRoomInfo info) { put(info); }
            public void onFailure(int errorCode, String errorMsg) { put(errorCode); }
        });
        assertEquals(ServerErrorCodeConfig.ROOM_NOT_EXIST, await());
    }
}
