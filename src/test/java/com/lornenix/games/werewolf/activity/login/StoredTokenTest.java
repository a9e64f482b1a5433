/*
 * Signs a seeded player in, leaves the app with two back presses, clears the in-memory token by
 * reflection, and starts again, expecting the home screen at once. Clearing mToken matters: if it
 * were still set, the second start could pass on the cached value and not on what was stored.
 */
package com.lornenix.games.werewolf.activity.login;

import static org.junit.Assert.assertTrue;

import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

/** Started again after a sign-in, the app skips the login screen with its stored token. */
@RunWith(AppTestRunner.class)
public class StoredTokenTest {

    @Test
    public void startedAgainTheStoredTokenSkipsLogin() throws Exception {
        Console console = SignIn.start();
        SignIn.signIn(console, "13800000001", HomePageActivity.class);   // a seed player, profile done
        console.exec("back");
        console.exec("back");   // leaves the app from the home tab
        // A null front activity shows the app was left altogether.
        assertTrue(console.show(), console.current() == null);

        Field token = UserToken.class.getDeclaredField("mToken");
        token.setAccessible(true);
        token.set(null, null);   // a new process: nothing of the token in memory, only what was stored
        Console again = SignIn.start();
        assertTrue(again.show(), again.current() instanceof HomePageActivity);
    }
}
