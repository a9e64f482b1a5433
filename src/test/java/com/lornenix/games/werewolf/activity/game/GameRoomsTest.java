package com.lornenix.games.werewolf.activity.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lornenix.games.werewolf.activity.game.play.GameActivity;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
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
public class GameRoomsTest {

    private static Console home() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the phone plays the game's sounds: Robolectric's player needs their length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Console c = new Console().launch(LogoActivity.class);
        waitFor(c, "LoginActivity");
        String phone = "13800000001";
        c.exec("type et_phone_number " + phone);
        c.exec("click tv_captcha_button");
        c.exec("wait 500");
        c.exec("type et_captcha_input " + StandIns.api.captchaFor(phone));
        c.exec("click tv_login_button");
        waitFor(c, "HomePageActivity");
        assertTrue(c.show(), c.current() instanceof HomePageActivity);
        c.exec("wait 2000");
        return c;
    }

    private static void waitFor(Console c, String screen) {
        for (int i = 0; i < 50 && !c.current().getClass().getSimpleName().equals(screen); i++) c.exec("wait 200");
    }

    /** Waits up to about ten seconds until the view shows up. */
    private static void waitView(Console c, String id) {
        for (int i = 0; i < 50 && c.find(id) == null; i++) c.exec("wait 200");
        assertNotNull(c.show(), c.find(id));
    }

    @Test
    public void quickMatchFindsAGameAndOpensIt() {
        Console c = home();
        c.exec("click ll_homepage_button_quickgame");
        waitView(c, "sb_game_search_success_join");
        c.exec("click sb_game_search_success_join");
        for (int i = 0; i < 50 && !(c.current() instanceof GameActivity); i++) c.exec("wait 200");
        System.out.println(c.show());
        assertTrue(c.show(), c.current() instanceof GameActivity);
    }

    /** Taps the child view of a group that the app builds without ids (radio options, list rows). */
    private static void tap(Console c, String id, int child) {
        ((android.view.ViewGroup) c.find(id)).getChildAt(child).performClick();
        c.exec("wait 300");
    }

    @Test
    public void roomIsCreatedWithSettingsAndListed() {
        Console c = home();
        c.exec("click ll_homepage_button_createroom");
        waitView(c, "ll_game_room_setting");
        c.exec("click ll_game_room_setting");
        tap(c, "nslv_game_room_setting_list", 3);                      // the advanced mode
        tap(c, "rg_game_room_setting_advance_player_num", 0);          // 6 players
        tap(c, "rg_game_room_setting_advance_victory_condition", 1);   // kill all good
        tap(c, "rg_game_room_setting_advance_police", 1);              // no sheriff
        System.out.println(c.show());
        c.exec("back");                                                // saves the advanced options
        c.exec("wait 1000");
        System.out.println(c.show());
        c.exec("click tv_title_right_text");                           // saves the room mode
        c.exec("wait 1000");
        System.out.println(c.show());
        c.exec("click tv_title_right_text");                           // minimizes the room
        c.exec("click btv_homepage_roomlist_more");
        c.exec("wait 1000");
        System.out.println(c.show());
    }

    @Test
    public void roomChatKickTransferAndStart() {
        Console c = home();
        c.exec("click ll_homepage_button_createroom");
        waitView(c, "btv_game_room_player_nickname#5");                // robots took the free seats
        c.exec("type bet_game_room_chat hello wolves");
        c.exec("click btv_game_room_chat_send");
        c.exec("wait 500");
        System.out.println(c.show());
        c.exec("click iv_game_room_player_avatar#1");
        System.out.println(c.show());
        c.exec("click btv_game_room_transferowner_kickout");
        c.exec("wait 1500");
        System.out.println(c.show());
        c.exec("click iv_game_room_player_avatar#2");
        c.exec("click btv_game_room_transferowner_confirm");
        c.exec("wait 500");
        System.out.println(c.show());
        for (int i = 0; i < 50 && !(c.current() instanceof GameActivity); i++) c.exec("wait 200");
        assertTrue(c.show(), c.current() instanceof GameActivity);
    }
}
