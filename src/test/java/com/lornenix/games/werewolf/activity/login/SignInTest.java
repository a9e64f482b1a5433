package com.lornenix.games.werewolf.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.providers.media.MediaProvider;
import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.homepage.CommunityFragment;
import com.lornenix.games.werewolf.activity.homepage.GameCenterFragment;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.activity.homepage.HomepageFragment;
import com.lornenix.games.werewolf.activity.homepage.ShopFragment;
import com.lornenix.games.werewolf.activity.logo.LogoActivity;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.StandIns;

/** Start, sign-in and profile, from the launcher as a player goes through them. */
@RunWith(AppTestRunner.class)
public class SignInTest {

    /**
     * Starts the app from its launcher, on Wi-Fi with the manifest's permissions granted, and waits
     * until the start screen has fetched and unpacked the resources and moved on.
     */
    private static Console start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Console console = new Console().launch(LogoActivity.class);
        waitWhile(console, LogoActivity.class);
        return console;
    }

    private static void waitWhile(Console console, Class<?> screen) {
        for (int i = 0; i < 50 && screen.isInstance(console.current()); i++) {
            console.exec("wait 200");
        }
    }

    /** Asks for a captcha and types the one the stand-in sent to the phone. */
    private static void requestCaptcha(Console console, String phone) {
        assertTrue(console.show(), console.current() instanceof LoginActivity);
        console.exec("type et_phone_number " + phone);
        console.exec("click tv_captcha_button");
        console.exec("wait 1000");
        assertTrue(console.show(), console.show().contains("tv_captcha_countdown"));
        assertNotNull(StandIns.api.captchaFor(phone));
    }

    private static void signIn(Console console, String phone) {
        requestCaptcha(console, phone);
        console.exec("type et_captcha_input " + StandIns.api.captchaFor(phone));
        console.exec("click tv_login_button");
        waitWhile(console, LoginActivity.class);
    }

    /** The text of the last toast, which PromptToast builds as a view of its own. */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : texts(toast.getView());
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Taps the option of the shown option dialog that reads text (its options carry no ids). */
    private static void chooseOption(Console console, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View option = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, option);
        option.performClick();
        console.exec("wait 200");
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** One picture on the device, in its media store, for the avatar. */
    private static void insertPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaProvider.class).create(info);
        File file = new File(System.getProperty("java.io.tmpdir"), "werewolf-signin/Camera/IMG_1.png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void assertHomeWithItsTabs(Console console) {
        assertTrue(console.show(), console.current() instanceof HomePageActivity);
        FragmentActivity home = (FragmentActivity) console.current();
        String[] tabs = {"iv_game_center_entrance", "iv_drawer_post", "iv_shop_entrance", "iv_logo"};
        Class<?>[] fragments = {GameCenterFragment.class, CommunityFragment.class, ShopFragment.class, HomepageFragment.class};
        assertTrue(shownFragment(home) instanceof HomepageFragment);
        for (int i = 0; i < tabs.length; i++) {
            console.exec("click " + tabs[i]);
            console.exec("wait 500");
            assertTrue(tabs[i], fragments[i].isInstance(shownFragment(home)));
        }
    }

    private static Object shownFragment(FragmentActivity home) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isDetached()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void newPhoneSignsInFillsProfileAndOpensHome() throws Exception {
        insertPicture();
        Console console = start();
        signIn(console, "13912340001");
        assertTrue(console.show(), console.current() instanceof PerfectInfoActivity);

        console.exec("type et_nickname_input Wolfie");
        console.exec("click rel_gender_drop_box");
        chooseOption(console, "女");
        console.exec("click rel_age_drop_box");
        console.exec("click tv_select");
        console.exec("click iv_avatar");
        chooseOption(console, "从相册选择");
        console.exec("wait 500");
        console.exec("item lv_album_list 0");
        console.exec("click iv_photo_thumbnail#0");   // one picture to pick: a tap takes it
        console.exec("wait 500");
        console.exec("click tv_choose");
        console.exec("wait 1000");
        assertTrue(console.show(), console.current() instanceof PerfectInfoActivity);

        console.exec("click tv_title_right_text");
        waitWhile(console, PerfectInfoActivity.class);
        for (int i = 0; i < 10 && !(console.current() instanceof HomePageActivity); i++) {
            console.exec("wait 500");
        }
        assertHomeWithItsTabs(console);
        assertEquals("Wolfie", UserBaseInfo.getNickname());
        assertEquals(1, UserBaseInfo.getGender());
        assertEquals("2000-01-01", UserBaseInfo.getBirthday());
        assertTrue(UserBaseInfo.getAvatarOriginal().startsWith("http"));
    }

    @Test
    public void storedTokenSkipsLogin() {
        Console console = start();
        signIn(console, "13800000001");   // a player of the stand-in's seed with a full profile
        assertTrue(console.show(), console.current() instanceof HomePageActivity);
        console.exec("back");
        console.exec("back");   // a second press on the home tab leaves the app
        assertTrue(console.current() == null || console.current().isFinishing());

        Console again = start();
        assertTrue(again.show(), again.current() instanceof HomePageActivity);
    }

    @Test
    public void wrongCaptchaIsRefused() {
        Console console = start();
        String phone = "13912340002";
        requestCaptcha(console, phone);
        console.exec("click tv_login_button");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_act_toast_error_captcha), lastToast());

        String wrong = String.format("%04d", (Integer.parseInt(StandIns.api.captchaFor(phone)) + 1) % 10000);
        console.exec("type et_captcha_input " + wrong);
        console.exec("click tv_login_button");
        console.exec("wait 1000");
        assertTrue(console.show(), console.current() instanceof LoginActivity);
        assertNotEquals("", lastToast());
        assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.login_act_toast_error_captcha), lastToast());
    }
}
