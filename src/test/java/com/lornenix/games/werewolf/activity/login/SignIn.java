/*
 * Shared steps for the login, pay and post tests. start launches from the launcher, requestCaptcha
 * and signIn work the phone and captcha fields through the Console, and waitFor polls which
 * activity is in front. Captchas are read back from StandIns.api, so signIn must follow a captcha
 * request for the same phone, which it makes itself.
 */
package com.lornenix.games.werewolf.activity.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.console.Console;

import standin.StandIns;

/** What the start and sign-in tests do as a player: start the app, ask for a captcha, sign in. */
public final class SignIn {

    /** Starts the app from its launcher and waits until the start screen has moved on. */
    static Console start() {
        Console console = new Console().launch();
        // Either screen ends the wait, because a kept token can send the app straight to the home
        // screen; home relies on this.
        waitFor(console, LoginActivity.class, HomePageActivity.class);
        return console;
    }

    /** Starts the app and, unless a kept token skips the login screen, signs the phone in up to the home screen. */
    public static Console home(String phone) {
        Console console = start();
        if (!(console.current() instanceof HomePageActivity)) signIn(console, phone, HomePageActivity.class);
        return console;
    }

    /** Lets the app run until one of the screens is in front, for at most 20 s. */
    static void waitFor(Console console, Class<?>... screens) {
        // 100 rounds of 200 ms give the 20 s limit. On time-out it returns quietly, so callers
        // check the screen themselves, as signIn does.
        for (int i = 0; i < 100; i++) {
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
        // A countdown view on screen and a captcha recorded for this phone together show that the
        // request went through.
        assertTrue(console.show(), console.find("tv_captcha_countdown") != null);
        assertNotNull(StandIns.api.captchaFor(phone));
    }

    /** Signs in with the captcha the stand-in sent and waits for the next screen. */
    static void signIn(Console console, String phone, Class<?> next) {
        requestCaptcha(console, phone);
        console.exec("type et_captcha_input " + StandIns.api.captchaFor(phone));
        console.exec("click tv_login_button");
        waitFor(console, next);
        assertTrue(console.show(), next.isInstance(console.current()));
    }

    /** The fragment of the tab the home screen shows. */
    static Fragment shownTab(Console console) {
        // The cast only works while a FragmentActivity, such as the home screen, is in front. The
        // shown tab's fragment is the one in fl_homepage_fragment.
        return ((FragmentActivity) console.current()).getSupportFragmentManager().findFragmentById(R.id.fl_homepage_fragment);
    }
}
