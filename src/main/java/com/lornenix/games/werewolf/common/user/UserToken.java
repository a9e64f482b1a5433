/*
 * Caches the token in a static field loaded lazily from the app-wide store, so after the first
 * get, reads never touch storage. update always changes the cached value and writes it to storage
 * only when asked. The user id is read and written directly, with no cache.
 */
package com.lornenix.games.werewolf.common.user;

import android.text.TextUtils;

import com.lornenix.games.werewolf.tools.network.http.client.base.Base64;
import com.lornenix.games.werewolf.utils.HelperUtils;

import java.nio.charset.Charset;

/**
 * The signed-in user's authorize token and id, kept in the app-wide HelperUtils store.
 */
public class UserToken {

    private static final String KEY_TOKEN = "userToken";
    private static final String KEY_USER_ID = "userTokenId";

    private static String mToken = null;

    public static synchronized String get() {
        if (mToken == null) {
            mToken = HelperUtils.getHelperAppInstance().getSValue(KEY_TOKEN, "");
        }
        return mToken;
    }

    /**
     * @param isSave false keeps the token for this process only
     */
    public static synchronized void update(String token, boolean isSave) {
        // Null is stored as an empty string, so get never returns null and isTokenExist treats it
        // as absent.
        mToken = token == null ? "" : token;
        if (isSave) {
            HelperUtils.getHelperAppInstance().setValue(KEY_TOKEN, mToken);
        }
    }

    public static void reset() {
        // Clears both the cached token and the stored one.
        update("", true);
    }

    public static boolean isTokenExist() {
        return !TextUtils.isEmpty(get());
    }

    /**
     * The token as the authorize-token header carries it.
     */
    public static String getBase64() {
        // Any line breaks the encoder adds are stripped, so the value fits on a single header
        // line.
        return Base64.encodeToString(get().getBytes(Charset.forName("UTF-8")), Base64.DEFAULT)
                .replace("\r", "").replace("\n", "").trim();
    }

    public static int getUserId() {
        return HelperUtils.getHelperAppInstance().getIValue(KEY_USER_ID, 0);
    }

    public static void saveUserId(int userId) {
        HelperUtils.getHelperAppInstance().setValue(KEY_USER_ID, userId);
    }
}
