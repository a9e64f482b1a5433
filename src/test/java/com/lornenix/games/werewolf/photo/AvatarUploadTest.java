/*
 * Runs a new player's signup end to end against the StandIns servers. It logs in by phone and
 * captcha, fills the profile, sees the camera option refused, then picks an album picture, trims
 * it and submits. The submit must pass through UploadActivity, whose progress events end at 100,
 * before the home page appears. The file stored under the avatar's key must equal one of the
 * trimmed pictures left in the app's temp folder.
 */
package com.lornenix.games.werewolf.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.activity.login.PerfectInfoActivity;
import com.lornenix.games.werewolf.activity.logo.LogoActivity;
import com.lornenix.games.werewolf.activity.photo.PhotoTrimActivity;
import com.lornenix.games.werewolf.activity.upload.UploadActivity;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.config.SDCardConfig;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A new player's avatar: a picture of the device trimmed, uploaded with progress, stored under its key. */
@RunWith(AppTestRunner.class)
@Config(shadows = NoCameraShadow.class)
public class AvatarUploadTest {

    /**
     * Up to 50 waits of 200 ms, about 10 s, stopping once the front screen is no longer of that
     * class. It does not fail on its own; the caller's assertions do.
     */
    private static void waitWhile(Console console, Class<?> screen) {
        for (int i = 0; i < 50 && screen.isInstance(console.current()); i++) {
            console.exec("wait 200");
        }
    }

    /** Taps the option of the shown option dialog that reads text. */
    private static void choose(Console console, String text) {
        // Searches the most recently shown dialog for a text view with exactly this text and
        // clicks that view directly, without the touch rules Console applies.
        View option = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, option);
        option.performClick();
        console.exec("wait 500");
    }

    private static View find(View v, String text) {
        // A depth-first search that returns the first match in child order. Unlike Console, it
        // also searches views that are not visible.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Records only creations, so the test can reach UploadActivity after it has finished and left
     * the stack.
     */
    private static class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        private final List<Activity> mCreated;
        ActivityLifecycleCallbacksAdapter(List<Activity> created) { mCreated = created; }
        @Override public void onActivityCreated(Activity a, Bundle b) { mCreated.add(a); }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { }
    }

    /**
     * Wraps the checked IOException so the method can be called inside a stream lambda.
     */
    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void pictureTrimmedIntoAvatarAndUploaded() throws Exception {
        PhotoPickTest.insertPictures();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so no permission request comes in the way of the flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // launch(Class) skips the setup that the no-argument launch does, apart from the network,
        // which is set just above.
        Console console = new Console().launch(LogoActivity.class);
        waitWhile(console, LogoActivity.class);
        String phone = "13912341401";
        console.exec("type et_phone_number " + phone);
        console.exec("click tv_captcha_button");
        console.exec("wait 1000");
        // The captcha is read from the API server's state. The test and the app share that state
        // through AppTestRunner's class loading.
        console.exec("type et_captcha_input " + standin.StandIns.api.captchaFor(phone));
        console.exec("click tv_login_button");
        waitWhile(console, com.lornenix.games.werewolf.activity.login.LoginActivity.class);
        assertTrue(console.show(), console.current() instanceof PerfectInfoActivity);
        console.exec("type et_nickname_input Avatar");
        console.exec("click rel_age_drop_box");
        console.exec("click tv_select");

        // No camera on this device: the app says so and stays.
        console.exec("click iv_avatar");
        // The camera option must leave the player on PerfectInfoActivity and show the toast with
        // the no-camera-permission text, even though CAMERA was granted above.
        choose(console, "拍照");
        assertTrue(console.current() instanceof PerfectInfoActivity);
        assertTrue(find(ShadowToast.getLatestToast().getView(), app.getString(R.string.error_not_camera_permission)) != null);

        // From the album: one tap picks (the avatar takes one picture), then the trim.
        console.exec("click iv_avatar");
        choose(console, "从相册选择");
        console.exec("item lv_album_list 0");
        console.exec("wait 500");
        // #0 picks the first visible thumbnail.
        console.exec("click iv_photo_thumbnail#0");
        assertTrue(console.show(), console.current() instanceof PhotoTrimActivity);
        console.exec("click tv_choose");
        console.exec("wait 1000");
        assertTrue(console.show(), console.current() instanceof PerfectInfoActivity);

        // Submitting uploads the avatar first; the upload screen shows its progress, then closes.
        List<Activity> shown = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter(shown));
        List<Object> progress = new ArrayList<>(); // what the upload screen listens to (event 15)
        // Registered before the submit so that every progress value is recorded; the last one must
        // be 100.
        EventProxy.addEventListener((origin, eventType, params) -> progress.add(params[0]), 15);
        console.exec("click tv_title_right_text");
        // Up to ten half-second waits, about 5 s, for the home page to appear.
        for (int i = 0; i < 10 && !(console.current() instanceof HomePageActivity); i++) {
            console.exec("wait 500");
        }
        assertTrue(console.show(), console.current() instanceof HomePageActivity);
        // get() throws NoSuchElementException if no UploadActivity was ever created.
        Activity upload = shown.stream().filter(a -> a instanceof UploadActivity).findFirst().get();
        assertEquals(100, progress.get(progress.size() - 1));
        assertTrue(upload.isFinishing());

        // The trimmed picture is stored where its key says, and the avatar points at it.
        String url = UserBaseInfo.getAvatarOriginal();
        // The key is everything after /files/ in the URL: avatar/, the user id, then digits, a
        // dash, 32 hex characters and .jpg.
        String key = url.substring(url.indexOf("/files/") + 7);
        assertTrue(key, key.matches("avatar/" + UserBaseInfo.getUserId() + "/\\d+-[0-9a-f]{32}\\.jpg"));
        // The folder is the system property werewolf.uploadDir if set, and otherwise
        // werewolf-upload under java.io.tmpdir.
        File stored = new File(System.getProperty("werewolf.uploadDir", System.getProperty("java.io.tmpdir") + "/werewolf-upload"), key);
        byte[] bytes = Files.readAllBytes(stored.toPath());
        assertTrue(bytes.length > 0);
        // The trimmed picture, re-encoded before the upload: both are in the app's temp folder.
        File[] trimmed = new File(SDCardConfig.CAMERA_ALBUM_TEMP_PATH).listFiles((dir, name) -> name.startsWith("AM_"));
        assertTrue(Arrays.stream(trimmed).anyMatch(f -> Arrays.equals(bytes, readAll(f))));
    }
}
