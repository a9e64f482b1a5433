/*
 * Two checks of the login screen. The first asks for a captcha, then taps login with the field
 * empty, then with a captcha one off from the one sent, and expects a refusal toast each time with
 * the screen unchanged. The second opens the agreement page, checks the URL its WebView loaded,
 * and checks that tapping the agreement row there flips the login checkbox on return.
 */
package com.lornenix.games.werewolf.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The login screen: an empty or wrong captcha is refused and the screen stays; the agreement opens from it. */
@RunWith(AppTestRunner.class)
public class WrongCaptchaTest {

    @Test
    public void wrongCaptchaIsRefused() {
        Console console = SignIn.start();
        String phone = "13912340002";
        SignIn.requestCaptcha(console, phone);
        console.exec("click tv_login_button");
        String shown = console.show();
        String refusal = RuntimeEnvironment.getApplication().getString(R.string.login_act_toast_error_captcha);
        // The refusal text comes from the app's own string resource. The (?s) pattern lets the
        // toast line sit anywhere in the multi-line dump.
        assertTrue(shown, shown.matches("(?s).*toast: [^\\n]*\"" + refusal + "\".*"));

        // Adds one to the real captcha and keeps four digits, so the result always differs from
        // it: 0420 gives 0421, and 9999 wraps to 0000.
        String wrong = String.format("%04d", (Integer.parseInt(StandIns.api.captchaFor(phone)) + 1) % 10000);
        console.exec("type et_captcha_input " + wrong);
        console.exec("click tv_login_button");
        console.exec("wait 1000");
        shown = console.show();
        assertTrue(shown, console.current() instanceof LoginActivity);
        // This refusal text differs from the one the empty field got.
        assertTrue(shown, shown.matches("(?s).*toast: [^\\n]*\"wrong captcha\".*"));
    }

    @Test
    public void agreementPageLoadsTheAgreementAndHandsBackItsCheckbox() {
        Console console = SignIn.start();
        boolean agreed = ((CheckBox) console.find("cbx_user_agreement")).isChecked();
        console.exec("click tv_user_agreement");
        console.waitScreen("UserAgreementActivity");
        WebView page = (WebView) console.find("wv_agreement");
        assertEquals(System.getProperty("werewolf.devServer") + "/app/agreement", shadowOf(page).getLastLoadedUrl());
        console.exec("click ll_user_agreement");
        console.exec("click rel_title_left_parent");
        console.waitScreen("LoginActivity");
        // The checkbox is compared with its state before the visit, so the test holds whichever
        // default it starts with.
        assertEquals(!agreed, ((CheckBox) console.find("cbx_user_agreement")).isChecked());
    }
}
