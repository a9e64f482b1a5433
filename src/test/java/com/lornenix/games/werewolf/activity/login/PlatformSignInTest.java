/*
 * Checks the three third-party sign-in buttons on a device without their client apps. open taps a
 * button, confirms the prompt that follows, waits, and returns the screen dump, so each assertion
 * reads the message that appears. The 确定 tap closes that message before the next button is tried.
 */
package com.lornenix.games.werewolf.activity.login;

import static org.junit.Assert.assertTrue;

import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;

/** QQ, WeChat and Weibo sign-in where those apps are missing: each reports its failure. */
@RunWith(AppTestRunner.class)
public class PlatformSignInTest {

    private static String open(Console console, String button) {
        console.exec("click " + button);
        console.exec("click 打开");
        console.exec("wait 500");
        return console.show();
    }

    @Test
    public void platformSignInReportsTheMissingApps() {
        Console console = SignIn.start();
        String shown = open(console, "iv_qq_login");
        assertTrue(shown, shown.contains("\"未安装QQ客户端\""));
        console.exec("click 确定");
        shown = open(console, "iv_wechat_login");
        assertTrue(shown, shown.contains("\"未安装微信客户端\""));
        console.exec("click 确定");
        shown = open(console, "iv_sina_login");   // no client check first: the authorization itself fails
        assertTrue(shown, console.current() instanceof LoginActivity);
        // The third failure shows as a toast and not as a dialog, so nothing has to be closed
        // afterwards.
        assertTrue(shown, shown.matches("(?s).*toast: [^\\n]*\"授权失败\".*"));
    }
}
