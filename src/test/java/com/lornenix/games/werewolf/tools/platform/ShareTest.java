/*
 * Shares a web page to WeChatFriend through PlatformShareUtil from a bare activity. It then reads
 * all the text in the latest dialog and expects the string for a missing WeChat client.
 */
package com.lornenix.games.werewolf.tools.platform;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.tools.platform.base.BaseShareInfo;
import com.lornenix.games.werewolf.tools.platform.base.SharePlatform;
import com.lornenix.games.werewolf.tools.platform.base.ShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Sharing to WeChat where the WeChat app is not installed: the app says so and shares nothing. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Depth-first: a TextView gives its own text, a ViewGroup joins its children's texts in order,
     * and any other view gives an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void shareToWeChatSaysTheAppIsMissing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BaseShareInfo info = new BaseShareInfo();
        info.setTitle("Room 1001");
        info.setWebUrl("http://127.0.0.1/");
        new PlatformShareUtil(activity).share(SharePlatform.WeChatFriend, info, ShareType.WebPage);
        // Runs posted main-thread work so the dialog exists before getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        // Text is gathered from the whole decor view, so the check holds wherever the message
        // sits.
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(activity.getString(R.string.dialog_not_found_wechat_client)));
    }
}
