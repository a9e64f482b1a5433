package com.lornenix.games.werewolf.activity.game.play;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornenix.games.werewolf.activity.logo.LogoActivity;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIns;

@RunWith(AppTestRunner.class)
public class GamePlayTest {

    private static Console home(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Console c = new Console().launch(LogoActivity.class);
        waitFor(c, "LoginActivity");
        c.exec("type et_phone_number " + phone);
        c.exec("click tv_captcha_button");
        c.exec("wait 500");
        c.exec("type et_captcha_input " + StandIns.api.captchaFor(phone));
        c.exec("click tv_login_button");
        waitFor(c, "HomePageActivity");
        c.exec("wait 2000");
        return c;
    }

    private static void waitFor(Console c, String screen) {
        for (int i = 0; i < 50 && !c.current().getClass().getSimpleName().equals(screen); i++) c.exec("wait 200");
    }

    @Test
    public void explore() {
        Console c = home("13800000003");
        System.out.println(c.exec("click ll_homepage_button_quickgame"));
        c.exec("wait 1500");
        System.out.println(c.exec("click sb_game_search_success_join"));
        for (int i = 0; i < 60; i++) {
            c.exec("wait 700");
            String show = c.show();
            System.out.println("=== " + i + "\n" + show);
            if (show.contains("b_game_skill_use")) {
                for (int k = 1; k <= 6; k++) {
                    android.view.View v = c.find("gpi_player_" + k);
                    if (v != null && v.isClickable()) { System.out.println(c.exec("click gpi_player_" + k)); break; }
                }
                System.out.println(c.exec("click b_game_skill_use"));
            } else if (show.contains("iv_game_mid_endspeak")) {
                System.out.println(c.exec("click iv_game_mid_endspeak"));
            }
        }
    }
}
