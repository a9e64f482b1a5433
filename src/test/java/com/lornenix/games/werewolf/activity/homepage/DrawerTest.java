package com.lornenix.games.werewolf.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandIns;

/** The home screen's drawer, opened by the avatar, signed in with the seed player Alice. */
@RunWith(AppTestRunner.class)
public class DrawerTest {

    private static Console home() {
        Console c = new Console().launch();
        for (int i = 0; i < 50 && c.current().getClass().getSimpleName().startsWith("Logo"); i++) c.exec("wait 200");
        if (c.current().getClass().getSimpleName().equals("LoginActivity")) {   // no token kept from the other test
            c.exec("type et_phone_number 13800000001");
            c.exec("click tv_captcha_button");
            c.exec("wait 500");
            c.exec("type et_captcha_input " + StandIns.api.captchaFor("13800000001"));
            c.exec("click tv_login_button");
        }
        waitScreen(c, "HomePageActivity");
        c.exec("click iv_avatar");
        assertTrue(c.show(), ((DrawerLayout) c.find("dl_homepage")).isDrawerVisible(Gravity.LEFT));
        return c;
    }

    private static void waitScreen(Console c, String screen) {
        for (int i = 0; i < 75 && !screen.equals(c.current().getClass().getSimpleName()); i++) c.exec("wait 200");
        assertEquals(c.show(), screen, c.current().getClass().getSimpleName());
    }

    @Test
    public void entriesOpenTheirScreens() {
        Console c = home();
        String[] entries = {"post", "PostPostsActivity", "message", "MessageActivity", "friend", "FriendListActivity",
                "chat", "FriendChatListActivity", "blacklist", "BlackListActivity", "gamemanual", "GameManualActivity"};
        for (int i = 0; i < entries.length; i += 2) {
            c.exec("click ll_drawer_" + entries[i] + "_item");
            waitScreen(c, entries[i + 1]);
            c.exec("back");
            waitScreen(c, "HomePageActivity");
        }
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        Console c = home();
        c.exec("click ll_drawer_logout_item");
        waitScreen(c, "LoginActivity");
    }
}
