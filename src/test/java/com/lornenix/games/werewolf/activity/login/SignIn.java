package com.lornenix.games.werewolf.activity.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.activity.logo.LogoActivity;
import com.lornenix.games.werewolf.console.Console;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** What the start and sign-in tests do as a player: start the app, sign in, read toasts. */
final class SignIn {

    /**
     * Starts the app from its launcher, on Wi-Fi with the manifest's permissions granted, and waits
     * until the start screen has fetched and unpacked the resources and moved on.
     */
    static Console start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Console console = new Console().launch(LogoActivity.class);
        waitFor(console, LoginActivity.class, HomePageActivity.class);
        return console;
    }

    /** Lets the app run until one of the screens is in front, for at most 15 s. */
    static void waitFor(Console console, Class<?>... screens) {
        for (int i = 0; i < 75; i++) {
            for (Class<?> screen : screens) {
                if (screen.isInstance(console.current())) {
                    return;
                }
            }
            console.exec("wait 200");
        }
    }

    /** Asks for a captcha: the countdown runs and the stand-in has sent one to the phone. */
    static void requestCaptcha(Console console, String phone) {
        assertTrue(console.show(), console.current() instanceof LoginActivity);
        console.exec("type et_phone_number " + phone);
        console.exec("click tv_captcha_button");
        console.exec("wait 1000");
        assertTrue(console.show(), console.find("tv_captcha_countdown") != null);
        assertNotNull(StandIns.api.captchaFor(phone));
    }

    /** Signs in with the captcha the stand-in sent. */
    static void signIn(Console console, String phone, Class<?> next) {
        requestCaptcha(console, phone);
        console.exec("type et_captcha_input " + StandIns.api.captchaFor(phone));
        console.exec("click tv_login_button");
        waitFor(console, next);
        assertTrue(console.show(), next.isInstance(console.current()));
    }

    /** The text of the last toast, which PromptToast builds as a view of its own. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : texts(toast.getView());
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** Taps the option that reads text in the option dialog shown (its options have no ids). */
    static void chooseOption(Console console, String text) {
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
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The fragment of the tab the home screen shows. */
    static Fragment shownTab(Console console) {
        return ((FragmentActivity) console.current()).getSupportFragmentManager().findFragmentById(R.id.fl_homepage_fragment);
    }
}
