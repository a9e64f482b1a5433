package com.lornenix.games.werewolf.tools.platform.sina;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user as the Weibo user API returns it (the fields the sign-in reads).
 */
public class SinaUser {

    public String idstr;
    public String screen_name;
    /** "m", "f" or "n". */
    public String gender;
    public String avatar_large;
    public String avatar_hd;

    /** Null for an empty or malformed response. */
    public static SinaUser parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            SinaUser user = new SinaUser();
            user.idstr = jsonObject.optString("idstr");
            user.screen_name = jsonObject.optString("screen_name");
            user.gender = jsonObject.optString("gender");
            user.avatar_large = jsonObject.optString("avatar_large");
            user.avatar_hd = jsonObject.optString("avatar_hd");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
