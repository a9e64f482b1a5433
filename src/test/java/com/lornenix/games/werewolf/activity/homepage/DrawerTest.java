/*
 * Checks the home screen's drawer. home signs in, taps the avatar and asserts the left drawer is
 * visible. The first test walks pairs of an item key and the screen it must open, going back after
 * each one; the second checks that logging out lands on the login screen.
 */
package com.lornenix.games.werewolf.activity.homepage;

import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.lornenix.games.werewolf.activity.login.SignIn;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;


/** The home screen's drawer, opened by the avatar, signed in with the seed player Alice. */
@RunWith(AppTestRunner.class)
public class DrawerTest {

    private static Console home() {
        Console c = SignIn.home("13800000001");
        c.exec("click iv_avatar");
        assertTrue(c.show(), ((DrawerLayout) c.find("dl_homepage")).isDrawerVisible(Gravity.LEFT));
        return c;
    }

    @Test
    public void entriesOpenTheirScreens() {
        Console c = home();
        String[] entries = {"post", "PostPostsActivity", "message", "MessageActivity", "friend", "FriendListActivity",
                "chat", "FriendChatListActivity", "blacklist", "BlackListActivity", "gamemanual", "GameManualActivity"};
        // Even entries are item keys and odd entries are screens, so "post" taps
        // ll_drawer_post_item and expects PostPostsActivity.
        for (int i = 0; i < entries.length; i += 2) {
            c.exec("click ll_drawer_" + entries[i] + "_item");
            c.waitScreen(entries[i + 1]);
            c.exec("back");
            // The home screen must be back before the next item is tapped.
            c.waitScreen("HomePageActivity");
        }
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        Console c = home();
        c.exec("click ll_drawer_logout_item");
        c.waitScreen("LoginActivity");
    }
}
